/*
 * One process-wide set of the message ids whose downloads are running.
 */
package app.chat.download;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The ids of the messages whose files are being downloaded. */
public final class DownloadTracker {
    private static final DownloadTracker INSTANCE = new DownloadTracker();
    /**
     * add returns false for an id already present, which is how a repeated tap is refused.
     */
    public final Set<String> activeDownloads = Collections.synchronizedSet(new HashSet<>());

    public static DownloadTracker getInstance() {
        return INSTANCE;
    }
}
