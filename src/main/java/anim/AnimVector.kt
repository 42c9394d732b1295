/*
 * Wraps a copy of the given floats, so two vectors compare, hash and print by their contents and
 * not by identity.
 */
package anim

/** A vector of animated values, one per component. */
class AnimVector(vararg values: Float) {
    val values = values.copyOf()
    val size get() = values.size

    operator fun get(index: Int) = values[index]

    override fun equals(other: Any?) = other is AnimVector && values.contentEquals(other.values)

    override fun hashCode() = values.contentHashCode()

    override fun toString() = values.contentToString()
}
