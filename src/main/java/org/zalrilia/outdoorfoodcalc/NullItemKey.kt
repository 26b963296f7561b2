package org.zalrilia.outdoorfoodcalc

// Default item key: every item gets no key.
internal object NullItemKey : (Any?) -> Nothing? {
    /**
     * Returning null means items are keyed by position only.
     */
    override fun invoke(item: Any?): Nothing? = null
}
