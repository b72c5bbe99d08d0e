/*
 * page and size are held as strings and start null.
 */
package app.pelvivex.http.param;

public class GetSystemPrintRequireListParam {
    public String page;
    public String size;
}
