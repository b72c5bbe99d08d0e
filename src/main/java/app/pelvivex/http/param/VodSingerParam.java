/*
 * Three text fields, p, k and size, all null until set.
 */
package app.pelvivex.http.param;

public class VodSingerParam {
    public String p;
    public String k;
    public String size;
}
