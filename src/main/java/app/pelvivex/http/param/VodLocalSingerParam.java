/*
 * Three int fields default to 0; page, size and content are strings starting null.
 */
package app.pelvivex.http.param;

public class VodLocalSingerParam {
    public int actortypeid;
    public int actorid;
    public int searchtype;
    public String page;
    public String size;
    public String content;
}
