/*
 * Holds MT_ID, Flag and Note strings, all starting empty.
 */
package app.pelvivex.http.entity;

public class TuiSongMsg {
    public String MT_ID = "";
    public String Flag = "";
    public String Note = "";
}
