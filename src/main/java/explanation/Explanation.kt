/*
 * Pairs a publicly readable explanation text with a private index.
 */
package explanation

class Explanation(
    private val index: Int,
    val isi_penjelasan: String
)
