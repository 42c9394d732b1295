/*
 * One shared, process-wide list with no synchronization; callers add and read its tables directly.
 */
package app.chat.history;

import java.util.ArrayList;
import java.util.Hashtable;

/** The client actions already run, each a table from the id of its action list to its entry. */
public final class ActionHistory {
    public static final ArrayList<Hashtable<Integer, ?>> entries = new ArrayList<>();
}
