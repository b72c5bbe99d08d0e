/*
 * MT_ID, R_ID and RoomName, the same trio as WebQuJiuParam, all null.
 */
package app.pelvivex.http.param;

public class WebVipJiuKaParam {
    public String MT_ID;
    public String R_ID;
    public String RoomName;
}
