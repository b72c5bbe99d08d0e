/*
 * CS_ID and SPD_ID both default to empty strings, not null.
 */
package app.pelvivex.http.param;

public class RedirectParam {
    public String CS_ID = "";
    public String SPD_ID = "";
}
