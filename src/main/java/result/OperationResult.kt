/*
 * Success means no error; withValue swaps in a new value of any type but keeps the error.
 */
package result

/**
 * The value of an operation, or the error that stopped it.
 */
class OperationResult<T>(private val value: T?, val error: Throwable? = null) {
    fun succeeded() = error == null

    fun value(): T? = value

    fun <R> withValue(value: R): OperationResult<R> = OperationResult(value, error)
}
