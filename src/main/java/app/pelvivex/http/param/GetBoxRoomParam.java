/*
 * Flag defaults to "2"; RT_ID and RR_ID start null.
 */
package app.pelvivex.http.param;

public class GetBoxRoomParam {
    public String Flag = "2";
    public String RT_ID;
    public String RR_ID;
}
