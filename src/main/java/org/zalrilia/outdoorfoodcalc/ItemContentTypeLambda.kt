package org.zalrilia.outdoorfoodcalc

import org.zalrilia.outdoorfoodcalc.core.FoodItem

internal class ItemContentTypeLambda(
    private val contentType: (FoodItem) -> Any?,
    private val items: List<FoodItem>,
) : (Any?) -> Any? {
    /**
     * Index must be an Int within items, or the cast or lookup throws.
     */
    override fun invoke(index: Any?): Any? = contentType(items[index as Int])
}
