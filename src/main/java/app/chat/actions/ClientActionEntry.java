/*
 * Carries four strings describing one client action run; every field is final and set only by the
 * constructor.
 */
package app.chat.actions;

/** One client action run: its name, type, address and size. */
public final class ClientActionEntry {
    public final String name;
    public final String type;
    public final String url;
    public final String size;

    public ClientActionEntry(String name, String type, String url, String size) {
        this.name = name;
        this.type = type;
        this.url = url;
        this.size = size;
    }
}
