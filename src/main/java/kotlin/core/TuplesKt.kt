/*
 * Infix form, so `a to b` builds this package's Pair of a and b.
 */
package kotlin.core

infix fun <A, B> A.to(that: B): Pair<A, B> = Pair(this, that)
