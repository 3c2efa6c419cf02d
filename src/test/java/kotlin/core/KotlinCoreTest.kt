/*
 * Checks the kotlin.core types: KotlinVersion packing, ordering and bounds, Pair, Result built
 * from createFailure, Unit's text, and an addSuppressed reached by reflection.
 */
package kotlin.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class KotlinCoreTest {

    @Test
    fun versionPacksComparesAndPrints() {
        val v = KotlinVersion(1, 6, 10)
        // Packed as major shl 16 or minor shl 8 or patch. For 1.6.10 that is 0x01 0x06 0x0A.
        assertEquals(0x01060A, v.hashCode())
        assertEquals("1.6.10", v.toString())
        assertEquals(KotlinVersion(1, 6, 10), v)
        assertNotEquals(KotlinVersion(1, 10, 6), v)
        assertTrue(KotlinVersion(1, 7, 0) > v)
        // Ordering follows the packed number: 0x00FFFF is below 0x010000.
        assertTrue(KotlinVersion(0, 255, 255) < KotlinVersion(1, 0, 0))
        assertEquals(v, KotlinVersion.CURRENT)
    }

    @Test(expected = IllegalArgumentException::class)
    fun versionRejectsComponentOver255() {
        KotlinVersion(1, 256, 0)
    }

    @Test
    fun pairToResultUnitAndSuppressed() {
        val pair = 1 to "a"
        assertEquals(Pair(1, "a"), pair)
        assertEquals("(1, a)", pair.toString())

        val error = IllegalStateException("x")
        val failure = Result<Int>(createFailure(error))
        assertTrue(failure.isFailure)
        assertSame(error, failure.exception)
        // Two failures built from the same throwable compare equal.
        assertEquals(createFailure(error), createFailure(error))
        val success = Result<Int>(3)
        assertTrue(success.isSuccess)
        assertEquals(null, success.exception)

        assertEquals("kotlin.Unit", Unit.toString())

        // The stdlib's addSuppressed hides this one from Kotlin callers; Java callers see ThrowablesKtKt.
        val addSuppressed = Class.forName("kotlin.core.ThrowablesKtKt")
            .getDeclaredMethod("addSuppressed", Throwable::class.java, Throwable::class.java)
        val main = RuntimeException("main")
        // Suppressing a throwable into itself raises nothing here and is not recorded; only error
        // ends up in main.suppressed.
        addSuppressed.invoke(null, main, main)
        addSuppressed.invoke(null, main, error)
        assertEquals(listOf<Throwable>(error), main.suppressed.toList())
        assertFalse(main.suppressed.contains(main))
    }
}
