/*
 * Stores saved calculations, custom foods, custom nutrition profiles and an in-progress draft as
 * tab-separated text records in one private SharedPreferences file. Each save method encodes a
 * list into newline-joined records and writes it with apply(). Each load method splits the stored
 * string back into lines and drops any record that fails to decode, so one bad record never fails
 * the whole load. Free-text fields pass through clean() before encoding so they cannot break the
 * field, record or item separators. Only foods and profiles absent from DefaultData are written,
 * and loading merges them back behind the caller's defaults.
 */
package org.zalrilia.outdoorfoodcalc

import android.content.Context
import org.zalrilia.outdoorfoodcalc.core.Calculation
import org.zalrilia.outdoorfoodcalc.core.CalculationItem
import org.zalrilia.outdoorfoodcalc.core.DefaultData
import org.zalrilia.outdoorfoodcalc.core.FoodCategory
import org.zalrilia.outdoorfoodcalc.core.FoodItem
import org.zalrilia.outdoorfoodcalc.core.NutritionProfile

internal class SharedPreferencesCalculationStore(context: Context) {
    /**
     * Each data set lives under its own key in this one file, so every save replaces only that
     * key's string.
     */
    private val prefs = context.getSharedPreferences("outdoor_food_calculator", Context.MODE_PRIVATE)

    /**
     * A missing key yields an empty list, and records come back newest-updated first whatever
     * order they were stored in.
     */
    fun load(): List<Calculation> =
        prefs.getString("calculations", null)
            ?.lineSequence()
            ?.filter { it.isNotBlank() }
            ?.mapNotNull(::decodeCalculation)
            ?.sortedByDescending { it.updatedAtMillis }
            ?.toList()
            .orEmpty()

    /**
     * Overwrites the whole stored set, so callers must pass every calculation they want kept, not
     * only the changed ones.
     */
    fun save(calculations: List<Calculation>) {
        prefs.edit()
            .putString("calculations", calculations.joinToString("\n") { encodeCalculation(it) })
            .apply()
    }

    fun loadFoods(defaultFoods: List<FoodItem>): List<FoodItem> {
        val savedFoods = prefs.getString("foods", null)
            ?.lineSequence()
            ?.filter { it.isNotBlank() }
            ?.mapNotNull(::decodeFood)
            ?.toList()
            .orEmpty()
        // Defaults come first, so distinctBy keeps the default over any saved entry with the same
        // id; a saved food with id "rice" is ignored if the defaults contain "rice".
        return (defaultFoods + savedFoods).distinctBy { it.id }
    }

    fun saveFoods(foods: List<FoodItem>) {
        // Filters against DefaultData.foods rather than the list loadFoods receives, so an item
        // whose id matches a default is never written, even if edited.
        val defaultFoodIds = DefaultData.foods.map { it.id }.toSet()
        val customFoods = foods.filter { it.id !in defaultFoodIds }
        prefs.edit()
            .putString("foods", customFoods.joinToString("\n") { encodeFood(it) })
            .apply()
    }

    fun loadProfiles(defaultProfiles: List<NutritionProfile>): List<NutritionProfile> {
        val savedProfiles = prefs.getString("profiles", null)
            ?.lineSequence()
            ?.filter { it.isNotBlank() }
            ?.mapNotNull(::decodeProfile)
            ?.toList()
            .orEmpty()
        return (defaultProfiles + savedProfiles).distinctBy { it.id }
    }

    fun saveProfiles(profiles: List<NutritionProfile>) {
        val defaultProfileIds = DefaultData.profiles.map { it.id }.toSet()
        val customProfiles = profiles.filter { it.id !in defaultProfileIds }
        prefs.edit()
            .putString("profiles", customProfiles.joinToString("\n") { encodeProfile(it) })
            .apply()
    }

    /**
     * The draft is one line of six tab-separated fields: existing id, name, notes, days text,
     * profile id and items; any other field count yields the empty draft.
     */
    fun loadDraft(defaultProfileId: String): CurrentCalculation {
        val draft = prefs.getString("draft_calculation", null)
            ?: return emptyDraft(defaultProfileId)
        val parts = draft.split("\t")
        if (parts.size != 6) return emptyDraft(defaultProfileId)

        // A blank id marks a draft for a new calculation, so existing stays null.
        val id = parts[0].takeIf { it.isNotBlank() }
        val items = parts[5]
            .split(";")
            .filter { it.isNotBlank() }
            .mapNotNull { itemText ->
                val itemParts = itemText.split(":")
                // Items of the wrong shape or with an unparsable amount are dropped here, whereas
                // decodeCalculation keeps them at 0.0 grams.
                if (itemParts.size != 2) return@mapNotNull null
                CalculationItem(
                    foodId = itemParts[0],
                    amountGrams = itemParts[1].toDoubleOrNull() ?: return@mapNotNull null,
                )
            }

        // The rebuilt Calculation has zero timestamps, and its days falls back to 1.0 while
        // daysText keeps the raw text; a draft days of "abc" gives existing.days 1.0 but daysText
        // "abc".
        val existing = id?.let {
            Calculation(
                id = it,
                name = parts[1],
                notes = parts[2],
                days = parts[3].toDoubleOrNull() ?: 1.0,
                profileId = parts[4],
                items = items,
                createdAtMillis = 0L,
                updatedAtMillis = 0L,
            )
        }
        return CurrentCalculation(
            existing = existing,
            name = parts[1],
            notes = parts[2],
            daysText = parts[3],
            profileId = parts[4].ifBlank { defaultProfileId },
            items = items,
        )
    }

    /**
     * daysText is stored as typed rather than parsed, so half-edited input survives a reload.
     */
    fun saveDraft(current: CurrentCalculation) {
        val itemText = current.items.joinToString(";") { item ->
            "${clean(item.foodId)}:${item.amountGrams}"
        }
        val draft = listOf(
            clean(current.existing?.id.orEmpty()),
            clean(current.name),
            clean(current.notes),
            clean(current.daysText),
            clean(current.profileId),
            itemText,
        ).joinToString("\t")
        prefs.edit().putString("draft_calculation", draft).apply()
    }

    /**
     * Used whenever no valid draft is stored: no existing calculation, three days, and the
     * caller's profile.
     */
    private fun emptyDraft(defaultProfileId: String) = CurrentCalculation(
        existing = null,
        name = "",
        notes = "",
        daysText = "3",
        profileId = defaultProfileId,
        items = emptyList(),
    )

    /**
     * Field order is id, name, notes, days, profileId, createdAt, updatedAt, items, eight fields
     * in all; decodeCalculation reads positions in this order.
     */
    private fun encodeCalculation(calculation: Calculation): String {
        val itemText = calculation.items.joinToString(";") { item ->
            "${clean(item.foodId)}:${item.amountGrams}"
        }
        return listOf(
            clean(calculation.id),
            clean(calculation.name),
            clean(calculation.notes),
            calculation.days.toString(),
            clean(calculation.profileId),
            calculation.createdAtMillis.toString(),
            calculation.updatedAtMillis.toString(),
            itemText,
        ).joinToString("\t")
    }

    private fun decodeCalculation(line: String): Calculation? {
        val parts = line.split("\t")
        if (parts.size != 7 && parts.size != 8) return null
        // Seven-field lines have no notes column
        val hasNotes = parts.size == 8
        // Every field after name shifts by notesOffset: in an eight-field line days is parts[3]
        // and items parts[7], in a seven-field line days is parts[2] and items parts[6].
        val notesOffset = if (hasNotes) 1 else 0
        val items = parts[6 + notesOffset]
            .split(";")
            .filter { it.isNotBlank() }
            .mapNotNull { item ->
                val itemParts = item.split(":")
                if (itemParts.size != 2) return@mapNotNull null
                CalculationItem(
                    foodId = itemParts[0],
                    amountGrams = itemParts[1].toDoubleOrNull() ?: 0.0,
                )
            }
        // Unparsable timestamps fall back to the current time and an unparsable days to 1.0, so a
        // damaged record still loads but may sort as newest.
        return Calculation(
            id = parts[0],
            name = parts[1],
            notes = if (hasNotes) parts[2] else "",
            days = parts[2 + notesOffset].toDoubleOrNull() ?: 1.0,
            profileId = parts[3 + notesOffset],
            items = items,
            createdAtMillis = parts[4 + notesOffset].toLongOrNull() ?: System.currentTimeMillis(),
            updatedAtMillis = parts[5 + notesOffset].toLongOrNull() ?: System.currentTimeMillis(),
        )
    }

    /**
     * Replaces every separator the encodings use with a space, so "Trail mix: nuts" is stored as
     * "Trail mix  nuts"; the change is lossy and decode does not undo it.
     */
    private fun clean(value: String) = value
        .replace('\t', ' ')
        .replace('\n', ' ')
        .replace(';', ' ')
        .replace(':', ' ')

    private fun encodeFood(food: FoodItem): String = listOf(
        clean(food.id),
        clean(food.name),
        food.category.name,
        food.calories.toString(),
        food.protein.toString(),
        food.carbs.toString(),
        food.fat.toString(),
        food.fiber.toString(),
        food.isCustom.toString(),
    ).joinToString("\t")

    /**
     * Needs exactly nine fields, and a non-numeric nutrient rejects the whole record, while an
     * unknown category falls back to Other and an invalid flag makes the food custom.
     */
    private fun decodeFood(line: String): FoodItem? {
        val parts = line.split("\t")
        if (parts.size != 9) return null
        return FoodItem(
            id = parts[0],
            name = parts[1],
            category = FoodCategory.entries.firstOrNull { it.name == parts[2] } ?: FoodCategory.Other,
            calories = parts[3].toDoubleOrNull() ?: return null,
            protein = parts[4].toDoubleOrNull() ?: return null,
            carbs = parts[5].toDoubleOrNull() ?: return null,
            fat = parts[6].toDoubleOrNull() ?: return null,
            fiber = parts[7].toDoubleOrNull() ?: return null,
            isCustom = parts[8].toBooleanStrictOrNull() ?: true,
        )
    }

    private fun encodeProfile(profile: NutritionProfile): String = listOf(
        clean(profile.id),
        clean(profile.name),
        profile.caloriesPerDay.toString(),
        profile.proteinPercent.toString(),
        profile.carbsPercent.toString(),
        profile.fatPercent.toString(),
        profile.fiberPer1000Calories.toString(),
        profile.isCustom.toString(),
    ).joinToString("\t")

    /**
     * Needs exactly eight fields; any non-numeric target rejects the record, and an invalid
     * isCustom flag is read as true.
     */
    private fun decodeProfile(line: String): NutritionProfile? {
        val parts = line.split("\t")
        if (parts.size != 8) return null
        return NutritionProfile(
            id = parts[0],
            name = parts[1],
            caloriesPerDay = parts[2].toDoubleOrNull() ?: return null,
            proteinPercent = parts[3].toDoubleOrNull() ?: return null,
            carbsPercent = parts[4].toDoubleOrNull() ?: return null,
            fatPercent = parts[5].toDoubleOrNull() ?: return null,
            fiberPer1000Calories = parts[6].toDoubleOrNull() ?: return null,
            isCustom = parts[7].toBooleanStrictOrNull() ?: true,
        )
    }
}
