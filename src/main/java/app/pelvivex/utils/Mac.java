/*
 * Produces a device identifier. It takes the hardware address of the first interface found among
 * eth0, eth1, wlan0 and wlan1, formatted as colon-separated upper-case hex. When that value fails
 * checkMac, it uses the UUID from SystemInfo instead.
 */
package app.pelvivex.utils;

import java.net.NetworkInterface;

public class Mac {

    /**
     * Rejects null, empty, "UNKNOWN" in any case, and the fixed value 02:00:00:00:00:00.
     */
    public static boolean checkMac(String checkMac) {
        if (checkMac == null)
            return false;

        if (checkMac.equals(""))
            return false;

        if (checkMac.equals("02:00:00:00:00:00"))
            return false;

        String upper = checkMac.toUpperCase();
        if (upper.equals("UNKNOWN"))
            return false;

        return true;
    }


    public static String getMac() {
        String macSerial = "";
        try {
            NetworkInterface localNetworkInterface = NetworkInterface.getByName("eth0");
            StringBuffer buf = new StringBuffer();

            if (localNetworkInterface == null) {
                localNetworkInterface = NetworkInterface.getByName("eth1");
            }

            if (localNetworkInterface == null) {
                localNetworkInterface = NetworkInterface.getByName("wlan0");
            }

            if (localNetworkInterface == null) {
                localNetworkInterface = NetworkInterface.getByName("wlan1");
            }

            if (localNetworkInterface != null) {
                byte[] addr = localNetworkInterface.getHardwareAddress();
                if (addr != null) {
                    for (byte b : addr) {
                        // For example, the bytes 0x0A and 0xFB give "0A:FB:", and removing the
                        // last character gives "0A:FB".
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    macSerial = buf.toString();
                }
            }

            if (!checkMac(macSerial)) {
                // The UUID fallback is passed back to setDeviceUUID and then returned; if an
                // exception occurs first, whatever macSerial held at that point, possibly "", is
                // returned.
                String deviceUUID = SystemInfo.getDeviceUUID();
                SystemInfo.setDeviceUUID(deviceUUID);
                macSerial = deviceUUID;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macSerial;
    }

}
