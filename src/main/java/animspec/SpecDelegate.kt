/*
 * Evaluates the spring from the class comment for each component, taking rates from source, which
 * must be set first. The helper each derives c1 and c2 for every index, so all queries share one
 * setup, and endVelocity reads the velocity at the duration found.
 */
package animspec

import anim.AnimVector
import anim.VectorAnimSpec
import kotlin.math.abs
import kotlin.math.exp

/**
 * Moves each component as a critically damped spring whose rate (per second) the source gives:
 * x(t) = target + (c1 + c2 t) e^(-rate t), with c1 = initial - target and c2 = v0 + rate c1. A
 * component has settled once it is within 0.01 of its target and moves slower than 0.01 a second.
 */
class SpecDelegate : VectorAnimSpec {
    /** The spring rate of each component. */
    interface Source {
        fun rate(index: Int): Float
    }

    lateinit var source: Source

    private fun value(rate: Double, c1: Double, c2: Double, t: Double) = (c1 + c2 * t) * exp(-rate * t)

    private fun velocity(rate: Double, c1: Double, c2: Double, t: Double) = (c2 - rate * (c1 + c2 * t)) * exp(-rate * t)

    /**
     * Loops over initial's size, so target and v0 need at least as many components. The fourth
     * argument is the target, and only valueAt adds it back.
     */
    private inline fun each(initial: AnimVector, target: AnimVector, v0: AnimVector, f: (Double, Double, Double, Double) -> Double) =
        AnimVector(*FloatArray(initial.size) { i ->
            val rate = source.rate(i).toDouble()
            val c1 = (initial[i] - target[i]).toDouble()
            f(rate, c1, v0[i] + rate * c1, target[i].toDouble()).toFloat()
        })

    override fun durationNanos(initialValue: AnimVector, targetValue: AnimVector, initialVelocity: AnimVector): Long {
        var longest = 0L
        each(initialValue, targetValue, initialVelocity) { rate, c1, c2, _ ->
            var millis = 0L
            // Steps one millisecond at a time, capped at 60,000, until both the offset and the
            // speed are within 0.01. Example: initial 1, target 0, v0 0 and rate 10 give x = (1 +
            // 10t)e^(-10t). The position falls below 0.01 near 664 ms, but the speed only near 912
            // ms, so the result is 912,000,000 ns.
            while (millis < 60_000 && (abs(value(rate, c1, c2, millis / 1000.0)) > 0.01 || abs(velocity(rate, c1, c2, millis / 1000.0)) > 0.01)) millis++
            longest = maxOf(longest, millis * 1_000_000)
            // The vector built here is discarded; only longest matters.
            0.0
        }
        return longest
    }

    override fun valueAt(playTimeNanos: Long, initialValue: AnimVector, targetValue: AnimVector, initialVelocity: AnimVector) =
        each(initialValue, targetValue, initialVelocity) { rate, c1, c2, target -> target + value(rate, c1, c2, playTimeNanos / 1e9) }

    override fun velocityAt(playTimeNanos: Long, initialValue: AnimVector, targetValue: AnimVector, initialVelocity: AnimVector) =
        each(initialValue, targetValue, initialVelocity) { rate, c1, c2, _ -> velocity(rate, c1, c2, playTimeNanos / 1e9) }

    override fun endVelocity(initialValue: AnimVector, targetValue: AnimVector, initialVelocity: AnimVector) =
        velocityAt(durationNanos(initialValue, targetValue, initialVelocity), initialValue, targetValue, initialVelocity)

    override fun checkReady() {
        check(::source.isInitialized) { "no source" }
    }
}
