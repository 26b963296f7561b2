/*
 * Wraps content in a full-width Material card with 4 dp above and below it and 12 dp inside,
 * stacking the content in a Column.
 */
package org.zalrilia.outdoorfoodcalc

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The card that each list row and each calculator section sits in.
 */
@Composable
internal fun SectionCard(content: @Composable ColumnScope.() -> Unit) {
    Card(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        // The content runs in ColumnScope, so callers can use column modifiers such as weight.
        Column(modifier = Modifier.padding(12.dp), content = content)
    }
}
