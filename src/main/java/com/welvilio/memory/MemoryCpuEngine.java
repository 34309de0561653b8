/*
 * Samples the app's CPU and memory usage at intervals on its own HandlerThread and passes each
 * sample to registered MemoryCpuListener services. start() sets the state to running and posts
 * message 11. Each time code 11 is handled, pending 11s are cleared, one sample is taken,
 * listeners are notified under the inherited read lock, and another 11 is queued 100 ms later
 * while the state is still running. stop() sets the state to stopped and posts message 12, which
 * removes queued samples. Both calls act only while the thread is alive and the handler exists.
 */
package com.welvilio.memory;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.welvilio.logging.AgentLog;
import com.welvilio.agent.android.business.entity.MemoryCpuInfoBean;
import com.welvilio.base.ServiceDispatcher;
import com.welvilio.config2.AgentConfig;
import com.welvilio.device.DeviceInfoHolder;

import java.util.Iterator;

public final class MemoryCpuEngine extends ServiceDispatcher {
   public static final byte MSG_SAMPLE = 11;
   public static final byte MSG_STOP = 12;
   public static final byte STATE_IDLE = 0;
   public static final byte STATE_STOPPED = 1;
   public static final byte STATE_RUNNING = 2;
   public static int SAMPLE_INTERVAL_MS = 100;
   /**
    * Holds STATE_IDLE, STATE_STOPPED or STATE_RUNNING; only STATE_RUNNING (2) lets sampling
    * continue, so idle and stopped behave the same way.
    */
   public byte state;
   public HandlerThread thread;
   public Handler handler;

   public static MemoryCpuEngine getInstance() {
      return MemoryCpuEngineHolder.engine;
   }

   public MemoryCpuEngine() {
      this.state = 0;
      this.thread = new HandlerThread("MemoryCpuEngine-Thread");
      if(!this.thread.isAlive()) {
         this.thread.start();
         if(this.thread.getLooper() != null) {
            // The handler stays null if no looper is available; isReady() then fails, and start()
            // and stop() do nothing.
            this.handler = new MemoryCpuHandler(this, this.thread.getLooper(), (byte)0);
         }
      }

   }

   private void setState(byte livingState) {
      this.state = livingState;
   }

   private void notifyListeners(MemoryCpuInfoBean bean) {
      // Listeners are called in turn under the read lock; a listener that throws skips the rest,
      // and the lock is still released.
      this.lock.readLock().lock();

      try {
         Iterator iterator = this.services.iterator();

         while(iterator.hasNext()) {
            // Every registered service must be a MemoryCpuListener, or this cast throws
            // ClassCastException.
            MemoryCpuListener listener = (MemoryCpuListener)iterator.next();
            listener.onMemoryCpuInfo(bean);
         }
      } finally {
         this.lock.readLock().unlock();
      }

   }

   /**
    * Takes the same steps as sampleEngine, which is the method MemoryCpuHandler runs for message
    * 11.
    */
   private void sample() {
      this.handler.removeMessages(11);
      if(this.isRunning()) {
         MemoryCpuInfoBean bean = new MemoryCpuInfoBean();
         bean.mStartTimeUs = AgentConfig.toMicros(SystemClock.uptimeMillis());
         bean.mAppCpu = DeviceInfoHolder.INSTANCE.getAppCpuUsage();
         bean.mAppMemory = DeviceInfoHolder.INSTANCE.getAppMemoryUsage();
         this.notifyListeners(bean);
         if(this.isReady()) {
            this.handler.sendEmptyMessageDelayed(11, 100L);
         }
      }

   }

   private boolean isRunning() {
      return this.state == 2;
   }

   private void cancelSample() {
      this.handler.removeMessages(11);
   }

   private boolean isReady() {
      return this.thread != null && this.handler != null && this.thread.isAlive() && this.thread.getLooper() != null && this.handler.getLooper() != null;
   }

   public MemoryCpuEngine(byte flag) {
      this();
   }

   public final void start() {
      // The !isRunning guard keeps repeated start() calls from adding extra sample chains.
      if(this.isReady() && !this.isRunning()) {
         AgentLog.logger.info("memory cpu engine is start");
         this.setState((byte)2);
         // Removing a pending 12 keeps an earlier stop() from later clearing the sample queued
         // just below, which would leave the state running with nothing scheduled.
         this.handler.removeMessages(12);
         this.handler.sendEmptyMessage(11);
      }

   }

   public final void stop() {
      // Changing the state stops sampling at once, because the next sample checks isRunning first;
      // message 12 then clears any delayed sample that is already queued.
      if(this.isReady() && this.isRunning()) {
         AgentLog.logger.info("memory cpu engine is stop");
         this.setState((byte)1);
         this.handler.sendEmptyMessage(12);
      }

   }

   public static void sampleEngine(MemoryCpuEngine engine) {
      // Clearing queued 11s first keeps at most one sample chain alive, even when a restart
      // happens while a delayed sample is still waiting.
      engine.handler.removeMessages(11);
      if(engine.isRunning()) {
         MemoryCpuInfoBean bean = new MemoryCpuInfoBean();
         // Every bean is stamped at the moment of sampling with SystemClock.uptimeMillis() passed
         // through AgentConfig.toMicros.
         bean.mStartTimeUs = AgentConfig.toMicros(SystemClock.uptimeMillis());
         bean.mAppCpu = DeviceInfoHolder.INSTANCE.getAppCpuUsage();
         bean.mAppMemory = DeviceInfoHolder.INSTANCE.getAppMemoryUsage();
         engine.notifyListeners(bean);
         // The next sample is queued only while the thread is alive. At 100 ms the rate is about
         // ten samples per second; the true period is 100 ms plus the time spent sampling and
         // notifying.
         if(engine.isReady()) {
            engine.handler.sendEmptyMessageDelayed(11, 100L);
         }
      }

   }

   /**
    * Runs for message 12 and removes queued samples only; it leaves the state unchanged.
    */
   public static void cancelSampleFor(MemoryCpuEngine engine) {
      engine.handler.removeMessages(11);
   }

   @Override
   public final void dispatch(Object memoryCpuInfoBean) {
      // Delivers a bean to listeners outside the timed loop; an argument of another type throws
      // ClassCastException.
      notifyListeners((MemoryCpuInfoBean) memoryCpuInfoBean);
   }
}
