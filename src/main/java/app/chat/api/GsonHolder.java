/*
 * Shares one Gson instance and builds chat-server requests by filling a String.format pattern,
 * which throws when arguments are missing.
 */
package app.chat.api;

import com.google.gson.Gson;

import app.network.ApiRequest;

/**
 * The one Gson the chat reads and writes its JSON with.
 */
public final class GsonHolder {
    public static final Gson gson = new Gson();

    /** A request to the chat server at the path the format gives with these arguments. */
    public static ApiRequest createRequest(String format, Object... args) {
        return new ApiRequest(String.format(format, args));
    }
}
