/*
 * Tracks connectivity in a process-wide static flag that system broadcasts keep up to date.
 * register must be called with a context before any broadcast arrives. Each connectivity broadcast
 * is logged by network type and then mapped onto networkAvailable. A disconnect is only recorded
 * after a delayed recheck of the active network.
 */
package com.privivo.cloudclass.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

public class NetWorkMonitor {
    /**
     * Starts true, so readers assume the network is up before any broadcast arrives.
     */
    public static boolean networkAvailable = true;

    /**
     * Each call registers a fresh receiver, so calling twice handles every broadcast twice.
     */
    public static void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(new StartServiceReceiver(), filter);
    }

    public static class StartServiceReceiver extends BroadcastReceiver {

        public static final String NET_STATUS_ACTION = "net_status";

        @Override
        public void onReceive(Context context, Intent intent) {

            // The Wi-Fi actions in the filter reach no branch, so only connectivity broadcasts
            // change the flag.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo mNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    CommonUtils.recordEvent("正在使用 wifi ");
                } else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    CommonUtils.recordEvent("正在使用 移动网 ");
                }
                updateNetworkState(mNetworkInfo, context);
            }
        }

        // 获取网络状态
        private void updateNetworkState(NetworkInfo info, Context context) {
            Intent netStatusIntent = new Intent(NET_STATUS_ACTION);
            if (info != null) {
                NetworkInfo.State state = info.getState();
                // States other than CONNECTED and DISCONNECTED, such as CONNECTING, leave the flag
                // unchanged.
                if (state == NetworkInfo.State.CONNECTED && info.isAvailable()) {
                    //网络可用
                    networkAvailable = true;
                    CommonUtils.recordEvent(" 总网络 已连接网络，并且可用 ");
                } else if (state == NetworkInfo.State.CONNECTED && !info.isAvailable()) {
                    //网络已连接但不可用
                    CommonUtils.recordEvent(" 总网络 已连接网络，但不可用 ");
                    networkAvailable = false;
                } else if (state == NetworkInfo.State.DISCONNECTED) {
                    //延迟500毫秒后再次确认网络是否已断开
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo mNetworkInfo = connMgr.getActiveNetworkInfo();
                            if (mNetworkInfo == null || mNetworkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                                //网络不可用
                                CommonUtils.recordEvent(" 总网络 未连接网络 ");
                                networkAvailable = false;
                            }
                        }
                    }, 500);
                }
            } else {
                // Missing network info counts as available.
                networkAvailable = true;
            }
        }
    }

}
