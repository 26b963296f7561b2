/*
 * Checks how OpenFoodFactsService turns both JSON reply shapes into FoodItems and how category
 * tags are mapped. It also checks how search falls back from the main endpoint to the legacy one,
 * using OpenFoodFactsStub servers on loopback ports.
 */
package org.zalrilia.outdoorfoodcalc.core

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.zalrilia.outdoorfoodcalc.stubs.OpenFoodFactsStub

class OpenFoodFactsServiceTest {
    private val service = OpenFoodFactsService()

    @Test
    fun parsesBothReplyShapesAndDropsProductsWithoutNameOrCalories() {
        val hits = service.parseSearchResponse(
            """{"hits":[
              {"code":"1","product_name":" Oat Bar ","categories_tags":["en:snacks","en:breakfast-cereals","en:meats"],
               "nutriments":{"energy-kcal_100g":401.26,"proteins_100g":7.04,"fat_100g":12}},
              {"code":"2","product_name":"","nutriments":{"energy-kcal_100g":100}},
              {"code":"3","product_name":"Water","nutriments":{"energy-kcal_100g":0}},
              {"code":"4","product_name":"Tea","nutriments":{}},
              {"code":"1","product_name":"Oat Bar again","nutriments":{"energy-kcal_100g":5}}]}""",
        )
        // The first hit keeps a trimmed name, one-decimal values, zeros for missing nutrients and
        // Grains from its first known tag. Empty names, zero or missing calories and a repeated
        // code are dropped.
        assertEquals(listOf(FoodItem("off-1", "Oat Bar", FoodCategory.Grains, 401.3, 7.0, 0.0, 12.0, 0.0, true)), hits)
        val products = service.parseSearchResponse(
            """{"products":[{"product_name":"Trail Mix (Salty)","extra":1,"nutriments":{"energy-kcal":560}}]}""",
        )
        // Without a code, the id is a slug of the name, and the bare energy-kcal key is read as
        // well.
        assertEquals(listOf("off-trail-mix-salty" to 560.0), products.map { it.id to it.calories })
        assertEquals(FoodCategory.Other, products.single().category)
    }

    @Test
    fun mapsTheFirstKnownCategoryTag() {
        assertEquals(FoodCategory.Dairy, mapOpenFoodFactsCategory(listOf("en:unknown", "en:cheeses", "en:meats")))
        assertEquals(FoodCategory.Other, mapOpenFoodFactsCategory(listOf("en:beverages")))
    }

    @Test
    fun searchFallsBackToTheLegacyEndpointAndReportsWhenBothFail() = runBlocking {
        val stub = OpenFoodFactsStub.start()
        // Starting and then stopping a server gives a port that nothing listens on.
        val dead = OpenFoodFactsStub.start().apply { stop(0) }
        val deadUrl = "http://127.0.0.1:${dead.address.port}"
        try {
            val fallback = OpenFoodFactsService(searchBaseUrl = deadUrl, legacyBaseUrl = "http://127.0.0.1:${stub.address.port}")
            // The dead main endpoint makes search try the legacy one, which the stub answers from
            // stubs/products.json.
            assertEquals(listOf("Dark Chocolate 70%"), fallback.search("chocolate").map { it.name })

            val failing = OpenFoodFactsService(searchBaseUrl = deadUrl, legacyBaseUrl = deadUrl)
            // A blank query returns no items even though both endpoints are down.
            assertEquals(emptyList<FoodItem>(), failing.search("  "))
            val error = assertThrows(OpenFoodFactsException::class.java) { runBlocking { failing.search("chocolate") } }
            assertTrue(error.message!!.startsWith("Search failed: "))
        } finally {
            stub.stop(0)
        }
    }
}
