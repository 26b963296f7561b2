/*
 * Lists the app's four screens, each with its display label.
 */
package org.zalrilia.outdoorfoodcalc

internal enum class Screen(val label: String) {
    Calculator("Calculator"),
    Saved("Saved"),
    Foods("Foods"),
    Profiles("Profiles"),
}
