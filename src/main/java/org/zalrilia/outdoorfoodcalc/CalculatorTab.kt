/*
 * Renders the calculator form for one CurrentCalculation that it never changes itself. Every field
 * edit, gram change, add, delete and profile pick builds a copy and passes it to onChange, and the
 * next recomposition shows that copy. Nutrition is recomputed on each pass from the items, the
 * known foods and the parsed days, then drawn by NutritionLines against the profile whose id
 * matches. Save either hands null straight to onSave for an opened calculation or first asks a
 * name through NameCalculationDialog. Picker is the generic dropdown button used both for the
 * profile and for the food to add.
 */
package org.zalrilia.outdoorfoodcalc

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import org.zalrilia.outdoorfoodcalc.core.Calculation
import org.zalrilia.outdoorfoodcalc.core.CalculationExporter.formatNumber
import org.zalrilia.outdoorfoodcalc.core.CalculationItem
import org.zalrilia.outdoorfoodcalc.core.FoodItem
import org.zalrilia.outdoorfoodcalc.core.NutritionCalculator
import org.zalrilia.outdoorfoodcalc.core.NutritionProfile
import org.zalrilia.outdoorfoodcalc.core.NutritionSummary

/**
 * Edits current through onChange and shows its nutrition against the chosen profile. onSave gets
 * null to save an opened calculation again, or the name to save it as a new one.
 */
@Composable
internal fun CalculatorTab(
    current: CurrentCalculation,
    profiles: List<NutritionProfile>,
    foods: List<FoodItem>,
    onChange: (CurrentCalculation) -> Unit,
    onSave: (String?) -> Unit,
) {
    // Null when no profile has the stored id: the picker label then ends empty and NutritionLines
    // leaves out the percent bars.
    val profile = profiles.firstOrNull { it.id == current.profileId }
    // Recomputed on every recomposition rather than stored, so it always matches the items and the
    // days now on screen; days falls back to 1.0 while daysText does not parse.
    val nutrition = NutritionCalculator.calculate(current.items, foods, current.days)
    // One grams value shared by every add, starting at 100. Being saveable, it survives an
    // activity restart, which the remembered flags here do not.
    var gramsText by rememberSaveable { mutableStateOf("100") }
    var askName by remember { mutableStateOf(false) }
    // Always composed but draws nothing until askName is true. A confirmed name is always
    // non-null, which tells the caller to save a new calculation rather than overwrite the opened
    // one.
    NameCalculationDialog(
        show = askName,
        title = "Save Calculation",
        actionLabel = "Save",
        initialName = current.name,
        onDismiss = { askName = false },
        onConfirm = { name ->
            onSave(name)
            askName = false
        },
    )
    // The form can outgrow the screen, so the whole column scrolls.
    Column(modifier = Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
        OutlinedTextField(current.name, { onChange(current.copy(name = it)) }, Modifier.fillMaxWidth(), label = { Text("Calculation name") })
        OutlinedTextField(current.notes, { onChange(current.copy(notes = it)) }, Modifier.fillMaxWidth(), label = { Text("Notes") })
        // Days stay as raw text so a half-typed value such as an empty field is kept; only the
        // derived days value is used in the sums.
        OutlinedTextField(current.daysText, { onChange(current.copy(daysText = it)) }, Modifier.fillMaxWidth(), label = { Text("Days") })
        // The label shows the current profile; picking one only swaps profileId and leaves the
        // items as they are.
        Picker("Profile: ${profile?.name.orEmpty()}", profiles, { it.name }) { onChange(current.copy(profileId = it.id)) }
        SectionCard {
            Text("Items", fontWeight = FontWeight.SemiBold)
            // Rows are addressed by index, so the same food added twice gives two independent
            // rows.
            current.items.forEachIndexed { index, item ->
                val name = foods.firstOrNull { it.id == item.foodId }?.name ?: item.foodId
                // This remember sits inside the loop, so it belongs to the row's position rather
                // than to the item. The check below discards a parsed value that does not equal
                // the item's grams.
                var typed by remember { mutableStateOf<String?>(null) }
                // What was typed stays while it is no number yet ("" or "12.") or means the item's
                // grams; otherwise, as after opening another calculation, the grams are shown.
                val itemGrams = typed?.takeIf { it.toDoubleOrNull().let { grams -> grams == null || grams == item.amountGrams } }
                    ?: formatNumber(item.amountGrams)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Clearing the field keeps "" on screen while the item keeps its old grams,
                    // because only text that parses as a Double is sent on. Typing 250 replaces
                    // the grams of this index alone through mapIndexed.
                    OutlinedTextField(
                        value = itemGrams,
                        onValueChange = { text ->
                            typed = text
                            text.toDoubleOrNull()?.let { grams ->
                                onChange(current.copy(items = current.items.mapIndexed { i, old -> if (i == index) old.copy(amountGrams = grams) else old }))
                            }
                        },
                        modifier = Modifier.weight(1f),
                        label = { Text("$name (g)") },
                    )
                    // Removes by position, so only this row goes even when another row holds the
                    // same food.
                    IconButton(onClick = { onChange(current.copy(items = current.items.filterIndexed { i, _ -> i != index })) }) {
                        Icon(Icons.Default.Delete, contentDescription = "Remove $name")
                    }
                }
            }
            // The grams must be typed before the food is picked, because the pick reads gramsText
            // at that moment.
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(gramsText, { gramsText = it }, Modifier.weight(1f), label = { Text("Grams to add") })
                // Text that does not parse makes the pick do nothing and gives no message. A valid
                // pick appends a new item even when the food is already listed.
                Picker("Add food", foods, { it.name }) { food ->
                    gramsText.toDoubleOrNull()?.let { onChange(current.copy(items = current.items + CalculationItem(food.id, it))) }
                }
            }
        }
        SectionCard { NutritionLines(nutrition, profile) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // An opened calculation is overwritten in place with onSave(null); a new one needs a
            // name first.
            Button(onClick = { if (current.existing != null) onSave(null) else askName = true }) { Text("Save") }
            // Shown only once the edit is tied to a saved calculation. It opens the name dialog,
            // whose name makes the caller save a separate copy.
            if (current.existing != null) OutlinedButton(onClick = { askName = true }) { Text("Save as new") }
            // Built on each pass from the unsaved edit, so Share sends exactly what is on screen,
            // saved or not. The two zero longs fill the timestamp slots.
            val calculation = Calculation(
                current.existing?.id.orEmpty(), current.name, current.notes, current.days, current.profileId, current.items, 0L, 0L,
            )
            // shareAction is called during composition and returns the click, which captures the
            // values of this pass.
            OutlinedButton(onClick = shareAction(LocalContext.current, calculation, foods, profile, nutrition)) { Text("Share") }
        }
    }
}

/**
 * Shows daily and trip totals, then one percent line and bar per nutrient when a profile is
 * chosen.
 */
@Composable
private fun NutritionLines(nutrition: NutritionSummary, profile: NutritionProfile?) {
    Text("Nutrition", fontWeight = FontWeight.SemiBold)
    // with() lets the ten summary fields be read without a prefix.
    with(nutrition) {
        Text(nutrientLine("Daily", dailyCalories, dailyProtein, dailyCarbs, dailyFat, dailyFiber))
        Text(nutrientLine("Total", totalCalories, totalProtein, totalCarbs, totalFat, totalFiber), color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
    // Without a profile there are no targets to compare against, so only the two total lines
    // appear.
    if (profile == null) return
    val completion = NutritionCalculator.completion(nutrition, profile)
    listOf(
        "Calories" to completion.calories,
        "Protein" to completion.protein,
        "Carbs" to completion.carbs,
        "Fat" to completion.fat,
        "Fiber" to completion.fiber,
    ).forEach { (label, percent) ->
        Text("$label: ${percent.roundToInt()}%")
        // The bar takes a 0-to-1 fraction, so 54% becomes 0.54.
        LinearProgressIndicator(progress = { (percent / 100.0).toFloat() }, modifier = Modifier.fillMaxWidth())
    }
}

/**
 * Calories are rounded to whole kcal while the gram values go through formatNumber, so a 1349.4
 * kcal day reads "1349 kcal".
 */
private fun nutrientLine(label: String, calories: Double, protein: Double, carbs: Double, fat: Double, fiber: Double) =
    "$label: ${calories.roundToInt()} kcal · ${formatNumber(protein)}g protein · ${formatNumber(carbs)}g carbs · " +
        "${formatNumber(fat)}g fat · ${formatNumber(fiber)}g fiber"

/** A button that opens a menu of options and hands the chosen one to onPick. */
@Composable
private fun <T> Picker(label: String, options: List<T>, optionLabel: (T) -> String, onPick: (T) -> Unit) {
    // Each Picker holds its own open flag, so the profile menu and the food menu open
    // independently.
    var open by remember { mutableStateOf(false) }
    Box {
        OutlinedButton(onClick = { open = true }) { Text(label) }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            options.forEach { option ->
                DropdownMenuItem(
                    text = { Text(optionLabel(option)) },
                    onClick = {
                        open = false
                        onPick(option)
                    },
                )
            }
        }
    }
}
