/*
 * Names the pager position handled as the first setup page: zero.
 */
package setup.pager

object FirstPageIndex {
    const val firstPage = 0
}
