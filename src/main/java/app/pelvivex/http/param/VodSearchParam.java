/*
 * Single text field k, null until assigned.
 */
package app.pelvivex.http.param;

public class VodSearchParam {
    public String k;
}
