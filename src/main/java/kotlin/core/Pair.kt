package kotlin.core

import java.io.Serializable

/**
 * Covariant in both types, and toString prints like (1, 2).
 */
data class Pair<out A, out B>(
    public val first: A,
    public val second: B
) : Serializable {

    /** Returns string representation of the [Pair] including its [first] and [second] values. */
    override fun toString(): String = "($first, $second)"
}
