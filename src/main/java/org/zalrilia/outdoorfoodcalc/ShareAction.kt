package org.zalrilia.outdoorfoodcalc

import android.content.Context
import android.content.Intent
import org.zalrilia.outdoorfoodcalc.core.Calculation
import org.zalrilia.outdoorfoodcalc.core.CalculationExporter
import org.zalrilia.outdoorfoodcalc.core.FoodItem
import org.zalrilia.outdoorfoodcalc.core.NutritionProfile
import org.zalrilia.outdoorfoodcalc.core.NutritionSummary

/**
 * Returns the click that sends the calculation as plain text through the system chooser.
 */
internal fun shareAction(
    context: Context,
    calculation: Calculation,
    foods: List<FoodItem>,
    profile: NutritionProfile?,
    nutrition: NutritionSummary,
): () -> Unit = {
    val send = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, calculation.name)
        .putExtra(Intent.EXTRA_TEXT, CalculationExporter.plainText(calculation, foods, profile, nutrition))
    context.startActivity(Intent.createChooser(send, "Share calculation"))
}
