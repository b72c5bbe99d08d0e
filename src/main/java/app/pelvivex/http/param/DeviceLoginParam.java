/*
 * Mac and IP text fields, both null until set.
 */
package app.pelvivex.http.param;

public class DeviceLoginParam {
    public String Mac;
    public String IP;
}
