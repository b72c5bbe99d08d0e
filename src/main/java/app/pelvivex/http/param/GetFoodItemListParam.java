/*
 * Filter fields: R_ID and Ver default to empty strings, the other six to null.
 */
package app.pelvivex.http.param;

public class GetFoodItemListParam {
    public String IsHot;
    public String KEY;
    public String R_ID = "";
    public String FT_ID;
    public String M_ID;

    public String UserID;
    public String Ver = "";
    public String encode;
}
