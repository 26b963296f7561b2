/*
 * Groups foods for display, each case carrying its own label.
 */
package org.zalrilia.outdoorfoodcalc.core

enum class FoodCategory(val label: String) {
    Grains("Grains"),
    Nuts("Nuts"),
    Meat("Meat"),
    Dairy("Dairy"),
    Vegetables("Vegetables"),
    Other("Other")
}
