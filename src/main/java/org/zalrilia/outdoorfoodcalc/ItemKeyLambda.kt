package org.zalrilia.outdoorfoodcalc

import org.zalrilia.outdoorfoodcalc.core.FoodItem

internal class ItemKeyLambda(
    private val key: (FoodItem) -> Any,
    private val items: List<FoodItem>,
) : (Any?) -> Any {
    /**
     * Index arrives boxed as Any?, so it must be an Int within items.
     */
    override fun invoke(index: Any?): Any = key(items[index as Int])
}
