/*
 * Wraps updateCurrent as a one-argument callback. CurrentCalculationUpdater holds the default
 * profile id, the store and both Compose states, so each call checks the calculation's profile id,
 * publishes the result to current and saves it as the draft.
 */
package org.zalrilia.outdoorfoodcalc

import androidx.compose.runtime.MutableState
import org.zalrilia.outdoorfoodcalc.core.NutritionProfile

internal class CurrentCalculationUpdater(
    private val defaultProfileId: String,
    private val store: SharedPreferencesCalculationStore,
    private val profiles: MutableState<List<NutritionProfile>>,
    private val current: MutableState<CurrentCalculation>,
) : (CurrentCalculation) -> Unit {
    override fun invoke(calculation: CurrentCalculation) {
        updateCurrent(defaultProfileId, store, profiles, current, calculation)
    }
}

/**
 * Makes calculation current and saves it as the draft; a profile id that is not among profiles
 * falls back to defaultProfileId.
 */
internal fun updateCurrent(
    defaultProfileId: String,
    store: SharedPreferencesCalculationStore,
    profiles: MutableState<List<NutritionProfile>>,
    current: MutableState<CurrentCalculation>,
    calculation: CurrentCalculation,
) {
    val checked = if (profiles.value.any { it.id == calculation.profileId }) {
        calculation
    } else {
        calculation.copy(profileId = defaultProfileId)
    }
    // The state is set before saving, so if saveDraft throws, current already holds the checked
    // value.
    current.value = checked
    store.saveDraft(checked)
}
