/*
 * Reports whether an active network exists and is connected, using the xUtils application context;
 * a missing ConnectivityManager or no active network counts as offline.
 */
package app.pelvivex.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.xutils.x;

public class NetUtil {

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) x.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
