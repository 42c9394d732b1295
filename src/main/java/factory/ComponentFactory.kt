/*
 * Implementations supply a component from create; its type is left open.
 */
package factory

interface ComponentFactory {
    fun create(): Any
}
