/*
 * Pairs one FoodType with its list of Food; the no-argument constructor gives an empty type and an
 * empty list, and the other constructors replace them with the objects passed in.
 */
package app.pelvivex.http.entity;

import java.util.ArrayList;
import java.util.List;

public class FoodListViewItem {
    public FoodType type = new FoodType();
    public List<Food> foods = new ArrayList<>();

    public FoodListViewItem() {
    }

    public FoodListViewItem(FoodType type) {
        this.type = type;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show up here.
     */
    public FoodListViewItem(FoodType type, List<Food> foods) {
        this.type = type;
        this.foods = foods;
    }
}
