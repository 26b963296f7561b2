/*
 * Checks that SharedPreferencesCalculationStore reads back what it saves and recovers from damaged
 * tab-separated lines. The put helper writes hand-made lines under the store's own file and keys,
 * so malformed fields reach the load methods.
 */
package org.zalrilia.outdoorfoodcalc

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.zalrilia.outdoorfoodcalc.core.Calculation
import org.zalrilia.outdoorfoodcalc.core.CalculationItem
import org.zalrilia.outdoorfoodcalc.core.DefaultData
import org.zalrilia.outdoorfoodcalc.core.FoodCategory
import org.zalrilia.outdoorfoodcalc.core.FoodItem
import org.zalrilia.outdoorfoodcalc.core.NutritionProfile

/** The store's stored lines, read back as the app reads them on start. */
@RunWith(RobolectricTestRunner::class)
class StoreTest {
    private val context = RuntimeEnvironment.getApplication()
    private val store = SharedPreferencesCalculationStore(context)

    /**
     * commit() writes synchronously, so the next load already sees these lines.
     */
    private fun put(key: String, vararg lines: String) =
        context.getSharedPreferences("outdoor_food_calculator", Context.MODE_PRIVATE).edit()
            .putString(key, lines.joinToString("\n")).commit()

    @Test
    fun draftKeepsTheEditAndFallsBackWhenBroken() {
        val existing = Calculation("c1", "Alps", "", 2.0, "p", listOf(CalculationItem("rice", 50.0)), 0L, 0L)
        store.saveDraft(CurrentCalculation(existing, "Alps", "a\tb: c", "2,5", "p", existing.items))
        // Tabs and colons in the notes come back as spaces, since they are the field and
        // food:grams separators. The days text "2,5" stays as typed.
        assertEquals(CurrentCalculation(existing.copy(notes = "a b  c", days = 1.0), "Alps", "a b  c", "2,5", "p", existing.items), store.loadDraft("d"))

        // Fields are id, name, notes, days, profile and items. An empty id means no kept
        // calculation, an empty profile takes the fallback, and items with bad grams or no colon
        // are dropped.
        put("draft_calculation", "\tNew\t\t4\t\tpasta:100;rice:x;bad")
        assertEquals(CurrentCalculation(null, "New", "", "4", "d", listOf(CalculationItem("pasta", 100.0))), store.loadDraft("d"))
        // Too few fields give an empty draft with days "3" and the fallback profile.
        put("draft_calculation", "too\tfew")
        assertEquals(CurrentCalculation(null, "", "", "3", "d", emptyList()), store.loadDraft("d"))
    }

    @Test
    fun calculationLinesWithAndWithoutNotesAreReadNewestFirst() {
        val trip = Calculation("a", "Trip", "Lake", 2.0, "p", listOf(CalculationItem("rice", 50.0)), 1L, 3L)
        store.save(listOf(trip))
        assertEquals(listOf(trip), store.load())
        // A seven-field line has no notes. Bad days read as 1.0 and bad grams as 0.0, unreadable
        // and empty lines are skipped, and newer updates come first.
        put("calculations", "b\tOld\tx\tp\t1\t2\tpasta:y", "broken line", "", "a\tTrip\tLake\t2.0\tp\t1\t3\trice:50.0")
        assertEquals(
            listOf(trip, Calculation("b", "Old", "", 1.0, "p", listOf(CalculationItem("pasta", 0.0)), 1L, 2L)),
            store.load(),
        )
    }

    @Test
    fun profileAndFoodLinesDropBadNumbersAndTreatBadFlagsAsCustom() {
        // A bad calorie value drops the whole line, while an unknown flag such as "maybe" reads as
        // custom.
        put("profiles", "c\tCamp\t2000.0\t20.0\t50.0\t30.0\t12.0\tmaybe", "d\tBad\tlots\t20.0\t50.0\t30.0\t12.0\ttrue")
        val camp = NutritionProfile("c", "Camp", 2000.0, 20.0, 50.0, 30.0, 12.0, true)
        assertEquals(DefaultData.profiles + camp, store.loadProfiles(DefaultData.profiles))
        store.saveProfiles(DefaultData.profiles + camp)
        assertEquals(DefaultData.profiles + camp, store.loadProfiles(DefaultData.profiles))

        // Foods follow the same rules, and the unknown category "Snacks" reads as Other.
        put("foods", "off-1\tBar\tSnacks\t400.0\t7.0\t60.0\t12.0\t5.0\tno", "off-2\tBad\tNuts\t400.0\tx\t60.0\t12.0\t5.0\ttrue")
        val bar = FoodItem("off-1", "Bar", FoodCategory.Other, 400.0, 7.0, 60.0, 12.0, 5.0, true)
        assertEquals(DefaultData.foods + bar, store.loadFoods(DefaultData.foods))
        store.saveFoods(DefaultData.foods + bar)
        assertEquals(DefaultData.foods + bar, store.loadFoods(DefaultData.foods))
    }

    @Test
    fun updateCurrentSavesTheDraftAndFallsBackToTheDefaultProfile() {
        val current = mutableStateOf(store.loadDraft("moderate-activity"))
        val update = CurrentCalculationUpdater("moderate-activity", store, mutableStateOf(DefaultData.profiles), current)
        // Profile "gone" is not in the list, so the updater's default replaces it. Reloading with
        // a different fallback shows that the saved profile id is used.
        update(current.value.copy(name = "Trip", profileId = "gone"))
        assertEquals("moderate-activity", current.value.profileId)
        assertEquals(current.value, store.loadDraft("high-activity"))
    }
}
