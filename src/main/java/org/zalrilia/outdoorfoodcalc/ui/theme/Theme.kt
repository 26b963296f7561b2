/*
 * Applies the default MaterialTheme, adding no colors, typography or shapes.
 */
package org.zalrilia.outdoorfoodcalc.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun OutdoorFoodCalcTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
