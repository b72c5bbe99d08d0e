/*
 * Carries only MT_ID, which starts null.
 */
package app.pelvivex.http.param;

public class FrontRoomOpenPackParam {
    public String MT_ID;
}
