package org.zalrilia.outdoorfoodcalc.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Nutrient values per 100 g; energy-kcal is the fallback when energy-kcal_100g is missing.
 */
@Serializable
internal data class OffNutriments(
    @SerialName("energy-kcal_100g") val energyKcal100g: Double? = null,
    @SerialName("energy-kcal") val energyKcal: Double? = null,
    @SerialName("proteins_100g") val proteins100g: Double? = null,
    @SerialName("carbohydrates_100g") val carbohydrates100g: Double? = null,
    @SerialName("fat_100g") val fat100g: Double? = null,
    @SerialName("fiber_100g") val fiber100g: Double? = null,
)
