/*
 * Single Mobile text field, null until set.
 */
package app.pelvivex.http.param;

public class ResetPasswordParam {
    public String Mobile;
}
