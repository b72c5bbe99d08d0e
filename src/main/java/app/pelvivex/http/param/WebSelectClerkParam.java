/*
 * Single RightFree text field, null until assigned.
 */
package app.pelvivex.http.param;

public class WebSelectClerkParam {
    public String RightFree;
}
