/*
 * Quantity is an int defaulting to 0; the three id strings start null.
 */
package app.pelvivex.http.param;

public class GetCanGiveParam {
    public String MT_ID;
    public String R_ID;
    public int Quantity;
    public String FD_ID;
}
