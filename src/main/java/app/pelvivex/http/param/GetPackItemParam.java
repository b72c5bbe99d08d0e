/*
 * Two id strings, FD_ID and R_ID, both null by default.
 */
package app.pelvivex.http.param;

public class GetPackItemParam {
    public String FD_ID;
    public String R_ID;
}
