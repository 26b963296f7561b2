/*
 * Drives the whole app through Robolectric and the Compose test rule, clicking and typing as a
 * user would. Most tests then recreate the activity to check what the store kept. The helpers find
 * nodes by text, scroll before clicking, limit a button search to dialogs, and read back the text
 * of the last share intent. The OpenFoodFacts tests point the service at a local stub server
 * through a system property, and clear it afterwards so later tests are unaffected.
 */
package org.zalrilia.outdoorfoodcalc

import android.content.Intent
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.zalrilia.outdoorfoodcalc.core.Calculation
import org.zalrilia.outdoorfoodcalc.core.CalculationItem
import org.zalrilia.outdoorfoodcalc.stubs.OpenFoodFactsStub

/** Each job run from MainActivity, as a user would, and checked again after a restart. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class AppTest {
    /**
     * Starts MainActivity afresh for each test.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun text(value: String, substring: Boolean = false) = rule.onNodeWithText(value, substring)

    /**
     * "Save" is both the calculator button and the dialog's action, so the search is limited to
     * nodes inside a dialog.
     */
    private fun dialogButton(label: String) = rule.onNode(hasText(label) and hasAnyAncestor(isDialog()))

    /**
     * Destroys and recreates the activity, dropping remembered state while saveable state and
     * stored data remain.
     */
    private fun restart() = rule.activityRule.scenario.recreate()

    /**
     * Scrolls first, because the calculator column can push a button below the visible area.
     */
    private fun SemanticsNodeInteraction.click() = performScrollTo().performClick()

    /**
     * Sets the grams before picking, since the pick reads the grams field at that moment.
     */
    private fun addFood(name: String, grams: String) {
        text("Grams to add").performTextReplacement(grams)
        text("Add food").click()
        text(name).click()
    }

    private fun sharedText(): String {
        // Share starts a chooser that wraps the real send intent, which is unwrapped here.
        val chooser = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", send.type)
        return send.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    @Test
    fun startShowsTheFourTabsWithCalculatorSelected() {
        Screen.entries.forEach { text(it.label).assertIsDisplayed() }
        text("Calculator").assertIsSelected()
        text("Saved").assertIsNotSelected()
        text("Calculation name").assertIsDisplayed()
    }

    @Test
    fun calculatorEditsSavesSharesAndKeepsItsDraft() {
        text("Calculation name").performTextInput("Alps")
        text("Days").performTextReplacement("2")
        addFood("Pasta (dry)", "400")
        addFood("Nut Mixture", "200")
        // (371 * 4 + 607 * 2) / 2 days
        text("Daily: 1349 kcal", substring = true).assertIsDisplayed()
        text("Calories: 54%").assertIsDisplayed()
        // 600 g pasta: (371 × 6 + 607 × 2) / 2 = (2226 + 1214) / 2 = 1720.
        text("Pasta (dry) (g)").performTextReplacement("600")
        text("Daily: 1720 kcal", substring = true).assertIsDisplayed()
        // Without the nuts only 2226 / 2 = 1113 remains.
        rule.onNodeWithContentDescription("Remove Nut Mixture").click()
        text("Daily: 1113 kcal", substring = true).assertIsDisplayed()

        // A first save has no opened calculation, so it opens the name dialog prefilled with
        // "Alps".
        text("Save").click()
        dialogButton("Save").performClick()
        // The save tied the editor to the stored calculation, which makes this button appear.
        text("Save as new").assertIsDisplayed()
        text("Share").click()
        assertTrue(sharedText().startsWith("Alps\nDays: 2\nProfile: Short activity"))

        // After restart the draft still shows the same totals and is still tied to the saved
        // calculation.
        restart()
        text("Daily: 1113 kcal", substring = true).assertIsDisplayed()
        text("Save as new").assertIsDisplayed()
        text("Saved").performClick()
        text("Alps").assertIsDisplayed()
        // One food of 600 g is shown as 0.6 kg.
        text("2 days · 1 foods · 0.6 kg").assertIsDisplayed()

        // Saving again after a rename there keeps the new name and the creation time.
        rule.onNodeWithContentDescription("Rename Alps").performClick()
        text("Name").performTextReplacement("Alpine")
        dialogButton("Rename").performClick()
        text("Calculator").performClick()
        text("Save").click()
        // Reads the store directly to check what was written, not what is displayed.
        val stored = SharedPreferencesCalculationStore(rule.activity).load().single()
        assertEquals("Alpine", stored.name)
        assertTrue(stored.createdAtMillis > 0)
    }

    /**
     * Seeds the store before a restart, so the app loads these two calculations at startup.
     */
    @Test
    fun savedRenamesDuplicatesDeletesOpensAndShares() {
        val items = listOf(CalculationItem("rice", 500.0))
        SharedPreferencesCalculationStore(rule.activity).save(
            listOf(
                Calculation("a", "Trip A", "", 3.0, "moderate-activity", items, 1L, 1L),
                Calculation("b", "Trip B", "Lake", 2.0, "high-activity", items, 2L, 2L),
            ),
        )
        restart()
        text("Saved").performClick()
        text("Lake").assertIsDisplayed()
        text("913 / 3200 kcal per day").assertIsDisplayed()

        rule.onNodeWithContentDescription("Rename Trip A").performClick()
        text("Name").performTextReplacement("Trip Z")
        dialogButton("Rename").performClick()
        rule.onNodeWithContentDescription("Duplicate Trip B").performClick()
        // Trip Z is the renamed Trip A, so this removes the original A entry.
        rule.onNodeWithContentDescription("Delete Trip Z").performClick()
        rule.onNodeWithContentDescription("Share Trip B").performClick()
        assertTrue(sharedText().startsWith("Trip B\nDays: 2\nProfile: Multi-day hike\nNotes: Lake"))

        restart()
        // Exact match, so "Trip B Copy" is not counted here.
        assertEquals(1, rule.onAllNodesWithText("Trip B").fetchSemanticsNodes().size)
        text("Trip B Copy").assertIsDisplayed()
        text("Trip Z").assertDoesNotExist()
        text("Trip A").assertDoesNotExist()
        rule.onAllNodesWithText("Open")[1].performClick()
        text("Calculator").assertIsSelected()
        text("Trip B").assertIsDisplayed()
        text("Rice (dry) (g)").assertIsDisplayed()
    }

    @Test
    fun foodsSearchesImportsAndOffersTheFoodInTheCalculator() {
        // The property is set before the Foods tab is opened, because the tab reads it once when
        // it appears.
        val server = OpenFoodFactsStub.start()
        try {
            System.setProperty(OPEN_FOOD_FACTS_URL_PROPERTY, "http://127.0.0.1:${server.address.port}")
            text("Foods").performClick()
            text("Search OpenFoodFacts").performTextInput("trail mix")
            text("Search").performClick()
            // The search runs in a coroutine against the stub, so the test waits for its rows to
            // appear.
            rule.waitUntil(10_000) { rule.onAllNodesWithText("Trail Mix Salty").fetchSemanticsNodes().isNotEmpty() }
            text("Nuts · 560 kcal / 100g").assertIsDisplayed()
            rule.onAllNodesWithText("Import")[0].performClick()
            text("Imported").assertIsDisplayed()

            restart()
            text("Calculator").performClick()
            addFood("Trail Mix Salty", "100")
            // 560 kcal for 100 g over the draft's three days is about 186.7, shown as 187.
            text("Daily: 187 kcal", substring = true).assertIsDisplayed()
        } finally {
            server.stop(0)
            System.clearProperty(OPEN_FOOD_FACTS_URL_PROPERTY)
        }
    }

    @Test
    fun foodsShowsTheMessageWhenBothEndpointsFail() {
        // Stopped at once, so its port refuses connections and both endpoints fail.
        val server = OpenFoodFactsStub.start().apply { stop(0) }
        System.setProperty(OPEN_FOOD_FACTS_URL_PROPERTY, "http://127.0.0.1:${server.address.port}")
        try {
            text("Foods").performClick()
            text("Search OpenFoodFacts").performTextInput("trail mix")
            text("Search").performClick()
            rule.waitUntil(10_000) { rule.onAllNodesWithText("Search failed", substring = true).fetchSemanticsNodes().isNotEmpty() }
        } finally {
            System.clearProperty(OPEN_FOOD_FACTS_URL_PROPERTY)
        }
    }

    @Test
    fun profilesAddsACustomProfileForTheCalculator() {
        text("Profiles").performClick()
        listOf("Profile name" to "Base camp", "Kcal per day" to "2000", "Protein %" to "20", "Carbs %" to "50", "Fat %" to "30")
            .forEach { (label, value) -> text(label).performTextInput(value) }
        // A fiber value that does not parse must block the add.
        text("Fiber per 1000 kcal").performTextInput("x")
        text("Add profile").click()
        // The first add was rejected, so no profile line with these numbers exists yet.
        text("2000 kcal per day", substring = true).assertDoesNotExist()
        text("Fiber per 1000 kcal").performTextReplacement("12")
        text("Add profile").click()
        text("2000 kcal per day · 20% protein · 50% carbs · 30% fat · 12g fiber per 1000 kcal").assertIsDisplayed()

        text("Calculator").performClick()
        text("Profile: Short activity").click()
        text("Base camp").performClick()
        addFood("Pasta (dry)", "1000")
        // 3710 kcal over 3 days against 2000 kcal
        text("Calories: 62%").assertIsDisplayed()

        restart()
        // The chosen profile was kept in the draft across the restart.
        text("Profile: Base camp").assertIsDisplayed()
        text("Profiles").performClick()
        text("Base camp").assertIsDisplayed()
    }
}
