/*
 * Holds one chosen food inside a pack group, with counts, IDs, names and BeiXuan position; every
 * field starts at an empty string or zero rather than null.
 */
package app.pelvivex.http.entity;

public class CartPackDetail {
    public String FD_ID = "";
    public String FD_Name = "";
    public int TCFZ_Count = 0;
    public int F_Quantity = 0;
    public String SoldOut = "";
    public String GroupID = "";
    public String FD_DanWei = "";
    public String PackFoodID = "";
    public String TCD_ID = "";
    public String CPYQ_ID = "";
    public String CPYQ_Name = "";
    // 备选(备注)
    public int beiXuanIndex = 0;
    public int beiXuanLength = 0;

}
