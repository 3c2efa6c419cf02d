/*
 * Packs major, minor and patch, each 0..255, into one int as major<<16 + minor<<8 + patch.
 * Comparison, equality and hashing all use that packed value, so 1.6.10 becomes 65536 + 1536 + 10
 * = 67082.
 */
package kotlin.core

class KotlinVersion(private val major: Int, private val minor: Int, private val patch: Int) : Comparable<KotlinVersion> {
    /**
     * Computed during construction; any component outside 0..255 throws IllegalArgumentException
     * from require.
     */
    private val version: Int = encode(major, minor, patch)

    private fun encode(major: Int, minor: Int, patch: Int): Int {
        require(major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: $major.$minor.$patch"
        }
        return major.shl(16) + minor.shl(8) + patch
    }

    override fun compareTo(other: KotlinVersion): Int {
        // The packed values never exceed 0xFFFFFF, so this subtraction cannot overflow and its
        // sign gives the ordering.
        return version - other.version
    }

    override fun equals(other: Any?): Boolean {
        return this === other || (other is KotlinVersion && this.version == other.version)
    }

    override fun hashCode(): Int {
        return version
    }

    override fun toString(): String {
        return StringBuilder().append(major).append('.').append(minor).append('.').append(patch).toString()
    }

    companion object {
        @JvmField
        val CURRENT = KotlinVersionCurrent.currentVersion()
    }
}
