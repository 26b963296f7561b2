/*
 * Pairs a food id with an amount in grams for one calculation entry.
 */
package org.zalrilia.outdoorfoodcalc.core

data class CalculationItem(
    val foodId: String,
    val amountGrams: Double,
)
