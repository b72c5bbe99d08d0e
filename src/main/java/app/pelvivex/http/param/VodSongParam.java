/*
 * Four text fields, all null until set; size is text, not a number.
 */
package app.pelvivex.http.param;

public class VodSongParam {
    public String p;
    public String singerid;
    public String size;
    public String type;
}
