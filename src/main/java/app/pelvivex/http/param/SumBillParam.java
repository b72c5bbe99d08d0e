/*
 * Carries MT_ID alone, null until assigned.
 */
package app.pelvivex.http.param;

public class SumBillParam {
    public String MT_ID;
}
