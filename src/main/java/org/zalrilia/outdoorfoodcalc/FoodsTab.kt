/*
 * Searches OpenFoodFacts from a query field and lists the foods found, each row offering an import
 * through onImportFood. The service is built once when the tab enters composition, and reads the
 * base-URL property at that moment. A search runs in a coroutine tied to the tab: success replaces
 * the results and clears the error, while an OpenFoodFactsException keeps the old results and
 * shows its message. Results and error live in plain remember, so they are lost whenever the tab
 * leaves composition; the query is saveable and stays.
 */
package org.zalrilia.outdoorfoodcalc

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import org.zalrilia.outdoorfoodcalc.core.FoodItem
import org.zalrilia.outdoorfoodcalc.core.OpenFoodFactsException
import org.zalrilia.outdoorfoodcalc.core.OpenFoodFactsService

/** JVM system property that points both OpenFoodFacts endpoints at another base URL. */
internal const val OPEN_FOOD_FACTS_URL_PROPERTY = "outdoorfoodcalc.openFoodFactsUrl"

/**
 * Searches OpenFoodFacts and lists the results as cards whose Import hands the food to
 * onImportFood; a failed search shows its message.
 */
@Composable
internal fun FoodsTab(onImportFood: (FoodItem) -> Unit) {
    // The property is read once per stay on this tab, so it must be set before the tab is first
    // shown; switching tabs and back reads it again. When set, both endpoints use the same base
    // URL.
    val service = remember {
        System.getProperty(OPEN_FOOD_FACTS_URL_PROPERTY)
            ?.let { OpenFoodFactsService(searchBaseUrl = it, legacyBaseUrl = it) }
            ?: OpenFoodFactsService()
    }
    // Coroutines launched here are cancelled when the tab leaves composition, and a running search
    // goes with them.
    val scope = rememberCoroutineScope()
    var query by rememberSaveable { mutableStateOf("") }
    var results by remember { mutableStateOf(emptyList<FoodItem>()) }
    var error by remember { mutableStateOf<String?>(null) }
    // Passed on to each row as the state holder itself rather than as its current value.
    val importedId = remember { mutableStateOf<String?>(null) }
    Column(modifier = Modifier.padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(query, { query = it }, Modifier.weight(1f), label = { Text("Search OpenFoodFacts") }, singleLine = true)
            Button(
                onClick = {
                    scope.launch {
                        // Only OpenFoodFactsException becomes a message. A later successful search
                        // clears an earlier error.
                        try {
                            results = service.search(query)
                            error = null
                        } catch (e: OpenFoodFactsException) {
                            // The exception's message text is what appears in red above the list.
                            error = e.message
                        }
                    }
                },
            ) { Text("Search") }
        }
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        LazyColumn(modifier = Modifier.fillMaxWidth(), contentPadding = PaddingValues(vertical = 8.dp)) {
            // A local copy, so the count, the key lambda and the row content all read the same
            // list even if results changes mid-pass.
            val items = results
            // Rows are keyed by food id, and Compose requires these keys to be unique within one
            // list.
            items(items.size, ItemKeyLambda({ it.id }, items), ItemContentTypeLambda(NullContentType, items)) { index ->
                FoodItemListItem(items, onImportFood, importedId).invoke(this, index)
            }
        }
    }
}
