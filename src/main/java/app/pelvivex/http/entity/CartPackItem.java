/*
 * Holds one pack group with its TCFZ_Count and a child list of CartPackDetail, with every field
 * initialised so that none starts null.
 */
package app.pelvivex.http.entity;

import java.util.ArrayList;
import java.util.List;

public class CartPackItem {
    public String Flag = "";
    public String GroupID = "";
    public String GroupName = "";

    public int TCFZ_Count = 0;
    public List<CartPackDetail> child = new ArrayList<>();
    public String PackFoodID = "";
    public String TCD_ID = "";

    // 备选(备注)
    public int beiXuanIndex = 0;
    public int beiXuanLength = 0;
}
