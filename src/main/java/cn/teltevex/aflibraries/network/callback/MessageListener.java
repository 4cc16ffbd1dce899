package cn.teltevex.aflibraries.network.callback;

import com.google.protobuf.p;

/**
 * Every hook has an empty default, so subclasses override only the events they need.
 */
public abstract class MessageListener {

    public void onConnected(){};

    public void onClosed(){};

    public void onError(String error){};

    public void onPacket(int serviceId, int commandId, p packet){};

    public void onMessage(String message){};
}
