/*
 * Holds a single Code string that starts empty.
 */
package app.pelvivex.http.entity;

public class MqttScanLogin {
    public String Code = "";
}
