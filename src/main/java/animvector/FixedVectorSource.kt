/*
 * Gives each component a fixed rate, read by index from the held vector.
 */
package animvector

import anim.AnimVector
import animspec.SpecDelegate

/** Each component's rate is that component of the given vector. */
class FixedVectorSource(private val vector: AnimVector) : SpecDelegate.Source {
    override fun rate(index: Int) = vector[index]
}
