/*
 * Finds a non-loopback IPv4 address of the device as text, checking eth0, eth1, wlan0 and wlan1
 * before all other interfaces, and returns an empty string when none exists or the lookup throws.
 */
package app.pelvivex.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class IP {

    // 本机 IPv4 地址: 依次取 eth0, eth1, wlan0, wlan1, 再取其它网卡
    public static String getLocalIpAddress() {
        try {
            List<NetworkInterface> interfaces = new ArrayList<>();
            String[] names = {"eth0", "eth1", "wlan0", "wlan1"};
            for (String name : names) {
                NetworkInterface ni = NetworkInterface.getByName(name);
                if (ni != null) {
                    interfaces.add(ni);
                }
            }
            // The named interfaces appear again in this full list, but a repeat is harmless
            // because the first match returns.
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            if (en != null) {
                interfaces.addAll(Collections.list(en));
            }

            for (NetworkInterface ni : interfaces) {
                Enumeration<InetAddress> addresses = ni.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof java.net.Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
