/*
 * Flag defaults to "0" and Auto to "1"; the other three start empty.
 */
package app.pelvivex.http.param;

public class CreateDeviceParam {
    public String Flag = "0";
    public String CS_ID = "";
    public String Auto = "1";
    public String Mac = "";
    public String IP = "";
}
