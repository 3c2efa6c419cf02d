/*
 * Returns the Failure object that a Result stores for a thrown exception.
 */
package kotlin.core

fun createFailure(exception: Throwable): Any =
    Result.Failure(exception)
