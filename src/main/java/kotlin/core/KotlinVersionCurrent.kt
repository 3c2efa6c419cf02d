/*
 * Supplies the fixed version 1.6.10 that KotlinVersion.CURRENT holds.
 */
package kotlin.core

internal object KotlinVersionCurrent {
    @JvmStatic
    fun currentVersion(): KotlinVersion {
        return KotlinVersion(1, 6, 10)
    }
}
