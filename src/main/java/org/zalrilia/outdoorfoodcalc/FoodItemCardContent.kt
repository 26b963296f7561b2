/*
 * Renders one food item as a row: a weighted text column with the name, category, rounded kcal per
 * 100 g and formatted macros, next to an import button. Pressing the button passes the food to
 * onImportFood and then stores its id in the shared importedId state. The button label reads that
 * state, so only a card whose food id matches shows "Imported".
 */
package org.zalrilia.outdoorfoodcalc

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import org.zalrilia.outdoorfoodcalc.core.CalculationExporter.formatNumber
import org.zalrilia.outdoorfoodcalc.core.FoodItem
import kotlin.math.roundToInt

internal class FoodItemCardContent(
    private val onImportFood: (FoodItem) -> Unit,
    private val food: FoodItem,
    private val importedId: MutableState<String?>,
) {
    @Composable
    fun invoke(columnScope: ColumnScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(food.name, fontWeight = FontWeight.SemiBold)
                // Calories are rounded to the nearest whole number, so 364.6 becomes 365. The
                // other nutrient values go through formatNumber instead.
                Text("${food.category.label} · ${food.calories.roundToInt()} kcal / 100g", color = MaterialTheme.colorScheme.onSurfaceVariant)
                Text(
                    "${formatNumber(food.protein)}g protein · ${formatNumber(food.carbs)}g carbs · " +
                        "${formatNumber(food.fat)}g fat · ${formatNumber(food.fiber)}g fiber"
                )
            }
            // The click lambda is remembered with onImportFood and food as keys, so a new lambda
            // is built only when one of them changes. It keeps the importedId captured when it was
            // built.
            val onClick = remember(onImportFood, food) { { importFoodAction(onImportFood, food, importedId) } }
            OutlinedButton(onClick = onClick, content = importButtonContent(food, importedId))
        }
    }
}

private fun importFoodAction(onImportFood: (FoodItem) -> Unit, food: FoodItem, importedId: MutableState<String?>) {
    onImportFood(food)
    importedId.value = food.id
}

/**
 * The label reads importedId.value inside the composable lambda, so a change to that state
 * recomposes the label.
 */
private fun importButtonContent(food: FoodItem, importedId: MutableState<String?>): @Composable RowScope.() -> Unit = {
    Text(if (importedId.value == food.id) "Imported" else "Import")
}
