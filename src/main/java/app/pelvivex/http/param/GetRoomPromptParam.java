/*
 * Holds only MT_ID, which stays null until assigned.
 */
package app.pelvivex.http.param;

public class GetRoomPromptParam {
    public String MT_ID;
}
