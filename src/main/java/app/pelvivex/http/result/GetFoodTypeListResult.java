/*
 * Holds a FoodType list, created empty, alongside err and msg.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.FoodType;

import java.util.ArrayList;
import java.util.List;

public class GetFoodTypeListResult {
    public String err = "";
    public String msg = "";

    public List<FoodType> data = new ArrayList<FoodType>();
}
