/*
 * Receives DNS and socket event objects from other threads and turns them into NetRecord entries
 * in the shared sessions list: TcpSession objects for connections and TraceEvent objects for
 * lookups. sendSocketEvent and sendDnsEvent post the events as messages with what 1 and 0 to
 * handler. start builds that handler as a NetMessageHandler on the background thread's looper.
 * processMessage dispatches a socket event by its numeric type to a handler method; each handler
 * finds the matching session by scanning sessions newest first, and some create one when none
 * exists. Times arrive as seconds plus microseconds and are merged by toMicros; offsets are
 * measured from appStartTimeUs. start must run before any event is posted, or sendSocketMessage
 * returns false.
 */
package com.welvilio.netdata;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.welvilio.common.util.NamedHandlerThread;
import com.welvilio.config2.AgentConfig;
import com.welvilio.debug.DebugHelper;
import com.welvilio.debug.dns.DnsDebugLogger;
import com.welvilio.logging.AgentLog;
import com.welvilio.log.Logger;
import com.welvilio.net.format.DnsEventData;
import com.welvilio.net.format.SocketEventData;
import com.welvilio.record.IpUtils;
import com.welvilio.record.NetRecord;
import com.welvilio.stream.TcpSession;
import com.welvilio.trace.TraceEvent;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.Substrings;

/**
 * Collects DNS and socket events on a background handler thread and builds network records from them.
 */
public class NetDataHandler {
    // Processing type of data received
    public static int TYPE_NONE = 0;
    /**
     * processMessage and createSession switch on literal numbers, not on these fields. Some names
     * share a value: TYPE_CONNECT_START and TYPE_CONNECT are both 1, and TYPE_ZERO equals
     * TYPE_NONE.
     */
    public static int TYPE_CONNECT_START = 1;
    public static int TYPE_CONNECT = 1;
    public static int TYPE_CONNECT_FAIL = 2;
    public static int TYPE_CONNECT_END = 3;
    public static int TYPE_4 = 4;
    public static int TYPE_TCP_SEND_START = 5;
    public static int TYPE_TCP_SEND = 6;
    public static int TYPE_TCP_RECV_START = 7;
    public static int TYPE_TCP_RECV = 8;
    public static int TYPE_CLOSE_CLIENT = 9;
    public static int TYPE_10 = 10;
    public static int TYPE_11 = 11;
    public static int TYPE_SEND_SSL = 12;
    public static int TYPE_RECV_SSL = 13;
    public static int TYPE_SEND_ALT = 14;
    public static int TYPE_RECV_ALT = 15;

    public static int TYPE_16 = 16;
    public static int TYPE_17 = 17;
    public static int TYPE_SEND_PEER = 18;
    public static int TYPE_RECV_PEER = 19;
    public static int TYPE_SEND_PEER_ALT = 20;
    public static int TYPE_RECV_PEER_ALT = 21;
    public static int TYPE_SOCKET_ERROR = 22;
    public static int TYPE_CLOSE_SERVER = 23;

    public static int TYPE_TCP_CONNECT_ALT = 24;
    public static int TYPE_ZERO = 0;
    public static int TYPE_SSL_SOCKET_BIND = 25;
    public static int TYPE_SSL_SOCKET_ACCEPT = 26;
    public static int TYPE_SSL_HANDSHAKE = 27;
    public static int TYPE_SSL_HANDSHAKE_START = 28;
    public static int TYPE_SSL_HANDSHAKE_END = 29;
    public static int TYPE_SSL_WRITE = 30;
    public static int TYPE_TCP_RECV_ALT = 31;
    public static int TYPE_TCP_ALT = 32;

    /**
     * handleDnsEvent splits a CNAME list off the hostname only when the hostname contains this
     * text.
     */
    public static final String CNAME_PREFIX = "CNAME:";
    public static final String TAG = "NetDataHandler";

    /**
     * 应用启动的绝对时间（微秒）
     */
    public long appStartTimeUs;

    /**
     * 开始处理时的系统时间（微秒）
     */
    public long startTimeUs;

    /**
     * Used for info and error output when sessionEnabled is set; logDebug writes to standard
     * output instead.
     */
    public Logger logger = AgentLog.logger;

    /**
     * Stays null until start runs, so sendSocketMessage and both remove methods check it before
     * use.
     */
    public Handler handler;

    /**
     * Holds both TcpSession and TraceEvent records in arrival order, so scanning from the last
     * index finds the newest match first. Searches cast only entries whose getType() is 2 to
     * TcpSession, and they also synchronize on this list.
     */
    public List<NetRecord> sessions = new CopyOnWriteArrayList<NetRecord>();

    /**
     * Created but not started by the constructors; start starts it and stop swaps in a fresh
     * unstarted one.
     */
    public HandlerThread handlerThread;

    public NetDataHandler() {
        // Only this constructor, the char one and stop create the handler thread; the byte constructor
        // leaves it null, so start would fail on that instance.
        handlerThread = new NamedHandlerThread("ActivityHandler", 5);
    }

    /**
     * Creates an instance without a handler thread.
     */
    public NetDataHandler(byte marker) {
    }

    /**
     * Delegates to the no-argument constructor, so this instance gets a handler thread as well.
     */
    public NetDataHandler(char marker) {
        this();
    }

    /**
     * longToIp also logs through this shared instance.
     */
    public static NetDataHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Converts seconds and microseconds to microseconds: sec * 1 000 000 + usec.
     *
     * @param sec  seconds
     * @param usec microseconds
     * @return microseconds
     */
    public static long toMicros(long sec, long usec) {
        // Example: sec 2 and usec 500 give 2 000 500.
        return sec * 1000000L + usec;
    }

    /**
     * TCP session view
     */
    private TcpSession findSession(int remotePort, int pid) {
        // Passes ignoreClosed false, so a session that is already done can still be returned.
        return findSessionByKeyAndPid(remotePort, pid, false, 0);
    }

    /**
     * Searches for sessions that are not done.
     */
    private TcpSession findActiveSession(int remotePort, int pid) {
        // Skips only sessions whose isDone() is true; the closed state is not checked here.
        return findSessionByKeyAndPid(remotePort, pid, true, 0);
    }

    /**
     * Uses the same lookup as findActiveSession and marks the newest not-done match as closed.
     */
    private void closeSession(int remotePort, int pid) {
        TcpSession tcpSessionDetail = findSessionByKeyAndPid(remotePort, pid, true, 0);
        if (tcpSessionDetail != null) {
            tcpSessionDetail.setClosed();
            logDebug("Socket ResultRecordClosed, setClosed!");
        }
    }

    /**
     * The arguments shift by one slot: localPort goes in as the socket id, remotePort as the local
     * port and pid as the remote port of findSslSession.
     */
    private TcpSession findSessionByPorts(int localPort, int remotePort, int pid) {
        return findSslSession(localPort, remotePort, pid, true);
    }

    /**
     * Searches the newest matching session by socket id, then by local port or remote port.
     *
     * @param ignoreClosed whether sessions that are done are skipped
     */
    private TcpSession findSslSession(int socketId, int localPort, int remotePort, boolean ignoreClosed) {
        // Requires isClosed() to be true and getLastTimestamp() to equal socketId. handleSslSocket
        // and createSession call setClosedFlag(true) and setLastTimestamp with the SSL socket id
        // when they link a session to an SSL socket.
        if (sessions == null) {
            return null;
        }
        synchronized (sessions) {
            int i = sessions.size() - 1;
            while (i >= 0) {
                NetRecord tcpMessage = sessions.get(i);
                if (tcpMessage.getType() == 2) {
                    TcpSession tcpSessionDetail1 = (TcpSession) tcpMessage;
                    if ((!ignoreClosed || !tcpSessionDetail1.isDone()) && tcpSessionDetail1.isClosed()
                            && socketId == tcpSessionDetail1.getLastTimestamp()) {
                        // createSession stores the event's local port in the session's remote-port
                        // slot and the event's remote port in its pid slot. So an event's
                        // localPort of 40000 matches a session built from an event with localPort
                        // 40000.
                        if (localPort > 0) {
                            if (localPort == tcpSessionDetail1.getRemotePort()) {
                                return tcpSessionDetail1;
                            }
                        } else if (remotePort > 0) {
                            if (remotePort == tcpSessionDetail1.getProcessId()) {
                                return tcpSessionDetail1;
                            }
                        } else if (localPort == 0 && remotePort == 0) {
                            return tcpSessionDetail1;
                        }
                    }
                }
                --i;
            }
            return null;
        }
    }

    /**
     * Returns the newest session that is neither done nor closed and whose remote-port slot equals
     * the argument. handleSslSocket passes the event's local port for type 25, which is the value
     * createSession put in that slot.
     */
    private TcpSession findSessionByRemotePort(int pid) {
        if (sessions == null) {
            return null;
        }
        synchronized (sessions) {
            int i = sessions.size() - 1;
            while (i >= 0) {
                NetRecord tcpMessage = sessions.get(i);
                if (tcpMessage.getType() == 2) {
                    TcpSession tcpSessionDetail1 = (TcpSession) tcpMessage;
                    if (!tcpSessionDetail1.isDone() && !tcpSessionDetail1.isClosed() && pid == tcpSessionDetail1
                            .getRemotePort()) {
                        return tcpSessionDetail1;
                    }
                }
                --i;
            }
            return null;
        }
    }

    /**
     * Same scan as findSessionByRemotePort but compares the process-id slot; handleSslSocket uses
     * it for type 26.
     */
    private TcpSession findSessionByPort(int pid) {
        if (sessions == null) {
            return null;
        }
        synchronized (sessions) {
            int i = sessions.size() - 1;
            while (i >= 0) {
                NetRecord tcpMessage = sessions.get(i);
                if (tcpMessage.getType() == 2) {
                    TcpSession tcpSessionDetail1 = (TcpSession) tcpMessage;
                    if (!tcpSessionDetail1.isDone() && !tcpSessionDetail1.isClosed() && pid == tcpSessionDetail1
                            .getProcessId()) {
                        return tcpSessionDetail1;
                    }
                }
                --i;
            }
            return null;
        }
    }

    /**
     * TCP session view on each type
     *
     * @param ignoreClosed 是否忽略已经关闭连接的
     */
    private TcpSession findSessionByKey(int remotePort, int pid, boolean ignoreClosed) {
        // Matches any pid through customPid 0; this is the lookup used by connect, send and SSL
        // reuse paths.
        return findSessionByKeyAndPid(remotePort, pid, ignoreClosed, 0);
    }

    /**
     * TCP session view on each type
     *
     * @param ignoreClosed whether sessions that are done are skipped
     * @param customPid    the pid to match, 0 for any
     */
    private TcpSession findSessionByKeyAndPid(int remotePort, int pid, boolean ignoreClosed, int customPid) {
        // If both keys are nonzero, both must match. If one is zero, only the other is compared.
        // If both are zero, a session whose remote port or process id is 0 matches.
        if (sessions == null) {
            return null;
        }
        synchronized (sessions) {
            int i = sessions.size() - 1;
            while (i >= 0) {
                NetRecord tcpMessage = sessions.get(i);
                if (tcpMessage.getType() == 2) {
                    TcpSession tcpSessionDetail1 = (TcpSession) tcpMessage;
                    // getPid() is compared here and getProcessId() below; only handleClose passes
                    // a nonzero customPid.
                    if ((customPid == 0 || tcpSessionDetail1.getPid() == customPid)
                            && (!ignoreClosed || !tcpSessionDetail1.isDone())) {
                        if (remotePort != 0 && pid != 0) {
                            if (tcpSessionDetail1.getRemotePort() == remotePort && tcpSessionDetail1.getProcessId()
                                    == pid) {
                                return tcpSessionDetail1;
                            }
                        } else {
                            if (pid == 0 && tcpSessionDetail1.getRemotePort() == remotePort) {
                                return tcpSessionDetail1;
                            }
                            if (remotePort == 0 && tcpSessionDetail1.getProcessId() == pid) {
                                return tcpSessionDetail1;
                            }
                        }
                    }
                }
                --i;
            }
            return null;
        }
    }

    /**
     * Strips the "::ffff:" prefix of an IPv4-mapped IPv6 address.
     *
     * @param value address
     * @return the address without the prefix, or "" for an empty value
     */
    public static String stripIpv6Prefix(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (value.contains("::") && value.contains(".") && value.startsWith("::ffff:")) {
            return value.replace("::ffff:", "");
        } else {
            return value;
        }

    }

    public static String longToIp(long ipNumber) {
        long a1 = ipNumber & 255L;
        long a2 = ipNumber & 65280L;
        long a3 = ipNumber & 16711680L;
        // The mask keeps bits 24 and up of the long; the shift and & 0xFF then keep only bits 24
        // to 31 as the last octet.
        long a4 = ipNumber & -16777216L;
        a4 = (a4 >> 24) & 0xFF;

        // A byte-reversed form of the input that is written only to the debug log, never returned.
        long mask = a1 << 24 | a2 << 8 | a3 >> 8 | a4;

        String ipStr = a1 + "." + (a2 >> 8) + "." + (a3 >> 16) + "." + a4;
        // The debug line is written only when sessionEnabled is on and DebugHelper.disabled is
        // false.
        if (AgentConfig.getInstance().sessionEnabled.get()) {
            if (!DebugHelper.disabled) {
                SingletonHolder.INSTANCE.logger.debug("ipHex : " + Long.toHexString(mask) + " -- ipStr : " + ipStr);
            }
        }
        return ipStr;
    }

    /**
     * Converts a raw address to its textual form.
     *
     * @param bytes address bytes
     * @return ip string, or "" if the address is invalid
     */
    public static String bytesToIp(byte[] bytes) {
        try {
            // InetAddress.toString gives "host/literal", and an address built from bytes alone has
            // an empty host part, so removing "/" leaves only the literal. Arrays that are not 4
            // or 16 bytes long throw UnknownHostException and produce "".
            return InetAddress.getByAddress(bytes).toString().replace("/", "");
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sets the app start time in microseconds.
     */
    private void setAppStartTime(long milliseconds) {
        // Stores the argument as given, with no unit conversion into the microsecond field.
        appStartTimeUs = milliseconds;
        logDebug("set appStartHookTimeUs " + milliseconds);
    }

    private TcpSession findSessionByRemotePort(SocketEventData value) {
        // Returns null for any event.
        return null;
    }

    /**
     * Returns the CNAME part that follows the first ':' of a DNS host string.
     */
    public static String parseCname(String value) {
        // Needs more than two characters after the first ':', otherwise returns "". Without any
        // ':', indexOf is -1, so a value longer than two characters still passes. The index two
        // past the colon is handed to Substrings.slice.
        int indexOf = value.indexOf(":");
        if (value.length() > indexOf + 3) {
            indexOf += 2;
            return Substrings.slice(value, -1, indexOf);
        }
        return "";
    }

    private void handleSslRead(SocketEventData value) {
        // Handles type 31 reads; only sessions already linked to this SSL id and not done are
        // used, and none is created.
        TcpSession tcpSessionDetail = findSslSession(value.getSocketId(), value.getLocalPort(),
                value.getRemotePort(), true);
        if (tcpSessionDetail != null) {
            long recvTimestamp = toMicros(value.getStart_sec(), value.getStart_usec());
            long end = toMicros(value.getEnd_sec(), value.getEnd_usec());
            tcpSessionDetail.addResponseTimedChunk(value.getTid(), recvTimestamp, end, value.getContent());
        }
    }

    /**
     * Returns the live list itself, so callers see later additions.
     */
    private List<NetRecord> snapshotSessions() {
        return sessions;
    }

    private TcpSession createSession(SocketEventData value) {
        // The event's local port and remote port go into the constructor slots named remotePort
        // and pid; every lookup in this class relies on that mapping.
        int remotePort = value.getLocalPort();
        int pid = value.getRemotePort();
        int connId = value.getSocketId();
        String targetIp = value.getRemoteIP();
        long timestamp = toMicros(value.getStart_sec(), value.getStart_usec());
        // Duration of the event in microseconds: a start of 10 s 0 µs and an end of 10 s 2500 µs
        // give 2500.
        int responseTime = (int) (toMicros(value.getEnd_sec(), value.getEnd_usec()) - timestamp);
        String sourceIp = value.getLocalIP();
        // initialize time offset
        long relativeTimestamp = timestamp - getAppStartTimeUs();
        boolean shouldAdd = false;

        TcpSession tcpSessionDetail = null;
        // initialize data
        switch (value.getType()) {
            // Connect-type events and types 4 and 32 always build a new session, which is appended
            // below.
            case 2:
            case 3:
            case 4:
            case 24:
            case 32:
                shouldAdd = true;
                tcpSessionDetail = new TcpSession(
                        connId,
                        timestamp,
                        relativeTimestamp,
                        responseTime,
                        sourceIp,
                        remotePort,
                        targetIp,
                        pid);

                break;
            // A send with no known connect still gets a session, with state 5 and a first-byte
            // offset of 1000.
            case 5:
            case 6:
            case 12:
            case 14:
            case 18:
            case 20: // TCP_SEND without a preceding connect
                logDebug("Lose Tcp Message , createTcpSessionDetail By TCP_SEND localPort:" + remotePort + ", socketId:" + connId);
                shouldAdd = true;
                tcpSessionDetail = new TcpSession(
                        connId,
                        timestamp,
                        relativeTimestamp,
                        responseTime,
                        sourceIp,
                        remotePort,
                        targetIp,
                        pid);
                tcpSessionDetail.setState((short) 5);
                tcpSessionDetail.setFirstByteOffset(1000);
                break;
            // A plain handshake event never creates a session, so null is returned and the caller
            // drops the event.
            case 27://SSL_HANDSHARKE
                logDebug("Lose Tcp Message , createTcpSessionDetail By SSL_HANDSHARKE localPort:" + remotePort +
                        ", socketId:" + connId);
                tcpSessionDetail = null;
                break;
            // Type 28 logs and then runs the type 29 branch; the type check inside keeps the END
            // message for 29 alone.
            case 28: // SSL_HANDSHARKE_START
                logDebug("Lose Tcp Message , createTcpSessionDetail By SSL_HANDSHARKE_START localPort:" + remotePort +
                        ", socketId:" + connId);
            case 29: // SSL_HANDSHARKE_END
                if (value.getType() == 29) {
                    logDebug("Lose Tcp Message , createTcpSessionDetail By SSL_HANDSHARKE_END localPort:" + remotePort +
                            ", socketId:" + connId);
                }
                // Looks up by local port only, skipping done sessions. A hit is reset for SSL
                // parsing and not appended again; a miss returns null, and the handshake is
                // dropped.
                tcpSessionDetail = findSessionByKey(remotePort, 0, true);
                if (tcpSessionDetail != null) {
                    // reuse the existing session
                    logDebug("getTcpSessionDetailBySocketKey and initParser localPort:" + remotePort +
                            ", socketId:" + connId);
                    shouldAdd = false;
                    tcpSessionDetail.resetParser();
                    tcpSessionDetail.setState((short) 3);
                    tcpSessionDetail.setFirstByteOffset(1000);
                    tcpSessionDetail.setClosedFlag(true);
                    // Stores the SSL socket id in lastTimestamp, which findSslSession later
                    // compares with the event's socket id.
                    tcpSessionDetail.setLastTimestamp((long) connId);
                    if (value.getType() == 29) {
                        tcpSessionDetail.setResponseLatency(1000);
                    }

                } else {
                    logDebug("Lose Tcp Message , getTcpSessionDetailBySocketKey is null, give up! wait next send message" +
                            remotePort +
                            ", socketId:" + connId);
                }
                break;
            // Same reuse as the handshake branch, but with state 4 and a response latency of 1000
            // always set.
            case 30:// SSL_WRITE
                logDebug("Lose Tcp Message , createTcpSessionDetail By SSL_WRITE localPort:" + remotePort +
                        ", socketId:" + connId);
                tcpSessionDetail = findSessionByKey(remotePort, 0, true);
                if (tcpSessionDetail != null) {
                    // reuse the existing session
                    shouldAdd = false;
                    tcpSessionDetail.resetParser();
                    tcpSessionDetail.setState((short) 4);
                    tcpSessionDetail.setFirstByteOffset(1000);
                    tcpSessionDetail.setClosedFlag(true);
                    tcpSessionDetail.setLastTimestamp((long) connId);
                    tcpSessionDetail.setResponseLatency(1000);
                } else {
                    logDebug("Lose Tcp Message , getTcpSessionDetailBySocketKey is null, give up! wait next send message" +
                            remotePort +
                            ", socketId:" + connId +
                            ", " + new String(value.getContent()));
                }
                break;
            default:
                break;
        }

        // Only new sessions are appended; they take the event's process id and background flag.
        if (shouldAdd && tcpSessionDetail != null) {
            tcpSessionDetail.setProcessId(value.getPid());
            tcpSessionDetail.setBackground(value.isBackground());
            sessions.add(tcpSessionDetail);
        }

        // May be null (type 27, or no session found to reuse) or an existing session that was not
        // added again.
        return tcpSessionDetail;
    }

    private void clearSessions() {
        sessions.clear();
    }

    private void handleTcpSend(SocketEventData value) {
        // Creates a session when none matches; a done match yields null and the data is dropped.
        TcpSession tcpSessionDetail = getSessionBySocketData(value);
        // Data is appended only while the status code is 0, so a session already given 652 or an
        // error code receives no more request chunks.
        if (null != tcpSessionDetail && tcpSessionDetail.getStatusCode() == 0) {
            if (!tcpSessionDetail.isClosed()) {
                final long sendTimestamp = toMicros(value.getStart_sec(), value.getStart_usec());
                final long sendResponseTime = toMicros(value.getEnd_sec(), value.getEnd_usec());
                tcpSessionDetail.addRequestTimedChunk(value.getTid(), sendTimestamp, sendResponseTime,
                        value.getContent());
            }
        } else {
            logDebug("Socket TcpSendData, give up! may serversocket msg, socketid:" + value.getLocalPort() + " local " +
                    "port:" + value.getSocketId() + " data size:" + (value.getContent() == null ?
                    0 :
                    value.getContent().length) + ", errId:" + value.getErrCode());
        }
    }

    /**
     * Unlike sends, receives never create a session; the key is the event's local port plus socket
     * id, and done sessions are skipped.
     */
    private void handleTcpReceive(SocketEventData value) {

        int remotePort = value.getLocalPort();
        int pid = value.getSocketId();
        TcpSession tcpSessionDetail = findActiveSession(remotePort, pid);
        if (null != tcpSessionDetail) {
            if (!tcpSessionDetail.isClosed()) {
                final long recvTimestamp = toMicros(value.getStart_sec(), value.getStart_usec());
                long end = toMicros(value.getEnd_sec(), value.getEnd_usec());
                tcpSessionDetail.addResponseTimedChunk(value.getTid(), recvTimestamp, end,
                        value.getContent());
            }
        } else {
            logDebug("Socket TcpReceiveData, give up! socketid:" + pid + " local port:" + remotePort);
        }
    }

    /**
     * Reached for types 4 and 32, and for receive types whose error code is 111.
     */
    private void handleConnectEnd(SocketEventData value) {
        int connId = value.getLocalPort();
        int remotePort = value.getSocketId();
        TcpSession tcpSessionDetail = getSessionBySocketData(value);
        if (null != tcpSessionDetail) {
            int type = value.getErrCode();
            long responseTime = toMicros(value.getEnd_sec(), value.getEnd_usec());
            // Data ready
            String targetIp = value.getRemoteIP();
            tcpSessionDetail.setConnectEnd(responseTime, type);
            if ((targetIp != null && !"".equals(targetIp)) || type != 0) {
                if (tcpSessionDetail.getStatusCode() == 652) {
                    tcpSessionDetail.setStatusCode(type);
                    tcpSessionDetail.setErrorCode(type);
                    int requestTime = (int) tcpSessionDetail.getRequestTime();
                    tcpSessionDetail.setFirstByteOffset(requestTime);
                }
            } else {
                tcpSessionDetail.setStatusCode(652);
                tcpSessionDetail.setErrorCode(type);
            }
            // The host is filled from the IP only while it is still empty.
            if ((tcpSessionDetail.getHost() == null || "".equals(tcpSessionDetail.getHost())) && (targetIp != null && !targetIp.equals(""))) {
                tcpSessionDetail.setHost(targetIp);
            }
        } else {
            logDebug("Socket TcpConnectEnd, give up! socketId:" + remotePort + ",localPort:" + connId);
        }
    }

    private void handleClose(SocketEventData value) {
        String msg;
        int connId = value.getLocalPort();
        int remotePort = value.getSocketId();
        // Includes done sessions but limits the match to the event's pid through customPid.
        TcpSession tcpSessionDetail = findSessionByKeyAndPid(connId, remotePort, false, value.getPid());
        if (null != tcpSessionDetail) {
            // closed while a request or response was still in progress
            if (tcpSessionDetail.getState() == 1) {
                tcpSessionDetail.setStatusCode(652);
                tcpSessionDetail.setErrorCode(value.getErrCode());
                tcpSessionDetail.setParseState((short) 2);
            } else if (tcpSessionDetail.getState() == 3) {
                tcpSessionDetail.setStatusCode(653);
                tcpSessionDetail.setErrorCode(value.getErrCode());
                tcpSessionDetail.setParseState((short) 3);
            }

            int type = value.getType();
            int threadId = value.getTid();
            int errId = value.getErrCode();
            long closeTimestamp = toMicros(value.getEnd_sec(), value.getEnd_usec());
            // Type 9 records a client close and type 23 a server close; the message for 23 shows
            // microseconds since the session start.
            if (type == 9) {
                tcpSessionDetail.markClientClose(threadId, errId, closeTimestamp);


                msg = "Socket Client CloseData, socketId:" + remotePort + ",localPort:" + connId;
            } else if (type == 23) {
                tcpSessionDetail.markServerClose(threadId, errId, closeTimestamp);
                msg = "Socket Server CLOSE_PEER CloseData, socketId:" + remotePort + ",localPort:" + connId +
                        ",close time:" + (closeTimestamp - tcpSessionDetail.getStartTime());
            } else {
                msg = "Socket Server CloseData, socketId:" + remotePort + ",localPort:" + connId;
            }
        } else {
            msg = "Socket CloseData, give up!";
        }

        logDebug(msg);
    }

    private TcpSession getSslSession(SocketEventData tcpMessage) {
        // Searches with done sessions included, so that a done match gives null instead of a
        // duplicate; createSession runs only when nothing matches and may itself return null.
        TcpSession tcpSessionDetail =
                findSslSession(tcpMessage.getSocketId(), tcpMessage.getLocalPort(),
                        tcpMessage.getRemotePort(), false);
        if (null == tcpSessionDetail) {
            tcpSessionDetail = createSession(tcpMessage);
        } else if (tcpSessionDetail.isDone()) { // 上个连接已经结束
            tcpSessionDetail = null;
        }
        return tcpSessionDetail;
    }

    /**
     * Links a TCP session to an SSL socket id. Type 25 matches the remote-port slot and type 26
     * the process-id slot, both against the event's local port.
     */
    private void handleSslSocket(SocketEventData tcpMessage) {
        int sslId = tcpMessage.getSocketId();
        int sourcePort = tcpMessage.getLocalPort();
        TcpSession tcpSessionDetail = null;
        int type = tcpMessage.getType();
        if (type == 25) {
            tcpSessionDetail = findSessionByRemotePort(sourcePort);
        } else if (type == 26) {
            tcpSessionDetail = findSessionByPort(sourcePort);
        }

        if (null != tcpSessionDetail) {
            // Marks the match so findSslSession can find it by sslId; types other than 25 and 26
            // leave it null and only log.
            tcpSessionDetail.setClosedFlag(true);
            tcpSessionDetail.setLastTimestamp((long) sslId);
        } else {
            logDebug("SSLSocket sslid:" + sslId + ", localPort:" + sourcePort + " has not found ResultRecord!");


        }
    }

    /**
     * Writes to standard output only while memoryEnabled is set, independent of logger.
     */
    public static void logDebug(String msg) {
        if (AgentConfig.getInstance().memoryEnabled.get()) {
            System.out.println("-------" + msg);
        }
    }

    private void handleSslSend(SocketEventData tcpMessage) {
        int sslId = tcpMessage.getSocketId();
        int sourcePort = tcpMessage.getLocalPort();
        int targetPort = tcpMessage.getRemotePort();


        // Creates or reuses a session through createSession's SSL_WRITE branch when no linked
        // session is found.
        TcpSession tcpSessionDetail = getSslSession(tcpMessage);

        if (tcpSessionDetail != null) {
            long reqFirstTime = toMicros(tcpMessage.getStart_sec(), tcpMessage.getStart_usec());
            long reqLastTime = toMicros(tcpMessage.getEnd_sec(), tcpMessage.getEnd_usec());
            // Appends the written bytes as a request chunk timed by the event's start and end.
            tcpSessionDetail.addRequestTimedChunk(tcpMessage.getTid(), reqFirstTime, reqLastTime,
                    tcpMessage.getContent());
        }
    }

    private void handleSslHandshake(SocketEventData tcpMessage) {
        int sslId = tcpMessage.getSocketId();
        int sourcePort = tcpMessage.getLocalPort();
        int targetPort = tcpMessage.getRemotePort();


        // Handshake types 28 and 29 reuse a session by local port when no linked one exists; type
        // 27 cannot create one.
        TcpSession tcpSessionDetail = getSslSession(tcpMessage);

        if (tcpSessionDetail != null) {
            long reqFirstTime = toMicros(tcpMessage.getStart_sec(), tcpMessage.getStart_usec());
            long reqLastTime = toMicros(tcpMessage.getEnd_sec(), tcpMessage.getEnd_usec());
            int errorCode = tcpMessage.getErrCode();
            int hand_shark_type = tcpMessage.getType();
            switch (hand_shark_type) {
                case 28: // handshake start

                    // Keeps the earliest handshake start: the first offset is set only while it is
                    // still 0.
                    if (tcpSessionDetail.getFirstOffset() == 0) {
                        tcpSessionDetail.setFirstOffset((int) (reqFirstTime - tcpSessionDetail.getStartTime()));
                    }
                    tcpSessionDetail.setStatusCode(errorCode);
                    tcpSessionDetail.setErrorCode(errorCode); // errorCode
                    // State 3 makes a later handleClose mark the session with status 653.
                    tcpSessionDetail.setState((short) 3);
                    tcpSessionDetail.setEndOffset(reqFirstTime - tcpSessionDetail.getStartTime());
                    break;
                case 29: // handshake end
                case 27:
                    tcpSessionDetail.finishSsl(reqFirstTime, reqLastTime, errorCode);
                    break;
                // processMessage routes only 27, 28 and 29 here, so this branch only logs.
                default:
                    if (AgentConfig.getInstance().sessionEnabled.get()) {
                        logger.info(TAG + sslId + " 无效的SSLSocket 握手类型..");
                    }
                    break;
            }
        } else {
            if (AgentConfig.getInstance().sessionEnabled.get()) {
                logDebug("sslId:" + sslId + ", sourcePort:" + sourcePort + ",threadId:" + tcpMessage.getTid
                        () + ", can not find tcp sslsocket record");
            }
        }
    }


    private void handleSocketError(SocketEventData value) {

        int remotePort = value.getLocalPort();
        int pid = value.getSocketId();
        // Looks up by local port plus socket id, skipping done sessions, and never creates one.
        TcpSession tcpSessionDetail = findActiveSession(remotePort, pid);
        String msg;
        if (null != tcpSessionDetail) {
            int threadId = value.getTid();
            int errId = value.getErrCode();
            byte[] buffer = value.getContent();
            // The offset is the event end minus the session start: a start of 5 000 000 µs and an
            // end of 5 250 000 µs give 250 000.
            values(tcpSessionDetail, threadId, errId, buffer, (int) (toMicros(value.getEnd_sec()
                    , value.getEnd_usec()) -
                    tcpSessionDetail.getStartTime()));
            msg = "Socket SocketError, socketId:" + pid + ",errorCode:" + errId;


        } else {
            msg = "Socket SocketError, give up! ";
        }

        logDebug(msg);
    }

    private static void values(TcpSession tcpSessionDetail, int threadId, int errId, byte[]
            content, int offset) {
        // While no response latency is recorded, the error becomes the result (first-byte offset,
        // status and error code); after that it is added as a chunk.
        if (tcpSessionDetail.getResponseLatency() == 0) {
            tcpSessionDetail.setFirstByteOffset(offset);
            tcpSessionDetail.setStatusCode(errId);
            tcpSessionDetail.setErrorCode(errId);
        } else {
            tcpSessionDetail.addChunk((long) offset,
                    errId,
                    content,
                    threadId);
        }
        // The end offset moves only for positive offsets, so an event timed before the session
        // start leaves it unchanged.
        if (offset > 0) {
            tcpSessionDetail.setEndOffset((long) offset);
        }
    }

    /**
     * Returns the part after the last ':' of an address.
     */
    public static String lastIpSegment(String targetIp) {
        try {
            if (!IpUtils.isIpv6(targetIp)) {
                return targetIp.substring(targetIp.lastIndexOf(":") + 1);
            } else {
                if (targetIp.startsWith("::ffff:")) {
                    return targetIp.substring(targetIp.lastIndexOf(":") + 1);
                }
                return   targetIp;
            }
        } catch (Exception e) {
            if (targetIp.startsWith("::ffff:")) {
                return targetIp.substring(targetIp.lastIndexOf(":") + 1);
            }
            return targetIp;
        }
    }

    private boolean sendSocketMessage(int what, Object obj) {
        // Returns false before start and after stop, since stop leaves an unstarted thread whose
        // isAlive() is false; the event is then lost.
        if (null != handler && null != handlerThread && handlerThread.isAlive()) {
            Message msg = handler.obtainMessage(what, obj);
            return handler.sendMessage(msg);
        }
        return false;
    }

    /**
     * 连接数据
     *
     * @param value TCPMsg to be processed
     */
    public final boolean sendSocketEvent(SocketEventData value) {
        // Uses what 1, the code removeSocketMessages clears.
        return sendSocketMessage(1, value);
    }


    /**
     * DNS数据
     *
     * @param value DNS event to be processed
     */
    public final boolean sendDnsEvent(DnsEventData value) {
        // Uses what 0, the code removeDnsMessages clears.
        return sendSocketMessage(0, value);
    }


    public final void handleDnsEvent(Object msg) {
        if (msg == null) {
            return;
        }
        // A non-DnsEventData object throws ClassCastException here, before the try block.
        DnsEventData dnsEventData = (DnsEventData) msg;
        if (AgentConfig.getInstance().memoryEnabled.get()) {
            DnsDebugLogger.record(dnsEventData);
        }
        try {

            String cName = "";
            String strTmp = dnsEventData.getHostname();
            if (strTmp == null || strTmp.trim().length() == 0) {
                return;
            }
            String[] cNames = null;
            // For "host.test(CNAME: a.test#b.test)" the CNAME starts two past the first ':' and
            // drops the last character, giving "a.test#b.test" and the items a.test and b.test.
            // The host is the text before '(', "host.test". Without a '(' the substring throws,
            // and the catch drops the event.
            if (strTmp.contains(CNAME_PREFIX)) {
                int pos = strTmp.indexOf(":");
                if (strTmp.length() > pos + 3) {
                    cName = strTmp.substring(pos + 2, strTmp.length() - 1);
                }
                strTmp = strTmp.substring(0, strTmp.indexOf("("));
                if (cName.equals("")) {
                    cNames = null;
                } else {
                    cNames = cName.split("#");
                }
            }
            if (IpUtils.isIgnoredHost(strTmp)) {
                return;
            }
            // record Network start time determined by the first searched Host
            long start = toMicros(dnsEventData.getStart_sec(), dnsEventData.getStart_usec());


            // Pulls appStartTimeUs back to the earliest DNS start, so later records get
            // non-negative offsets.
            if (appStartTimeUs == 0 || start < appStartTimeUs) {
                appStartTimeUs = start;
            }
            int errorCode = dnsEventData.getErrCode();
            String errorMessage = dnsEventData.getErrMsg();
            if (strTmp != null && strTmp.length() > 0) {
                long dnsTime = toMicros(dnsEventData.getEnd_sec(), dnsEventData.getEnd_usec()) - start;
                // The limit is 60 000 000 µs, one minute; negative or longer durations are
                // replaced with 1000.
                if (dnsTime < 0 || dnsTime > 1000 * 60 * 1000) {// over 1 minute
                    logger.info("异常 dnsTime:" + dnsTime);
                    dnsTime = 1000;
                }


                TraceEvent traceEvent = new TraceEvent(start,
                        start - appStartTimeUs,
                        dnsTime,
                        strTmp,
                        dnsEventData.getIp(),
                        errorCode);


                traceEvent.setThreadId(dnsEventData.getTid());
                traceEvent.setProcessId(dnsEventData.getPid());

                // 增加Dns error Message debugInformation
                traceEvent.setErrorMessage(errorMessage);

                traceEvent.setBackground(dnsEventData.isBackground());

                traceEvent.setTag(cName);
                traceEvent.setItems(cNames);
                if (AgentConfig.getInstance().sessionEnabled.get()) {
                    logger.info("hostname:" + dnsEventData.getHostname() + ",cname:" + cName);
                }
                // DNS records go into the same list as TCP sessions, which is why lookups filter
                // on getType() 2.
                sessions.add(traceEvent);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 处理socket数据
     *
     * @param msg value object
     */
    public final void processMessage(Object msg) {
        // A non-SocketEventData object fails the cast inside the try, and the stack trace is
        // printed.
        if (null == msg) {
            return;
        }
        try {

            SocketEventData value = (SocketEventData) msg;
            if (AgentConfig.getInstance().memoryEnabled.get()) {
                DebugHelper.getInstance().record(value);
            }
            int errCode = value.getErrCode();
            // Error code 113 drops the event whatever its type.
            if (errCode == 113) {
                if (AgentConfig.getInstance().sessionEnabled.get()) {
                    logger.info(TAG + value.getSocketId() + ",113 will return! ErrorCode:" + errCode +
                            "localPort" + value.getLocalPort() + ", targetIp:" + value.getRemoteIP()
                            + " , targetPort " + value.getRemotePort() + " type: " + value.getType());
                }
                return;
            }


            // Types 0, 1, 10, 11, 16 and 17 are ignored, while 4 and 32 break out of the switch to
            // handleConnectEnd.
            switch (value.getType()) {
                case 0:
                case 1:
                case 10:
                case 11:
                case 16:
                case 17:
                    return;
                case 2:
                case 3:
                case 24:
                    handleConnect(value);
                    return;
                case 4:
                case 32:
                    break;
                case 5:
                case 6:
                case 12:
                case 14:
                case 18:
                case 20: // TCP_SEND
                    handleTcpSend(value);
                    return;
                case 7:
                case 8:
                case 13:
                case 15:
                case 19:
                case 21: // TCP_RECV
                    if (errCode == 111) { // Connection refused
                        logDebug("TCP_RECV Connection refused! errorCode 111, localPort:" + value.getLocalPort() +
                                " targetIp:" + value.getRemoteIP());
                        // This break also leads to handleConnectEnd, so a refused receive updates
                        // the connect result instead of adding data.
                        break;
                    }
                    handleTcpReceive(value);
                    return;
                case 9:
                case 23:
                    handleClose(value);
                    return;
                case 22:
                    handleSocketError(value);
                    return;
                case 25:
                case 26:
                    handleSslSocket(value);
                    return;
                case 27:
                case 28:
                case 29: // SSL handshake
                    handleSslHandshake(value);
                    return;
                case 30: // SSL_WRITE
                    handleSslSend(value);
                    return;
                case 31:
                    handleSslRead(value);
                    return;
                default:
                    if (AgentConfig.getInstance().sessionEnabled.get()) {
                        logger.info(TAG + " 未知类型数据:" + value.getSocketId() + "--type:" + value.getType
                                () + "---localPort:" + value.getLocalPort());
                    }
                    return;
            }
            // Runs only after a break: types 4 and 32, or receive types with error code 111.
            handleConnectEnd(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleConnect(SocketEventData value) {
        int remotePort = value.getLocalPort();
        int pid = value.getRemotePort();
        String targetIp = value.getRemoteIP();

        // Events missing the local port, remote port or remote IP are skipped entirely.
        if (remotePort == 0 || pid == 0 || targetIp == null || targetIp.equals("")) {
            return;
        }

        int socketId = value.getSocketId();
        int type = value.getType();
        int errId = value.getErrCode();
        // A failed connect (type 3) that matches a session, even a done one, only updates it:
        // error status with parse state 2, when not done and in state 1. No new session is made.
        if (type == 3 && errId > 0) {
            TcpSession tcpSessionDetail = findSessionByKey(remotePort, socketId, false);
            if (null != tcpSessionDetail) {
                if (!tcpSessionDetail.isDone() && tcpSessionDetail.getState() == 1) {
                    tcpSessionDetail.setStatusCode(errId);
                    tcpSessionDetail.setErrorCode(errId);
                    tcpSessionDetail.setParseState((short) 2);
                }
                return;
            }
        }

        // Any active session on the same local port and socket id is closed before a new one
        // replaces it.
        TcpSession tcpSessionDetail = findSessionByKey(remotePort, socketId, true);
        // close the previous session on the same key
        if (null != tcpSessionDetail) {
            tcpSessionDetail.setClosed();
            logDebug("Socket ResultRecordClosed, setClosed!");
        }
        // initialize data
        long timeConnect = toMicros(value.getEnd_sec(),
                value.getEnd_usec());
        // Types 2, 3 and 24 always build a new session in createSession, so this is never null
        // here.
        tcpSessionDetail = createSession(value);
        if (type == 3) {
            tcpSessionDetail.markConnectFailed(timeConnect, errId);
        } else if (type == 24) {
            if (errId != 0) {
                tcpSessionDetail.setStatusCode(errId);
                tcpSessionDetail.setErrorCode(errId);
                tcpSessionDetail.setParseState((short) 2);
            }
            // Type 24 fixes the first-byte offset at 1000 and the end offset at the connect time
            // minus the session start.
            tcpSessionDetail.setFirstByteOffset(1000);
            tcpSessionDetail.setEndOffset(timeConnect - tcpSessionDetail.getStartTime());
            tcpSessionDetail.setState((short) 2);
        } else {
            tcpSessionDetail.setConnectEnd(timeConnect, errId);
        }
    }

    /**
     * Finds the session of the event, or creates one if none exists.
     *
     * @param value tcp msg
     * @return the session, or null if the found session is done
     */
    private TcpSession getSessionBySocketData(SocketEventData value) {
        int remotePort = value.getLocalPort();
        // The key is the event's local port plus socket id, matching done sessions too so they can
        // be rejected below.
        TcpSession tcpSessionDetail1 =
                findSessionByKey(remotePort, value.getSocketId(), false);
        if (null == tcpSessionDetail1) {
            // createSession returns null for event types with no creation branch, so callers must
            // check.
            tcpSessionDetail1 = createSession(value);
        } else if (tcpSessionDetail1.isDone()) {
            logDebug("getTcpSessionDetailBySocketEventData tcpSessionDetail is Closed!!" + value.getLocalPort() +
                    value.getSocketId());
            tcpSessionDetail1 = null;
        }
        return tcpSessionDetail1;
    }

    public final long getAppStartTimeUs() {
        return appStartTimeUs;
    }


    public final long getStartTimeUs() {
        return startTimeUs;
    }

    /**
     * get all data
     */
    public final List<NetRecord> getSessions() {
        // Returns the live list that the handler thread keeps appending to.
        return sessions;
    }

    /**
     * start threading operation
     */
    public final boolean start() {


        // appStartTimeUs comes from the configured uptime times 1000, while startTimeUs is
        // wall-clock milliseconds times 1000, so the two use different clocks.
        appStartTimeUs = AgentConfig.getInstance().getStartUptime() * 1000L;
        startTimeUs = System.currentTimeMillis() * 1000;
        try {
            // A failed thread start is logged, not rethrown, and the handler is still built below.
            handlerThread.start();
            if (AgentConfig.getInstance().sessionEnabled.get()) {
                logger.info("Net started successed!");
            }

        } catch (Throwable throwable) {
            logger.error("NetDataHandler startHandler", throwable);
        }
        // HandlerThread.getLooper waits until the started thread has prepared its looper.
        handler = new NetMessageHandler(this, handlerThread.getLooper());
        return true;
    }

    /**
     * exit processing
     */
    public final void stop() {
        // Quits the old looper and installs a fresh unstarted thread so start can run again; until
        // then sendSocketMessage returns false because that thread is not alive.
        if (handler != null) {
            handlerThread.quit();
            handlerThread = new NamedHandlerThread("ActivityHandler", 5);
        }
    }

    public final void removeSocketMessages() {
        if (null != handler) {
            // Removes queued socket events that have not been processed yet; events already
            // handled stay in sessions.
            handler.removeMessages(1);
        }
    }

    /**
     * remove pending DNS messages
     */
    public final void removeDnsMessages() {
        if (null != handler) {
            // Clears messages with what 0 as posted by sendDnsEvent.
            handler.removeMessages(0);
        }
    }
}
