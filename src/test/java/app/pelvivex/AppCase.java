/*
 * Base of the tests that run the app against the stand-in servers: a fresh stand-in on a free port
 * (the app's addresses set to it), mosquitto started when it is not running, and the Host. The app
 * is started as Android starts it, the clerk logs in as the web page does, and what the app asked
 * of the page can be read.
 */
package app.pelvivex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.pelvivex.song.MainActivity;
import app.pelvivex.song.R;
import app.pelvivex.song.RoomStatusActivity;
import app.pelvivex.song.VodHomeActivity;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected static final String MAC = StubServer.DEFAULT_MAC;
    protected StubServer stub;
    protected Host host;

    @Before
    public void setUpHost() throws Exception {
        broker();
        stub = new StubServer(0, "stubs/server/data.json");
        stub.start();
        System.setProperty("api.base", stub.base());
        System.setProperty("vod.cloud", stub.base());
        PubVariable.deviceMac = MAC;
        // Robolectric's clock starts again in each test, the app's last click time stays from the one before
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
        host = new Host();
    }

    @After
    public void tearDownHost() {
        System.setSecurityManager(null); // undoes noExit(): surefire's own exit must pass
        stub.stop();
    }

    /** Starts the app from MainActivity and runs it until the song home shows. */
    protected VodHomeActivity startApp() {
        host.start(MainActivity.class);
        assertTrue("song home", host.until(() -> host.top() instanceof VodHomeActivity, 20000));
        return (VodHomeActivity) host.top();
    }

    /** Logs the clerk in at the stand-in and waits for the room screen. */
    protected RoomStatusActivity clerkLogin(String userId, String password) throws Exception {
        webLogin(userId, password);
        return waitFor(RoomStatusActivity.class);
    }

    /** Logs the clerk in at the stand-in and hands the result to the app as the web page does. */
    protected void webLogin(String userId, String password) throws Exception {
        JSONObject r = JSON.parseObject(post("/user/login", "{\"UserID\":\"" + userId + "\",\"Password\":\"" + password + "\"}"));
        MainActivity main = MainActivity.INSTANCE.get();
        main.setToken(r.getString("Token"));
        main.setCSName(r.getString("CSName"));
        main.setSysDate(r.getString("SysDate"));
        main.setUserLoginResult(r.getString("user"));
        main.setClerkRights(r.getString("rights"));
        main.setHasHotFood(r.getString("HasHotFood"));
        main.loginSuccess(r.getString("loginUser"));
    }

    protected <T extends Activity> T waitFor(Class<T> cls) {
        assertTrue(cls.getSimpleName(), host.until(() -> cls.isInstance(host.top()), 15000));
        return cls.cast(host.top());
    }

    /** Taps a view of the top screen and lets the app react. */
    protected void click(int id) {
        View v = host.top().findViewById(id);
        assertTrue("view " + id, v != null && v.performClick());
        host.step();
    }

    /** The home key: every screen of the app stops. */
    protected void toBackground() {
        for (Host.Entry e : host.stack) {
            Object state = ReflectionHelpers.getField(e.controller, "currentState");
            if (String.valueOf(state).equals("RESUMED")) e.controller.pause();
            if (!String.valueOf(state).matches("STOPPED|DESTROYED")) e.controller.stop();
        }
    }

    /** Back to the app (its icon): its top screen starts again. */
    protected void toForeground() {
        host.stack.get(host.stack.size() - 1).controller.restart().resume();
    }

    /** Ends every screen, as the end of the process does, so that the next test's app finds no dialog flag set. */
    protected void closeScreens() {
        toBackground();
        for (Host.Entry e : host.stack) {
            if (!e.controller.get().isDestroyed()) e.controller.destroy();
        }
    }

    /** The web view that shows the page in MainActivity. */
    protected static WebView webView() {
        return (WebView) ((ViewGroup) MainActivity.INSTANCE.get().findViewById(R.id.layoutAgentWeb)).getChildAt(0);
    }

    /** The last script the app ran in the page ("" if none). */
    protected static String lastJs() {
        String js = shadowOf(webView()).getLastEvaluatedJavascript();
        return js == null ? "" : js;
    }

    /** The argument object of the last androidCallJs(method, {...}) the app ran, if it ran that method. */
    protected static JSONObject lastCall(String method) {
        String js = lastJs();
        String head = "androidCallJs(\"" + method + "\",";
        assertTrue(js, js.startsWith(head) && js.endsWith(")"));
        return JSON.parseObject(js.substring(head.length(), js.length() - 1));
    }

    protected String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(stub.base() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Mac", MAC);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Turns System.exit into a SecurityException that the test can see. */
    @SuppressWarnings("removal")
    protected static void noExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
    }

    private static void broker() throws Exception {
        for (int i = 0; i < 50; i++) {
            try (Socket s = new Socket("127.0.0.1", 1883)) {
                return;
            } catch (Exception e) {
                if (i == 0) {
                    // not the fork's own output: surefire waits until every holder of it has closed it
                    new ProcessBuilder("mosquitto", "-p", "1883").redirectOutput(ProcessBuilder.Redirect.DISCARD)
                            .redirectError(ProcessBuilder.Redirect.DISCARD).start();
                }
                Thread.sleep(100);
            }
        }
    }
}
