/*
 * Shares one static, mutable list of handled action names across the process.
 */
package app.chat.actions;

import java.util.ArrayList;

/**
 * The client actions the host app handles, by name; card actions naming others are not shown.
 */
public final class ClientActionRegistry {
    public static final ArrayList<String> registeredNames = new ArrayList<>();
}
