/*
 * Callbacks for Wi-Fi and mobile networks connecting or disconnecting, driven by
 * NetworkConnectChangedReceiver.
 */
package cn.teltevex.aflibraries.components;

public interface NetworkListener {
    void onWifiDisconnected(  );
    void onWifiConnected(  );
    void onMobileDisconnected(  );
    void onMobileConnected(  );
}
