/*
 * Runs the start-up and host side of a tablet client that shows a bundled web page. On launch it
 * checks the network and logs the device in by MAC and IP. A redirect call may offer an update
 * first. Depending on the returned device type, it then registers the device, binds it to a room,
 * or reads two system parameters, after which initLoginPage opens the page in AgentWeb. The strict
 * order is deviceLogin, optional redirect and update, processDeviceLogin, getXiaMenShiSHouMoShi,
 * getDianGeFuWuQiIP, initLoginPage. MyHandler carries MQTT subscriptions, the periodic ping, UDP
 * broadcasts and the events forwarded into JavaScript onto the main thread. Shared state lives in
 * static PubVariable fields, and the page calls back through the @JavascriptInterface methods
 * registered as "android".
 */
package app.pelvivex.song;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.pelvivex.dialog.AlertActivity;
import app.pelvivex.dialog.BoundRoomActivity;
import app.pelvivex.dialog.DownProgressActivity;
import app.pelvivex.dialog.DownTipsActivity;
import app.pelvivex.dialog.ScanRegDeviceActivity;
import app.pelvivex.http.Api;
import app.pelvivex.http.DownloadApkService;
import app.pelvivex.http.entity.AndroidCallJs2Mqtt;
import app.pelvivex.http.entity.AndroidCallJs2ScanQrCode;
import app.pelvivex.http.entity.AndroidCallJs2Web;
import app.pelvivex.http.entity.AndroidCallJsLogOffUser;
import app.pelvivex.http.entity.AndroidCallJsObject;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.Clerk;
import app.pelvivex.http.entity.LoginUser;
import app.pelvivex.http.entity.Room;
import app.pelvivex.http.entity.RootColor;
import app.pelvivex.http.param.CreateDeviceParam;
import app.pelvivex.http.param.DeviceLoginParam;
import app.pelvivex.http.param.GetSysParamParam;
import app.pelvivex.http.param.PingParam;
import app.pelvivex.http.param.RedirectParam;
import app.pelvivex.http.param.UpdateDeviceParam;
import app.pelvivex.http.result.CreateDeviceResult;
import app.pelvivex.http.result.DeviceLoginResult;
import app.pelvivex.http.result.GetClerkRightsResult;
import app.pelvivex.http.result.GetSysParamResult;
import app.pelvivex.http.result.RedirectResult;
import app.pelvivex.http.result.UpdateDeviceResult;
import app.pelvivex.http.result.UserLoginResult;
import app.pelvivex.mqtt.IGetMessageCallBack;
import app.pelvivex.mqtt.MQTTService;
import app.pelvivex.mqtt.MyServiceConnection;
import app.pelvivex.network.NetUtil;
import app.pelvivex.udp.UdpMessage;
import app.pelvivex.udp.UdpServer;
import app.pelvivex.utils.IP;
import app.pelvivex.utils.Mac;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.UtilBitmap;
import app.pelvivex.utils.Utils;

import com.alibaba.fastjson.JSON;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.xutils.x;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import zxing.android.CaptureActivity;

/**
 * Implements IGetMessageCallBack so that the bound MQTTService connection delivers every received
 * topic and payload to getMqttMsg.
 */
public class MainActivity extends BaseActivity implements IGetMessageCallBack {

    /**
     * Message codes for MyHandler. They share one "what" space, so each value must stay distinct.
     * The public ones are posted from other classes through INSTANCE, for example ExitApp from
     * exitApp().
     */
    public static final int ExitApp = 1;
    public static final int SubScript = 2;
    public static final int CancelSubScript = 3;
    private static final int SendPingCmd = 4;
    private static final int SendBroadCast = 6;
    public static final int AutoRegDevice = 7;
    private static final int AndroidCallJs_ScanQrCode  = 15;
    private static final int AndroidCallJs_Mqtt  = 16;
    public static final int AndroidCallJs_Web  = 17;
    public static final int AndroidCallJs_LogOffUser  = 20;
    private static final int AndroidCallJs_OnPause = 19;
    public static final int CheckCsFinish = 14;
    public static final int HasOtherCsDeviceOpen = 13;
    public static final int DianGeHome = 22;

    /**
     * The handler is created when the activity is built on the main thread, so every message below
     * runs on the main looper. It holds the activity only weakly.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Stays null until bindMqttService runs. A non-null value also serves as the "already bound"
     * guard, and onDestroy resets it.
     */
    private MyServiceConnection serviceConnection = null;

    private LinearLayout loading;
    private LinearLayout layoutAgentWeb;
    /**
     * A static weak handle that lets other activities and the JavaScript bridge post to this
     * activity without keeping it alive. It is set in onCreate and nulled in onDestroy.
     */
    public static WeakReference<MainActivity> INSTANCE = null;
    /**
     * Becomes true only in initLoginPage, after the song-server IP and the room IP checks both
     * pass.
     */
    public static boolean deviceLoginSuccess = false;

    /**
     * Request codes that onActivityResult uses to tell dialog results apart. They must not collide
     * with RESULT_PhotoAndPic (10000) or CAMERA_REQUEST_CODE (11002).
     */
    private final int  RequestCode_RegDeviceActivity = 1;
    private final int  RequestCode_DownTipsActivity = 2;
    private final int  RequestCode_DownProgressActivity = 3;
    private final int  RequestCode_BoundRoomActivity = 4;

    /**
     * The loading animation. It is stopped on every fatal alert in the login chain and when
     * initLoginPage hides the loading layout.
     */
    GifDrawable gifDrawable = null;

    private UdpServer udpServer = null;

    /**
     * Taken from the login result. "" leads to registration, "7" is the expected type, "-1" is
     * rejected, and any other value is first rewritten to "7" through updateDevice.
     */
    private static String Device_Type = "";

    /**
     * Both topics stay empty until initLoginPage builds "/room/<Current.ID>" and
     * "/msg/<Current.ID>". Until then getMqttMsg acts only on "/device/" topics.
     */
    private String roomTopic = "";
    private String msgTopic = "";

    /**
     * Remembered by scanQrCode so that the scan result returned in onActivityResult can be tagged
     * with the page's original request.
     */
    private String scanType = "";

    /**
     * Makes sure only the first progress report of 100 posts DianGeHome. initLoginPage resets it
     * before each page load.
     */
    private boolean bWebViewLoaded = false;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        INSTANCE = new WeakReference<MainActivity>(this);

        // The screen size in pixels is stored globally for other screens to use.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        PubVariable.screenWidth = dm.widthPixels;
        PubVariable.screenHeight = dm.heightPixels;

        System.out.println("---分辨率:" +  PubVariable.screenWidth + "*" + PubVariable.screenHeight);
        System.out.println("---尺寸(英寸):" + Utils.getPhysicsScreenSize(this) );

        // Utils.isPad decides the device class. Only phones on Android P or newer read the bottom
        // safe-area inset.
        if (Utils.isPad(this)) {
            System.out.println("---当前为Ipad设备");
            PubVariable.bIsMobileDevice = false;
        } else {
            System.out.println("---当前为手机设备");
            PubVariable.bIsMobileDevice = true;
        }

        if (PubVariable.bIsMobileDevice) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getNotchParams();
            }
        }

        loading = findViewById(R.id.loading);
        layoutAgentWeb = findViewById(R.id.layoutAgentWeb);

        // Colour 0 is fully transparent, so the loading layout shows through until the page draws.
        layoutAgentWeb.setBackgroundColor(0);
        layoutAgentWeb.getBackground().setAlpha(0);

        loading.setVisibility(View.VISIBLE);

        GifImageView gif = findViewById(R.id.gif);
        gifDrawable = (GifDrawable) gif.getDrawable();
        // Sets the animation to loop 100 times instead of its built-in count.
        gifDrawable.setLoopCount(100);

        // With no network the app shows an exit alert and returns, so the login chain never
        // starts.
        if (!NetUtil.isNetworkConnected()) {
            Tools.alertExitApp(this,"网络未连接，无法使用!");
            return;
        }

        // Fills the pinyin list before login, so it is ready before any screen that follows.
        PubVariable.initPinYinList();

        deviceLogin();
    }


    /**
     * Thin wrappers that let other classes post to this activity's handler without touching
     * mHandler directly.
     */
    public Message obtainMessage(int what, Object obj) {
        return mHandler.obtainMessage(what, obj);
    }

    public void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    public void sendEmptyMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    public void sendMessageDelayed(Message msg, long delay) {
        mHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * The null check makes repeated logins bind only once. The callback is set before bindService,
     * so the first message already reaches getMqttMsg.
     */
    private void bindMqttService() {
        if (serviceConnection != null) {
            return;
        }
        serviceConnection = new MyServiceConnection();
        serviceConnection.setIGetMessageCallBack(this);
        Intent intentMqtt = new Intent(this, MQTTService.class);
        bindService(intentMqtt, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Calls the page's global JavaScript function androidCallJs with two arguments, the method
     * name and a parameter string, and ignores the returned value. Nothing is sent while mAgentWeb
     * is still null, that is, before initLoginPage.
     */
    private void androidCallJs(AndroidCallJsObject obj) {
        if (mAgentWeb != null) {
            mAgentWeb.getJsAccessEntrace().quickCallJs("androidCallJs", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            },obj.method, obj.androidParams);
        }
    }

    /**
     * Sends only the device MAC. The SendPingCmd handler repeats this every 60 seconds.
     */
    private void ping() {
        PingParam pingParam = new PingParam();
        pingParam.Mac = PubVariable.deviceMac;
        Api.INSTANCE.ping(JSON.toJSONString(pingParam));
    }

    /**
     * Returns at once if the registration dialog is already open. Otherwise it clears regFinish
     * and starts a type-0 UDP broadcast that repeats every 5 seconds. The screenshot is stored in
     * PubVariable for the dialog activity to use.
     */
    private void showScanRegDevice() {
        if (ScanRegDeviceActivity.showIng) {
            return;
        }

        if(udpServer != null) {
            udpServer.regFinish = false;
            mHandler.sendMessage(mHandler.obtainMessage(SendBroadCast, Integer.valueOf(0)));
        }

        PubVariable.bitmapScreenshot = UtilBitmap.getDrawing(MainActivity.this);
        Intent intent = new Intent(MainActivity.this, ScanRegDeviceActivity.class);
        startActivityForResult(intent,RequestCode_RegDeviceActivity);
    }

    /**
     * Any topic containing "/device/" tells an open registration dialog ResultOK. A room-topic
     * payload replaces selectRoom only when its R_ID matches the bound room. A msg-topic payload
     * is passed through the handler so the JavaScript call runs on the main thread.
     */
    @Override
    public void getMqttMsg(String topic, String msg) {
        System.out.println("---getMqtt topic:" + topic);
        System.out.println("---getMqtt   msg:" + msg);

        if (topic.indexOf("/device/") >= 0) {
            if (ScanRegDeviceActivity.showIng && ScanRegDeviceActivity.INSTANCE != null && ScanRegDeviceActivity.INSTANCE.get() != null) {
                ScanRegDeviceActivity.INSTANCE.get().sendEmptyMessage(ScanRegDeviceActivity.ResultOK);
            }
        }
        else if (topic.equals(this.roomTopic)) {
            // The payload is parsed as a full Room, and the whole object replaces selectRoom.
            // checkMasterState then runs on the new instance.
            Room room = JSON.parseObject(msg, Room.class);
            if (room.R_ID != null && room.R_ID.equals(PubVariable.selectRoom.R_ID)) {
                PubVariable.selectRoom = room;
                PubVariable.selectRoom.checkMasterState();

                // The cart is refreshed only inside this block, so it updates only when
                // RoomStatusActivity is alive and the room's MT_ID is non-empty.
                if (RoomStatusActivity.INSTANCE != null && RoomStatusActivity.INSTANCE.get() != null) {
                    RoomStatusActivity.INSTANCE.get().sendEmptyMessage(RoomStatusActivity.RefRoomList);
                    if (!PubVariable.selectRoom.MT_ID.equals("")) {
                        if (CartActivity.INSTANCE != null && CartActivity.INSTANCE.get() != null) {
                            CartActivity.INSTANCE.get().sendEmptyMessage(CartActivity.NotifyDataSetChanged);
                        }
                    }
                }
            }
        }
        else if(topic.equals(this.msgTopic)) {
            AndroidCallJs2Mqtt androidCallJs2Mqtt = new AndroidCallJs2Mqtt();
            androidCallJs2Mqtt.topic = topic;
            androidCallJs2Mqtt.msg = msg;
            mHandler.sendMessage(mHandler.obtainMessage(AndroidCallJs_Mqtt, androidCallJs2Mqtt));
        }
    }

    /**
     * Binds MQTT and starts the UDP server once, before err is examined. Both therefore run even
     * when this result leads to registration or exit. Every shown caller passes
     * PubVariable.deviceLoginResult, so the parameter and the global read below are the same
     * object.
     */
    private void processDeviceLogin(DeviceLoginResult deviceLoginResult) {
        bindMqttService();

        if (udpServer == null) {
            udpServer = new UdpServer();
            udpServer.start();
        }

        // err "1" is fatal, and "2" opens registration without reading the type. "0" and any
        // unknown code continue to the type switch.
        switch (deviceLoginResult.err) {
            case "0":
                break;
            case "1":
                Tools.alertExitApp(this,deviceLoginResult.msg);
                gifDrawable.stop();
                return;
            case "2":
                showScanRegDevice();
                return;
            default:
                break;
        }

        Device_Type = deviceLoginResult.Type;
        // The ping chain starts only for a device that already has a type. initLoginPage later
        // cancels it, and the page's setToken call restarts it.
        if (!Device_Type.equals("")) {
            mHandler.sendEmptyMessage(SendPingCmd);
        }

        // The server time is preferred whenever it is positive. It later becomes
        // requireCheckCs.time for the UDP venue check.
        if (PubVariable.deviceLoginResult.ServerTime > 0) {
            PubVariable.deviceLoginTime = PubVariable.deviceLoginResult.ServerTime;
        }
        else {
            PubVariable.deviceLoginTime = System.currentTimeMillis();
        }

        // Example: Type "3" goes to updateDevice("7"), which logs in again, and this time the
        // device lands in case "7". There, an empty R_ID opens room binding, and a set R_ID
        // continues to the system parameters.
        switch (Device_Type) {
            case "" :
                showScanRegDevice();
                break;
            case "7":
                if (deviceLoginResult.R_ID.equals("")) {
                    showBoundRoom();
                }
                else {
                    deviceLoginSuccess();
                }
                break;
            case "-1":
                Tools.alertExitApp(this,"该设备类型为包房机顶盒，不能用于包房IPad！");
                gifDrawable.stop();
                return;
            default :
                updateDevice("7");
                break;
        }
    }

    /**
     * On err "0" the whole login is re-run so the new type is read back from the server. Any other
     * err shows the server message and exits.
     */
    private void updateDevice(String Type) {
        UpdateDeviceParam param = new UpdateDeviceParam();
        param.GDL_MacNo = PubVariable.deviceMac;
        param.GDL_Type = Type;

        Api.INSTANCE.updateDevice(new Api.UpdateDeviceListener(){
            @Override
            public void onResult(UpdateDeviceResult result) {
                if (result.err.equals("0")) {
                    deviceLogin();
                }
                else {
                    Tools.alertExitApp(MainActivity.this,result.msg);
                }
            }
        }, JSON.toJSONString(param));
    }

    /**
     * Cancels the pending registration broadcast and sets regFinish before the room-binding dialog
     * opens. The guard stops a second dialog from opening.
     */
    private void showBoundRoom() {
        if (BoundRoomActivity.showIng) {
            return;
        }
        mHandler.removeMessages(SendBroadCast);
        if(udpServer != null) {
            udpServer.regFinish = true;
        }
        PubVariable.bitmapScreenshot = UtilBitmap.getDrawing(MainActivity.this);
        Intent intent = new Intent(MainActivity.this, BoundRoomActivity.class);
        startActivityForResult(intent,RequestCode_BoundRoomActivity);
    }


    /**
     * Example: if versionName cannot be read, the stack trace is printed and the previous version
     * values stay. The MAC and IP are fetched only while still empty, so a re-login reuses them,
     * and an empty MAC is fatal.
     */
    private void deviceLogin(){
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            Api.clientVer = info.versionName;
            PubVariable.softVer = info.versionName;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if (PubVariable.deviceMac.equals("")) {
            PubVariable.deviceMac = Mac.getMac();
            if (PubVariable.deviceMac.equals("")) {
                Tools.alertExitApp(this,"未获取到设备Mac地址!");
                gifDrawable.stop();
                return;
            }
        }

        if (PubVariable.deviceIp.equals("")) {
            PubVariable.deviceIp = IP.getLocalIpAddress();
        }

        System.out.println("---Device Mac:" + PubVariable.deviceMac);
        System.out.println("---Device IP:" + PubVariable.deviceIp);

        DeviceLoginParam deviceLoginParam = new DeviceLoginParam();
        deviceLoginParam.Mac= PubVariable.deviceMac;
        deviceLoginParam.IP= PubVariable.deviceIp;
        Api.INSTANCE.deviceLogin(new Api.DeviceLoginListener() {
            @Override
            public void onResult(DeviceLoginResult result) {
                // The result is stored globally first, because processDeviceLogin, initLoginPage
                // and the JavaScript getters all read it from PubVariable.
                PubVariable.deviceLoginResult = result;

                // The colour settings are parsed from the UIS_PAD_Set JSON only when it is present
                // and non-empty. Otherwise the previous rootColor stays.
                if (PubVariable.deviceLoginResult.Current != null && PubVariable.deviceLoginResult.Current.UI.UIS_PAD_Set != null && !PubVariable.deviceLoginResult.Current.UI.UIS_PAD_Set.equals("")) {
                    PubVariable.rootColor = JSON.parseObject(PubVariable.deviceLoginResult.Current.UI.UIS_PAD_Set, RootColor.class);
                }
                Api.token = PubVariable.deviceLoginResult.Token;

                // The redirect and update check happen only when the login returned a venue ID.
                // Otherwise the login continues straight away.
                if (PubVariable.deviceLoginResult.Current != null && PubVariable.deviceLoginResult.Current.ID != null && !PubVariable.deviceLoginResult.Current.ID.equals("")) {
                    RedirectParam param = new RedirectParam();
                    param.CS_ID = PubVariable.deviceLoginResult.Current.ID;
                    param.SPD_ID = "ZY_SONG_APK";
                    Api.INSTANCE.redirect(new Api.RedirectListener(){
                        @Override
                        public void onResult(RedirectResult result) {
                            PubVariable.redirectResult = result;
                            // A non-empty MQTT host from the redirect overrides MQTTService's
                            // host. The override comes before processDeviceLogin binds the
                            // service.
                            if (!PubVariable.redirectResult.MQTT_Host.equals("")) {
                                MQTTService.MQTT_Host = PubVariable.redirectResult.MQTT_Host;
                            }

                            // Both versions are parsed as integers, and any difference opens the
                            // update prompt. Example: current "12" against "13" or against "11"
                            // both prompt, while "12" against "12" continues. A versionName such
                            // as "1.2" throws, and the catch continues the login without an
                            // update.
                            try {
                                Integer curVer = Integer.valueOf(PubVariable.softVer);
                                if (PubVariable.redirectResult.Ver != null && !PubVariable.redirectResult.Ver.equals("") && PubVariable.redirectResult.Url != null && !PubVariable.redirectResult.Url.equals("")) {
                                    Integer newVer = Integer.valueOf(PubVariable.redirectResult.Ver);
                                    // An absent MD5 becomes "", and the download check treats ""
                                    // as "skip verification".
                                    String md5 = "";
                                    if (PubVariable.redirectResult.MD5 != null && !PubVariable.redirectResult.MD5.equals("")) {
                                        md5 = PubVariable.redirectResult.MD5;
                                    }
                                    if (!curVer.equals(newVer)) {
                                        showDownTips(curVer,newVer,PubVariable.redirectResult.Url,md5);
                                    } else {
                                        processDeviceLogin(PubVariable.deviceLoginResult);
                                    }
                                }
                                else {
                                    processDeviceLogin(PubVariable.deviceLoginResult);
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                processDeviceLogin(PubVariable.deviceLoginResult);
                            }

                        }
                    }, JSON.toJSONString(param));
                }
                else {
                    processDeviceLogin(PubVariable.deviceLoginResult);
                }
            }
        }, JSON.toJSONString(deviceLoginParam));
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // File-chooser results are handled first and return early. A Uri[] callback uses
        // onActivityResultAboveL, and a single-Uri callback gets the data URI, or null when
        // cancelled, and is then cleared.
        if (requestCode == RESULT_PhotoAndPic) {
            if (mValueCallback == null && mFilePathCallback == null) {
                return;
            }

            Uri result = null;
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }

            if (mFilePathCallback != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mValueCallback != null) {
                mValueCallback.onReceiveValue(result);
                mValueCallback = null;
            }

            return;
        }

        // Only RESULT_OK results go further. A dialog closed with any other result posts nothing,
        // and the login chain does not continue from here.
        if(resultCode == Activity.RESULT_OK){
            Bundle bundle=data.getExtras();
            switch (requestCode) {
                // The scan text is tagged with the scanType saved by scanQrCode and passed through
                // the handler to the page's JavaScript.
                case CAMERA_REQUEST_CODE:
                    String scanResult = bundle.getString("result");
                    AndroidCallJs2ScanQrCode androidCallJs2ScanQrCode = new AndroidCallJs2ScanQrCode();
                    androidCallJs2ScanQrCode.scanType = scanType;
                    androidCallJs2ScanQrCode.scanResult = scanResult;
                    mHandler.sendMessage(mHandler.obtainMessage(AndroidCallJs_ScanQrCode, androidCallJs2ScanQrCode));
                    break;
                // After registration or room binding, the full login runs again so the changed
                // server record is read.
                case RequestCode_RegDeviceActivity:
                    deviceLogin();
                    break;
                // "ok" moves on to the download dialog with the same URL and MD5. "cancel" resumes
                // the login with the stored result.
                case RequestCode_DownTipsActivity:
                    if (bundle.getString("down").equals("ok")) {
                        showDownProgress(bundle.getString("downUrl"), bundle.getString("md5"));
                    }
                    else if  (bundle.getString("down").equals("cancel")) {
                        processDeviceLogin(PubVariable.deviceLoginResult);
                    }
                    break;
                case RequestCode_DownProgressActivity:
                    // Installation goes ahead when no MD5 was configured or when it matches the
                    // file hash. A mismatch shows both values and exits. A "fail" shows the
                    // message and then resumes the login without the update.
                    if (bundle.getString("down").equals("finish")) {
                        String md5 = bundle.getString("md5");
                        String path = bundle.getString("path");
                        File file = new File(path);
                        String fileMd5 = Utils.getFileMD5(file);
                        System.out.println("---downfileMd5:" + fileMd5);
                        if (md5.equals("") || md5.equals(fileMd5)) {
                            DownloadApkService.installApk(x.app(),file);
                        }
                        else {
                            Tools.alertExitApp(this,"下载失败:下载文件的md5值<" + fileMd5 + "与配置项<" + md5 + ">不一致!");
                        }
                    }
                    else if (bundle.getString("down").equals("fail")) {
                        Tools.alertError(this,"下载失败:" + bundle.getString("msg"));
                        processDeviceLogin(PubVariable.deviceLoginResult);
                    }
                    break;
                case RequestCode_BoundRoomActivity:
                    deviceLogin();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * On API 23 and above it asks for storage permission with request code 101, but
     * onRequestPermissionsResult acts only on code 1. The tips dialog therefore opens whatever the
     * user answers.
     */
    private void showDownTips(Integer curVer,Integer newVer,String downUrl,String md5 ) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int REQUEST_CODE_STORAGE = 101;

            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            //验证是否许可权限
            for (String str : permissions) {
                if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    //申请权限
                    requestPermissions(permissions, REQUEST_CODE_STORAGE);
                }
            }
        }


        if (DownTipsActivity.showIng) {
            return;
        }
        Intent intent = new Intent(this, DownTipsActivity.class);
        intent.putExtra("curVer",curVer);
        intent.putExtra("newVer",newVer);
        intent.putExtra("downUrl",downUrl);
        intent.putExtra("md5",md5);
        startActivityForResult(intent,RequestCode_DownTipsActivity);
    }

    /**
     * The showIng guard keeps a second download dialog from opening. The URL and MD5 pass through
     * unchanged so they come back in the result bundle.
     */
    private void showDownProgress(String downUrl,String md5) {
        if (DownProgressActivity.showIng) {
            return;
        }
        Intent intent = new Intent(this, DownProgressActivity.class);
        intent.putExtra("downUrl",downUrl);
        intent.putExtra("md5",md5);
        startActivityForResult(intent,RequestCode_DownProgressActivity);
    }

    /**
     * Posted by the UDP layer as AutoRegDevice. It registers this MAC and IP under the venue ID
     * from the broadcast with Flag "7". Success closes the registration dialog and logs in again,
     * while failure only shows the error.
     */
    private void createDevice(UdpMessage udpMessage) {

        CreateDeviceParam param = new CreateDeviceParam();
        param.Flag = "7";
        param.CS_ID = udpMessage.csid;
        param.Mac = PubVariable.deviceMac;
        param.IP = PubVariable.deviceIp;
        Api.INSTANCE.createDevice(new Api.CreateDeviceListener(){
            @Override
            public void onResult(CreateDeviceResult result) {
                if (result.err.equals("0")) {

                    if (ScanRegDeviceActivity.showIng && ScanRegDeviceActivity.INSTANCE != null && ScanRegDeviceActivity.INSTANCE.get() != null) {
                        ScanRegDeviceActivity.INSTANCE.get().sendEmptyMessage(ScanRegDeviceActivity.ResultClose);
                    }
                    deviceLogin();
                }
                else {
                    Tools.alertError(MainActivity.this,result.msg);
                }
            }
        }, JSON.toJSONString(param));
    }

    /**
     * Holds the activity weakly, so messages still queued after it has been collected are dropped
     * at the null check.
     */
    @SuppressLint("HandlerLeak")
    static class MyHandler extends Handler {
        WeakReference<MainActivity> mWeakReference;
        MyHandler(MainActivity activity) {
            mWeakReference =  new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MainActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            AndroidCallJsObject androidCallJsObject;
            switch (msg.what){
                // Stops the ping, flags the UDP server to finish, unbinds MQTT and finishes all
                // tracked activities. activity.finish() is the override that only moves the task
                // back. System.exit then ends the process.
                case ExitApp:
                    activity.mHandler.removeMessages(SendPingCmd);
                    if(activity.udpServer != null) {
                        activity.udpServer.isFinish = true;
                    }

                    if (activity.serviceConnection != null) {
                        activity.unbindService(activity.serviceConnection);
                    }
                    AtyContainer.getInstance().finishAllActivity();
                    activity.finish();
                    System.exit(0);
                    break;
                // The topic arrives in msg.obj. A subscribe posted before the service connects is
                // dropped, not retried, which is why initLoginPage posts these 2 seconds after the
                // earlier bind.
                case SubScript:
                    if (activity.serviceConnection != null &&  activity.serviceConnection.getMqttService() != null) {
                        activity.serviceConnection.getMqttService().subscript((String) msg.obj);
                    }
                    break;
                case CancelSubScript:
                    if (activity.serviceConnection != null &&  activity.serviceConnection.getMqttService() != null) {
                        activity.serviceConnection.getMqttService().cancelSubscript((String)msg.obj);
                    }
                    break;
                case SendPingCmd:
                    // Removing the pending ping first collapses repeated posts, such as those from
                    // processDeviceLogin and setToken, into one 60-second chain.
                    activity.mHandler.removeMessages(SendPingCmd);
                    activity.mHandler.sendMessageDelayed(activity.mHandler.obtainMessage(SendPingCmd), 1000 * 60);
                    activity.ping();
                    break;
                case SendBroadCast:
                    // Removing first means only one broadcast loop runs, so a type-1 post replaces
                    // a running type-0 loop. The loop repeats every 5 seconds while udpServer
                    // exists.
                    activity.mHandler.removeMessages(SendBroadCast);
                    int type = (Integer) msg.obj;
                    if (activity.udpServer != null) {
                        activity.udpServer.sendBroadcast(type);
                        activity.mHandler.sendMessageDelayed(activity.mHandler.obtainMessage(SendBroadCast, Integer.valueOf(type)), 1000 * 5);
                    }
                    break;
                case AutoRegDevice:
                    UdpMessage udpMessage = (UdpMessage) msg.obj;
                    activity.createDevice(udpMessage);
                    break;
                // Posted 30 seconds after initLoginPage starts the venue check. It sets both
                // finish flags on the UDP server.
                case CheckCsFinish:
                    if (activity.udpServer != null) {
                        activity.udpServer.checkFinish = true;
                        activity.udpServer.isFinish = true;
                    }
                    break;
                case HasOtherCsDeviceOpen:
                    // The UDP layer saw a device from another venue on the network. The alert
                    // names both venues, and the app exits.
                    UdpMessage otherDeviceMsg = (UdpMessage) msg.obj;
                    activity.gifDrawable.stop();
                    Tools.alertExitApp(activity,"局域网内不允许有多个场所的设备同时使用：<" + otherDeviceMsg.csname + ">的设备已经开启了，<" + PubVariable.deviceLoginResult.Current.Name + ">的设备不可使用!");
                    break;
                case AndroidCallJs_ScanQrCode:
                    // Each forwarded event becomes method plus params, where params is the JSON of
                    // the whole payload object, method field included.
                    AndroidCallJs2ScanQrCode androidCallJs2ScanQrCode = (AndroidCallJs2ScanQrCode)msg.obj;
                    androidCallJsObject = new AndroidCallJsObject();
                    androidCallJsObject.method = androidCallJs2ScanQrCode.method;
                    androidCallJsObject.androidParams = JSON.toJSONString(androidCallJs2ScanQrCode);
                    activity.androidCallJs(androidCallJsObject);
                    break;
                case AndroidCallJs_Mqtt:
                    AndroidCallJs2Mqtt androidCallJs2Mqtt = (AndroidCallJs2Mqtt)msg.obj;
                    androidCallJsObject = new AndroidCallJsObject();
                    androidCallJsObject.method = androidCallJs2Mqtt.method;
                    androidCallJsObject.androidParams = JSON.toJSONString(androidCallJs2Mqtt);
                    activity.androidCallJs(androidCallJsObject);
                    break;
                case AndroidCallJs_Web:
                    AndroidCallJs2Web androidCallJs2Web = (AndroidCallJs2Web)msg.obj;
                    androidCallJsObject = new AndroidCallJsObject();
                    androidCallJsObject.method = androidCallJs2Web.method;
                    androidCallJsObject.androidParams = JSON.toJSONString(androidCallJs2Web);
                    activity.androidCallJs(androidCallJsObject);
                    break;
                case AndroidCallJs_OnPause:
                    androidCallJsObject = new AndroidCallJsObject();
                    androidCallJsObject.method = "pause";
                    androidCallJsObject.androidParams = "";
                    activity.androidCallJs(androidCallJsObject);
                    break;
                case AndroidCallJs_LogOffUser:
                    // The saved user is reset before the page is told, so native screens stop
                    // seeing the old login.
                    PubVariable.loginUser = new LoginUser();
                    AndroidCallJsLogOffUser androidCallJsLogOffUser = (AndroidCallJsLogOffUser)msg.obj;
                    androidCallJsObject = new AndroidCallJsObject();
                    androidCallJsObject.method = androidCallJsLogOffUser.method;
                    androidCallJsObject.androidParams = JSON.toJSONString(androidCallJsLogOffUser);
                    activity.androidCallJs(androidCallJsObject);
                    break;
                case DianGeHome:
                    // Closes any open alert and empties the cart. When obj is true it also stops
                    // the ping and queues a log-off to the page. Only VodHomeActivity is kept and
                    // then started. The first page load posts false, and returnLoginPage posts
                    // true.
                    if (AlertActivity.showIng && AlertActivity.INSTANCE != null && AlertActivity.INSTANCE.get() != null ) {
                        AlertActivity.INSTANCE.get().sendEmptyMessage(AlertActivity.CloseDialog);
                    }
                    PubVariable.cartFoodItemList.clear();

                    boolean bLogOffUser = (boolean)msg.obj;
                    if (bLogOffUser) {
                        activity.mHandler.removeMessages(SendPingCmd);
                        AndroidCallJsLogOffUser androidCallJsLogOffUser2 = new AndroidCallJsLogOffUser();
                        androidCallJsLogOffUser2.params = "{}";
                        activity.mHandler.sendMessage(activity.mHandler.obtainMessage(AndroidCallJs_LogOffUser, androidCallJsLogOffUser2));
                    }

                    AtyContainer.getInstance().keepVodHomeActivity();
                    Intent intent = new Intent(activity, VodHomeActivity.class);
                    activity.startActivity(intent);

                    break;
            }
        }
    }

    /**
     * Three result shapes are handled. A "data" bitmap extra is saved to MediaStore and returned
     * as its new URI. ClipData items are returned as one URI each. A data string replaces the
     * ClipData result with a single URI. Example: two picked images with no data string give two
     * URIs, while a cancel passes null. The callback is cleared so the next chooser can set it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != RESULT_PhotoAndPic || mFilePathCallback == null) {
            return;
        }

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("data")) {
                Bitmap bitMap = data.getParcelableExtra("data");
                Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitMap, null, null));
                results = new Uri[]{uri};
            } else {

                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        mFilePathCallback.onReceiveValue(results);
        mFilePathCallback = null;
    }

    /**
     * mAgentWeb stays null until initLoginPage creates it. The two callback fields hold whichever
     * kind of chooser request is pending.
     */
    private AgentWeb mAgentWeb;
    private  ValueCallback<Uri> mValueCallback;
    private ValueCallback<Uri[]> mFilePathCallback;
    private String mWebPage = "";

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only the first time the page reports 100 does it post DianGeHome(false), with a 200
            // ms delay.
            if (newProgress == 100) {
                if(!bWebViewLoaded) {
                    bWebViewLoaded = true;

                    mHandler.sendMessageDelayed(mHandler.obtainMessage(DianGeHome, false),200);
                }
            }
        }

        // These openFileChooser overloads carry no @Override. Each stores the single-URI callback
        // and opens the same chooser.
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            mValueCallback = valueCallback;
            openImageActivity();
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            mValueCallback = valueCallback;
            openImageActivity();
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            mValueCallback = valueCallback;
            openImageActivity();
        }

        // Returning true takes ownership of filePathCallback, so the WebView waits until
        // onActivityResultAboveL delivers a value or null.
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            mFilePathCallback = filePathCallback;
            openImageActivity();
            return true;
        }
    };

    private static final int RESULT_PhotoAndPic = 10000;

    /**
     * EXTRA_INITIAL_INTENTS adds the camera capture intent next to the content picker that the
     * caller sets as EXTRA_INTENT.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择图片来源");

        return chooser;
    }

    private void openImageActivity() {
        // The permission request is made without waiting, and the chooser starts right after it,
        // whether or not permission is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_REQUEST_CODE_ALL);
        }

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        // Set before leaving for the chooser, and cleared in onResume when the activity returns.
        bGoScanPage = true;
        Intent chooserIntent = createChooserIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        startActivityForResult(chooserIntent, RESULT_PhotoAndPic);

    }

    /**
     * Moves the task to the background instead of finishing. Every finish() call, including the
     * one in ExitApp and back(), therefore keeps the activity alive.
     */
    @Override
    public void finish() {
        super.moveTaskToBack(false);
    }

    @JavascriptInterface
    public String getIsMobileDevice() {
        // Returns "1" for a phone and "" for a tablet, so the page can test the string for
        // truthiness.
        return PubVariable.bIsMobileDevice ? "1" : "";
    }

    @JavascriptInterface
    public String getMac() {
        return PubVariable.deviceMac;
    }

    @JavascriptInterface
    public String getVer() {
        return PubVariable.softVer;
    }

    @JavascriptInterface
    public String getCSID() {
        // Reads the venue from the stored login result. It is meaningful once the login chain has
        // set Current.
        return PubVariable.deviceLoginResult.Current.ID;
    }

    @JavascriptInterface
    public String getCSName() {
        return PubVariable.deviceLoginResult.Current.Name;
    }

    @JavascriptInterface
    public void exitApp() {
        // JavaScript bridge methods run on a WebView background thread, so the exit is posted to
        // the main-thread handler through INSTANCE.
        if (MainActivity.INSTANCE != null && MainActivity.INSTANCE.get() != null) {
            MainActivity.INSTANCE.get().sendEmptyMessage(MainActivity.ExitApp);
        }
    }

    @JavascriptInterface
    public void back() {
        finish();
    }

    @JavascriptInterface
    public void scanQrCode(String scanType) {
        // The type is saved first because the scan result returns asynchronously in
        // onActivityResult. Permission code 1 is the one onRequestPermissionsResult resumes.
        this.scanType = scanType;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},1);
        } else{
            goScan();
        }
    }

    private void goScan(){
        // The scanner's result returns with CAMERA_REQUEST_CODE and is forwarded to the page.
        bGoScanPage = true;
        Intent openCameraIntent = new Intent(this, CaptureActivity.class);
        startActivityForResult(openCameraIntent,CAMERA_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 1 from scanQrCode is handled. A grant opens the scanner, and a denial shows a
        // toast. Codes 101 and CAMERA_REQUEST_CODE_ALL are ignored.
        if (requestCode ==1){
            if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                goScan();
            } else{
                Toast.makeText(this,"你拒绝了权限申请，可能无法打开相机扫码！",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @JavascriptInterface
    public String getRedirectAPI() {
        // Holds the API address from the redirect, which is set only when the login returned a
        // venue ID.
        return PubVariable.redirectResult.API;
    }

    @JavascriptInterface
    public void setToken(String token) {
        // The page's token replaces the device token for later calls. Posting SendPingCmd restarts
        // the 60-second ping that initLoginPage cancelled.
        Api.token = token;
        mHandler.sendEmptyMessage(MainActivity.SendPingCmd);
    }

    @JavascriptInterface
    public void setCSName(String CSName) {
        PubVariable.CSName = CSName;
    }

    @JavascriptInterface
    public void setSysDate(String date) {
        PubVariable.sysDate = date;
    }

    @JavascriptInterface
    public void setUserLoginResult(String loginResult) {
        // Parses each JSON string from the page into its result type and stores it globally for
        // the native screens.
        PubVariable.userLoginResult = JSON.parseObject(loginResult, UserLoginResult.class);
    }

    @JavascriptInterface
    public void setClerkRights(String clerkRights) {
        PubVariable.clerkRightsResult = JSON.parseObject(clerkRights, GetClerkRightsResult.class);
    }

    @JavascriptInterface
    public void setHasHotFood(String hasHotFood) {
        // Only the exact string "1" turns this on, and any other value turns it off.
        PubVariable.hasHotFood = hasHotFood.equals("1");
    }

    @JavascriptInterface
    public void setFangTaiZhuangTaiHuiYuanXianShi(String nValue) {
        PubVariable.nFangTaiZhuangTaiHuiYuanXianShi = Utils.parseInt(nValue);
    }

    @JavascriptInterface
    public void setRoomColor(String roomColor) {
        // The room colours are kept as an untyped map parsed from the page's JSON.
        PubVariable.roomColorResult =  JSON.parseObject(roomColor, HashMap.class);
    }

    @JavascriptInterface
    public void loginSuccess(String loginUser) {
        // Stores the logged-in user and then opens the room status screen on top of this activity.
        PubVariable.loginUser = JSON.parseObject(loginUser, LoginUser.class);
        Intent intent = new Intent(this, RoomStatusActivity.class);
        startActivity(intent);
    }

    @JavascriptInterface
    public void onWebPageChange(String page) {
        System.out.println("---onWebPageChange:" + page );
        // Remembers the page the web app last reported.
        this.mWebPage = page;
    }

    @JavascriptInterface
    public void onSelectFlower(String selectFlowerItem) {
        // The choice is forwarded only when InputFoodActivity is alive, and is dropped otherwise.
        // onSelectClerk below does the same for CartActivity.
        CartFoodItem cartFoodItem = JSON.parseObject(selectFlowerItem,CartFoodItem.class);
        if (InputFoodActivity.INSTANCE != null && InputFoodActivity.INSTANCE.get() != null) {
            InputFoodActivity.INSTANCE.get().sendMessage(InputFoodActivity.INSTANCE.get().obtainMessage(InputFoodActivity.SelectFlower,cartFoodItem));
        }
    }

    @JavascriptInterface
    public void onSelectClerk(String selectClerk) {
        Clerk clerk = JSON.parseObject(selectClerk,Clerk.class);
        if (CartActivity.INSTANCE != null && CartActivity.INSTANCE.get() != null) {
            CartActivity.INSTANCE.get().sendMessage(CartActivity.INSTANCE.get().obtainMessage(CartActivity.onSelectClerk,clerk));
        }
    }

    @JavascriptInterface
    public void returnLoginPage() {
        // Posts DianGeHome with true, which clears the cart, logs the user off in the page and
        // returns to VodHomeActivity.
        mHandler.sendMessage(mHandler.obtainMessage(DianGeHome, true));
    }

    @TargetApi(Build.VERSION_CODES.P)
    public void getNotchParams() {
        final View decorView = getWindow().getDecorView();

        // Posted to the decor view because root insets are null until the view is attached. The
        // bottom inset is stored for layouts to pad above.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    WindowInsets windowInsets = decorView.getRootWindowInsets();

                    if (windowInsets != null ) {
                        PubVariable.safeBottomHeight = windowInsets.getSystemWindowInsetBottom();
                        System.out.println("---底部安全距离:" + PubVariable.safeBottomHeight);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getRoomInfo() {
        // The request is sent, and its callback does nothing here.
        Api.INSTANCE.getRoomInfo(new Api.GetRoomInfoListener() {
            @Override
            public void onResult() {
            }
        });
    }

    private void deviceLoginSuccess() {
        // Starts the system-parameter chain that ends in initLoginPage.
        getXiaMenShiSHouMoShi();
    }

    private void getXiaMenShiSHouMoShi() {
        GetSysParamParam getSysParamParam = new GetSysParamParam();
        getSysParamParam.SP_ID = "XiaMenShiSHouMoShi";

        Api.INSTANCE.getSysParam(new Api.GetSysParamListener(){
            @Override
            public void onResult(GetSysParamResult getSysParamResult) {
                // Only the first entry's SP_Value "1" turns the flag on. Nothing here turns it
                // off, and getDianGeFuWuQiIP runs whatever the answer.
                if (getSysParamResult.data != null && getSysParamResult.data.size() > 0) {
                    if (getSysParamResult.data.get(0).SP_Value.equals("1")) {
                        PubVariable.bXiaMenShiSHouMoShi = true;
                    }
                }
                getDianGeFuWuQiIP();
            }
        }, JSON.toJSONString(getSysParamParam));
    }

    private void getDianGeFuWuQiIP() {
        GetSysParamParam getSysParamParam = new GetSysParamParam();
        getSysParamParam.SP_ID = "DianGeFuWuQiIP";

        Api.INSTANCE.getSysParam(new Api.GetSysParamListener(){
            @Override
            public void onResult(GetSysParamResult getSysParamResult) {
                // The first entry's value is taken. With no data, the previous global value stays
                // and is checked in initLoginPage.
                if (getSysParamResult.data != null && getSysParamResult.data.size() > 0) {
                    PubVariable.sDianGeFuWuQiIP = getSysParamResult.data.get(0).SP_Value;
                }

                initLoginPage();

            }
        }, JSON.toJSONString(getSysParamParam));
    }

    private void initLoginPage() {
        // An empty song-server IP or an empty room IP ends in an exit alert, before any state is
        // set.
        if (PubVariable.sDianGeFuWuQiIP.equals("")) {
            Tools.alertExitApp(this,String.format("请先在<%s-系统设置-营业参数>中设置<示例点歌服务器IP>",PubVariable.deviceLoginResult.Current.Name));
            return;
        }

        if (PubVariable.deviceLoginResult.R_IP.equals("")) {
            Tools.alertExitApp(this,String.format("<%s-%s>房台机顶盒IP为空,无法使用播控功能",PubVariable.deviceLoginResult.Current.Name,PubVariable.deviceLoginResult.RoomName));
            return;
        }

        deviceLoginSuccess = true;

        // udpServer is non-null here because the chain reaches this method only through
        // processDeviceLogin, which creates it. The venue check broadcasts type 1 and is marked
        // finished after 30 seconds.
        udpServer.requireCheckCs.csid = PubVariable.deviceLoginResult.Current.ID;
        udpServer.requireCheckCs.csname = PubVariable.deviceLoginResult.Current.Name;
        udpServer.requireCheckCs.time = PubVariable.deviceLoginTime;
        udpServer.checkFinish = false;
        mHandler.sendMessage(mHandler.obtainMessage(SendBroadCast, Integer.valueOf(1)));
        mHandler.sendEmptyMessageDelayed(CheckCsFinish, 1000 * 30);

        // Cancels the ping chain that processDeviceLogin started. The page's setToken restarts it
        // with the user token.
        mHandler.removeMessages(SendPingCmd);
        roomTopic = "/room/" + PubVariable.deviceLoginResult.Current.ID;
        msgTopic = "/msg/" + PubVariable.deviceLoginResult.Current.ID;

        // Both subscriptions wait 2 seconds so the MQTT service bound earlier has time to connect.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(SubScript,roomTopic),2000);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(SubScript,msgTopic),2000);


        loading.setVisibility(View.GONE);
        if (gifDrawable != null) {
            gifDrawable.stop();
        }

        // The bound room is copied field by field into selectRoom, so later room-topic messages
        // can match it by R_ID.
        PubVariable.selectRoom.RoomName = PubVariable.deviceLoginResult.RoomName;
        PubVariable.selectRoom.R_ID = PubVariable.deviceLoginResult.R_ID;
        PubVariable.selectRoom.MT_ID = PubVariable.deviceLoginResult.MT_ID;
        PubVariable.selectRoom.State = PubVariable.deviceLoginResult.State;
        PubVariable.selectRoom.MT_RowVer = PubVariable.deviceLoginResult.MT_RowVer;

        getRoomInfo();

        String url = "file:///android_asset/dist/index.html";

        // Reset before loading, so this load's first progress of 100 posts DianGeHome.
        bWebViewLoaded = false;

        // Loads the bundled page into the layout and exposes this activity to it as the JavaScript
        // object "android".
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(layoutAgentWeb, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件
                .closeIndicator()
                .setWebChromeClient(mWebChromeClient)
                .addJavascriptInterface("android", this)
                .createAgentWeb()
                .ready()
                .go(url);

        mAgentWeb.getAgentWebSettings().getWebSettings().setAllowUniversalAccessFromFileURLs(true);

    }

    private static final int CAMERA_REQUEST_CODE = 11002;
    private static final int CAMERA_REQUEST_CODE_ALL = 11003;

    /**
     * Set before opening the scanner or chooser and cleared in onResume. Nothing else in this
     * class reads it.
     */
    public static boolean bGoScanPage = false;

    @Override
    protected void onResume() {
        if (bGoScanPage) {
            bGoScanPage = false;
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every queued message, including the ping and broadcast loops, then unbinds MQTT
        // and clears INSTANCE so other classes stop posting here.
        mHandler.removeCallbacksAndMessages(null);
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        INSTANCE = null;
    }


}
