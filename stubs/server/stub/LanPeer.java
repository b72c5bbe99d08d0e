/*
 * Stand-in for another device of the venue on the LAN, which answers the app's UDP registration
 * broadcast with the venue's id. The app itself listens on UDP 8993, so on one machine this peer
 * cannot; instead, while it is switched on and the given device is unknown to the stand-in
 * back-end, it sends the answer (the app's UdpMessage JSON: identity "c1b1402277", type 0, csid,
 * csname, time) to 127.0.0.1:8993 every 3 seconds, from 127.0.0.2 so that the app does not take
 * it for its own packet. Switch it off (setOn(false), or stub.lanpeer=off) to try the QR registration.
 */
package stub;

import com.alibaba.fastjson.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LanPeer extends Thread {
    private final StubServer server;
    private final String mac;
    private volatile boolean on = true;
    private volatile boolean closed = false;

    public LanPeer(StubServer server, String mac) {
        this.server = server;
        this.mac = mac;
        setDaemon(true);
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public void close() {
        closed = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!closed) {
            try {
                if (on && !server.isRegistered(mac)) send();
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                System.out.println("---stub lan peer: " + e);
            }
        }
    }

    private void send() throws Exception {
        JSONObject venue = server.db.getJSONObject("venue");
        JSONObject msg = new JSONObject(true);
        msg.put("identity", "c1b1402277");
        msg.put("type", 0);
        msg.put("csid", venue.getString("CS_ID"));
        msg.put("csname", venue.getString("Name"));
        msg.put("time", System.currentTimeMillis() / 1000);
        byte[] bytes = msg.toJSONString().getBytes(StandardCharsets.UTF_8);
        DatagramSocket socket;
        try {
            socket = new DatagramSocket(new InetSocketAddress("127.0.0.2", 0));
        } catch (Exception e) {
            socket = new DatagramSocket();
        }
        try {
            socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName("127.0.0.1"), 8993));
            System.out.println("---stub lan peer sent " + msg);
        } finally {
            socket.close();
        }
    }
}
