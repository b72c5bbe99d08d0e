/*
 * Pairs a Food with a CartFoodItem, each created at construction so neither starts null.
 */
package app.pelvivex.http.param;

import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.Food;

public class WebSelectYiRenParam {
    public Food addFood = new Food();
    public CartFoodItem cartItem = new CartFoodItem();
}
