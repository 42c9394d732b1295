package com.squareup.wire;

/**
 * The message-action cache: the last computed answer for edit (d) and delete (e), null until
 * computed.
 */
public final class n_2 {
    private static final n_2 INSTANCE = new n_2();
    public Boolean d;
    public Boolean e;

    public static n_2 f() {
        return INSTANCE;
    }
}
