/*
 * Returns the constructor's rate as a float for any index, e.g. 3 gives 3.0.
 */
package defaults

import animspec.SpecDelegate

/** Every component has the same rate. */
class DefaultSource(private val rate: Int) : SpecDelegate.Source {
    override fun rate(index: Int) = rate.toFloat()
}
