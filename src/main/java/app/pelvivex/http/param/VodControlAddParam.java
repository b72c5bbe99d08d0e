/*
 * musicname and songid text fields, both null until set.
 */
package app.pelvivex.http.param;

public class VodControlAddParam {
    public String musicname;
    public String songid;
}
