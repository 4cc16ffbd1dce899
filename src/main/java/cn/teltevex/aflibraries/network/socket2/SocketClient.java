/*
 * A thread that owns one TCP connection to host:port through a Netty 3 client bootstrap. The
 * constructor builds the pipeline, and start runs connect on this thread. connect connects, blocks
 * until the channel closes, then releases the bootstrap's executors. Meanwhile other threads call
 * send or sendText to write, and close2 to end the connection and with it the thread.
 */
package cn.teltevex.aflibraries.network.socket2;

import cn.teltevex.aflibraries.network.packet.PacketBuffer;
import cn.teltevex.aflibraries.network.packet.PacketHeader;
import cn.teltevex.aflibraries.network.protocol.Protocol2;
import cn.teltevex.aflibraries.utils.AppLogger;

import com.google.protobuf.GeneratedMessageLite;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.jboss.netty.util.CharsetUtil;

public class SocketClient extends Thread {
    private AppLogger log = AppLogger.getInstance();
    private String host = null;     // 服务器名
    private int port = 0;           // 服务器端口
    private ClientBootstrap bootstrap = null;
    private ChannelFactory factory = null;
    private ChannelFuture future = null;
    private Channel channel = null;

    public SocketClient(String host, int port, SimpleChannelHandler channelHandler) {

        this.host = host;
        this.port = port;

        configurePipeline(channelHandler);
    }

    public void run() {
        connect();
    }

    private void configurePipeline(final SimpleChannelHandler handler) {

        // One boss thread and one worker thread serve the connection; releaseExternalResources in
        // connect shuts both down.
        factory =
                new NioClientSocketChannelFactory(Executors
                        .newSingleThreadExecutor(), Executors
                        .newSingleThreadExecutor());

        bootstrap = new ClientBootstrap(factory);

        // 设置连接超时时间5秒（ms）
        bootstrap.setOption("connectTimeoutMillis", 5000);

        bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
            public ChannelPipeline getPipeline() throws Exception {
                ChannelPipeline pipeline = Channels.pipeline();
                // Each frame starts with a 4-byte length that counts the whole frame including
                // that field, hence adjustment -4. Nothing is stripped, so the handler gets both
                // header and body. For example, length 30 yields a 30-byte frame; frames over
                // 409,600 bytes are rejected.
                pipeline.addLast("decoder", new LengthFieldBasedFrameDecoder(400 * 1024, 0, 4, -4, 0));
                pipeline.addLast("handler", handler);
                return pipeline;
            }
        });

        bootstrap.setOption("tcpNoDelay", true);
        bootstrap.setOption("keepAlive", true);
        // Once queued outbound bytes exceed 5 MB the channel reports not writable until they fall
        // below 1 MB; send and sendText both check this.
        bootstrap.setOption("writeBufferHighWaterMark", 5 * 1024 * 1024); // 5M
        bootstrap.setOption("writeBufferLowWaterMark", 1 * 1024 * 1024); // 1M

    }

    public boolean connect() {
        boolean result = false;
        try {
            // Connects only when there is no connected channel and there is a host and a positive
            // port. A failed attempt, including the 5-second timeout, prints the cause, frees
            // resources and returns false.
            if ((channel == null || !channel.isConnected())
                    && host != null && port > 0) {
                // 连接IMServer
                future = bootstrap.connect(new InetSocketAddress(host, port));

                channel = future.awaitUninterruptibly().getChannel();
                if (!future.isSuccess()) {
                    future.getCause().printStackTrace();
                    bootstrap.releaseExternalResources();
                    return false;
                }
            }

            // Success path: this thread blocks until the channel closes, so true means the
            // connection opened and later ended.
            future.getChannel().getCloseFuture().awaitUninterruptibly();// 阻塞，直到有断开事件发生
            // 断开后清空相应资源
            bootstrap.releaseExternalResources();

            return true;
        } catch (Exception e) {
            log.e("连接SOCKET失败：" + e.toString());
            return result;
        }
    }

    public void close2() {
        if (future != null) {
            if (future.getChannel() != null) {
                future.getChannel().close();
            }
            // Closing the channel wakes the thread waiting in connect. cancel has no effect on a
            // future that has already completed.
            future.cancel();
        }

    }

    /**
     * 发送protobuf打包的请求
     *
     *
     * @param req
     * @param reqHeader
     */
    public boolean send(GeneratedMessageLite req, PacketHeader reqHeader) {
        boolean success = false;

        PacketBuffer headerBuf = reqHeader.toBuffer();
        PacketBuffer bodyBuf = new PacketBuffer();

        int bodyLen = req.getSerializedSize();
        bodyBuf.writeBytes(req.toByteArray());
        // 16为包头长度
        PacketBuffer reqPkt = new PacketBuffer(bodyLen + Protocol2.HEADER_LENGTH);
        reqPkt.appendPacket(headerBuf);
        reqPkt.appendPacket(bodyBuf);

        if (future != null && future.getChannel() != null) {
            Channel channel = future.getChannel();
            boolean isWritable = channel.isWritable();
            boolean isConnected = channel.isConnected();

            if (!isWritable || !isConnected) {
                // A closed or backed-up channel throws here, unlike the missing-channel case
                // below, which returns false.
                throw new RuntimeException("IMChannel已关闭");
            }
            future.getChannel().write(reqPkt.getBuffer());
            // The write is asynchronous, so true means the packet was queued, not delivered.
            success = true;
        } else {
            log.e("发送失败");
        }
        return success;
    }

    /**
     * 发送json
     * @param str
     * @return
     */
    public boolean sendText(String str) {

        boolean result = false;

        String msg = str + "\r\n";
        if (future != null && future.getChannel() != null) {
            Channel channel = future.getChannel();
            boolean isWritable = channel.isWritable();
            boolean isConnected = channel.isConnected();

            // A closed or backed-up channel gives false without a log. For example, "hi" goes out
            // as 4 bytes: h, i, CR, LF.
            if (isWritable && isConnected) {
                future.getChannel().write(ChannelBuffers.copiedBuffer(msg, CharsetUtil.UTF_8));
                log.d("—移动端发送消息：" + str);
                result = true;
            }
        } else {
            log.e("—移动端发送消息失败");
        }

        return result;

    }
}
