/*
 * Holds one KeXuan option with float prices, an int Count and data as a list of PackItem lists;
 * SoldOut and F_Flag start empty and IsHot starts at zero.
 */
package app.pelvivex.http.entity;

import java.util.ArrayList;
import java.util.List;

public class RoomOpenKeXuan {
    public String FT_Flag;
    public String FD_ID;
    public String FD_Name;
    public String FD_DanWei;                // 单位
    public float FD_Price;
    public float FD_VipPrice;
    public String CPYQ_ID;
    public String SoldOut = "";             // 估清(是否可选)
    public int IsHot = 0;
    public String FT_CanDisCount;           // 允许打折
    /**
     * Count has no initialiser, so as an int field it starts at 0.
     */
    public int Count;

    public List<List<PackItem>> data = new ArrayList<>();
    public String F_Flag = "";            // 特选  2  优选  1  选配  0
}
