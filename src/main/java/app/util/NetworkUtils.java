/*
 * Looks up this device's addresses by walking the network interfaces that Java reports. Fixed
 * values are returned when no interface qualifies or the lookup throws. Neither method uses its
 * Context.
 */
package app.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Addresses of this device's network interfaces.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * The first IPv4 address of an interface that is up and not the loopback, or the loopback
     * address when there is none.
     */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces are taken in the order Java lists them, so when several are up the first
            // one listed wins. A null interface list throws and ends in the fallback.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        // An interface with only IPv6 addresses is passed over.
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }

    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Unlike getIpAddress, this also counts interfaces that are down.
                if (mac == null || mac.length == 0 || nif.isLoopback()) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte prints as two lower-case hex digits, with colons between them. For
                    // example, (byte) 0xAB prints as ab.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string means no interface had a hardware address or the lookup failed.
        return "";
    }
}
