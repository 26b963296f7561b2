/*
 * Root composable that loads profiles, foods, saved calculations and the calculator draft from the
 * store once, and keeps them as Compose state. The bottom bar switches between the four Screen
 * tabs, and each tab reports changes through callbacks. Those callbacks update the state and write
 * it back: saveAll for calculations, saveFoods, saveProfiles, and the updater for the draft.
 * Saving from the calculator goes through CalculationService, then reopens the stored result so
 * the editor points at it.
 */
package org.zalrilia.outdoorfoodcalc

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmarks
import androidx.compose.material.icons.filled.Calculate
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import org.zalrilia.outdoorfoodcalc.core.Calculation
import org.zalrilia.outdoorfoodcalc.core.CalculationExporter.formatNumber
import org.zalrilia.outdoorfoodcalc.core.CalculationService
import org.zalrilia.outdoorfoodcalc.core.DefaultData

/**
 * The app: the four Screen tabs in a bottom bar over the profiles, foods, saved calculations and
 * the calculator's current edit, all loaded from and written back to store.
 */
@Composable
internal fun OutdoorFoodApp(store: SharedPreferencesCalculationStore) {
    // Read here once and handed to the saved list, which builds its share actions outside
    // composition.
    val context = LocalContext.current
    // The first default profile is the fallback for a draft with no profile; first() throws on an
    // empty list.
    val defaultProfileId = DefaultData.profiles.first().id
    val service = remember { CalculationService() }
    // profiles and current are kept as state holders rather than delegated vars, because the same
    // holders are handed to the updater below.
    val profiles = remember { mutableStateOf(store.loadProfiles(DefaultData.profiles)) }
    var foods by remember { mutableStateOf(store.loadFoods(DefaultData.foods)) }
    var saved by remember { mutableStateOf(store.load()) }
    val current = remember { mutableStateOf(store.loadDraft(defaultProfileId)) }
    // Called as a function and passed to the calculator as its onChange, so every calculator edit
    // goes through this one object, which was given the store.
    val update = remember { CurrentCalculationUpdater(defaultProfileId, store, profiles, current) }
    // Saveable, so the selected tab survives an activity restart.
    var screen by rememberSaveable { mutableStateOf(Screen.Calculator) }

    // Updates the in-memory list and the store together, so the Saved tab never shows entries the
    // store lacks.
    fun saveAll(calculations: List<Calculation>) {
        saved = calculations
        store.save(calculations)
    }

    Scaffold(
        bottomBar = {
            NavigationBar {
                Screen.entries.forEach { tab ->
                    NavigationBarItem(selected = screen == tab, onClick = { screen = tab }, icon = { Icon(tab.icon(), contentDescription = null) }, label = { Text(tab.label) })
                }
            }
        },
    ) { padding ->
        Box(Modifier.padding(padding)) {
            when (screen) {
                // Receives null from the calculator's Save on an opened calculation, and a name
                // from the dialog otherwise.
                Screen.Calculator -> CalculatorTab(current.value, profiles.value, foods, update) { name ->
                    val edit = current.value
                    // The saved entry, not the opened copy: it has any later rename and, after a
                    // restart, the creation time that the draft does not store.
                    val existing = edit.existing?.let { opened -> saved.firstOrNull { it.id == opened.id } ?: opened }
                    // Only a plain Save of an opened calculation overwrites it. A first save such
                    // as "Alps" goes to saveAs with no existing calculation, and Save as new
                    // passes the opened one along with the new name.
                    val calculation = if (name == null && existing != null) {
                        service.saveExisting(existing, edit.notes, edit.days, edit.profileId, edit.items)
                    } else {
                        service.saveAs(existing, name ?: edit.name, edit.notes, edit.days, edit.profileId, edit.items)
                    }
                    // upsert merges the result into the list, which is written out before the
                    // editor is switched to it.
                    saveAll(service.upsert(saved, calculation))
                    // Reopening the saved result ties the editor to it, so the next Save
                    // overwrites it and "Save as new" appears.
                    update(calculation.toCurrent())
                }
                // Each card's actions write through saveAll, except Open, which only loads the
                // calculation into the calculator and switches tabs.
                Screen.Saved -> LazyColumn(contentPadding = PaddingValues(16.dp)) {
                    items(
                        count = saved.size,
                        contentType = SavedCalculationContentType(NullContentType, saved),
                        itemContent = savedCalculationItemContent(
                            items = saved,
                            profiles = profiles.value,
                            foods = foods,
                            onRename = { calculation, name -> saveAll(service.upsert(saved, service.rename(calculation, name))) },
                            context = context,
                            onOpen = { calculation ->
                                update(calculation.toCurrent())
                                screen = Screen.Calculator
                            },
                            onDuplicate = { calculation -> saveAll(service.upsert(saved, service.duplicate(calculation))) },
                            onDelete = { calculation -> saveAll(saved.filter { it.id != calculation.id }) },
                        ),
                    )
                }
                // distinctBy keeps the first food per id, so importing a food whose id is already
                // known leaves the stored version unchanged.
                Screen.Foods -> FoodsTab { food ->
                    foods = (foods + food).distinctBy { it.id }
                    store.saveFoods(foods)
                }
                // Added without a duplicate check; ProfilesTab gives each new profile a random id.
                Screen.Profiles -> ProfilesTab(profiles.value) { profile ->
                    profiles.value += profile
                    store.saveProfiles(profiles.value)
                }
            }
        }
    }
}

/**
 * Exhaustive over Screen, so adding a tab fails to compile until it has an icon.
 */
private fun Screen.icon() = when (this) {
    Screen.Calculator -> Icons.Default.Calculate
    Screen.Saved -> Icons.Default.Bookmarks
    Screen.Foods -> Icons.Default.Search
    Screen.Profiles -> Icons.Default.Person
}

/** The calculator's edit state for a saved calculation, so that a later save updates it. */
private fun Calculation.toCurrent() = CurrentCalculation(this, name, notes, formatNumber(days), profileId, items)

/** Days as typed, or one day when the text is no number. */
internal val CurrentCalculation.days: Double get() = daysText.toDoubleOrNull() ?: 1.0
