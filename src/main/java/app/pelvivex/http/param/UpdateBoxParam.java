/*
 * Flag defaults to "2", as in GetBoxRoomParam; R_ID and RDL_MacNo start null.
 */
package app.pelvivex.http.param;

public class UpdateBoxParam {
    public String R_ID;
    public String RDL_MacNo;
    public String Flag = "2";
}
