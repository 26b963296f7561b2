/*
 * Shows an AlertDialog with one name field that starts at initialName, and hands the typed name to
 * onConfirm when its action button is pressed. It never closes on its own: the caller hides it by
 * passing show as false, which CalculatorTab does in both its confirm and dismiss handlers.
 */
package org.zalrilia.outdoorfoodcalc

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

/**
 * Asks a calculation's name, starting from initialName, and hands the typed name to onConfirm;
 * shows nothing while show is false.
 */
@Composable
internal fun NameCalculationDialog(
    show: Boolean,
    title: String,
    actionLabel: String,
    initialName: String,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    // Returning early drops the remembered name, so every new opening starts again from
    // initialName.
    if (!show) return
    // Keyed on initialName, so the typed text is reset if the starting name changes while the
    // dialog is open.
    var name by remember(initialName) { mutableStateOf(initialName) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("Name") }, singleLine = true) },
        confirmButton = { TextButton(onClick = { onConfirm(name) }, enabled = name.isNotBlank()) { Text(actionLabel) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}
