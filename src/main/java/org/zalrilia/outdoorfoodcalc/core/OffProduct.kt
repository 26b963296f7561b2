package org.zalrilia.outdoorfoodcalc.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One product of an OpenFoodFacts search reply, with only the fields the service reads.
 */
@Serializable
internal data class OffProduct(
    @SerialName("product_name") val productName: String? = null,
    val code: String? = null,
    @SerialName("categories_tags") val categoriesTags: List<String> = emptyList(),
    val nutriments: OffNutriments = OffNutriments(),
)
