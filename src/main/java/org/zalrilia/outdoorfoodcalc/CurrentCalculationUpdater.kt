package org.zalrilia.outdoorfoodcalc

import androidx.compose.runtime.MutableState
import org.zalrilia.outdoorfoodcalc.core.NutritionProfile

/**
 * Carries the store, profile list and current state so a new calculation can be passed to
 * updateCurrent with defaultProfileId.
 */
private class CurrentCalculationUpdater(
    private val defaultProfileId: String,
    private val store: SharedPreferencesCalculationStore,
    private val profiles: MutableState<List<NutritionProfile>>,
    private val current: MutableState<CurrentCalculation>,
) : (CurrentCalculation) -> Unit {
    override fun invoke(calculation: CurrentCalculation) {
        updateCurrent(defaultProfileId, store, profiles, current, calculation)
    }
}
