/*
 * Choreographer callback that hands each frame time to the FpsEngine thread and then re-arms
 * itself for the next frame.
 */
package com.welvilio.fps;

import android.os.Message;
import android.view.Choreographer;

public final class FrameTimer implements Choreographer.FrameCallback {
   public FpsEngine engine;

   public FrameTimer(FpsEngine engine) {
      this.engine = engine;
   }

   @Override
   public final void doFrame(long frameTimeNanos) {
      // The bundle and the handler are created together, so a null bundle also means there is no
      // handler; the frame is skipped, but the callback still re-arms below.
      if(FpsEngine.getBundle(this.engine) != null) {
         Message message = FpsEngine.getHandler(this.engine).obtainMessage(0);
         FpsEngine.getBundle(this.engine).putLong("frameTimeNanos", frameTimeNanos);
         message.setData(FpsEngine.getBundle(this.engine));
         // The message is obtained before this check, so when the thread is not alive it is built
         // but never sent.
         if(FpsEngine.isEngineReady(this.engine)) {
            FpsEngine.getHandler(this.engine).sendMessage(message);
         }
      }

      // re-register to be called on the next frame
      this.engine.start();
   }
}
