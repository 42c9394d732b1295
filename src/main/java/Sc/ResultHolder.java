/*
 * Wraps one fetched value, which may be null, in a final field.
 */
package Sc;

/** A value a session member fetched. */
public final class ResultHolder {
    public final Object value;

    public ResultHolder(Object value) {
        this.value = value;
    }
}
