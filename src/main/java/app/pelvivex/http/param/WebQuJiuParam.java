/*
 * Same three fields as WebVipJiuKaParam, each starting null.
 */
package app.pelvivex.http.param;

public class WebQuJiuParam {
    public String MT_ID;
    public String R_ID;
    public String RoomName;
}
