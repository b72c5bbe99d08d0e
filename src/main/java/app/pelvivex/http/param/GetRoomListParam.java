/*
 * Single Flag text field, null until assigned.
 */
package app.pelvivex.http.param;

public class GetRoomListParam {
    public String Flag;
}
