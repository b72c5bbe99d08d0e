/*
 * Runs as a thread that listens on UDP port 8993 for JSON UdpMessage packets from other devices
 * running this app, and forwards the first matching reply to MainActivity's handler. sendBroadcast
 * sends this device's registration or check message to a broadcast address on the same port.
 * regFinish and checkFinish act as one-shot triggers: the loop acts only while one of them is
 * false, and sets it back to true on the first accepted reply. Each trigger therefore yields at
 * most one message to MainActivity. isFinish is checked only between packets, because receive
 * blocks.
 */
package app.pelvivex.udp;

import app.pelvivex.song.MainActivity;
import app.pelvivex.utils.PubVariable;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpServer extends Thread {
    /**
     * Packets whose identity field differs from this value are dropped.
     */
    public static final String Identity = "c1b1402277";
    public final int Port = 8993;

    public UdpMessage requireReg;
    public UdpMessage requireCheckCs;
    public UdpMessage changSuoMsg;

    private DatagramSocket socket;
    /**
     * These flags are volatile because the receive thread and other threads read and write them.
     */
    public volatile boolean isFinish = false;
    public volatile boolean regFinish = true; //绑定设备完成
    public volatile boolean checkFinish = true; //点餐冲突处理完成

    public UdpServer()
    {
        requireReg = new UdpMessage();
        requireCheckCs = new UdpMessage();
        changSuoMsg = new UdpMessage();

        requireReg.type = 0;
        requireCheckCs.type = 1;
    }

    @Override
    public void run() {
        super.run();
        System.out.println("---UDP 服务端已经启动");
        try {
            socket = new DatagramSocket(Port);
            while (!isFinish) {
                // Each packet gets a fresh 512-byte buffer; DatagramPacket discards any data
                // beyond that length.
                byte[] buf = new byte[512];
                DatagramPacket dp = new DatagramPacket(buf, buf.length);
                socket.receive(dp);  //会阻塞

                String address = dp.getAddress().getHostAddress();
                // This device's own broadcasts arrive from its own IP and are skipped.
                if (address.equals(PubVariable.deviceIp)) continue;
                int len = dp.getLength();
                String receivedMsg = new String(buf, 0, len);
                UdpMessage message;
                try {
                    message = JSON.parseObject(receivedMsg, UdpMessage.class);
                } catch (RuntimeException e) { //不是本应用的消息
                    continue;
                }

                if (message == null || message.identity == null || !message.identity.equals(Identity))
                    continue;

                if (message.csid == null || message.csid.equals(""))
                    continue;

                // When neither request is pending, every packet is dropped before its type is
                // examined.
                if (regFinish && checkFinish)
                    continue;

                if (message.type == 0) {
                    //绑定
                    if (!regFinish) {
                        regFinish = true;

                        if (MainActivity.INSTANCE != null && MainActivity.INSTANCE.get() != null)
                            MainActivity.INSTANCE.get().sendMessage(MainActivity.INSTANCE.get().obtainMessage(MainActivity.AutoRegDevice, message));
                    }
                } else if (message.type == 1) {
                    //冲突1. 为下发确认消息
                    if (checkFinish)
                        continue;

                    // A conflict is reported only from a device that logged in strictly earlier
                    // and has a different csid; for example, with deviceLoginTime 1000, a message
                    // with time 900 is reported, while one with time 1000 is ignored.
                    if (message.time >= PubVariable.deviceLoginTime)
                        continue;

                    if (message.csid.equals(PubVariable.deviceLoginResult.Current.ID))
                        continue;

                    // The flag is set before posting, so later replies to the same check are
                    // ignored.
                    checkFinish = true;

                    if (MainActivity.INSTANCE != null && MainActivity.INSTANCE.get() != null)
                        MainActivity.INSTANCE.get().sendMessage(MainActivity.INSTANCE.get().obtainMessage(MainActivity.HasOtherCsDeviceOpen, message));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            System.out.println("---UDP 服务端已经结束");
            // The finally block closes the socket and marks the thread finished however the loop
            // ended, including when the socket fails to bind.
            if (socket != null) {
                socket.close();
                socket = null;
            }
            isFinish = true;
        }
    }

    /**
     * Each call starts a short-lived thread because Android forbids network I/O on the main
     * thread. A type other than 0 or 1 sends nothing. The target address comes from the
     * udp.broadcast system property and defaults to 255.255.255.255.
     */
    public void sendBroadcast(int type)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String sendMsg = "";
                    if (type == 0)
                        sendMsg = JSON.toJSONString(requireReg);
                    else if (type == 1)
                        sendMsg = JSON.toJSONString(requireCheckCs);

                    if (sendMsg != null && !sendMsg.equals("")) {
                        // A new unbound socket is opened for each send and closed in finally; send
                        // errors are only printed.
                        DatagramSocket clientSocket = new DatagramSocket();
                        try {
                            byte[] sendBytes = sendMsg.getBytes();
                            DatagramPacket sendPacket = new DatagramPacket(sendBytes, sendBytes.length, InetAddress.getByName(System.getProperty("udp.broadcast", "255.255.255.255")), Port);
                            clientSocket.send(sendPacket);
                        } finally {
                            clientSocket.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
