/*
 * Two text fields, p and size, both starting null.
 */
package app.pelvivex.http.param;

public class VodGetSelectedParam {
    public String p;
    public String size;
}
