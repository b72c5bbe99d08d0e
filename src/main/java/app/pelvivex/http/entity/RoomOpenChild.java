/*
 * Holds one child food with prices kept as strings, unlike the float prices of RoomOpenPack, plus
 * an int TCFZ_Count.
 */
package app.pelvivex.http.entity;

public class RoomOpenChild {
    public String FD_ID;
    public String TCD_ID;
    public String FD_Name;
    public String FD_DanWei;
    public String FD_Price;
    public String FD_VipPrice;
    public int TCFZ_Count;
}
