/*
 * Runs MemoryCpuEngine's sample and cancel steps on the engine thread, chosen by the message code.
 */
package com.welvilio.memory;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class MemoryCpuHandler extends Handler {
   public MemoryCpuEngine engine;

   public MemoryCpuHandler(MemoryCpuEngine engine, Looper looper) {
      super(looper);
      this.engine = engine;
   }

   public MemoryCpuHandler(MemoryCpuEngine engine, Looper looper, byte flag) {
      super(looper);
      this.engine = engine;
   }

   @Override
   public final void handleMessage(Message message) {
      switch(message.what) {
      // Code 11 takes one sample and may queue the next one, code 12 clears queued samples, and
      // any other code is ignored.
      case 11:
         MemoryCpuEngine.sampleEngine(this.engine);
         break;
      case 12:
         MemoryCpuEngine.cancelSampleFor(this.engine);
      default:
      }
   }
}
