/*
 * Parameters are collected in insertion order. execute posts them URL-encoded as a form to baseUrl
 * + "/" + path on the calling thread and returns the whole body held in memory.
 */
package app.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request to the chat server: a path under the server's base address and its form
 * parameters.
 */
public final class ApiRequest {
    /** The chat server's base address, a setting: the livechat.server system property or the host's value. */
    public static String baseUrl = System.getProperty("livechat.server");

    private final String path;
    /**
     * Keeps the order of adding; adding a name again replaces its value but keeps its first place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public ApiRequest(String path) {
        this.path = path;
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    /** Posts the parameters and returns the answer's body; an unreachable server or an error status throws. */
    public byte[] execute() throws IOException {
        // An unset address fails as an IOException before any connection is opened.
        if (baseUrl == null) {
            throw new IOException("no chat server address set");
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            // Names and values are URL-encoded as UTF-8, and a null value is sent as the text
            // "null"; e.g. a=1 and b="x y" give "a=1&b=x+y".
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "/" + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status outside 200 to 299 throws; e.g. 204 passes, while 304 and 404 throw.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("chat server answered " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return bytes.toByteArray();
            }
        } finally {
            // Runs on every path, the error status included.
            connection.disconnect();
        }
    }
}
