/*
 * Renders a Calculation as a multi-line plain-text report, with a title, days, optional profile
 * and notes, weight, daily and total nutrition, and one line per item. Numbers use Locale.US, so
 * the decimal separator is always a dot.
 */
package org.zalrilia.outdoorfoodcalc.core

import java.util.Locale
import kotlin.math.roundToInt

object CalculationExporter {
    fun plainText(
        calculation: Calculation,
        foods: List<FoodItem>,
        profile: NutritionProfile? = null,
        nutrition: NutritionSummary? = null,
    ): String {
        // A caller that already holds a summary can pass it in to skip recomputing it from items,
        // foods and days.
        val summary = nutrition ?: NutritionCalculator.calculate(calculation.items, foods, calculation.days)
        val totalWeight = calculation.items.sumOf { it.amountGrams }
        // When two foods share an id, the later one wins, and items with no match print their raw
        // foodId.
        val foodNames = foods.associate { it.id to it.name }

        return mutableListOf(
            calculation.name.ifBlank { "Food Calculation" },
            "Days: ${formatNumber(calculation.days)}",
        ).apply {
            profile?.let { add("Profile: ${it.name}") }
            if (calculation.notes.isNotBlank()) add("Notes: ${calculation.notes}")
            // Example: 1250.0g prints as "1250g (1.25kg)".
            add("Total weight: ${formatNumber(totalWeight)}g (${"%.2f".format(Locale.US, totalWeight / 1000.0)}kg)")
            add("")
            add("Nutrition summary")
            add(
                "Daily: ${summary.dailyCalories.roundToIntString()} kcal, " +
                    "${formatNumber(summary.dailyProtein)}g protein, " +
                    "${formatNumber(summary.dailyCarbs)}g carbs, " +
                    "${formatNumber(summary.dailyFat)}g fat, " +
                    "${formatNumber(summary.dailyFiber)}g fiber",
            )
            add(
                "Total: ${summary.totalCalories.roundToIntString()} kcal, " +
                    "${formatNumber(summary.totalProtein)}g protein, " +
                    "${formatNumber(summary.totalCarbs)}g carbs, " +
                    "${formatNumber(summary.totalFat)}g fat, " +
                    "${formatNumber(summary.totalFiber)}g fiber",
            )
            add("")
            add("Items")
            calculation.items.forEach { item ->
                add("- ${foodNames[item.foodId] ?: item.foodId}: ${formatNumber(item.amountGrams)}g")
            }
        }.joinToString("\n")
    }

    // Whole numbers are printed without a fractional part.
    fun formatNumber(value: Double, decimals: Int = 1): String {
        // Example with the default one decimal: 2.0 gives "2" and 2.25 gives "2.3". Values outside
        // the Int range are clamped by toInt.
        return if (value % 1.0 == 0.0) {
            value.toInt().toString()
        } else {
            "%.${decimals}f".format(Locale.US, value)
        }
    }

    /**
     * Halves round up, so 2399.5 kcal prints as 2400. A NaN value throws.
     */
    private fun Double.roundToIntString(): String = roundToInt().toString()
}
