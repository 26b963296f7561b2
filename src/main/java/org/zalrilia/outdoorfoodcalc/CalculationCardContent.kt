/*
 * Renders the body of one saved calculation's card inside a Column. The layout is a header row
 * (name, summary line, last-update time, optional notes and a share button), an optional calorie
 * line, then an Open button beside rename, duplicate and delete icon buttons.
 * CalculationCardContent holds the data and callbacks, and Content reads them during composition.
 * Each button's onClick is built by a small top-level factory that closes over the callback and
 * this calculation. Rename only raises the shared renameOpen flag; whoever owns that state must
 * react to it and lower it again.
 */
package org.zalrilia.outdoorfoodcalc

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import org.zalrilia.outdoorfoodcalc.core.Calculation
import org.zalrilia.outdoorfoodcalc.core.CalculationExporter.formatNumber
import org.zalrilia.outdoorfoodcalc.core.FoodItem
import org.zalrilia.outdoorfoodcalc.core.NutritionProfile
import org.zalrilia.outdoorfoodcalc.core.NutritionSummary

/**
 * Holds everything one card needs. onDelete receives only the calculation's id, while onOpen and
 * onDuplicate receive the whole Calculation.
 */
internal class CalculationCardContent(
    private val profile: NutritionProfile?,
    private val nutrition: NutritionSummary,
    private val context: Context,
    private val calculation: Calculation,
    private val foods: List<FoodItem>,
    private val onOpen: (Calculation) -> Unit,
    private val renameOpen: MutableState<Boolean>,
    private val onDuplicate: (Calculation) -> Unit,
    private val onDelete: (String) -> Unit,
) {
    /**
     * Declared on ColumnScope, so it can only be called inside a Column, which stacks the header
     * row, calorie line and action row vertically.
     */
    @Composable
    fun ColumnScope.Content() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // weight(1f) gives the text column all width left after the share button, keeping the
            // button at the right edge even with long names.
            Column(modifier = Modifier.weight(1f)) {
                Text(calculation.name, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
                // Total weight is the items' gram amounts summed and divided by 1000.0. For
                // example, 1200 g and 350 g give 1.55, which is passed to formatNumber with 1.
                // With no items, sumOf yields 0 and the line shows zero foods.
                Text(
                    "${formatNumber(calculation.days)} days · ${calculation.items.size} foods · " +
                        "${formatNumber(calculation.items.sumOf { item -> item.amountGrams } / 1000.0, 1)} kg",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Text("Updated ${formatDate(calculation.updatedAtMillis)}", color = MaterialTheme.colorScheme.onSurfaceVariant)
                // Notes are skipped when empty or whitespace-only. Otherwise they are clipped to
                // one line with an ellipsis so the card height stays stable.
                if (calculation.notes.isNotBlank()) {
                    Text(calculation.notes, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
            // The description set here names the calculation. mergeDescendants = false keeps the
            // child icon out of the merged node, and that icon has no description anyway.
            IconButton(
                modifier = Modifier.semantics(mergeDescendants = false) { shareSemantics(calculation) },
                onClick = shareAction(context, calculation, foods, profile, nutrition),
            ) { shareIcon() }
        }
        // The calorie line appears only when a profile exists. roundToInt rounds ties upward, so
        // 2499.5 shows as 2500, and it throws on NaN.
        profile?.let { user ->
            Spacer(Modifier.height(8.dp))
            Text(
                "${nutrition.dailyCalories.roundToInt()} / ${user.caloriesPerDay.roundToInt()} kcal per day",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Spacer(Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Button(onClick = openAction(onOpen, calculation)) { openLabel() }
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
                IconButton(
                    modifier = Modifier.semantics(mergeDescendants = false) { renameSemantics(calculation) },
                    onClick = renameAction(renameOpen),
                ) { renameIcon() }
                IconButton(
                    modifier = Modifier.semantics(mergeDescendants = false) { duplicateSemantics(calculation) },
                    onClick = duplicateAction(onDuplicate, calculation),
                ) { duplicateIcon() }
                IconButton(
                    modifier = Modifier.semantics(mergeDescendants = false) { deleteSemantics(calculation) },
                    onClick = deleteAction(onDelete, calculation),
                ) { deleteIcon() }
            }
        }
    }
}

private fun openAction(onOpen: (Calculation) -> Unit, calculation: Calculation): () -> Unit = { onOpen(calculation) }

/**
 * Sets the flag to true each time it is tapped and never resets it here; the dialog's owner must
 * set it back to false.
 */
private fun renameAction(renameOpen: MutableState<Boolean>): () -> Unit = { renameOpen.value = true }

private fun duplicateAction(onDuplicate: (Calculation) -> Unit, calculation: Calculation): () -> Unit =
    { onDuplicate(calculation) }

/**
 * Only the id leaves this card, so the receiver must look up or remove the calculation by id.
 */
private fun deleteAction(onDelete: (String) -> Unit, calculation: Calculation): () -> Unit = { onDelete(calculation.id) }

@Composable
private fun openLabel() = Text("Open")

// The icons carry no description of their own: their button's semantics name the action and the
// calculation, so the rows can be told apart.
@Composable
private fun shareIcon() = Icon(Icons.Default.Share, contentDescription = null)

@Composable
private fun renameIcon() = Icon(Icons.Default.Edit, contentDescription = null)

@Composable
private fun duplicateIcon() = Icon(Icons.Default.ContentCopy, contentDescription = null)

@Composable
private fun deleteIcon() = Icon(Icons.Default.Delete, contentDescription = null)

/**
 * Each description joins the action verb with the calculation name, for example "Share Trip" for a
 * calculation named Trip. This lets a screen reader tell apart identical buttons on different
 * cards.
 */
private fun SemanticsPropertyReceiver.shareSemantics(calculation: Calculation) {
    contentDescription = "Share ${calculation.name}"
}

private fun SemanticsPropertyReceiver.renameSemantics(calculation: Calculation) {
    contentDescription = "Rename ${calculation.name}"
}

private fun SemanticsPropertyReceiver.duplicateSemantics(calculation: Calculation) {
    contentDescription = "Duplicate ${calculation.name}"
}

private fun SemanticsPropertyReceiver.deleteSemantics(calculation: Calculation) {
    contentDescription = "Delete ${calculation.name}"
}

/**
 * Creates a new formatter on each call and uses Locale.US, so digits and separators do not vary
 * with the device language. The hour is 24-hour, and the time is shown in the device's default
 * time zone.
 */
private fun formatDate(millis: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(millis))
