/*
 * Checks nutrition totals per 100 grams, completion against a profile, the ids and timestamps
 * CalculationService assigns, and the plain-text export. The injected clock and id counter make
 * every expected value known in advance.
 */
package org.zalrilia.outdoorfoodcalc.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

/** The rules the calculator and the saved list rest on. */
class CoreRulesTest {
    private val pasta = DefaultData.foods.first { it.id == "pasta" }
    private val profile = DefaultData.profiles.first()

    @Test
    fun calculatorScalesPer100GramsSkipsUnknownFoodsAndFallsBackToOneDay() {
        val items = listOf(CalculationItem("pasta", 250.0), CalculationItem("missing", 500.0))
        val summary = NutritionCalculator.calculate(items, DefaultData.foods, 2.0)
        // 250 g of pasta at 371 kcal per 100 g gives 927.5. The unknown food adds nothing, and two
        // days halve the total.
        assertEquals(927.5, summary.totalCalories, 1e-9)
        assertEquals(463.75, summary.dailyCalories, 1e-9)
        assertEquals(32.5, summary.totalProtein, 1e-9)
        // Zero days counts as one, so the daily figure equals the total.
        assertEquals(summary.totalFat, NutritionCalculator.calculate(items, DefaultData.foods, 0.0).dailyFat, 1e-9)
    }

    @Test
    fun completionUsesEnergyPerGramCapsAt100AndCountsNoTargetAsMet() {
        // 2500 kcal at 30 % fat is 83.3 g of fat a day; 15 % protein is 93.75 g.
        val summary = NutritionSummary(0.0, 0.0, 0.0, 0.0, 0.0, 1250.0, 93.75 / 2, 5000.0, 2500.0 * 0.3 / 9 / 4, 0.0)
        val completion = NutritionCalculator.completion(summary, profile)
        // Daily 1250 of 2500 kcal and 46.875 of 93.75 g protein each give 50. 5000 g of carbs caps
        // at 100, and fat lands on 25 only after rounding the inexact division.
        assertEquals(CompletionPercentages(50.0, 50.0, 100.0, 25.0, 0.0), completion.copy(fat = Math.round(completion.fat).toDouble()))
        // A zero fiber target counts as fully met.
        assertEquals(100.0, NutritionCalculator.completion(summary, profile.copy(fiberPer1000Calories = 0.0)).fiber, 0.0)
    }

    @Test
    fun serviceKeepsIdentityOnSaveAndMakesNewOnesOtherwise() {
        var now = 10L
        var next = 0
        val service = CalculationService(clock = { now }, idFactory = { "id-${next++}" })
        val items = listOf(CalculationItem("pasta", 100.0))
        // saveAs trims name and notes, takes the next id and stamps both times with now.
        val first = service.saveAs(null, " Trip ", " note ", 2.0, "p", items)
        assertEquals(Calculation("id-0", "Trip", "note", 2.0, "p", items, 10L, 10L), first)

        now = 20L
        val again = service.saveExisting(first, "new", 3.0, "q", emptyList())
        // saveExisting keeps the id, name and creation time.
        assertEquals(first.copy(notes = "new", days = 3.0, profileId = "q", items = emptyList(), updatedAtMillis = 20L), again)
        val copy = service.duplicate(again)
        assertEquals("Trip Copy", copy.name)
        assertNotEquals(again.id, copy.id)
        assertEquals("Hike", service.rename(first, " Hike ").name)

        val older = first.copy(id = "old", updatedAtMillis = 5L)
        // upsert adds or replaces by id and puts newer updates first.
        assertEquals(listOf("id-0", "old"), service.upsert(listOf(older), first).map { it.id })
        assertEquals(listOf(again, older), service.upsert(listOf(older, first), again))
    }

    @Test
    fun exporterWritesOptionalLinesOnlyWhenSet() {
        val calculation = Calculation("c", " ", "", 1.5, "p", listOf(CalculationItem("pasta", 1250.0), CalculationItem("x", 12.5)), 0L, 0L)
        val text = CalculationExporter.plainText(calculation, listOf(pasta))
        assertEquals(
            "Food Calculation\nDays: 1.5\nTotal weight: 1262.5g (1.26kg)\n\nNutrition summary\n" +
                "Daily: 3092 kcal, 108.3g protein, 625g carbs, 12.5g fat, 25g fiber\n" +
                "Total: 4638 kcal, 162.5g protein, 937.5g carbs, 18.8g fat, 37.5g fiber\n\nItems\n- Pasta (dry): 1250g\n- x: 12.5g",
            text,
        )
        val named = CalculationExporter.plainText(calculation.copy(name = "Trip", notes = "Lake"), listOf(pasta), profile)
        assertEquals(listOf("Trip", "Days: 1.5", "Profile: Short activity", "Notes: Lake"), named.lines().take(4))
    }
}
