/*
 * Marker interface: an EventSource subtype that declares nothing of its own.
 */
package events;

public interface ReplyEventSource extends EventSource {
}
