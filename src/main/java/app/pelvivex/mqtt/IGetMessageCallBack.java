/*
 * Callback through which a received message arrives with the topic it came on.
 */
package app.pelvivex.mqtt;

public interface IGetMessageCallBack {
    void getMqttMsg(String topic, String message);
}
