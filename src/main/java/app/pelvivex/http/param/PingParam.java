/*
 * Single Mac text field, null until set.
 */
package app.pelvivex.http.param;

public class PingParam {
    public String Mac;
}
