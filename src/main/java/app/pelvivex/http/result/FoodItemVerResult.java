/*
 * err, msg and Ver, all empty strings by default.
 */
package app.pelvivex.http.result;

public class FoodItemVerResult {
    public String err = "";
    public String msg = "";

    public String Ver = "";
}
