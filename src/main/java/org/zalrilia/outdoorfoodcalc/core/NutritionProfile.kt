package org.zalrilia.outdoorfoodcalc.core

/**
 * Daily targets: calories, the protein, carbs and fat shares of calories in percent, and fiber
 * grams per 1000 kcal.
 */
data class NutritionProfile(
    val id: String,
    val name: String,
    val caloriesPerDay: Double,
    val proteinPercent: Double,
    val carbsPercent: Double,
    val fatPercent: Double,
    val fiberPer1000Calories: Double,
    val isCustom: Boolean
)
