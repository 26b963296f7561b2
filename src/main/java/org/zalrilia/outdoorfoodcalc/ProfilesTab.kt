/*
 * Lists every profile sorted by name with its targets, and ends with a form for a custom profile.
 * The form fields are saveable strings that parse only when Add is pressed. Any field that does
 * not parse, or a blank name, cancels the add with no message. A valid add passes a new
 * NutritionProfile to onAdd and clears only the name.
 */
package org.zalrilia.outdoorfoodcalc

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.util.UUID
import kotlin.math.roundToInt
import org.zalrilia.outdoorfoodcalc.core.CalculationExporter.formatNumber
import org.zalrilia.outdoorfoodcalc.core.NutritionProfile

/**
 * Lists the profiles by name and adds a custom one through onAdd; a form whose name is blank or
 * whose numbers don't parse adds nothing.
 */
@Composable
internal fun ProfilesTab(profiles: List<NutritionProfile>, onAdd: (NutritionProfile) -> Unit) {
    // Kept as text so half-typed numbers survive; saveable, so they also survive an activity
    // restart.
    var name by rememberSaveable { mutableStateOf("") }
    var calories by rememberSaveable { mutableStateOf("") }
    var protein by rememberSaveable { mutableStateOf("") }
    var carbs by rememberSaveable { mutableStateOf("") }
    var fat by rememberSaveable { mutableStateOf("") }
    var fiber by rememberSaveable { mutableStateOf("") }
    LazyColumn(contentPadding = PaddingValues(16.dp)) {
        // Sorts a copy on each pass; the caller's list keeps its order.
        items(profiles.sortedWith(NutritionProfileNameComparator())) { profile ->
            SectionCard {
                Text(profile.name, fontWeight = FontWeight.SemiBold)
                Text(
                    "${profile.caloriesPerDay.roundToInt()} kcal per day · ${formatNumber(profile.proteinPercent)}% protein · " +
                        "${formatNumber(profile.carbsPercent)}% carbs · ${formatNumber(profile.fatPercent)}% fat · " +
                        "${formatNumber(profile.fiberPer1000Calories)}g fiber per 1000 kcal",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        // The form is the last row of the same lazy list, below the profiles.
        item {
            SectionCard {
                Text("New profile", fontWeight = FontWeight.SemiBold)
                OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), label = { Text("Profile name") })
                OutlinedTextField(calories, { calories = it }, Modifier.fillMaxWidth(), label = { Text("Kcal per day") })
                OutlinedTextField(protein, { protein = it }, Modifier.fillMaxWidth(), label = { Text("Protein %") })
                OutlinedTextField(carbs, { carbs = it }, Modifier.fillMaxWidth(), label = { Text("Carbs %") })
                OutlinedTextField(fat, { fat = it }, Modifier.fillMaxWidth(), label = { Text("Fat %") })
                OutlinedTextField(fiber, { fiber = it }, Modifier.fillMaxWidth(), label = { Text("Fiber per 1000 kcal") })
                Button(
                    onClick = add@{
                        // The first field that fails to parse returns from the whole click through
                        // the add label, so "x" for fiber adds nothing.
                        val numbers = listOf(calories, protein, carbs, fat, fiber).map { it.toDoubleOrNull() ?: return@add }
                        if (name.isBlank()) return@add
                        // A random UUID makes the id unique among custom profiles. The numbers go
                        // in form order as calories, protein, carbs, fat and fiber, and the
                        // trailing true marks the profile as custom.
                        onAdd(NutritionProfile("custom-${UUID.randomUUID()}", name.trim(), numbers[0], numbers[1], numbers[2], numbers[3], numbers[4], true))
                        // The numbers stay filled, so a similar profile needs only a new name.
                        name = ""
                    },
                ) { Text("Add profile") }
            }
        }
    }
}
