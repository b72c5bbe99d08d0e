/*
 * Three uninitialised text fields; Amount is held as a string, not a number.
 */
package app.pelvivex.http.param;

public class CheckReturnParam {
    public String Amount;
    public String Flag;
    public String MT_ID;
}
