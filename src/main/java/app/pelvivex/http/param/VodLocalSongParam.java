/*
 * languageid, actorid and searchtype are ints defaulting to 0; the three strings start null.
 */
package app.pelvivex.http.param;

public class VodLocalSongParam {
    public int languageid;
    public String page;
    public String size;
    public int actorid;
    public int searchtype;
    public String content;
}
