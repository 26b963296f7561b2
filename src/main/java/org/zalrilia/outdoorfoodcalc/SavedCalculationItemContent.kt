/*
 * Builds the per-index content lambda for a lazy list of saved calculations, showing each one as a
 * card with its own rename dialog. For each index it finds the calculation's profile by id,
 * computes a nutrition summary from its items, foods and days, and wraps the callbacks so they
 * receive that calculation. The dialog and the card share one MutableState for the dialog's
 * visibility.
 */
package org.zalrilia.outdoorfoodcalc

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import org.zalrilia.outdoorfoodcalc.core.Calculation
import org.zalrilia.outdoorfoodcalc.core.FoodItem
import org.zalrilia.outdoorfoodcalc.core.NutritionCalculator
import org.zalrilia.outdoorfoodcalc.core.NutritionProfile

/**
 * The returned lambda indexes `items` directly, so the index must be below `items.size`.
 */
fun savedCalculationItemContent(
    items: List<Calculation>,
    profiles: List<NutritionProfile>,
    foods: List<FoodItem>,
    onRename: (Calculation, String) -> Unit,
    context: Context,
    onOpen: (Calculation) -> Unit,
    onDuplicate: (Calculation) -> Unit,
    onDelete: (Calculation) -> Unit
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index]
    val renameOpen = remember(item.id) {
        // Keying on `item.id` resets the flag when a different calculation lands at this index, so
        // an open dialog doesn't carry over to it.
        mutableStateOf(false)
    }
    var showRename by renameOpen
    val profile = profiles.firstOrNull { it.id == item.profileId }
    val summary = NutritionCalculator.calculate(item.items, foods, item.days)
    NameCalculationDialog(
        show = showRename,
        title = "Rename Calculation",
        actionLabel = "Rename",
        initialName = item.name,
        onDismiss = { showRename = false },
        onConfirm = { name ->
            onRename(item, name)
            showRename = false
        }
    )
    SectionCard {
        // Passing the MutableState itself means a write to it from the card changes `showRename`
        // here.
        CalculationCardContent(
            calculation = item,
            profile = profile,
            nutrition = summary,
            foods = foods,
            context = context,
            onOpen = onOpen,
            renameOpen = renameOpen,
            onDuplicate = { onDuplicate(item) },
            onDelete = { onDelete(item) }
        ).run { Content() }
    }
}
