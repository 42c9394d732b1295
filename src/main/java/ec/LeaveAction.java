/*
 * A stateless marker reached through its single shared INSTANCE; it has no behaviour.
 */
package ec;

public final class LeaveAction {
    public static final LeaveAction INSTANCE = new LeaveAction();
}
