/*
 * Uses errcode and errmsg instead of err and msg; all four fields start empty.
 */
package app.pelvivex.http.result;

public class VodBindResult {
    public String errcode = "";
    public String errmsg = "";
    public String roomid = "";
    public String session = "";
}
