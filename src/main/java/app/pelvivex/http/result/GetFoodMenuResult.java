/*
 * err and msg plus a FoodMenu list, empty rather than null by default.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.FoodMenu;

import java.util.ArrayList;
import java.util.List;

public class GetFoodMenuResult {
    public String err = "";
    public String msg = "";

    public List<FoodMenu> data = new ArrayList<FoodMenu>();
}
