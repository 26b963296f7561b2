/*
 * Describes one food by id, with nutrient values per 100 g and a custom flag.
 */
package org.zalrilia.outdoorfoodcalc.core

data class FoodItem(
    val id: String,
    val name: String,
    val category: FoodCategory,
    val calories: Double,
    val protein: Double,
    val carbs: Double,
    val fat: Double,
    val fiber: Double,
    val isCustom: Boolean
)
