/*
 * Defines vector animation queries that all take the same initial value, target and starting
 * velocity, so an implementation can derive every answer from those three. Play time and duration
 * are in nanoseconds, and checkReady lets callers fail early.
 */
package anim

/** Animates every component of a vector from its initial to its target value. */
interface VectorAnimSpec {
    fun durationNanos(initialValue: AnimVector, targetValue: AnimVector, initialVelocity: AnimVector): Long

    fun valueAt(playTimeNanos: Long, initialValue: AnimVector, targetValue: AnimVector, initialVelocity: AnimVector): AnimVector

    fun velocityAt(playTimeNanos: Long, initialValue: AnimVector, targetValue: AnimVector, initialVelocity: AnimVector): AnimVector

    fun endVelocity(initialValue: AnimVector, targetValue: AnimVector, initialVelocity: AnimVector): AnimVector

    /** Throws unless the spec can answer. */
    fun checkReady()
}
