/*
 * Holds the same fields as RoomOpenKeXuan plus a KeXuan list of RoomOpenKeXuan, so one pack can
 * carry its own optional entries; that list starts empty.
 */
package app.pelvivex.http.entity;

import java.util.ArrayList;
import java.util.List;

public class RoomOpenPack {
    public String FT_Flag;
    public String FD_ID;
    public String FD_Name;
    public String FD_DanWei;
    public float FD_Price;
    public float FD_VipPrice;
    public String CPYQ_ID;
    public String SoldOut = "";
    public int IsHot = 0;
    public String FT_CanDisCount;
    public int Count;

    public List<List<PackItem>> data = new ArrayList<>();
    // 可选
    public List<RoomOpenKeXuan> KeXuan = new ArrayList<>();
    // 特选  2  优选  1  选配  0
    public String F_Flag = "";
}
