/*
 * R_ID and Ver default to empty strings; M_ID and UserID start null.
 */
package app.pelvivex.http.param;

public class GetFoodTypeListParam {
    public String R_ID = "";
    public String M_ID;
    public String UserID;
    public String Ver = "";
}
