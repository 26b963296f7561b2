/*
 * Composes the list entry at an index by looking up its food, which throws if the index is outside
 * items. It then draws a FoodItemCardContent inside a SectionCard that shares the importedId
 * state.
 */
package org.zalrilia.outdoorfoodcalc

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import org.zalrilia.outdoorfoodcalc.core.FoodItem

internal class FoodItemListItem(
    private val items: List<FoodItem>,
    private val onImportFood: (FoodItem) -> Unit,
    private val importedId: MutableState<String?>,
) {
    @Composable
    fun invoke(itemScope: LazyItemScope, index: Int) {
        val food = items[index]
        SectionCard { FoodItemCardContent(onImportFood, food, importedId).invoke(this) }
    }
}
