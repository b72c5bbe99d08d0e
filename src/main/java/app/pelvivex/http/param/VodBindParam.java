/*
 * Single url text field, null until assigned.
 */
package app.pelvivex.http.param;

public class VodBindParam {
    public String url;
}
