/*
 * Broadcast receiver that turns connectivity broadcasts into calls on statically registered
 * NetworkListeners. Only CONNECTIVITY_ACTION is handled. The attached NetworkInfo selects
 * connected or disconnected callbacks for Wi-Fi or mobile; other network types, and broadcasts
 * without that extra, are ignored. Because the list is static, listeners added here reach the
 * instance that AFApplication registers.
 */
package cn.teltevex.aflibraries.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    /**
     * Called in the order they were added.
     */
    private static ArrayList<NetworkListener> listeners = new ArrayList<>(  );

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if( ConnectivityManager.CONNECTIVITY_ACTION.equals( action ) ){
            NetworkInfo networkInfo = intent.getParcelableExtra( ConnectivityManager.EXTRA_NETWORK_INFO );
            if( networkInfo != null ){
                // Connected requires both state CONNECTED and availability. For example, a Wi-Fi
                // NetworkInfo in state CONNECTING falls to the else branch and triggers
                // onWifiDisconnected.
                if( NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable() ){
                    if( networkInfo.getType() == ConnectivityManager.TYPE_WIFI ){
                        for( NetworkListener listener : listeners ){
                            listener.onWifiConnected();
                        }
                    }else if( networkInfo.getType() == ConnectivityManager.TYPE_MOBILE ){
                        for( NetworkListener listener : listeners ){
                            listener.onMobileConnected();
                        }
                    }
                }else {
                    if( networkInfo.getType() == ConnectivityManager.TYPE_WIFI ){
                        for( NetworkListener listener : listeners ){
                            listener.onWifiDisconnected();
                        }
                    }else if( networkInfo.getType() == ConnectivityManager.TYPE_MOBILE ){
                        for( NetworkListener listener : listeners ){
                            listener.onMobileDisconnected();
                        }
                    }
                }
            }
        }
    }



    public static void addNetworkListener( NetworkListener listener ){
        listeners.add( listener );
    }
}
