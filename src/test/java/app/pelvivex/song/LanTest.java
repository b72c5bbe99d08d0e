package app.pelvivex.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.widget.TextView;

import app.pelvivex.AppCase;
import app.pelvivex.Host;
import app.pelvivex.dialog.AlertActivity;
import app.pelvivex.dialog.BoundRoomActivity;
import app.pelvivex.dialog.ScanRegDeviceActivity;
import app.pelvivex.http.result.RedirectResult;
import app.pelvivex.udp.UdpServer;
import app.pelvivex.utils.PubVariable;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

import stub.LanPeer;

/**
 * The LAN (UDP 8993): registration from a LAN peer's answer, one venue per LAN. The app must
 * own port 8993, which other test JVMs on this machine may hold for a while.
 */
public class LanTest extends AppCase {
    private LanPeer peer;

    @After
    public void endApp() throws Exception {
        if (peer != null) {
            peer.close();
        }
        // the app's own message that ends its UDP listener, then a packet that wakes it
        if (MainActivity.INSTANCE != null && MainActivity.INSTANCE.get() != null) {
            MainActivity.INSTANCE.get().sendEmptyMessage(MainActivity.CheckCsFinish);
            host.step();
            udp(new JSONObject());
        }
        closeScreens();
    }

    @Test
    public void lanPeersAnswerRegistersTheDeviceAndItLogsInAgain() throws Exception {
        PubVariable.redirectResult = new RedirectResult(); // no venue yet, as in a fresh process
        stub.removeDevice(MAC);
        peer = new LanPeer(stub, MAC);
        peer.start();
        startWithUdp(ScanRegDeviceActivity.class);
        waitFor(BoundRoomActivity.class);
        assertNull(host.find(ScanRegDeviceActivity.class));
        assertEquals("7", stub.device(MAC).getString("Type"));
    }

    @Test
    public void anotherVenuesEarlierDeviceOnTheLanStopsThisOne() throws Exception {
        startWithUdp(VodHomeActivity.class);
        long now = System.currentTimeMillis() / 1000;
        udp("hello"); // not a message of this app: the listener goes on
        udp(checkCs("CS8001", "示例KTV", now - 60)); // this venue: no conflict
        udp(checkCs("CS9002", "晚开KTV", now + 60)); // started later: it gives way
        host.run(1000);
        assertFalse(host.top() instanceof AlertActivity);
        udp(checkCs("CS9001", "别家KTV", now - 60));
        TextView msg = waitFor(AlertActivity.class).findViewById(R.id.txtMsg);
        assertEquals("局域网内不允许有多个场所的设备同时使用：<别家KTV>的设备已经开启了，<示例KTV>的设备不可使用!", msg.getText().toString());
    }

    /** Starts the app up to the screen with its UDP listener on 8993; again if another JVM took the port first. */
    private void startWithUdp(Class<? extends Activity> screen) throws Exception {
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 3000 && !portFree(); j++) {
                Thread.sleep(100);
            }
            host.start(MainActivity.class);
            waitFor(screen);
            UdpServer udp = ReflectionHelpers.getField(MainActivity.INSTANCE.get(), "udpServer");
            if (udp.isAlive() && !udp.isFinish) {
                return;
            }
            closeScreens();
            host = new Host();
        }
        fail("UDP 8993 stays busy");
    }

    private static boolean portFree() {
        try (DatagramSocket s = new DatagramSocket(8993)) {
            return true;
        } catch (SocketException e) {
            return false;
        }
    }

    private static JSONObject checkCs(String csid, String csname, long time) {
        JSONObject m = new JSONObject(true);
        m.put("identity", "c1b1402277");
        m.put("type", 1);
        m.put("csid", csid);
        m.put("csname", csname);
        m.put("time", time);
        return m;
    }

    /** A packet to the app from another address of the LAN. */
    private static void udp(Object msg) throws Exception {
        byte[] bytes = String.valueOf(msg).getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket s = new DatagramSocket(new InetSocketAddress("127.0.0.2", 0))) {
            s.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName("127.0.0.1"), 8993));
        }
    }
}
