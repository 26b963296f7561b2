/*
 * Orders profiles by name without regard to case. Both names are lowercased with Locale.US, so the
 * order does not depend on the device locale.
 */
package org.zalrilia.outdoorfoodcalc

import java.util.Locale
import org.zalrilia.outdoorfoodcalc.core.NutritionProfile

internal class NutritionProfileNameComparator : Comparator<NutritionProfile> {
    override fun compare(
        left: NutritionProfile,
        right: NutritionProfile,
    ): Int = compareValues(left.name.lowercase(Locale.US), right.name.lowercase(Locale.US))
}
