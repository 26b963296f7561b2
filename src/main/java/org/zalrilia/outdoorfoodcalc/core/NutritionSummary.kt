package org.zalrilia.outdoorfoodcalc.core

/**
 * Totals over the whole trip and the same values per day; weights in grams.
 */
data class NutritionSummary(
    val totalCalories: Double,
    val totalProtein: Double,
    val totalCarbs: Double,
    val totalFat: Double,
    val totalFiber: Double,
    val dailyCalories: Double,
    val dailyProtein: Double,
    val dailyCarbs: Double,
    val dailyFat: Double,
    val dailyFiber: Double
)
