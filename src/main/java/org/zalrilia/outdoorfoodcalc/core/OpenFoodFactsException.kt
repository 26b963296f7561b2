/*
 * Signals a failed OpenFoodFacts request; its message is shown to the user.
 */
package org.zalrilia.outdoorfoodcalc.core

class OpenFoodFactsException(message: String) : Exception(message)
