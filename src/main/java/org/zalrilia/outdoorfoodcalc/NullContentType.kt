package org.zalrilia.outdoorfoodcalc

// Default content type: every item gets none.
internal object NullContentType : (Any?) -> Nothing? {
    /**
     * Returning null puts every item in the same content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
