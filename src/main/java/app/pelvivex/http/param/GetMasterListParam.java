/*
 * Five text fields, the dates included, all null until set.
 */
package app.pelvivex.http.param;

public class GetMasterListParam {
    public String R_ID;
    public String BeginDate;
    public String EndDate;
    public String OnlyReserver;
    public String Order;
}
