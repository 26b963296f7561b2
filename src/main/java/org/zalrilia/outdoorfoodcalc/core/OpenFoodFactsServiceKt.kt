@file:JvmName("OpenFoodFactsServiceKt")

package org.zalrilia.outdoorfoodcalc.core

import java.util.Locale

fun mapOpenFoodFactsCategory(tags: List<String>): FoodCategory {
    val mapping = mapOf(
        "en:meats" to FoodCategory.Meat,
        "en:fish-and-seafood" to FoodCategory.Meat,
        "en:poultry" to FoodCategory.Meat,
        "en:nuts-and-nut-products" to FoodCategory.Nuts,
        "en:dairies" to FoodCategory.Dairy,
        "en:cheeses" to FoodCategory.Dairy,
        "en:milks" to FoodCategory.Dairy,
        "en:yogurts" to FoodCategory.Dairy,
        "en:plant-based-foods-and-beverages" to FoodCategory.Vegetables,
        "en:plant-based-foods" to FoodCategory.Vegetables,
        "en:fruits-and-vegetables-based-foods" to FoodCategory.Vegetables,
        "en:vegetables-based-foods" to FoodCategory.Vegetables,
        "en:fruits-based-foods" to FoodCategory.Vegetables,
        "en:cereals-and-potatoes" to FoodCategory.Grains,
        "en:cereals-and-their-products" to FoodCategory.Grains,
        "en:breads" to FoodCategory.Grains,
        "en:breakfast-cereals" to FoodCategory.Grains,
        "en:pastas" to FoodCategory.Grains,
    )

    // Tag order decides the category: the first tag with a mapping wins, and unmapped lists fall
    // back to Other.
    return tags.firstNotNullOfOrNull { mapping[it] } ?: FoodCategory.Other
}

internal fun Double.round1(): Double = "%.1f".format(Locale.US, this).toDouble()

/**
 * Runs of non-alphanumerics become one dash and edge dashes are dropped: "Trail Mix (Salty)"
 * becomes "trail-mix-salty".
 */
internal fun stableSlug(value: String): String =
    value.lowercase(Locale.US).replace(Regex("[^a-z0-9]+"), "-").trim('-')
