/*
 * Tests the bridge between the app and the web page that MainActivity shows. This covers the
 * getters and calls the page makes on the activity, the messages pushed to the page, and the
 * results the activity passes back to it. Page-side assertions read lastJs and lastCall, and
 * closeScreens runs after each test. Two tests start outside processes: a mosquitto broker on a
 * free port for the MQTT test, and node for pageLogsInThroughBridge. That test runs the bundled
 * index.html and answers each of its android.* calls by invoking the matching @JavascriptInterface
 * method on the live MainActivity, so both sides of a clerk login are checked together.
 */
package app.pelvivex.song;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import app.pelvivex.AppCase;
import app.pelvivex.http.Api;
import app.pelvivex.http.entity.RoomBtn;
import app.pelvivex.utils.PubVariable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zxing.android.CaptureActivity;
import zxing.encode.EncodingHandler;

/** The web page's bridge: the page's calls into MainActivity, and what the app asks of the page. */
public class WebBridgeTest extends AppCase {

    /**
     * JUnit runs this after every test, whether the test passed or failed.
     */
    @After
    public void end() {
        closeScreens();
    }

    @Test
    public void clerkLoginThroughBridgeOpensRoomStatus() throws Exception {
        startApp();
        MainActivity main = main();
        // The bridge getters hand the page the device and venue details it needs before login.
        assertEquals(MAC, main.getMac());
        assertEquals("1", main.getVer());
        assertEquals("CS8001", main.getCSID());
        assertEquals("示例KTV", main.getCSName());
        // getRedirectAPI returns the stub server's base address, so the page talks to the same
        // stub as the app.
        assertEquals(stub.base(), main.getRedirectAPI());
        assertEquals("", main.getIsMobileDevice());

        RoomStatusActivity rs = clerkLogin("1001", "123456");
        assertEquals("小李", text(rs, R.id.txtUserName));
        assertEquals("示例KTV", text(rs, R.id.txtCSName));
        // Login leaves a token starting with user- in Api.token.
        assertTrue(Api.token.startsWith("user-"));
        // The grid is polled for up to 5 seconds until its RoomBtn titles include 车牌登记.
        assertTrue("rights give 车牌登记", host.until(() -> roomBtnTitles(rs).contains("车牌登记"), 5000));
    }

    @Test
    public void msgTopicReachesPage() throws Exception {
        // A broker of its own (the venue's MQTT host), so no other run's page gets this message.
        int port;
        // Binding port 0 lets the system choose a free port, and closing the socket leaves that
        // port for mosquitto to bind.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // This needs mosquitto on the PATH. The broker runs until the finally block destroys it.
        Process broker = new ProcessBuilder("mosquitto", "-p", String.valueOf(port)).start();
        String text = "请到前台领取 " + System.nanoTime();
        try {
            ((JSONObject) ReflectionHelpers.getField(stub, "db")).getJSONObject("venue").put("MQTT_Host", "127.0.0.1:" + port);
            startApp();
            MqttClient client = new MqttClient("tcp://127.0.0.1:" + port, "webtest", new MemoryPersistence());
            // The broker may not accept connections yet, so connecting is retried until it
            // succeeds, for up to 5 seconds.
            assertTrue("connected", host.until(() -> {
                try {
                    client.connect();
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }, 5000));
            // A message published before the app subscribes is not kept for later, because
            // retained is false. Each try therefore publishes again at QoS 1 and runs the app 300
            // ms, until the page has the text.
            assertTrue("message on the page", host.until(() -> {
                try {
                    client.publish("/msg/CS8001", text.getBytes(StandardCharsets.UTF_8), 1, false);
                } catch (Exception e) {
                    // A publish failure ends the wait at once instead of being retried.
                    throw new IllegalStateException(e);
                }
                host.run(300);
                return lastJs().contains(text);
            }, 15000));
            client.disconnect();
        } finally {
            broker.destroy();
        }
        // The last mqtt call sent to the page carries the topic and the message text.
        JSONObject p = lastCall("mqtt");
        assertEquals("/msg/CS8001", p.getString("topic"));
        assertEquals(text, p.getString("msg"));
    }

    @Test
    public void tipsPageOpensInWebAndBackReturns() throws Exception {
        startApp();
        RoomStatusActivity rs = clerkLogin("1001", "123456");
        click(R.id.layoutUser);
        // Clicking layoutUser opens a popup window, and its btnWoDeDaShang button is clicked
        // through the popup's content view.
        assertTrue(shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.btnWoDeDaShang).performClick());
        waitFor(MainActivity.class);
        JSONObject p = lastCall("web");
        assertEquals("/web/dashanglist", p.getString("page"));
        assertEquals("web", p.getString("method"));

        // back returns to the screen that opened the page. After 2 seconds the same
        // RoomStatusActivity instance must be on top, still showing the user.
        main().back();
        host.run(2000);
        assertSame(rs, host.top());
        assertEquals("小李", text(rs, R.id.txtUserName));
    }

    @Test
    public void returnLoginPageLogsOffAndExitAppExits() throws Exception {
        startApp();
        clerkLogin("1001", "123456");
        MainActivity main = main();
        // returnLoginPage brings back the home screen, sends LogOffUser with empty params, and
        // clears the logged-in user id.
        main.returnLoginPage();
        VodHomeActivity home = waitFor(VodHomeActivity.class);
        host.step();
        assertEquals("{}", lastCall("LogOffUser").getString("params"));
        assertEquals("", PubVariable.loginUser.userID);

        // After noExit, the exit that exitApp asks for shows up on the next host.step as a
        // SecurityException with the message exit 0, which the test catches.
        noExit();
        main.exitApp();
        try {
            host.step();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        }
        // exitApp also finishes the home screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void scanQrCodeResultGoesToPage() throws Exception {
        startApp();
        MainActivity main = host.start(MainActivity.class); // the page in front
        main.scanQrCode("storewine");
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1 with CAMERA denied shows a toast, and no capture screen opens.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("你拒绝了权限申请，可能无法打开相机扫码！", ShadowToast.getTextOfLatestToast());
        host.step();
        assertFalse(host.top() instanceof CaptureActivity);

        main.scanQrCode("storewine");
        // When the same request is granted, CaptureActivity opens.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        CaptureActivity capture = waitFor(CaptureActivity.class);
        // An NV21 frame needs width times height grey bytes plus half as many colour bytes: 240 x
        // 240 x 3 / 2 = 86400.
        capture.handleFrame(new byte[240 * 240 * 3 / 2], 240, 240); // a frame with no code: keeps scanning
        host.step();
        assertTrue(host.top() == capture);
        // EncodingHandler draws the text as a 240-pixel QR bitmap, and frame turns that bitmap
        // into the grey plane the decoder reads.
        capture.handleFrame(frame(EncodingHandler.createQRCode("CJ20240001", 240)), 240, 240);
        // The capture screen closes and the page gets a scanQrCode call that carries the scan type
        // and the decoded text.
        assertTrue("page again", host.until(() -> host.top() == main && lastJs().startsWith("androidCallJs(\"scanQrCode\""), 5000));
        JSONObject p = lastCall("scanQrCode");
        assertEquals("storewine", p.getString("scanType"));
        assertEquals("CJ20240001", p.getString("scanResult"));
    }

    @Test
    public void fileChooserResultGoesToPage() throws Exception {
        startApp();
        MainActivity main = host.start(MainActivity.class); // the page in front
        WebView web = webView();
        List<Uri[]> got = new ArrayList<>();
        // The WebView's chrome client is called as the page's file input would call it. got::add
        // receives the chosen Uris, and true means the app handles the chooser.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, got::add, null));
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("选择图片来源", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser offers picking an image file, with the camera capture as its first extra
        // choice.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        // A RESULT_OK reply with data set passes that single Uri to the page's callback.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, got.get(0));

        // the camera's photo is saved to the gallery and the page gets its address
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, got::add, null);
        chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(host.app).getNextStartedActivity();
        // This reply carries an 8 x 8 bitmap in the data extra and no Uri, yet the page still
        // receives a Uri with the content scheme.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals("content", got.get(1)[0].getScheme());

        // cancelled (no app picks): the page gets null and may ask again
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, got::add, null);
        // With no reply to the chooser, one step is enough for the callback to receive null as its
        // third value.
        host.step();
        assertEquals(3, got.size());
        assertNull(got.get(2));
    }

    /** index.html run in node against the stand-in; its android.* calls are made on MainActivity. */
    @Test
    public void pageLogsInThroughBridge() throws Exception { // index.html: the clerk login from the page's side
        startApp();
        List<String> calls = new ArrayList<>();
        // With the wrong password, the page shows its error message and never calls loginSuccess.
        JSONObject end = runPage("1001", "999999", calls);
        assertTrue(end.getString("app"), end.getString("app").contains("示例KTV 员工登录"));
        // The page builds its header from the bridge getters: venue name, MAC and version 1.
        assertTrue(end.getString("app").contains("本机Mac " + MAC + "　软件版本 v1"));
        assertEquals("工号或密码错误", end.getString("loginMsg"));
        assertFalse(calls.contains("loginSuccess"));

        calls.clear();
        runPage("1001", "123456", calls);
        // The getter calls come before setToken, so only the calls from setToken on are checked,
        // in order.
        int i = calls.indexOf("setToken");
        assertEquals(List.of("setToken", "setCSName", "setSysDate", "setUserLoginResult", "setClerkRights", "setHasHotFood", "loginSuccess"),
                calls.subList(i, calls.size()));
        RoomStatusActivity rs = waitFor(RoomStatusActivity.class);
        assertEquals("小李", text(rs, R.id.txtUserName));
        // The page's setHasHotFood call set the app's hasHotFood flag.
        assertTrue(PubVariable.hasHotFood);
    }

    // ---- helpers

    private static MainActivity main() {
        return MainActivity.INSTANCE.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the title of each RoomBtn item from the grid's adapter, in adapter order.
     */
    private static List<String> roomBtnTitles(RoomStatusActivity rs) {
        GridView grid = rs.findViewById(R.id.gridViewRoomBtn);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((RoomBtn) grid.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    /** A camera preview frame (NV21) of the bitmap: its grey levels, then an empty colour plane. */
    private static byte[] frame(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        // The first w*h bytes are grey, followed by w*h/2 colour bytes left at zero, which gives
        // 86400 bytes for 240 x 240.
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int i = 0; i < px.length; i++) {
            // Each grey byte is the mean of red, green and blue. A white pixel gives
            // (255+255+255)/3 = 255, stored as the byte -1.
            nv21[i] = (byte) (((px[i] >> 16 & 0xff) + (px[i] >> 8 & 0xff) + (px[i] & 0xff)) / 3);
        }
        return nv21;
    }

    /** Runs src/test/resources/page-driver.js: each android.* call of the page is answered here. */
    private JSONObject runPage(String userId, String password, List<String> calls) throws Exception {
        // node's stderr goes through to the test output. Its stdout carries one JSON message per
        // line.
        Process p = new ProcessBuilder("node", "src/test/resources/page-driver.js", "src/main/assets/dist/index.html", userId, password)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
        Writer out = new OutputStreamWriter(p.getOutputStream(), StandardCharsets.UTF_8);
        MainActivity main = main();
        // Each line is either a call with a name and args or a final end object. After end, the
        // process is awaited and its end data returned.
        for (String line; (line = in.readLine()) != null; ) {
            JSONObject m = JSON.parseObject(line);
            if (m.containsKey("end")) {
                p.waitFor();
                return m.getJSONObject("end");
            }
            String name = m.getString("call");
            JSONArray args = m.getJSONArray("args");
            calls.add(name);
            Method method = null;
            // A method is picked by name, argument count and the JavascriptInterface annotation.
            // If several match, the last one the loop sees wins.
            for (Method x : MainActivity.class.getMethods()) {
                if (x.getName().equals(name) && x.getParameterCount() == args.size() && x.isAnnotationPresent(JavascriptInterface.class)) {
                    method = x;
                }
            }
            assertTrue("bridge has " + name, method != null);
            Object r = method.invoke(main, args.toArray());
            // The result is written back as one JSON line under r and flushed, so node can read it
            // before its next call.
            out.write(JSON.toJSONString(Collections.singletonMap("r", r)) + "\n");
            out.flush();
        }
        // If output ends without an end message, the test fails and reports node's exit code.
        fail("page ended with " + p.waitFor());
        return null;
    }
}
