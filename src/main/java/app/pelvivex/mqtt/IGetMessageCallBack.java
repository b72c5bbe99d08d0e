/*
 * Callback through which a received message arrives as a status string plus info text.
 */
package app.pelvivex.mqtt;

public interface IGetMessageCallBack {
    void getMqttMsg(String status, String info);
}
