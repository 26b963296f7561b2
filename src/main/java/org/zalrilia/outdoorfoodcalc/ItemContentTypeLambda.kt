package org.zalrilia.outdoorfoodcalc

import org.zalrilia.outdoorfoodcalc.core.FoodItem

internal class ItemContentTypeLambda(
    private val contentType: (FoodItem) -> Any?,
    private val items: List<FoodItem>,
) : (Int) -> Any? {
    /**
     * Index must lie within items, or the lookup throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
