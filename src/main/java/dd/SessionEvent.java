package dd;

/** An event of the call's media server. */
public interface SessionEvent {
}
