/*
 * mno and mindex are both text fields starting null.
 */
package app.pelvivex.http.param;

public class VodControlTopParam {
    public String mno;
    public String mindex;
}
