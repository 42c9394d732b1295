/*
 * A stateless marker with one shared instance, INSTANCE, and no behaviour.
 */
package ec;

public final class JoinAction {
    public static final JoinAction INSTANCE = new JoinAction();
}
