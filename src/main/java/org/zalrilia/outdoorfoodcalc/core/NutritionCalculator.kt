/*
 * Sums the nutrients of a calculation's items into totals and per-day averages. It then compares
 * those daily averages with a profile's targets. calculate must run first, because completion only
 * reads the daily fields of the summary it returns.
 */
package org.zalrilia.outdoorfoodcalc.core

object NutritionCalculator {
    fun calculate(items: List<CalculationItem>, foods: List<FoodItem>, days: Double): NutritionSummary {
        // If two foods share an id, the later one in the list wins.
        val foodById = foods.associateBy { it.id }
        var calories = 0.0
        var protein = 0.0
        var carbs = 0.0
        var fat = 0.0
        var fiber = 0.0

        for (item in items) {
            // Items whose food is no longer in the list are skipped instead of failing the sum.
            val food = foodById[item.foodId] ?: continue
            // Nutrition values are given per 100 g
            val amountFactor = item.amountGrams / 100.0
            calories += food.calories * amountFactor
            protein += food.protein * amountFactor
            carbs += food.carbs * amountFactor
            fat += food.fat * amountFactor
            fiber += food.fiber * amountFactor
        }

        // A days value of zero, negative or NaN falls back to 1, so the daily values then equal
        // the totals.
        val safeDays = if (days > 0) days else 1.0
        return NutritionSummary(
            totalCalories = calories,
            totalProtein = protein,
            totalCarbs = carbs,
            totalFat = fat,
            totalFiber = fiber,
            dailyCalories = calories / safeDays,
            dailyProtein = protein / safeDays,
            dailyCarbs = carbs / safeDays,
            dailyFat = fat / safeDays,
            dailyFiber = fiber / safeDays
        )
    }

    fun completion(nutrition: NutritionSummary, profile: NutritionProfile): CompletionPercentages {
        // Grams per day: 4 kcal/g for protein and carbs, 9 kcal/g for fat
        val proteinTarget = profile.caloriesPerDay * (profile.proteinPercent / 100.0) / 4.0
        val carbTarget = profile.caloriesPerDay * (profile.carbsPercent / 100.0) / 4.0
        val fatTarget = profile.caloriesPerDay * (profile.fatPercent / 100.0) / 9.0
        // For example, 2500 kcal at 10 g per 1000 kcal gives a target of 25 g.
        val fiberTarget = profile.caloriesPerDay / 1000.0 * profile.fiberPer1000Calories

        return CompletionPercentages(
            calories = percent(nutrition.dailyCalories, profile.caloriesPerDay),
            protein = percent(nutrition.dailyProtein, proteinTarget),
            carbs = percent(nutrition.dailyCarbs, carbTarget),
            fat = percent(nutrition.dailyFat, fatTarget),
            fiber = percent(nutrition.dailyFiber, fiberTarget)
        )
    }

    private fun percent(value: Double, target: Double): Double {
        // Overshooting shows as 100, so 150 g against a 100 g target reports 100. A zero or
        // negative target also counts as fully met.
        return if (target > 0) minOf(value / target * 100.0, 100.0) else 100.0
    }
}
