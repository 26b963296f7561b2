/*
 * Creates new Calculation values from edits without changing the inputs, stamping times from the
 * injected clock and new ids from idFactory. Callers make or edit a calculation with one of the
 * builder methods, then pass it to upsert to merge it into their list.
 */
package org.zalrilia.outdoorfoodcalc.core

class CalculationService(
    private val clock: () -> Long = { System.currentTimeMillis() },
    private val idFactory: () -> String = { "calc-${System.currentTimeMillis()}" }
) {
    // Keeps the id, name and creation time. Only the notes are trimmed, and the items list is
    // stored as given.
    fun saveExisting(
        existing: Calculation,
        notes: String,
        days: Double,
        profileId: String,
        items: List<CalculationItem>
    ): Calculation {
        return existing.copy(
            updatedAtMillis = clock(),
            notes = notes.trim(),
            days = days,
            profileId = profileId,
            items = items
        )
    }

    // Each call gets a fresh id, and both timestamps come from one clock reading. source is never
    // read, and each item goes through copy().
    fun saveAs(
        source: Calculation?,
        name: String,
        notes: String,
        days: Double,
        profileId: String,
        items: List<CalculationItem>
    ): Calculation {
        val now = clock()
        return Calculation(
            id = idFactory(),
            name = name.trim(),
            notes = notes.trim(),
            days = days,
            profileId = profileId,
            items = items.map { it.copy() },
            createdAtMillis = now,
            updatedAtMillis = now
        )
    }

    // Keeps notes, days and profileId. With the default name, "Trip" becomes "Trip Copy".
    fun duplicate(source: Calculation, name: String = "${source.name} Copy"): Calculation {
        val now = clock()
        return source.copy(
            id = idFactory(),
            name = name.trim(),
            createdAtMillis = now,
            updatedAtMillis = now,
            items = source.items.map { it.copy() }
        )
    }

    fun rename(source: Calculation, name: String): Calculation {
        return source.copy(
            name = name.trim(),
            updatedAtMillis = clock()
        )
    }

    // Matching is by id. After the merge, the saved calculation moves to the front because its
    // updatedAtMillis is the newest.
    fun upsert(calculations: List<Calculation>, calculation: Calculation): List<Calculation> {
        val index = calculations.indexOfFirst { it.id == calculation.id }
        val updated = if (index >= 0) {
            calculations.toMutableList().also { it[index] = calculation }
        } else {
            calculations + calculation
        }
        return updated.sortedByDescending { it.updatedAtMillis }
    }
}
