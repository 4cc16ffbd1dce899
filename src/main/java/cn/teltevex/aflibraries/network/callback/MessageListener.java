/*
 * Connection event callbacks with empty bodies, so a subclass overrides only the events it
 * handles.
 */
package cn.teltevex.aflibraries.network.callback;

import com.google.protobuf.CodedInputStream;

public abstract class MessageListener {

    public void onConnected(){};

    public void onClosed(){};

    public void onError(String error){};

    public void onPacket(int serviceId, int commandId, CodedInputStream packet){};

    public void onMessage(String message){};
}
