/*
 * Same err and msg pair as CommResult, both empty by default.
 */
package app.pelvivex.http.result;

public class CreateDeviceResult {
    public String err = "";
    public String msg = "";
}
