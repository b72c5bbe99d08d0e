/*
 * R_ID, MT_ID and RoomName, all null by default; same shape as WebChePaiParam.
 */
package app.pelvivex.http.param;

public class WebBaoYinParam {
    public String R_ID;
    public String MT_ID;
    public String RoomName;
}
