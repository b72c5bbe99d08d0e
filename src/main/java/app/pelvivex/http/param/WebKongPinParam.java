/*
 * Same R_ID, MT_ID and RoomName trio as WebDanceParam, all null.
 */
package app.pelvivex.http.param;

public class WebKongPinParam {
    public String R_ID;
    public String MT_ID;
    public String RoomName;
}
