/*
 * Besides err and msg, six text fields including Url, API, MQTT and Ver, all empty by default.
 */
package app.pelvivex.http.result;

public class RedirectResult {
    public String err = "";
    public String msg = "";
    public String Url = "";
    public String API = "";
    public String MQTT = "";
    public String MQTT_Host = "";
    public String MD5 = "";
    public String Ver = "";

}
