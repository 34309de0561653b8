package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (the servers behind HttpConfig.DoMain can't be had): the JDK's HTTP server on
 * 127.0.0.1. Its state lives in memory, seeded from stubs/server/data.json; Routes maps each path to the part that
 * answers it. Every reply is the envelope that BaseWebHelper reads: code ("40001" for success), message, hint, data.
 */
public class StandInServer {

    private final HttpServer server;
    public final State state;
    /** The IM relay that getSocketServerConnectInfo names. */
    public final ImRelay imRelay;
    /** Paths asked for, in order (the start run prints them). */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private StandInServer(int port, State state) throws Exception {
        this.state = state;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
        server.createContext("/" + MessagePart.MEDIA_PATH, exchange -> MessagePart.media(state, exchange));
        server.createContext("/" + HomePart.DOWNLOAD_PATH, exchange -> HomePart.download(state, exchange));
        server.createContext("/" + OrderPart.FILES_PATH, exchange -> {
            requests.add(exchange.getRequestURI().getPath().substring(1));
            OrderPart.file(state, exchange);
        });
        server.createContext("/" + ScanPart.QR_PATH, exchange -> ScanPart.storeQrCode(state, exchange));
        server.createContext("/" + LearningPart.MEDIA_PATH, exchange -> LearningPart.media(state, exchange));
        server.createContext("/" + PurchasePart.PICTURE_PATH, PurchasePart::picture);
        server.createContext("/" + WebPart.PAGE_PATH, exchange -> {
            requests.add(exchange.getRequestURI().getPath().substring(1));
            WebPart.page(state, exchange);
        });
        server.createContext("/" + PaymentPart.PAGE_PATH, exchange -> PaymentPart.page(state, exchange));
        server.createContext("/" + WebPart.OPEN_ACCOUNT_PATH, exchange -> {
            requests.add(exchange.getRequestURI().getPath().substring(1));
            WebPart.openAccountPage(state, exchange);
        });
        server.start();
        state.domain = domain();
        imRelay = new ImRelay(state);
        state.imPort = imRelay.port();
    }

    /** Starts the server on the port (0: a free one), seeded from the data file. */
    public static StandInServer start(int port) throws Exception {
        return new StandInServer(port, new State(dataFile()));
    }

    static Path dataFile() {
        Path path = Paths.get(System.getProperty("standin.data", "stubs/server/data.json"));
        return Files.exists(path) ? path : Paths.get("../stubs/server/data.json");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The domain the app is to use, ending in "/". */
    public String domain() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        imRelay.stop();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        requests.add(path);
        JSONObject reply;
        try {
            Request request = new Request(path, params(exchange));
            Routes.Endpoint endpoint = Routes.find(path);
            OrderPart.receiveDue(state);
            OrderPart.refundFailedTeams(state);
            reply = endpoint == null ? Reply.fail(Reply.UNKNOWN, "未知接口: " + path) : endpoint.answer(state, request);
        } catch (Exception e) {
            reply = Reply.fail(Reply.EXCEPTION, "服务端异常: " + e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The JSON body of a POST, with the query string's parameters added. */
    private static JSONObject params(HttpExchange exchange) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(buffer);
        }
        String body = buffer.toString(StandardCharsets.UTF_8).trim();
        JSONObject params = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (params.has(key)) {
                    params.accumulate(key, value);
                } else {
                    params.put(key, value);
                }
            }
        }
        return params;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("stand-in server on " + server.domain() + ", IM relay on port " + server.imRelay.port());
    }
}
