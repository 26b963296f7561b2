/*
 * Bundles calculation fields as plain values, with days held as text, plus an optional existing
 * Calculation.
 */
package org.zalrilia.outdoorfoodcalc

import org.zalrilia.outdoorfoodcalc.core.Calculation
import org.zalrilia.outdoorfoodcalc.core.CalculationItem

internal data class CurrentCalculation(
    val existing: Calculation?,
    val name: String,
    val notes: String,
    val daysText: String,
    val profileId: String,
    val items: List<CalculationItem>,
)
