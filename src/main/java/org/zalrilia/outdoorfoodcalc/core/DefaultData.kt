/*
 * Holds the built-in nutrition profiles and food list the app starts with. Foods feed
 * NutritionCalculator.calculate, which looks them up by id and scales each nutrient value by grams
 * / 100. Profiles feed completion, which turns daily calories and shares into gram targets. Every
 * food entry passes false as its isCustom flag, which marks it as built-in data.
 */
package org.zalrilia.outdoorfoodcalc.core

object DefaultData {
    /**
     * Arguments are positional and follow NutritionProfile's constructor order. In each entry, the
     * third to fifth numbers add up to 100: 15 + 55 + 30, 16 + 54 + 30, and 16 + 49 + 35. The
     * string ids must stay stable if saved calculations refer to a profile by id.
     */
    val profiles: List<NutritionProfile> = listOf(
        NutritionProfile("moderate-activity", "Short activity", 2500.0, 15.0, 55.0, 30.0, 10.0, false),
        NutritionProfile("high-activity", "Multi-day hike", 3200.0, 16.0, 54.0, 30.0, 10.0, false),
        NutritionProfile("extreme-activity", "Long distance", 4000.0, 16.0, 49.0, 35.0, 9.0, false)
    )

    /**
     * Values are per 100 g, in the order calories, protein, carbs, fat, fiber. For example, 250 g
     * of "pasta" adds 371 × 2.5 = 927.5 kcal and 13 × 2.5 = 32.5 g protein. The ids must stay
     * unique across this list and any custom foods. The calculator's id map keeps only the last
     * food for a repeated id, and items refer to foods only by that id.
     */
    val foods: List<FoodItem> = listOf(
        FoodItem("pasta", "Pasta (dry)", FoodCategory.Grains, 371.0, 13.0, 75.0, 1.5, 3.0, false),
        FoodItem("rice", "Rice (dry)", FoodCategory.Grains, 365.0, 7.0, 80.0, 0.7, 1.3, false),
        FoodItem("lentils", "Lentils (dry)", FoodCategory.Grains, 353.0, 25.0, 60.0, 1.1, 11.0, false),
        FoodItem("soy-chunks-dry", "Dehydrated Soy Chunks", FoodCategory.Grains, 336.0, 52.0, 33.0, 1.0, 13.0, false),
        FoodItem("chickpeas", "Chickpeas (dry)", FoodCategory.Grains, 364.0, 19.0, 61.0, 6.0, 17.0, false),
        FoodItem("buckwheat", "Buckwheat (dry)", FoodCategory.Grains, 343.0, 13.0, 72.0, 3.4, 10.0, false),
        FoodItem("oat-flakes", "Oat Flakes", FoodCategory.Grains, 389.0, 17.0, 66.0, 7.0, 11.0, false),
        FoodItem("muesli", "Muesli", FoodCategory.Grains, 367.0, 10.0, 66.0, 6.0, 8.0, false),
        FoodItem("polenta", "Polenta (dry)", FoodCategory.Grains, 370.0, 7.0, 79.0, 1.8, 3.9, false),
        FoodItem("millet", "Millet (dry)", FoodCategory.Grains, 378.0, 11.0, 73.0, 4.2, 8.5, false),
        FoodItem("rye-crispbread", "Rye Crispbread", FoodCategory.Grains, 334.0, 9.0, 61.5, 1.5, 19.0, false),
        FoodItem("rice-cakes", "Rice Cakes", FoodCategory.Grains, 379.0, 8.7, 77.0, 3.2, 3.6, false),

        FoodItem("nut-mixture", "Nut Mixture", FoodCategory.Nuts, 607.0, 20.0, 16.0, 54.0, 8.0, false),
        FoodItem("almonds", "Almonds", FoodCategory.Nuts, 579.0, 21.0, 22.0, 50.0, 12.0, false),
        FoodItem("walnuts", "Walnuts", FoodCategory.Nuts, 654.0, 15.0, 14.0, 65.0, 7.0, false),
        FoodItem("peanuts", "Peanuts", FoodCategory.Nuts, 567.0, 26.0, 16.0, 49.0, 8.0, false),
        FoodItem("cashews", "Cashews", FoodCategory.Nuts, 553.0, 18.0, 30.0, 44.0, 3.3, false),
        FoodItem("sunflower-seeds", "Sunflower Seeds", FoodCategory.Nuts, 584.0, 21.0, 20.0, 51.5, 8.6, false),

        FoodItem("salami", "Salami", FoodCategory.Meat, 336.0, 23.0, 1.0, 26.0, 0.0, false),
        FoodItem("ham", "Ham", FoodCategory.Meat, 145.0, 21.0, 1.0, 6.0, 0.0, false),
        FoodItem("canned-fish-in-oil", "Canned Fish in Oil", FoodCategory.Meat, 429.0, 14.4, 0.0, 41.6, 0.0, false),

        FoodItem("cheese-hard", "Hard Cheese", FoodCategory.Dairy, 393.0, 25.0, 1.0, 32.0, 0.0, false),
        FoodItem("cheese-soft", "Soft Cheese", FoodCategory.Dairy, 334.0, 21.0, 4.0, 27.0, 0.0, false),

        FoodItem("bread-whole", "Whole Bread", FoodCategory.Other, 247.0, 13.0, 41.0, 4.0, 7.0, false),
        FoodItem("bread-white", "White Bread", FoodCategory.Other, 265.0, 9.0, 49.0, 3.2, 2.7, false),
        FoodItem("chocolate", "Chocolate", FoodCategory.Other, 546.0, 5.0, 61.0, 31.0, 7.0, false),
        FoodItem("chocolate-spread", "Chocolate Spread", FoodCategory.Other, 539.0, 6.0, 57.0, 31.0, 4.0, false),
        FoodItem("oil", "Oil", FoodCategory.Other, 884.0, 0.0, 0.0, 100.0, 0.0, false),
        FoodItem("olive-oil", "Olive Oil", FoodCategory.Other, 884.0, 0.0, 0.0, 100.0, 0.0, false),
        FoodItem("margarine", "Margarine", FoodCategory.Other, 717.0, 0.2, 0.7, 80.0, 0.0, false),
        FoodItem("butter", "Butter", FoodCategory.Other, 717.0, 0.9, 0.1, 81.0, 0.0, false),
        FoodItem("raisins", "Raisins", FoodCategory.Other, 299.0, 3.1, 79.0, 0.5, 3.7, false),

        FoodItem("carrots", "Carrots", FoodCategory.Vegetables, 41.0, 0.9, 10.0, 0.2, 2.8, false),
        FoodItem("onions", "Onions", FoodCategory.Vegetables, 40.0, 1.1, 9.0, 0.1, 1.7, false),
        FoodItem("potatoes", "Potatoes", FoodCategory.Vegetables, 77.0, 2.0, 17.0, 0.1, 2.2, false),
        FoodItem("potato-mash-powder", "Potato Mash Powder", FoodCategory.Vegetables, 354.0, 8.3, 81.2, 0.4, 7.1, false),
        FoodItem("berries", "Berries", FoodCategory.Vegetables, 57.0, 0.7, 14.0, 0.3, 2.4, false),
        FoodItem("apples", "Apples", FoodCategory.Vegetables, 52.0, 0.3, 14.0, 0.2, 2.4, false)
    )
}
