/*
 * Single CPYQ_ID field, left null until assigned.
 */
package app.pelvivex.http.param;

public class GetPrintRequireParam {
    public String CPYQ_ID;
}
