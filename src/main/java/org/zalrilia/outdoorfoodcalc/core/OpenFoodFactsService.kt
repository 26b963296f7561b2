/*
 * Searches OpenFoodFacts and turns the matching products into FoodItem entries with nutrition
 * values per 100 g. search runs on the IO dispatcher and tries the newer search host first; on any
 * failure it retries the legacy endpoint. Both paths go through fetch and then
 * parseSearchResponse. Parsing merges the two result arrays, drops products with no name or no
 * positive calorie value, maps category tags and removes duplicate ids.
 */
package org.zalrilia.outdoorfoodcalc.core

import java.io.BufferedReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Thin client for OpenFoodFacts search.
 */
class OpenFoodFactsService(
    private val clientName: String = "OutdoorFoodCalc/1.0.1 (dev@mail.example)",
    private val json: Json = Json { ignoreUnknownKeys = true },
    private val searchBaseUrl: String = "https://search.openfoodfacts.org",
    private val legacyBaseUrl: String = "https://world.openfoodfacts.org",
) {
    // A blank query returns an empty list without making any network call. Both URLs ask for at
    // most 12 results and only the four fields that toFoodItem reads.
    suspend fun search(query: String): List<FoodItem> = withContext(Dispatchers.IO) {
        if (query.isBlank()) return@withContext emptyList()
        val encoded = URLEncoder.encode(query.trim(), "UTF-8")
        val newSearchUrl = "$searchBaseUrl/search?q=$encoded&page_size=12&fields=product_name,nutriments,code,categories_tags"
        val legacySearchUrl = "$legacyBaseUrl/cgi/search.pl?search_terms=$encoded&search_simple=1&action=process&json=1&page_size=12&fields=product_name,nutriments,code,categories_tags"

        // If the legacy request also fails, the thrown message uses the legacy error's message
        // first and falls back to the primary error's message.
        runCatching {
            parseSearchResponse(fetch(newSearchUrl))
        }.getOrElse { primaryError ->
            // Fall back to the legacy search endpoint when the primary one fails.
            runCatching {
                parseSearchResponse(fetch(legacySearchUrl))
            }.getOrElse { error ->
                throw OpenFoodFactsException("Search failed: ${error.message ?: primaryError.message ?: "unknown error"}")
            }
        }
    }

    // Hits come before products, so distinctBy keeps the first occurrence of a duplicate id. A
    // code present in both arrays yields one item, taken from hits.
    fun parseSearchResponse(body: String): List<FoodItem> {
        val response = json.decodeFromString<SearchResponse>(body)
        val combined = response.hits + response.products
        return combined.mapNotNull { it.toFoodItem() }
            .distinctBy { it.id }
    }

    // Connect and read timeouts are 10 seconds each. A non-2xx status raises
    // OpenFoodFactsException after the body is read, and disconnect runs in finally whatever
    // happens.
    private fun fetch(url: String): String {
        val connection = (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 10_000
            readTimeout = 10_000
            setRequestProperty("User-Agent", clientName)
            setRequestProperty("Accept", "application/json")
        }

        try {
            val code = connection.responseCode
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            val body = stream.bufferedReader().use(BufferedReader::readText)
            if (code !in 200..299) throw OpenFoodFactsException("HTTP $code")
            return body
        } finally {
            connection.disconnect()
        }
    }

    // Per-100 g kcal is preferred over the plain energy value. Missing macronutrients become 0.0,
    // and every value is rounded to one decimal. Without a non-blank code, the id suffix comes
    // from the slugged name.
    private fun OffProduct.toFoodItem(): FoodItem? {
        val name = productName?.trim().orEmpty()
        val calories = nutriments.energyKcal100g ?: nutriments.energyKcal
        if (name.isBlank() || calories == null || calories <= 0.0) return null

        val stableId = code?.takeIf { it.isNotBlank() } ?: stableSlug(name)
        return FoodItem(
            id = "off-$stableId",
            name = name,
            category = mapOpenFoodFactsCategory(categoriesTags),
            calories = calories.round1(),
            protein = (nutriments.proteins100g ?: 0.0).round1(),
            carbs = (nutriments.carbohydrates100g ?: 0.0).round1(),
            fat = (nutriments.fat100g ?: 0.0).round1(),
            fiber = (nutriments.fiber100g ?: 0.0).round1(),
            isCustom = true,
        )
    }
}

/**
 * Tags are checked in order and the first mapped tag wins, so
 * ["en:snacks","en:cheeses","en:meats"] yields Dairy. No match or an empty list gives Other.
 */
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

    return tags.firstNotNullOfOrNull { mapping[it] } ?: FoodCategory.Other
}

internal fun Double.round1(): Double = "%.1f".format(Locale.US, this).toDouble()

/**
 * Each run of characters outside a-z and 0-9 becomes one hyphen, and edge hyphens are trimmed.
 * "Trail Mix!" gives "trail-mix".
 */
internal fun stableSlug(value: String): String =
    value.lowercase(Locale.US).replace(Regex("[^a-z0-9]+"), "-").trim('-')
