package org.zalrilia.outdoorfoodcalc

/**
 * Each label is the text shown for its screen.
 */
private enum class Screen(val label: String) {
    Calculator("Calculator"),
    Saved("Saved"),
    Foods("Foods"),
    Profiles("Profiles"),
}
