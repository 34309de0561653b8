/*
 * Receives frame messages on the FpsEngine thread and passes the frame time each one carries to
 * onFrame.
 */
package com.welvilio.fps;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class FrameHandler extends Handler {
   public FpsEngine engine;

   public FrameHandler(FpsEngine engine, Looper looper) {
      super(looper);
      this.engine = engine;
   }

   public FrameHandler(FpsEngine engine, Looper looper, byte flag) {
      super(looper);
      this.engine = engine;
   }

   @Override
   public final void handleMessage(Message message) {
      // Only code 0, the code FrameTimer sends, is handled; any other message is ignored.
      if(message.what == 0) {
         // Reads the key that FrameTimer writes; if the key is missing, getLong returns 0.
         long frameTimeNanos = message.getData().getLong("frameTimeNanos");
         this.engine.onFrame(frameTimeNanos);
      }

   }
}
