/*
 * Same MT_ID and RowVer pair as CheckInRoomParam, both starting null.
 */
package app.pelvivex.http.param;

public class RequireSettleParam {
    public String MT_ID;
    public String RowVer;
}
