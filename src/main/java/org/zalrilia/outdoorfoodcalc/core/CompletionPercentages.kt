/*
 * Holds daily intake as a share of a profile's targets, capped at 100.
 */
package org.zalrilia.outdoorfoodcalc.core

data class CompletionPercentages(
    val calories: Double,
    val protein: Double,
    val carbs: Double,
    val fat: Double,
    val fiber: Double
)
