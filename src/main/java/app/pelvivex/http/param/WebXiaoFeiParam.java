/*
 * Holds a lone MT_ID field, null until set.
 */
package app.pelvivex.http.param;

public class WebXiaoFeiParam {
    public String MT_ID;
}
