/*
 * Keeps one Paho async MQTT client for as long as the service lives. onCreate builds the broker
 * URI from MQTT_Host, makes a client id from the device MAC and the current time, and connects.
 * Topics passed to subscript are remembered in topics and subscribed again in connectComplete
 * after every connect or reconnect, because the session is clean. Incoming payloads are decoded as
 * UTF-8 and handed to the bound client's IGetMessageCallBack on the main thread. A failed first
 * connect is retried every 5 seconds through the main handler; onDestroy cancels these retries and
 * tears the client down.
 */
package app.pelvivex.mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.pelvivex.utils.PubVariable;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MQTTService extends Service {

    /**
     * Read once in init, so it must be set before the service is created; later changes do not
     * affect the running client.
     */
    public static String MQTT_Host = System.getProperty("mqtt.host", "127.0.0.1");

    private MqttAsyncClient client;
    private MqttConnectOptions options;
    private IGetMessageCallBack messageCallBack;
    private final List<String> topics = new ArrayList<>(); //已订阅的主题,连接(重连)后重新订阅
    /**
     * The main-looper handler runs the connect retries and delivers messages, so callbacks reach
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        String host = MQTT_Host;
        if (!host.contains("://")) {
            host = "tcp://" + host;
        }
        if (host.lastIndexOf(':') < host.indexOf("://") + 3) {
            host = host + ":1883";
        }
        // The timestamp makes the id differ between service instances on the same device.
        String clientId = PubVariable.deviceMac + "_" + System.currentTimeMillis();
        System.out.println("---MQTT " + host + " clientId:" + clientId);

        try {
            client = new MqttAsyncClient(host, clientId, new MemoryPersistence());
            options = new MqttConnectOptions();
            // A clean session means the broker keeps no subscriptions across connects, which is
            // why connectComplete subscribes again.
            options.setCleanSession(true);
            options.setAutomaticReconnect(true);
            options.setConnectionTimeout(10);
            options.setKeepAliveInterval(20);
            // The callback is set before connect so that connectComplete also runs for the first
            // connection.
            client.setCallback(mqttCallback);
            connect();
        } catch (Exception e) {
            // If construction fails, client stays null and the null checks elsewhere turn
            // subscribe, unsubscribe and retry into no-ops.
            e.printStackTrace();
        }
    }

    private void connect() {
        try {
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    System.out.println("---MQTT 连接成功");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    //首次连接失败不会自动重连,5秒后再试
                    System.out.println("---MQTT 连接失败:" + exception);
                    // The retry runs on the main thread and checks the client again, because
                    // onDestroy may have nulled it or automatic reconnect may already have
                    // succeeded.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (client != null && !client.isConnected()) {
                                connect();
                            }
                        }
                    }, 5000);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MqttCallbackExtended mqttCallback = new MqttCallbackExtended() {
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            // connectComplete runs on a Paho thread, while subscript and cancelSubscript lock the
            // same list from callers' threads.
            synchronized (topics) {
                for (String topic : topics) {
                    doSubscribe(topic);
                }
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            System.out.println("---MQTT 连接断开:" + cause);
        }

        @Override
        public void messageArrived(final String topic, MqttMessage message) {
            // Decoding happens on the Paho thread; only the delivery is posted to the main thread.
            final String msg = new String(message.getPayload(), StandardCharsets.UTF_8);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The callback is read at delivery time, so messages that arrive before a
                    // client sets one are dropped.
                    if (messageCallBack != null) {
                        messageCallBack.getMqttMsg(topic, msg);
                    }
                }
            });
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    };

    /**
     * Subscribes with QoS 1. While disconnected nothing is sent, but the topic stays in topics and
     * is subscribed on the next connectComplete.
     */
    private void doSubscribe(String topic) {
        try {
            if (client != null && client.isConnected()) {
                client.subscribe(topic, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The topic is stored without duplicates, then subscribed at once if a connection is up.
     */
    public void subscript(String topic) {
        System.out.println("---MQTT 订阅:" + topic);
        synchronized (topics) {
            if (!topics.contains(topic)) {
                topics.add(topic);
            }
        }
        doSubscribe(topic);
    }

    public void cancelSubscript(String topic) {
        System.out.println("---MQTT 取消订阅:" + topic);
        synchronized (topics) {
            // Removing the topic first keeps it from being restored on a later reconnect, even if
            // unsubscribe fails or the client is offline.
            topics.remove(topic);
        }
        try {
            if (client != null && client.isConnected()) {
                client.unsubscribe(topic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIGetMessageCallBack(IGetMessageCallBack messageCallBack) {
        this.messageCallBack = messageCallBack;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but getService returns this same service instance.
        return new CustomBinder();
    }

    public class CustomBinder extends Binder {
        public MQTTService getService() {
            return MQTTService.this;
        }
    }

    @Override
    public void onDestroy() {
        // Pending retries are removed first, so a queued connect cannot run against a client that
        // is being closed.
        handler.removeCallbacksAndMessages(null);
        if (client != null) {
            try {
                // Disconnects with no quiesce time and waits up to 1000 ms; close(true) then
                // forces the release of resources.
                client.disconnectForcibly(0, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                client.close(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Nulling the client turns later calls from still-bound clients into no-ops.
            client = null;
        }
        super.onDestroy();
    }
}
