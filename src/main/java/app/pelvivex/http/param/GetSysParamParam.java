/*
 * Single SP_ID field, null until assigned.
 */
package app.pelvivex.http.param;

public class GetSysParamParam {
    public String SP_ID;
}
