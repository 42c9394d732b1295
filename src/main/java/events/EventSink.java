/*
 * Marker interface: an EventSource subtype that adds no members.
 */
package events;

public interface EventSink extends EventSource {
}
