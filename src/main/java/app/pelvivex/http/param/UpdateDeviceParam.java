/*
 * GDL_Type and GDL_MacNo text fields, both null until set.
 */
package app.pelvivex.http.param;

public class UpdateDeviceParam {
    public String GDL_Type;
    public String GDL_MacNo;
}
