/*
 * A SessionEvent with no data; its type alone identifies the event.
 */
package dd;

public final class JoinEvent implements SessionEvent {
}
