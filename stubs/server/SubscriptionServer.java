// Stand-in for the e-mail subscription service, which can't be reached from here: it keeps the
// addresses it is given and answers whether each one is new.
// Start: java stubs/server/SubscriptionServer.java [port]   (the app's sub_email_url names port 8085)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public class SubscriptionServer {

    /** Addresses subscribed so far, kept while the server runs. */
    public final Set<String> addresses = new ConcurrentSkipListSet<>();
    private final HttpServer server;

    public SubscriptionServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/subscribe", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** POST email=ADDRESS answers 201 for a new address and 409 for a listed one; GET lists them. */
    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String body = String.join("\n", addresses);
        if (exchange.getRequestMethod().equals("POST")) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String email = form.startsWith("email=")
                    ? URLDecoder.decode(form.substring(6), StandardCharsets.UTF_8) : "";
            if (email.isEmpty()) {
                code = 400;
                body = "email missing";
            } else if (addresses.add(email)) {
                code = 201;
                body = "subscribed";
            } else {
                code = 409;
                body = "already subscribed";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        new SubscriptionServer(port).start();
        System.out.println("Subscription service on http://127.0.0.1:" + port + "/subscribe");
    }
}
