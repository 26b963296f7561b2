package org.zalrilia.outdoorfoodcalc

// Maps a list index to the content type of the item at that position.
class SavedCalculationContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * The index must lie within items, or the list lookup throws; the lambda itself may return
     * null.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
