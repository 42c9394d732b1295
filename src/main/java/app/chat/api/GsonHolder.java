package app.chat.api;

import com.google.gson.Gson;

/**
 * The one Gson the chat reads and writes its JSON with.
 */
public final class GsonHolder {
    public static final Gson gson = new Gson();
}
