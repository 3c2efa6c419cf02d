// Stand-in for the text-animation library's listener: told when a text animation ends.
package com.hanks.htextview.base

fun interface AnimationListener {
    fun onAnimationEnd(view: HTextView)
}
