/*
 * Singleton unit value whose string form matches the standard library's Unit.
 */
package kotlin.core

object Unit {
    override fun toString() = "kotlin.Unit"
}
