/*
 * Adds a suppressed exception but skips self-suppression, which Throwable.addSuppressed rejects.
 */
package kotlin.core

internal fun Throwable.addSuppressed(exception: Throwable) {
    if (this !== exception) {
        //noinspection NewApi
        (this as java.lang.Throwable).addSuppressed(exception)
    }
}
