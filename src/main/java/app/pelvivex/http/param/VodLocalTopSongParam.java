/*
 * page and size are held as strings, both null until set.
 */
package app.pelvivex.http.param;

public class VodLocalTopSongParam {
    public String page;
    public String size;
}
