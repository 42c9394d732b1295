package chat;

public enum MessageAction {
    Retry,
    Reply,
    Edit,
    Copy,
    Delete,
    Read;

    /**
     * Built once from values() when the enum loads; getEntries always returns that same object.
     */
    private static final be.a entries = je.a.p(values());

    public static be.a getEntries() {
        return entries;
    }
}
