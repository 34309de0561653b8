/*
 * Relays Choreographer frame times to registered FrameListener services through a private
 * HandlerThread. start() posts the FrameTimer callback on the calling thread's Choreographer. On
 * each frame, FrameTimer writes the frame time into the shared Bundle, sends a what=0 message to
 * FrameHandler and calls start() again to re-post itself. FrameHandler then calls onFrame on the
 * engine thread, which hands the value to every service while holding the inherited read lock. The
 * handler and the bundle exist only if the constructor got a looper from the started thread.
 */
package com.welvilio.fps;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Choreographer;

import com.welvilio.logging.AgentLog;
import com.welvilio.base.ServiceDispatcher;

import java.util.Iterator;

@TargetApi(16)
public final class FpsEngine extends ServiceDispatcher {
   public static final byte DEFAULT_FLAG = 0;
   public static final String FRAME_TIME_KEY = "frameTimeNanos";
   public HandlerThread thread = new HandlerThread("FpsEngine-Thread");
   public Handler handler;
   public Bundle bundle;
   public Choreographer.FrameCallback frameCallback;

   public FpsEngine() {
      super();
      // The thread is new, so this passes on construction; getLooper() waits for the thread's
      // looper to be ready and gives null only if the thread is not alive.
      if(!this.thread.isAlive()) {
         this.thread.start();
         if(this.thread.getLooper() != null) {
            // The handler is bound to the engine thread's looper, so handleMessage and every
            // FrameListener call run there, not on the thread that posted the frame callback.
            this.handler = new FrameHandler(this, this.thread.getLooper(), (byte)0);
            // A one-entry Bundle that is reused for every frame message; FrameTimer sends nothing
            // while it is null.
            this.bundle = new Bundle(1);
         }
      }

      this.frameCallback = new FrameTimer(this);
   }

   public static FpsEngine getInstance() {
      return FpsEngineHolder.engine;
   }

   /**
    * Called from FrameHandler on the engine thread; boxing the time lets it share dispatchFrame
    * with dispatch(Object).
    */
   public final void onFrame(long frameTimeNanos) {
      this.dispatchFrame(Long.valueOf(frameTimeNanos));
   }

   public FpsEngine(byte flag) {
      this();
   }

   /**
    * Choreographer.getInstance() belongs to the calling thread and needs a looper there, so a
    * caller without a looper posts nothing and no frames arrive. A posted callback fires only
    * once, which is why FrameTimer calls start() again on every frame.
    */
   public final void start() {
      if(Looper.myLooper() != null) {
         Choreographer.getInstance().postFrameCallback(this.frameCallback);
      }

   }

   /**
    * Removes the callback from the calling thread's Choreographer, so it has to run on the same
    * looper thread that start() used; any exception is logged, not thrown.
    */
   public final void stop() {
      try {
         if(Looper.myLooper() != null) {
            Choreographer.getInstance().removeFrameCallback(this.frameCallback);
         }
      } catch (Exception e) {
         AgentLog.logger.error("stop fps engine error", e);
      }

   }

   /**
    * Static accessors through which FrameTimer reaches the bundle and the handler.
    */
   public static Bundle getBundle(FpsEngine engine) {
      return engine.bundle;
   }

   private void dispatchFrame(Long frameTimeNanos) {
      // A null value, which can only come through dispatch(Object), is dropped without notifying
      // anyone.
      if(frameTimeNanos != null) {
         this.lock.readLock().lock();

         try {
            // Listeners are called one after another under the read lock; a listener that throws
            // stops the rest, and the exception reaches the caller after the lock is released.
            Iterator iterator = this.services.iterator();

            while(iterator.hasNext()) {
               // Every registered service must be a FrameListener, or this cast throws
               // ClassCastException.
               FrameListener listener = (FrameListener)iterator.next();
               listener.onFrameTime(frameTimeNanos.longValue());
            }
         } finally {
            this.lock.readLock().unlock();
         }

      }
   }

   public static Handler getHandler(FpsEngine engine) {
      return engine.handler;
   }

   private boolean isReady() {
      return this.thread != null && this.handler != null && this.thread.isAlive() && this.thread.getLooper() != null && this.handler.getLooper() != null;
   }

   public static boolean isEngineReady(FpsEngine engine) {
      // True only when the thread is alive and both it and the handler have a looper; FrameTimer
      // checks this before sending a message.
      return engine.thread != null && engine.handler != null && engine.thread.isAlive() && engine.thread.getLooper() != null && engine.handler.getLooper() != null;
   }

   @Override
   public final void dispatch(Object fps) {
      // Expects a Long; any other type throws ClassCastException.
      dispatchFrame((Long) fps);
   }

}
