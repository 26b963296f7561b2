/*
 * Starts the Compose UI, drawn edge to edge, and renders OutdoorFoodApp inside
 * OutdoorFoodCalcTheme with a SharedPreferencesCalculationStore built from this activity.
 */
package org.zalrilia.outdoorfoodcalc

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import org.zalrilia.outdoorfoodcalc.ui.theme.OutdoorFoodCalcTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            OutdoorFoodCalcTheme {
                // A new store is constructed on every onCreate, including after a configuration
                // change recreates the activity.
                OutdoorFoodApp(SharedPreferencesCalculationStore(this))
            }
        }
    }
}
