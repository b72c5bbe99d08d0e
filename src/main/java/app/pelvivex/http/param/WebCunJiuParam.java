/*
 * Six text fields, including Mobile and MT_State, all null until set.
 */
package app.pelvivex.http.param;

public class WebCunJiuParam {
    public String RoomName;
    public String GuestName;
    public String MT_ID;
    public String R_ID;
    public String MT_State;
    public String Mobile;
}
