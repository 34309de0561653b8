/*
 * Turns raw socket JSON text into SocketMessageModel objects and hands them to listeners, either
 * one at a time or in batches. When BLOCK_MAX_COUNT is zero or less, each message is parsed and
 * delivered at once. Otherwise, messages that arrive less than 100 ms apart are gathered into a
 * block. A block is flushed by a delayed Handler runnable, by a gap of 100 ms or more, or by
 * growing past BLOCK_MAX_COUNT. Blocks under 20 messages are delivered on the calling thread,
 * while larger ones are saved to a per-provider SQLite table by a pool thread. A reader loop then
 * pages that table out, oldest first, to the block listener and deletes each page only when the
 * listener returns true. init must run first, or handleMsg drops messages.
 */
package com.brivovik.im.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.eltetor.common.JsonHelper;
import com.eltetor.core.BaseObject;
import com.brivovik.im.IMManager;
import com.brivovik.im.constants.ClientTypeConstants;
import com.brivovik.im.constants.ComTypeConstants;
import com.brivovik.im.model.SocketMessageModel;
import com.brivovik.im.socket.SocketClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

@Instrumented
public class SocketMessageUtil extends BaseObject {

    /**
     * Replaced by each init call; the static entry points do nothing while it is null.
     */
    public static SocketMessageUtil mInstance;
    public Context mContext;
    /**
     * Time in ms of the previous addMsg call, used to decide whether the next message joins the
     * open block.
     */
    public long _lastAddTime;
    /**
     * new Handler() binds to the Looper of the constructing thread, so the flush runnable and the
     * failed-save fallback run on that thread.
     */
    public Handler _handler;
    /**
     * The block being collected; null means no block is open, and both the flush runnable and the
     * overflow path reset it to null.
     */
    public List<String> _currentBlockList;
    public Runnable _handleMessageRunnable;

    public SQLiteDatabase _cacheDatabase;
    public String _cacheDatabaseName;
    /**
     * Insert statement compiled once per opened database and reused by every saveBlock call.
     */
    public SQLiteStatement _ss;

    public OnMessageReceivedListener _listener;
    /**
     * Static, so it can be set before init; the constructor starts a cache read only if it is
     * already set, which delivers rows still stored on disk.
     */
    public static OnMessageBlockReceivedListener _blockListener;

    /**
     * Serves both as the block size limit and as the LIMIT of each cache page; zero or below turns
     * batching off.
     */
    public int BLOCK_MAX_COUNT = 10000;
    /**
     * Two threads let a block save and the cache reader loop run at the same time.
     */
    public ExecutorService executorService;
    /**
     * A single shared instance, so its isRunning flag guards every read pass.
     */
    public ReadCacheMessageBlockThread readCacheMessageBlockThread;

    /**
     * mContext must be set before initDatabase, and the runnable must exist before any addMsg can
     * post it.
     */
    public SocketMessageUtil(Context context) {
        mContext = context;
        initDatabase();
        this._lastAddTime = 0;
        _handler = new Handler();
        initRunnable();
        executorService = Executors.newFixedThreadPool(2);
        readCacheMessageBlockThread = new ReadCacheMessageBlockThread();
        if (_blockListener != null) {
            executorService.execute(readCacheMessageBlockThread);
        }
    }

    /**
     * BLOCK_MAX_COUNT is assigned after the constructor runs, so the constructor itself sees the
     * default of 10000.
     */
    public static void init(Context context, int blockMaxCount) {
        mInstance = new SocketMessageUtil(context);
        mInstance.BLOCK_MAX_COUNT = blockMaxCount;
    }

    public static void handleMsg(String message) {
        if (mInstance != null) {
            mInstance.addMsg(message);
        }
    }

    private void addMsg(String message) {
        // Immediate path: a JSON object yields one model, an array yields one model per Map
        // element, and any other result is dropped.
        if (BLOCK_MAX_COUNT <= 0) {
            Object receiveData = JsonHelper.json2Object(message, Object.class);
            if (receiveData instanceof Map) {
                SocketMessageModel msgModel = new SocketMessageModel();
                msgModel.setModelByMap((Map) receiveData);
                if (_listener != null)
                    _listener.onMessageReceived(msgModel);
            } else if (receiveData instanceof List) {
                List list = (List) receiveData;
                for (Object map : list) {
                    if (map instanceof Map) {
                        SocketMessageModel msgModel = new SocketMessageModel();
                        msgModel.setModelByMap((Map) map);
                        if (_listener != null)
                            _listener.onMessageReceived(msgModel);
                    }
                }
            }
            return;
        }
        // Example: messages at 0, 50 and 120 ms all join one block because each gap is under 100
        // ms, and the flush fires at 220 ms; a message at 300 ms then finds the block null and
        // opens a new one. Gaps are measured from the last add, not from the block start.
        long now = System.currentTimeMillis();
        if (_currentBlockList == null) {
            _currentBlockList = new ArrayList<String>();
            _currentBlockList.add(message);
        } else if (now - _lastAddTime < 100) {
            _currentBlockList.add(message);
            _handler.removeCallbacks(_handleMessageRunnable);
            // With the default 10000, the 10001st message hands the block off; the runnable posted
            // below then finds a null block and does nothing.
            if (_currentBlockList.size() > BLOCK_MAX_COUNT) {
                handleMsg(_currentBlockList);
                _currentBlockList = null;
            }
        } else {
            // Reached when the gap is at least 100 ms but the flush has not run yet, so the old
            // block goes out before the new message starts the next one.
            _handler.removeCallbacks(_handleMessageRunnable);
            handleMsg(_currentBlockList);
            _currentBlockList = new ArrayList<String>();
            _currentBlockList.add(message);
        }
        // Posted again after every add, so the flush happens 100 ms after the newest message.
        _handler.postDelayed(_handleMessageRunnable, 100);
        _lastAddTime = now;
    }

    private void initDatabase() {
        if (_cacheDatabase == null || !_cacheDatabase.isOpen()) {
            // Including the provider ID in the file name gives each provider its own cache file;
            // rtime holds epoch milliseconds despite its declared type.
            _cacheDatabaseName = String.format("SOCKET_MSG_CACHE_UID_%d", IMManager.getOption().getProviderID());
            _cacheDatabase = SQLiteDatabase.openOrCreateDatabase(mContext.getDatabasePath(_cacheDatabaseName), null);
            if (_cacheDatabase instanceof SQLiteDatabase) {
                SQLiteInstrumentation.execSQL(_cacheDatabase, "CREATE TABLE IF NOT EXISTS MESSAGE_CACHE(rtime date,msg text)");
            } else {
                _cacheDatabase.execSQL("CREATE TABLE IF NOT EXISTS MESSAGE_CACHE(rtime date,msg text)");
            }
            _ss = _cacheDatabase.compileStatement("INSERT INTO MESSAGE_CACHE VALUES(?,?)");
        }
    }

    /**
     * Returns at most BLOCK_MAX_COUNT of the oldest rows, or null on any exception; the caller
     * must close the cursor. Column order rtime, msg, rowid matches the indexes the reader uses.
     */
    private Cursor getCacheMsg() {
        Cursor cursor = null;
        try {
            if (_cacheDatabase == null || !_cacheDatabase.isOpen()) {
                initDatabase();
            }
            if (_cacheDatabase instanceof SQLiteDatabase) {
                cursor = SQLiteInstrumentation.rawQuery(_cacheDatabase, "SELECT rtime, msg, rowid FROM MESSAGE_CACHE ORDER BY rtime, rowid LIMIT ?", new String[] {
                    String.valueOf(BLOCK_MAX_COUNT)
                });
            } else {
                cursor = _cacheDatabase.rawQuery("SELECT rtime, msg, rowid FROM MESSAGE_CACHE ORDER BY rtime, rowid LIMIT ?", new String[] {
                    String.valueOf(BLOCK_MAX_COUNT)
                });
            }
        } catch (Exception e) {
        }
        return cursor;
    }

    /**
     * Both bounds are inclusive. Errors are swallowed, so rows that are not deleted are read again
     * on the next pass.
     */
    private void deleteCache(long from, long to) {
        try {
            if (_cacheDatabase == null || !_cacheDatabase.isOpen()) {
                initDatabase();
            }
            if (_cacheDatabase instanceof SQLiteDatabase) {
                SQLiteInstrumentation.execSQL(_cacheDatabase, "DELETE FROM MESSAGE_CACHE WHERE rtime >= ? and rtime <= ?", new Object[] {
                    from, to
                });
            } else {
                _cacheDatabase.execSQL("DELETE FROM MESSAGE_CACHE WHERE rtime >= ? and rtime <= ?", new Object[] {
                    from, to
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes rows at one timestamp only up to a rowid, so rows with that timestamp that were
     * beyond the page limit stay cached.
     */
    private void deleteCacheAt(long time, long lastRowId) {
        try {
            if (_cacheDatabase == null || !_cacheDatabase.isOpen()) {
                initDatabase();
            }
            _cacheDatabase.execSQL("DELETE FROM MESSAGE_CACHE WHERE rtime = ? and rowid <= ?", new Object[] {
                time, lastRowId
            });
        } catch (Exception e) {
        }
    }

    /**
     * Synchronized so that the two pool threads never interleave inserts on the shared prepared
     * statement. It returns the first and last timestamps used, or null on any failure. The
     * transaction is always ended, and rolled back when an exception is thrown.
     */
    private synchronized long[] saveBlock(List<String> list) {
        boolean began = false;
        try {
            long[] result = new long[2];
            _cacheDatabase.beginTransaction();
            began = true;
            result[0] = System.currentTimeMillis();
            for (int i = 0; i < list.size(); i++) {
                // Rows in one block can get the same millisecond timestamp. rtime orders the rows
                // and bounds the deletes, and rowid breaks ties between equal values.
                _ss.bindLong(1, System.currentTimeMillis());
                _ss.bindString(2, list.get(i));
                _ss.executeInsert();
            }
            result[1] = System.currentTimeMillis();
            _cacheDatabase.setTransactionSuccessful();
            return result;
        } catch (Exception e) {
            return null;
        } finally {
            if (began)
                _cacheDatabase.endTransaction();
        }
    }

    /**
     * Has no effect before init, because there is no instance to hold the listener.
     */
    public static void setOnMessageReceivedListener(OnMessageReceivedListener listener) {
        if (mInstance != null)
            mInstance._listener = listener;
    }

    public static boolean isReceiveListenerSet() {
        if (mInstance != null && mInstance._listener != null)
            return true;
        else
            return false;
    }

    /**
     * Works before init, since the field is static.
     */
    public static void setOnMessageBlockReceivedListener(OnMessageBlockReceivedListener listener) {
        _blockListener = listener;
    }

    public static boolean isBlockReceiveListenerSet() {
        if (_blockListener != null)
            return true;
        else
            return false;
    }

    private void initRunnable() {
        // Runs on the handler thread: it delivers whatever block is open and closes it.
        _handleMessageRunnable = new Runnable() {
            @Override
            public void run() {
                handleMsg(_currentBlockList);
                _currentBlockList = null;
            }
        };
    }

    /**
     * A null block is ignored. Under 20 messages are parsed and delivered on the caller's thread,
     * and 20 or more go to the pool to be cached.
     */
    private void handleMsg(List<String> datas) {
        if (datas == null)
            return;
        if (datas.size() < 20) {
            List<SocketMessageModel> list = convertFromMsgList(datas);
            for (SocketMessageModel msg : list) {
                if (_listener != null)
                    _listener.onMessageReceived(msg);
            }
        } else {
            executorService.execute(new LargeMessageBlockHandleThread(datas));
        }
    }

    private void clientAck(SocketMessageModel receivedMessage) {
        String sendData = "";
        // Only COMTYPE_MESSAGE frames are acknowledged. msgid is written as a quoted string and
        // msgtype as a raw value taken from the message data.
        if (receivedMessage.comtype == ComTypeConstants.COMTYPE_MESSAGE) {// 需要ack
            switch (IMManager.getOption().getClientType()) {
            case ClientTypeConstants.CLIENT_TYPE_PRO:
                sendData = "{\"comtype\":2,\"i\":" + IMManager.getOption().getUserID() + ",\"t\":" + 1 + ",\"data\":{\"msgid\":\""
                        + JsonHelper.getValueByName(receivedMessage.data, "msgid") + "\",\"msgtype\":"
                        + JsonHelper.getValueByName(receivedMessage.data, "msgtype") + "}}";
                break;
            case ClientTypeConstants.CLIENT_TYPE_SCM:
                sendData = "{\"comtype\":2,\"i\":" + IMManager.getOption().getProviderID() + ",\"t\":" + 3 + ",\"si\":"
                        + IMManager.getOption().getUserID() + ",\"di\":\"" + IMManager.getOption().getDeviceID() + "\",\"data\":{\"msgid\":\""
                        + JsonHelper.getValueByName(receivedMessage.data, "msgid") + "\",\"msgtype\":"
                        + JsonHelper.getValueByName(receivedMessage.data, "msgtype") + "}}";
                break;
            }
            // other client types send an empty message
            SocketClient.sendMessage(sendData);
        }
    }
    
    /**
     * Although it extends Thread, it is run through the executor, so run executes on a pool
     * thread.
     */
    private class LargeMessageBlockHandleThread extends Thread {
        public List<String> msgList;

        public LargeMessageBlockHandleThread(List<String> list) {
            msgList = list;
        }

        @Override
        public void run() {
            logMsg(String.format("开始存储消息块 %d 条", msgList.size()));
            if (saveBlock(msgList) == null) {
                logMsg(String.format("存储消息块失败 %d 条", msgList.size()));
                // If saving fails, the whole block is delivered one message at a time on the
                // handler thread instead of going through the cache.
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (SocketMessageModel msg : convertFromMsgList(msgList)) {
                            if (_listener != null)
                                _listener.onMessageReceived(msg);
                        }
                    }
                });
                return;
            }
            logMsg(String.format("已存储消息块 %d 条", msgList.size()));
            // Submitted after every save; if a read loop is already running, this call only marks
            // a pending read and returns.
            executorService.execute(readCacheMessageBlockThread);
        }
    }

    private class ReadCacheMessageBlockThread extends Thread {
        public volatile AtomicBoolean isRunning = new AtomicBoolean(false);
        public volatile AtomicBoolean isPending = new AtomicBoolean(false);

        @Override
        public void run() {
            // Set at entry and cleared at the start of each pass, so a call that arrives during a
            // pass is seen by the check after the loop.
            isPending.set(true);
            if (_blockListener == null) {
                // Returns without touching isRunning, and rows stay cached until a block listener
                // is set.
                return;
            }
            // Only one reader loop runs at a time. A call made while a loop is running returns at
            // once, and the running loop keeps reading until the table is empty, then starts
            // again if such a call came in meanwhile.
            if (isRunning.getAndSet(true)) {
                return;
            }
            while (true) {
                isPending.set(false);
                logMsg("开始处理缓存消息块");
                Cursor cursor = getCacheMsg();
                if (cursor == null || cursor.getCount() == 0) {
                    if (cursor != null)
                        cursor.close();
                    logMsg("结束处理缓存消息块");
                    break;
                }
                logMsg("读取到缓存消息，共" + cursor.getCount() + "条");
                cursor.moveToFirst();
                List<String> list = new ArrayList<String>();
                int count = cursor.getCount();
                long from = 0;
                long to = 0;
                long lastRowId = 0;
                // Collects from, the rtime of the first row, to, the rtime of the last row, and
                // the last row's rowid; a one-row page sets to equal to from.
                for (int i = 0; i < count; i++) {
                    if (i == 0) {
                        from = cursor.getLong(cursor.getColumnIndex("rtime"));
                        if (count == 1)
                            to = from;
                    } else if (i == count - 1) {
                        to = cursor.getLong(cursor.getColumnIndex("rtime"));
                    }
                    // Index 1 is msg and index 2 is rowid, following the SELECT column order.
                    list.add(cursor.getString(1));
                    if (i == count - 1)
                        lastRowId = cursor.getLong(2);
                    cursor.moveToNext();
                }
                cursor.close();
                List<SocketMessageModel> msgList = convertFromMsgList(list);
                // A local copy keeps the null check and the call on the same listener even if the
                // static field changes in between.
                OnMessageBlockReceivedListener listener = _blockListener;
                if (listener == null) {
                    logMsg(String.format("未回调，结束处理缓存消息块 %d 条", list.size()));
                    break;
                }
                boolean result = listener.onMessageBlockReceivedInThread(msgList);
                // Returning false leaves the page cached, and it is read again the next time the
                // reader runs.
                if (!result) {
                    logMsg(String.format("已回调，未处理，结束处理缓存消息块 %d 条", list.size()));
                    break;
                }
                // A zero bound skips the delete. Otherwise rows at the boundary timestamp are
                // deleted only up to the last rowid read, so rows beyond the LIMIT stay cached.
                if (!(from == 0 || to == 0)) {
                    // Example: a page with rtime values 5, 5, 7, 7 whose last rowid is 40, while
                    // rows 41 and 42 also have rtime 7. deleteCache(5, 6) removes the rows at 5,
                    // and deleteCacheAt(7, 40) removes the rows at 7 up to rowid 40.
                    deleteCache(from, to - 1);
                    deleteCacheAt(to, lastRowId);
                }
                logMsg(String.format("已回调，已处理，结束处理缓存消息块 %d 条", list.size()));
            }
            // Cleared before isPending is checked, so the recursive run can take the running flag
            // again.
            isRunning.set(false);
            if (isPending.get()) {
                run();
            }
        }
    }

    /**
     * Each string yields zero or more models, one for a JSON object or one per Map element of an
     * array, and the order of the input is kept.
     */
    private List<SocketMessageModel> convertFromMsgList(List<String> msgList) {
        List<SocketMessageModel> list = new ArrayList<SocketMessageModel>();
        for (String msg : msgList) {
            Object receivedObj = JsonHelper.json2Object(msg, Object.class);
            if (receivedObj instanceof Map) {
                SocketMessageModel mo = new SocketMessageModel();
                mo.setModelByMap((Map) receivedObj);
                list.add(mo);
            } else if (receivedObj instanceof List) {
                List msgList2 = (List) receivedObj;
                for (Object obj : msgList2) {
                    if (obj instanceof Map) {
                        SocketMessageModel mo = new SocketMessageModel();
                        mo.setModelByMap((Map) obj);
                        list.add(mo);
                    }
                }
            }
        }
        return list;
    }

    public interface OnMessageReceivedListener {
        public void onMessageReceived(SocketMessageModel messageModel);
    }

    public interface OnMessageBlockReceivedListener {
        /**
         * Called on a pool thread; returning true lets the page's rows be deleted from the cache.
         */
        public boolean onMessageBlockReceivedInThread(List<SocketMessageModel> models);
    }
}
