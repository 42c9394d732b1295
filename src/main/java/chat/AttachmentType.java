/*
 * Lists the kinds of chat attachment. Each constant uses the same string as both its Gson
 * serialized name and its typeValue, so the JSON form and getTypeValue always agree.
 */
package chat;

import com.google.gson.annotations.SerializedName;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AttachmentType {
    @SerializedName("text")
    Text("text"),
    @SerializedName("chat_attachment")
    Attachment("chat_attachment"),
    @SerializedName("voice_note")
    VoiceNote("voice_note"),
    @SerializedName("applogs")
    AppLogs("applogs");

    /**
     * Built once from values(), so getEntries returns the four constants in declaration order.
     */
    private static final EnumEntries<AttachmentType> entries = EnumEntriesKt.enumEntries(values());
    private final String typeValue;

    public static EnumEntries<AttachmentType> getEntries() {
        return entries;
    }

    AttachmentType(String typeValue) {
        this.typeValue = typeValue;
    }

    public final String getTypeValue() {
        return this.typeValue;
    }
}
