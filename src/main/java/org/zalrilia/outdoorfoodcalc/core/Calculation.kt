/*
 * Represents a calculation with numeric days, items, and creation and update timestamps in
 * milliseconds.
 */
package org.zalrilia.outdoorfoodcalc.core

data class Calculation(
    val id: String,
    val name: String,
    val notes: String,
    val days: Double,
    val profileId: String,
    val items: List<CalculationItem>,
    val createdAtMillis: Long,
    val updatedAtMillis: Long,
)
