/*
 * Runs posted Runnables one at a time on its own HandlerThread, which the constructor creates and
 * starts, so the pipeline accepts work at once. Each queueEvent variant posts through mHandler
 * while mStarted is true, and only logs once quit has cleared the flag. sleep sets mSleeping and
 * posts a task to the front of the queue that waits on mLock, which stalls every later task until
 * wake clears the flag and notifies. quit interrupts the thread so that a waiting task is
 * released, then stops the looper.
 */
package pelrino.cn.base.pipeline;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

/**
 * 异步事件处理管道
 *
 */
public class AsyncEventPipeline implements IPipeline {
    public static final String TAG = "AsyncEventPipeline";

    /**
     * Guards mSleeping and is the monitor the sleeping task waits on, shared by the thread calling
     * sleep or wake and the worker thread.
     */
    public final Object mLock = new Object();
    private boolean mSleeping = false;

    public Handler mHandler;
    public HandlerThread mHandlerThread;
    public boolean mStarted = false;
    public String mName;

    public AsyncEventPipeline(String name) {
        mName = name;
        mHandlerThread = new HandlerThread(mName);
        mHandlerThread.start();
        // getLooper blocks until the started thread has prepared its Looper, so start must come
        // first; every posted task then runs on that thread.
        mHandler = new Handler(mHandlerThread.getLooper());
        mStarted = true;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public boolean isStarted() {
        return mStarted;
    }

    /**
     * 将事件放到消息队列尾部，等待后续执行。
     * 参考{@link Handler#post(Runnable)}
     *
     * @param r 执行的工作
     */
    @Override
    public void queueEvent(Runnable r) {
        if (mStarted) {
            mHandler.post(r);
        } else {
            Log.e(TAG, mName + ": pipeline not started");
        }
    }

    /**
     * 延迟一段时间后，将事件放到消息队列尾部，等待后续执行。
     * 参考{@link Handler#postDelayed(Runnable, long)}
     *
     * @param r           执行的工作
     * @param delayMillis 延迟时间
     */
    @Override
    public void queueEvent(Runnable r, long delayMillis) {
        if (mStarted) {
            mHandler.postDelayed(r, delayMillis);
        } else {
            Log.e(TAG, mName + ": pipeline not started");
        }
    }

    /**
     * 将事件放到消息队列头部（或者尾部）。
     * 参考{@link Handler#postAtFrontOfQueue(Runnable)}
     *
     * @param r       执行的工作
     * @param atFront 是否放到头部
     */
    @Override
    public void queueEvent(Runnable r, boolean atFront) {
        if (mStarted) {
            if (atFront) {
                // The task runs before tasks that are already queued.
                mHandler.postAtFrontOfQueue(r);
            } else {
                mHandler.post(r);
            }
        } else {
            Log.e(TAG, mName + ": pipeline not started");
        }
    }

    /**
     * 关闭管道。
     */
    @Override
    public void quit() {
        if (mStarted) {
            // 注意mStarted的顺序，没执行到quit前，将mStarted置为false
            mStarted = false;

            // 中断线程，使处于sleep的管道不再休眠
            mHandlerThread.interrupt();

            // quitSafely exists from API 18 and still runs messages that are already due; quit
            // drops every pending message, including delayed ones.
            if (Build.VERSION.SDK_INT >= 18) {
                mHandlerThread.quitSafely();
            } else {
                mHandlerThread.quit();
            }
        } else {
            Log.e(TAG, mName + ": pipeline not started");
        }


    }

    /**
     * 管道进入休眠状态,此管道将进入空转状态。（内部是工作线程调用wait()进入休眠，并释放CPU时间片）
     * 直到调用wake()唤醒。（此时wait()线程被唤醒，进入就绪态，等待调度执行）
     */
    @Override
    public void sleep() {
        synchronized (mLock) {
            // The flag is set before posting, so a wake that arrives before the task runs clears
            // it, and the task then returns without waiting.
            mSleeping = true;
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    try {
                        // Looping on the flag keeps a spurious wakeup from ending the sleep; only
                        // wake clearing mSleeping lets the task exit.
                        while (mSleeping) {
                            mLock.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, true);
    }

    /**
     * 唤醒管道所有的休眠线程。
     */
    @Override
    public void wake() {
	synchronized (mLock) {
            mSleeping = false;
            // notifyAll releases every waiter, so repeated sleep calls that each posted their own
            // task all resume.
            mLock.notifyAll();
        }
    }
}
