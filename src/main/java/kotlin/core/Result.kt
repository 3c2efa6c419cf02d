/*
 * Stores either a plain success value or a Failure wrapper in one field. isSuccess, isFailure and
 * exception all work by checking whether that field is a Failure.
 */
package kotlin.core

import java.io.Serializable

@JvmInline
value class Result<out T> @PublishedApi internal constructor(
    private val value: Any?
) : Serializable {

    val isSuccess: Boolean get() = value !is Failure

    val isFailure: Boolean get() = value is Failure

    val exception: Throwable?
        get() = when (value) {
            is Failure -> value.exception
            else -> null
        }

    companion object

    /**
     * Two Failures are equal when their exceptions are equal by equals, and the hash follows the
     * exception's hash.
     */
    class Failure(@JvmField val exception: Throwable) : Serializable {
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception

        override fun hashCode(): Int = exception.hashCode()

        override fun toString(): String = "Failure($exception)"
    }
}
