/*
 * Bridges Netty channel events to the SocketManager singleton, tagging each one with the
 * connection id given at construction. Connect, disconnect and received frames are always
 * forwarded after the default SimpleChannelHandler handling.
 */
package cn.teltevex.aflibraries.network.socket2;

import cn.teltevex.aflibraries.network.socket.SocketManager;
import cn.teltevex.aflibraries.utils.AppLogger;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;

public class SocketChannelHandler extends SimpleChannelHandler {

    private AppLogger log = AppLogger.getInstance();
    private String connectionId;

    public SocketChannelHandler(String connectionId) {
        this.connectionId = connectionId;
    }

    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e)
            throws Exception {
        super.channelConnected(ctx, e);
        log.d("socket connect");

        SocketManager.getInstance().onSocketConnected(this.connectionId);
    }

    @Override
    public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e)
            throws Exception {
        super.channelDisconnected(ctx, e);
        log.e("socket disconnect：" + e.toString());
        // Reported for every disconnect, including one caused by close2.
        SocketManager.getInstance().disconnect(this.connectionId);
    }


    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
            throws Exception {
        super.messageReceived(ctx, e);
        // The event's message is one length-delimited frame from the decoder placed before this
        // handler in the pipeline.
        SocketManager.getInstance().dispatchMessage(connectionId, e);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
            throws Exception {
        super.exceptionCaught(ctx, e);
        // Only errors on a missing or unconnected channel are reported for reconnection. Errors on
        // a live connection go no further than the default handling.
        if (e.getChannel() == null || !e.getChannel().isConnected()) {
            log.e("socket连接发生异常，将要重连");
            SocketManager.getInstance().onSocketException(e.toString(), this.connectionId);
        }
    }
}
