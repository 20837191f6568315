/*
 * Stand-in for the feedback server behind UrlConfig, which is not part of this project. On
 * loopback it takes POST UrlConfig.HIPPO_FETCH as a form, keeps every form it received, and
 * answers {"code":0,...} when the form's content is not empty, else a non-zero code.
 * Start it with: java -cp target/classes feedbackserver.FeedbackServer PORT
 */
package feedbackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sydedex.feedback.config.UrlConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FeedbackServer {

    public final List<Map<String, String>> received = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    public FeedbackServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(UrlConfig.HIPPO_FETCH, this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        received.add(form);
        String content = form.get("content");
        String reply = content == null || content.isEmpty()
                ? "{\"code\":1,\"message\":\"content is empty\"}"
                : "{\"code\":0,\"message\":\"feedback received\"}";
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        new FeedbackServer(port);
        System.out.println("feedback server stand-in on http://127.0.0.1:" + port + UrlConfig.HIPPO_FETCH);
    }
}
