/*
 * Glue for binding to MQTTService. It keeps the message callback set beforehand and gives it to
 * the service once the binder arrives. The callback must be set before the connection completes,
 * because it is passed on only in onServiceConnected. getMqttService returns null before
 * connecting and after a disconnect.
 */
package app.pelvivex.mqtt;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class MyServiceConnection implements ServiceConnection {

    private MQTTService mqttService;
    private IGetMessageCallBack messageCallBack;

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast works only for a binder returned by MQTTService.onBind in the same process.
        mqttService = ((MQTTService.CustomBinder) iBinder).getService();
        mqttService.setIGetMessageCallBack(messageCallBack);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        mqttService = null;
    }

    public MQTTService getMqttService() {
        return mqttService;
    }

    public void setIGetMessageCallBack(IGetMessageCallBack messageCallBack) {
        this.messageCallBack = messageCallBack;
    }
}
