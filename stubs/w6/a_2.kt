// Stand-in for the text-animation library's listener: told when a text animation ends.
package w6

fun interface a_2 {
    fun onAnimationEnd(view: f_2)
}
