/*
 * Holds a call payload whose method defaults to "mqtt", with topic and msg starting as empty
 * strings.
 */
package app.pelvivex.http.entity;

public class AndroidCallJs2Mqtt {
    public String method = "mqtt";
    public String topic = "";
    public String msg = "";
}
