/*
 * R_ID, MT_ID and RoomName, matching WebKongPinParam; all start null.
 */
package app.pelvivex.http.param;

public class WebDanceParam {
    public String R_ID;
    public String MT_ID;
    public String RoomName;
}
