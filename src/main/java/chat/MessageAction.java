/*
 * Enumerates six actions on a chat message and exposes them in declaration order as a Kotlin
 * EnumEntries list through getEntries.
 */
package chat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MessageAction {
    Retry,
    Reply,
    Edit,
    Copy,
    Delete,
    Read;

    private static final EnumEntries<MessageAction> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<MessageAction> getEntries() {
        return entries;
    }
}
