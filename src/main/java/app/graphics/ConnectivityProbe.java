/*
 * Reachability is tested with a single GET. The first network whose capabilities report the VPN
 * transport is preferred; if none is found or the scan throws, the default route is used. A
 * malformed URL, a non-HTTP connection, an I/O error or a timeout all yield false rather than an
 * exception. A static helper maps network capabilities to transport labels.
 */
package app.graphics;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/* Probes a URL, over the VPN network when one is found, to confirm
 * that the tunnel carries traffic. */
public final class ConnectivityProbe {
    public final ConnectivityManager connectivity;

    /**
     * The manager comes from the application context. getSystemService can return null, and
     * probeUrl then skips the VPN lookup.
     */
    public ConnectivityProbe(ArxXrayPlacementVpnService service) {
        this.connectivity = service.getApplicationContext().getSystemService(ConnectivityManager.class);
    }

    public ConnectivityProbe(ConnectivityManager connectivity) {
        this.connectivity = connectivity;
    }

    public boolean probeUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");

        HttpURLConnection connection;
        try {
            URL target = new URL(url);
            ConnectivityManager manager = this.connectivity;
            Network vpnNetwork = null;
            if (manager != null) {
                try {
                    // Only the first VPN network in getAllNetworks order is used. Any exception
                    // during the scan resets the choice to null, so the probe still runs on the
                    // default network.
                    Network[] networks = manager.getAllNetworks();
                    if (networks != null) {
                        for (Network network : networks) {
                            NetworkCapabilities caps = manager.getNetworkCapabilities(network);
                            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                                vpnNetwork = network;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    vpnNetwork = null;
                }
            }

            URLConnection opened = null;
            if (vpnNetwork != null) {
                opened = vpnNetwork.openConnection(target);
            }
            // A null from the network-bound open also falls back to URL.openConnection on the
            // default route.
            if (opened == null) {
                opened = target.openConnection();
            }

            // A non-HTTP scheme gives a connection that is not an HttpURLConnection. The probe
            // then reports false, since URL.openConnection has not contacted anything yet.
            if (!(opened instanceof HttpURLConnection)) {
                return false;
            }
            connection = (HttpURLConnection) opened;
        } catch (Exception e) {
            return false;
        }

        try {
            connection.setRequestMethod("GET");
            // Redirects are not followed and any positive status counts, so a 301 or a 404 still
            // proves the path works; getResponseCode returns -1 for an invalid HTTP reply. With 8
            // s connect and read timeouts, a probe can block for about 16 s.
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setRequestProperty("Connection", "close");
            return connection.getResponseCode() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            // disconnect runs on every exit from the request block, whether the status was read or
            // an exception was caught.
            connection.disconnect();
        }
    }

    /**
     * Labels are added in a fixed order for each transport the capabilities report, but only when
     * the INTERNET capability is present. Null capabilities, or capabilities without INTERNET,
     * give ["none"]. For example, INTERNET with both the vpn and mobile checks matching gives
     * ["vpn", "mobile"].
     */
    public static ArrayList<String> transportNames(NetworkCapabilities caps) {
        ArrayList<String> names = new ArrayList<>();
        if (caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            if (caps.hasTransport(1) || caps.hasTransport(5)) {
                names.add("wifi");
            }

            if (caps.hasTransport(3)) {
                names.add("ethernet");
            }

            if (caps.hasTransport(4)) {
                names.add("vpn");
            }

            if (caps.hasTransport(0)) {
                names.add("mobile");
            }

            if (caps.hasTransport(2)) {
                names.add("bluetooth");
            }

            // A network with INTERNET but none of the listed transports is labelled "other".
            if (names.isEmpty() && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                names.add("other");
            }

            if (names.isEmpty()) {
                names.add("none");
            }

            return names;
        } else {
            names.add("none");
            return names;
        }
    }
}
