/*
 * Pairs MT_ID with RowVer; both stay null until the caller sets them.
 */
package app.pelvivex.http.param;

public class CheckInRoomParam {
    public String MT_ID;
    public String RowVer;
}
