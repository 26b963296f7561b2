/*
 * Turns a per-food key function into an index-based one by looking up items[index] first.
 */
package org.zalrilia.outdoorfoodcalc

import org.zalrilia.outdoorfoodcalc.core.FoodItem

internal class ItemKeyLambda(
    private val key: (FoodItem) -> Any,
    private val items: List<FoodItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
