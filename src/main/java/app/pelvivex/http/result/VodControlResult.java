/*
 * Reports through code and msg rather than err, both empty by default.
 */
package app.pelvivex.http.result;

public class VodControlResult {
    public String code = "";
    public String msg = "";
}
