/*
 * Only err and msg, like UpdateBoxResult, both empty by default.
 */
package app.pelvivex.http.result;

public class UpdateDeviceResult {
    public String err = "";
    public String msg = "";
}
