/*
 * Only err and msg, matching CommResult, both empty by default.
 */
package app.pelvivex.http.result;

public class UpdateBoxResult {
    public String err = "";
    public String msg = "";
}
