package chatserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the chat server, which can't be had here: a small HTTP server on 127.0.0.1 at an
 * ephemeral port that keeps conversations and their messages in memory and answers only what the
 * chat client calls. Every answer is computed from what was posted.
 */
public final class ChatServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, List<Map<String, String>>> messages = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> conversations = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<String, byte[]> served = new ConcurrentHashMap<>();

    public ChatServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address that ApiRequest.baseUrl takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The messages posted to a conversation, each as its form parameters. */
    public List<Map<String, String>> messages(String conversationId) {
        return messages.getOrDefault(conversationId, new ArrayList<>());
    }

    /** The conversations started, by chid: the visitor, the question and the emails added. */
    public Map<String, Map<String, String>> conversations() {
        return conversations;
    }

    /** The bytes served for each file address downloaded. */
    public Map<String, byte[]> served() {
        return served;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> params = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        // visitor/v2/conversations/{id}/messages
        if (path.length == 5 && path[2].equals("conversations") && path[4].equals("messages")) {
            List<Map<String, String>> conversation = messages.computeIfAbsent(path[3], key -> new ArrayList<>());
            synchronized (conversation) {
                conversation.add(params);
            }
            String id = params.getOrDefault("id", "");
            answer(exchange, 200, "{\"id\":\"" + id.replace("\"", "") + "\",\"status\":\"Sent\"}");
        } else if (path.length == 4 && path[3].equals("conversations")) {
            // visitor/v2/{visitor}/conversations: a new conversation for the visitor's question
            String chid = "chat" + ids.incrementAndGet();
            Map<String, String> conversation = new ConcurrentHashMap<>();
            conversation.put("visitor", path[2]);
            conversation.put("question", params.getOrDefault("question", ""));
            conversations.put(chid, conversation);
            answer(exchange, 200, "{\"chid\":\"" + chid + "\",\"conv_id\":\"conv-" + chid + "\"}");
        } else if (path.length == 6 && path[5].equals("emails") && conversations.containsKey(path[4])) {
            // visitor/v2/{visitor}/conversations/{chid}/emails
            Map<String, String> conversation = conversations.get(path[4]);
            conversation.merge("emails", params.getOrDefault("emails", ""), (old, added) -> old + "," + added);
            answer(exchange, 200, "{\"emails\":\"" + conversation.get("emails").replace("\"", "") + "\"}");
        } else if (path.length == 6 && path[5].equals("download")) {
            // visitor/v2/{screen}/conversations/{visitor}/download: file_size bytes, the file's url over and over
            byte[] url = params.getOrDefault("url", "").getBytes(StandardCharsets.UTF_8);
            byte[] file = new byte[Integer.parseInt(params.getOrDefault("file_size", "0"))];
            for (int i = 0; i < file.length && url.length > 0; i++) file[i] = url[i % url.length];
            served.put(params.getOrDefault("url", ""), file);
            exchange.sendResponseHeaders(200, file.length == 0 ? -1 : file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
        } else if (path.length == 2 && path[0].equals("images")) {
            // images/{name}?color=RRGGBB&w=..&h=..: a PNG of that colour and size
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery());
            int width = Integer.parseInt(query.getOrDefault("w", "240")), height = Integer.parseInt(query.getOrDefault("h", "120"));
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(new Color(Integer.parseInt(query.getOrDefault("color", "1565C0"), 16)));
            graphics.fillRect(0, 0, width, height);
            graphics.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        } else {
            answer(exchange, 404, "{}");
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
