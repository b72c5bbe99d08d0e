/*
 * Only err and msg, both empty by default; most results here repeat this pair.
 */
package app.pelvivex.http.result;

public class CommResult {
    public String err = "";
    public String msg = "";
}
