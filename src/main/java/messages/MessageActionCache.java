/*
 * One shared instance is fetched through getInstance; both answers are public fields that any
 * caller may set or reset.
 */
package messages;

/**
 * The message-action cache: the last computed answer for edit and delete, null until computed.
 */
public final class MessageActionCache {
    private static final MessageActionCache INSTANCE = new MessageActionCache();
    public Boolean edit;
    public Boolean delete;

    public static MessageActionCache getInstance() {
        return INSTANCE;
    }
}
