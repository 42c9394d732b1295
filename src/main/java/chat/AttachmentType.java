package chat;

import com.google.gson.annotations.SerializedName;

public enum AttachmentType {
    @SerializedName("text")
    Text("text"),
    @SerializedName("chat_attachment")
    Attachment("chat_attachment"),
    @SerializedName("voice_note")
    VoiceNote("voice_note"),
    @SerializedName("applogs")
    AppLogs("applogs");

    private static final be.a entries = je.a.p(values());
    private final String typeValue;

    public static be.a getEntries() {
        return entries;
    }

    AttachmentType(String typeValue) {
        this.typeValue = typeValue;
    }

    public final String getTypeValue() {
        return this.typeValue;
    }
}
