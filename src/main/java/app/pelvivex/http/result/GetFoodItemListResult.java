/*
 * err and msg plus a Food list that starts empty.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.Food;

import java.util.ArrayList;
import java.util.List;

public class GetFoodItemListResult {
    public String err = "";
    public String msg = "";

    public List<Food> data = new ArrayList<Food>();

}
