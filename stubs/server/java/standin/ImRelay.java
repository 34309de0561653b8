package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Part of the stand-in server: the IM relay that getSocketServerConnectInfo names (com.brivovik.im.socket is its
 * client). It listens on 127.0.0.1, one thread per client, reading newline-delimited JSON lines:
 * an auth line (comtype 6, data.token) is checked against the signed-in tokens and answered comtype 9 and closed
 * when unknown, else the user's system messages of data.json "messages" not yet acknowledged follow (comtype 1,
 * msgtype 2, which the app keeps as notices; fromid -2 files them under 消息通知, -3 under 优惠促销);
 * a heartbeat (comtype 3) is answered by a server heartbeat (comtype 7);
 * a message (comtype 1) is acknowledged to its sender (comtype 5 with the message's data, which stops the client's
 * resending); a chat message (msgtype 4) is kept in chats and delivered (comtype 1) to the signed-in clients of its
 * addressee (data.toid), or at the addressee's next sign-in until acknowledged; a client ack (comtype 2,
 * data.msgid) marks the message received. A supplier (a client of type 3, which the stand-in doesn't run) writes to
 * a user, or sends the card of an order, through supplierWrites and supplierSendsOrder, a test's own calls.
 * The client puts TLS first in its pipeline: with the settings standin.im.keystore (a PKCS12/JKS file, which the
 * client's JVM then trusts through javax.net.ssl.trustStore) and standin.im.storepass the relay speaks TLS, else
 * plain text.
 */
public class ImRelay {

    private final ServerSocket server;
    private final State state;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    /** The chat messages (the data of comtype 1, msgtype 4) the relay took, oldest first. */
    public final List<JSONObject> chats = new CopyOnWriteArrayList<>();

    ImRelay(State state) throws Exception {
        this.state = state;
        server = serverSocket();
        Thread accept = new Thread(this::accept, "im-relay");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Client client : clients) {
            client.close();
        }
    }

    private static ServerSocket serverSocket() throws Exception {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        String keystore = System.getProperty("standin.im.keystore", "");
        if (keystore.isEmpty()) {
            return new ServerSocket(0, 50, local);
        }
        char[] pass = System.getProperty("standin.im.storepass", "").toCharArray();
        KeyStore store = KeyStore.getInstance(keystore.endsWith(".jks") ? "JKS" : "PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, pass);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        return tls.getServerSocketFactory().createServerSocket(0, 50, local);
    }

    /**
     * A test's own call: the supplier's customer service writes the text to the user; it goes as a chat message
     * from the supplier's client goes. Returns its msgid.
     */
    public String supplierWrites(int providerId, String toUserId, String text) throws Exception {
        return supplierSends(providerId, toUserId, new JSONObject().put("content", text).put("mediatype", 4));
    }

    /**
     * A test's own call: the supplier's customer service sends the user the card of an order (mediatype 10, its
     * mediakey the orderId), which the app fills through getOrderDetail. Returns its msgid.
     */
    public String supplierSendsOrder(int providerId, String toUserId, String orderId) throws Exception {
        return supplierSends(providerId, toUserId, new JSONObject().put("content", "[订单]").put("mediatype", 10).put("mediakey", orderId));
    }

    private String supplierSends(int providerId, String toUserId, JSONObject chat) throws Exception {
        JSONObject provider = state.provider("" + providerId);
        if (provider == null) {
            throw new IllegalArgumentException("no supplier " + providerId);
        }
        chat.put("msgid", UUID.randomUUID().toString()).put("msgtype", 4)
                .put("fromid", providerId).put("fromtype", 3).put("toid", Long.parseLong(toUserId)).put("totype", 1)
                .put("nickname", provider.optString("name")).put("headurl", provider.optString("logo", ""))
                .put("ctime", System.currentTimeMillis());
        deliver(chat);
        return chat.getString("msgid");
    }

    /** Keeps the chat message and hands it to the signed-in clients of its addressee; a resent one (same msgid) once. */
    private synchronized void deliver(JSONObject chat) {
        for (JSONObject kept : chats) {
            if (kept.optString("msgid").equals(chat.optString("msgid"))) {
                return;
            }
        }
        chats.add(chat);
        for (Client client : clients) {
            if (client.signedIn && client.userId.equals(chat.optString("toid"))) {
                client.send(chatLine(chat));
            }
        }
    }

    private static String chatLine(JSONObject chat) {
        return "{\"comtype\":1,\"data\":" + chat + "}";
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Client client = new Client(server.accept());
                clients.add(client);
                Thread thread = new Thread(client, "im-relay-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private final class Client implements Runnable {
        private final Socket socket;
        private OutputStream out;
        private volatile boolean signedIn;
        private volatile String userId = "";

        Client(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                out = socket.getOutputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.trim().isEmpty() && !answer(line.trim())) {
                        break;
                    }
                }
            } catch (IOException ignored) {
                // the client went away
            } finally {
                close();
            }
        }

        /** Handles one line; false ends the connection. */
        private boolean answer(String line) throws IOException {
            JSONObject message;
            try {
                message = new JSONObject(line);
            } catch (Exception e) {
                return true;
            }
            switch (message.optInt("comtype")) {
                case 6: {
                    JSONObject data = message.optJSONObject("data");
                    JSONObject user = data == null ? null : state.user(data.optString("token"));
                    signedIn = user != null;
                    if (!signedIn) {
                        send("{\"comtype\":9}");
                        return false;
                    }
                    userId = user.optString("userId");
                    sendPending();
                    return true;
                }
                case 2: {
                    JSONObject data = message.optJSONObject("data");
                    if (signedIn && data != null) {
                        state.ackedMessages.add(userId + ":" + data.optString("msgid"));
                    }
                    return true;
                }
                case 3:
                    send("{\"comtype\":7}");
                    return true;
                case 1:
                    if (!signedIn) {
                        send("{\"comtype\":9}");
                        return false;
                    }
                    JSONObject chat = message.optJSONObject("data");
                    if (chat != null && chat.optInt("msgtype") == 4) {
                        deliver(chat);
                    }
                    JSONObject ack = new JSONObject();
                    try {
                        ack.put("comtype", 5);
                        ack.put("data", message.opt("data"));
                    } catch (Exception e) {
                        return true;
                    }
                    send(ack.toString());
                    return true;
                default:
                    return true;
            }
        }

        /** The user's system messages not acknowledged yet, oldest first. */
        private void sendPending() {
            JSONArray messages = state.list("messages");
            for (int i = 0; i < messages.length(); i++) {
                JSONObject m = messages.optJSONObject(i);
                if (m == null || !userId.equals(m.optString("toUserId")) || state.ackedMessages.contains(userId + ":" + m.optString("msgid"))) {
                    continue;
                }
                try {
                    JSONObject data = new JSONObject().put("msgid", m.optString("msgid")).put("msgtype", 2)
                            .put("fromid", m.optInt("fromid", -2)).put("fromtype", 0).put("toid", Long.parseLong(userId)).put("totype", 1)
                            .put("title", m.optString("title")).put("content", m.optString("content"))
                            .put("linktype", m.optInt("linktype"))
                            .putOpt("linkurl", m.optString("linkurl").isEmpty() ? null : m.optString("linkurl"))
                            .put("ctime", m.optString("time"));
                    send(new JSONObject().put("comtype", 1).put("data", data).toString());
                } catch (Exception e) {
                    // a message the data file gives wrongly is left out
                }
            }
            for (JSONObject chat : chats) {
                if (userId.equals(chat.optString("toid")) && !state.ackedMessages.contains(userId + ":" + chat.optString("msgid"))) {
                    send(chatLine(chat));
                }
            }
        }

        synchronized void send(String line) {
            try {
                out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
