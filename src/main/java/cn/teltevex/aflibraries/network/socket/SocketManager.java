/*
 * Keeps one session per uuid in a process-wide singleton and routes all socket traffic and
 * lifecycle events through it. createSocket stores a new session and starts it.
 * sendProtoWithCallback sizes a request header, registers the callback under the header's sequence
 * number with the session's dispatcher, and sends. Incoming buffers pass through dispatchMessage
 * to dispatchProto, which hands the body to the waiting callback, marks heartbeat replies on the
 * heartbeat manager and passes other packets to the listener. onSocketConnected resets retry state
 * and starts the dispatcher and heartbeat; onSocketException reports the error and calls
 * reconnect, which retries after 5 seconds on the main thread.
 */
package cn.teltevex.aflibraries.network.socket;

import cn.teltevex.aflibraries.network.callback.MessageListener;
import cn.teltevex.aflibraries.network.callback.TimedCallback;
import cn.teltevex.aflibraries.network.packet.PacketBuffer;
import cn.teltevex.aflibraries.network.packet.PacketHeader;
import cn.teltevex.aflibraries.network.packet.RequestHeader;
import cn.teltevex.aflibraries.network.protocol.Protocol2;
import cn.teltevex.aflibraries.network.session.SessionManager;
import cn.teltevex.aflibraries.utils.AppLogger;
import cn.teltevex.aflibraries.utils.UuidUtils;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.CodedInputStream;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferInputStream;
import org.jboss.netty.channel.MessageEvent;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * A process-wide registry of sessions keyed by uuid.
 */
public class SocketManager {

    private AppLogger logger = AppLogger.getInstance();
    /**
     * Retry limit: onSocketConnected sets the count to 1 and each fired retry adds 1, so after 24
     * retries the count is 25 and the next reconnect gives up.
     */
    private final int MAX_RECONNECT_COUNT = 24;
    private Map<String, SessionManager> sockets = new HashMap<>();
    /**
     * Pending 5-second retry timers by uuid, kept so stopSocket can cancel them.
     */
    private Map<String, Subscription> retries = new HashMap<>();

    public SocketManager() {
    }

    private static SocketManager instance = new SocketManager();

    public static SocketManager getInstance() {
        return instance;
    }

    /**
     * The pending flag is cleared only when a timer was actually found and cancelled.
     */
    private void cancelRetry(String uuid, SessionManager session) {
        Subscription retry = retries.remove(uuid);
        if (retry != null) {
            retry.unsubscribe();
            session.setRetryPending(false);
        }
    }

    /**
     * Returns false when there is no session for the uuid or the session has no client.
     */
    public boolean sendText(String text, String uuid) {
        SessionManager currentSocket = sockets.get(uuid);
        boolean sendRequest = false;
        if (currentSocket == null) {
            logger.e("--->发送失败，该socket为null,uuid：" + uuid);
            return sendRequest;
        }
        if (currentSocket.getSocketClient() != null) {
            sendRequest = currentSocket.getSocketClient().sendText(text);
            logger.d("——sendRequest：" + sendRequest);
        } else {
            logger.e("--->发送失败，socketThread为空，uuid：" + uuid);
        }
        return sendRequest;
    }

    public void sendProto(GeneratedMessageLite request, int service, int command, String uuid) {
        sendProtoWithCallback(request, service, command, uuid, null);
    }

    public void sendProtoWithCallback(GeneratedMessageLite request, int service, int command, String uuid, TimedCallback timedCallback) {
        // Declared outside the try so the catch block can unregister the same sequence number.
        short seqNo = 0;
        SessionManager currentSocket = null;
        try {

            PacketHeader header = new RequestHeader(service, command);
            // The length covers body and header: a 30-byte body gives 30 + 16 = 46.
            int packetLength = request.getSerializedSize() + Protocol2.HEADER_LENGTH;
            header.setLength(packetLength);
            seqNo = header.getSeq();

            currentSocket = sockets.get(uuid);

            // The callback is registered before the send so a fast reply can find it; with no
            // session or no dispatcher it cannot be tracked, so it gets onError at once.
            if (currentSocket != null && currentSocket.getDispatcher() != null) {
                currentSocket.getDispatcher().register(seqNo, timedCallback);
            } else if (timedCallback != null) {
                timedCallback.onError();
            }

            // Nothing is sent without a session and a client; the boolean result is only logged.
            if (currentSocket != null && currentSocket.getSocketClient() != null) {
                boolean sendRequest = currentSocket.getSocketClient().send(request, header);
                logger.d("——sendRequest：" + sendRequest + "，cid：" + command + "，seqNo:" + seqNo);
            }

        } catch (Exception e) {

            // Any failure while building or sending reports onError, drops the callback's
            // registration and closes the client, which leaves the session with no client.
            e.printStackTrace();
            logger.e("——sendRequestError");
            if (timedCallback != null) {
                timedCallback.onError();
            }

            if (currentSocket != null && currentSocket.getDispatcher() != null) {
                currentSocket.getDispatcher().remove(seqNo);
            }

            if (currentSocket != null && currentSocket.getSocketClient() != null) {
                currentSocket.getSocketClient().close2();
                currentSocket.setSocketClient(null);
                logger.warn("发送错误关闭socket");
            }
        }
    }

    public void dispatchProto(String uuid, int serviceId, int commandId, int seq, CodedInputStream response) {
        SessionManager currentSocket = sockets.get(uuid);
        if (currentSocket == null) {
            logger.e("--->分发消息失败，该socket为null,uuid：" + uuid);
            return;
        }
        if (currentSocket.getDispatcher() != null) {
            // Removing by sequence number means a later timeout check no longer finds this
            // request.
            TimedCallback timedCallback = currentSocket.getDispatcher().remove(seq);
            if (timedCallback != null) {
                timedCallback.onResponse(response);
            }
        }

        // Heartbeat replies only set the heartbeat flag; every other packet reaches the listener,
        // whether or not a callback matched it above.
        if (serviceId == Protocol2.HEARTBEAT_SERVICE_ID && commandId == Protocol2.HEARTBEAT_COMMAND_ID) {
            logger.d("--->收到心跳回执，uuid：" + uuid);
            if (currentSocket.getHeartbeat() != null) {
                currentSocket.getHeartbeat().setReplyReceived(true);
            }
        } else {
            if (currentSocket.getListener() != null) {
                currentSocket.getListener().onPacket(serviceId, commandId, response);
            }
        }
    }

    /**
     * 分发文本消息
     */
    public void dispatchText(String uuid, String text) {
        SessionManager currentSocket = sockets.get(uuid);
        if (currentSocket == null) {
            logger.e("--->分发消息失败，该socket为null,uuid：" + uuid);
            return;
        }

        // "--heartbeat--" is the text-protocol heartbeat reply and is not passed to the listener.
        if (text.equals("--heartbeat--")) {
            logger.e("--->收到心跳回执，uuid：" + uuid);
            if (currentSocket.getHeartbeat() != null) {
                currentSocket.getHeartbeat().setReplyReceived(true);
            }
        } else {
            if (currentSocket.getListener() != null) {
                currentSocket.getListener().onMessage(text);
            }
        }
    }

    public void dispatchMessage(String uuid, MessageEvent e) {

        SessionManager currentSocket = sockets.get(uuid);
        if (currentSocket == null) {
            logger.e("--->分发消息失败，该socket为null,uuid：" + uuid);
            return;
        }

        // The channel is expected to deliver ChannelBuffer messages; anything else fails this cast
        // with a ClassCastException.
        ChannelBuffer buf = (ChannelBuffer) e.getMessage();
        if (buf != null) {
            PacketBuffer buffer = new PacketBuffer(buf);
            PacketHeader header = new PacketHeader();
            // The header is decoded first; its service id, command id and sequence number decide
            // where the body stream goes.
            header.decode(buffer);
            short commandId = header.getCommandId();
            //这就可以反序列化了
            CodedInputStream response = CodedInputStream.newInstance(new ChannelBufferInputStream(buffer.getBuffer()));
            dispatchProto(uuid, header.getServiceId(), commandId, header.getSeq(), response);
        } else {
            logger.e("--->分发消息时channelBuffer为空");
        }
    }

    public String createSocket(final String uuid, final String ip, final int port, long timeout, final MessageListener messageListener) {

        if (sockets == null) {
            sockets = new HashMap<>();
        }

        //如果socket已存在，则先将socket停掉
        if (sockets.containsKey(uuid)) {
            // An existing session for the uuid is stopped, and its retry cancelled, before a new
            // session replaces it in the map.
            stopSocket(uuid);
        }

        logger.d("--->创建socket连接：uuid：" + uuid + "，ip：" + ip + "，port：" + port);

        SessionManager sessionThread = new SessionManager();
        sessionThread.setToken(uuid);
        sessionThread.setHost(ip);
        sessionThread.setPort(port);
        sessionThread.setListener(messageListener);
        sessionThread.setTimeout(timeout);
        // In the map before it starts, so a fast connect or failure finds its session.
        sockets.put(uuid, sessionThread);
        sessionThread.start();
        return uuid;
    }

    public String createSocketDefault(final String uuid, final String ip, final int port, final MessageListener messageListener) {
        // Passes a timeout of 0 to the session.
        return createSocket(uuid, ip, port, 0, messageListener);
    }

    public String createSocketWithGeneratedUuid(final String ip, final int port, final MessageListener messageListener) {
        // The generated uuid is returned so the caller can address this socket later.
        String uuid = UuidUtils.generate();
        return createSocketDefault(uuid, ip, port, messageListener);
    }

    public void stopSocket(String uuid) {
        SessionManager currentSocket = sockets.get(uuid);
        if (currentSocket == null) {
            logger.e("--->该socket为null,uuid：" + uuid);
            return;
        }
        // The retry is cancelled before stopping so a pending timer cannot restart the session;
        // the session stays in the map.
        cancelRetry(uuid, currentSocket);
        currentSocket.stop();
        logger.e("--->stopSocket，uuid：" + uuid);
    }

    public void onSocketConnected(String uuid) {
        logger.d("--->socket连接成功，uuid：" + uuid);
        SessionManager currentSocket = sockets.get(uuid);
        if (currentSocket == null) {
            logger.e("--->该socket为null,uuid：" + uuid);
            return;
        }
        // reconnect reads isRetryPending as its guard. Clearing it below lets a later
        // failure schedule a new retry.
        currentSocket.setRunning(true);
        //重置重连次数
        currentSocket.setRetryCount(1);
        currentSocket.setRetryPending(false);
        //连接成功
        if (currentSocket.getListener() != null) {
            currentSocket.getListener().onConnected();
        }
        //启动请求超时管理
        if (currentSocket.getDispatcher() != null) {
            // The dispatcher and heartbeat start only after the listener has been told of the
            // connection.
            currentSocket.getDispatcher().start();
        }
        //启动心跳服务
        if (currentSocket.getHeartbeat() != null) {
            currentSocket.getHeartbeat().start();
        } else {
            logger.e("--->心跳服务启动失败，heartBeatManager为空，uuid：" + uuid);
        }
    }

    public void onSocketException(String error, String uuid) {
        logger.e("socket异常，uuid：" + uuid);
        SessionManager currentSocket = sockets.get(uuid);
        if (currentSocket == null) {
            logger.e("--->该socket为null,uuid：" + uuid);
            return;
        }
        if (currentSocket.getListener() != null) {
            currentSocket.getListener().onError(error);
        }
        // Every reported exception, including heartbeat timeouts, leads into reconnect.
        reconnect(uuid);
    }

    public void reconnect(final String uuid) {
        SessionManager currentSocket = sockets.get(uuid);
        if (currentSocket != null) {
            //关闭当前
            if (currentSocket.isRunning()) {
                currentSocket.stop();
            }
            //尝试重连
            if (currentSocket.getRetryCount() <= MAX_RECONNECT_COUNT) {
                // Several failures within the 5-second wait, such as a heartbeat timeout and a
                // send error, schedule only one retry.
                if (currentSocket.isRetryPending()) {
                    logger.e("--->正在重连中...");
                    return;
                } else {
                    currentSocket.setRetryPending(true);
                    logger.d("--->5秒后开始第" + currentSocket.getRetryCount() + "次重连，uuid：" + uuid);
                    // 记住要重连的socket，5秒内currentSocket可能已指向其他连接
                    final SessionManager session = currentSocket;
                    // The timer fires once on the main thread; its subscription is stored so
                    // cancelRetry can unsubscribe it before it fires.
                    retries.put(uuid, Observable.timer(5, TimeUnit.SECONDS, rx.android.schedulers.AndroidSchedulers.mainThread()).map(new Func1<Long, Object>() {
                        @Override
                        public Object call(Long aLong) {
                            logger.d("--->开始重连，uuid：" + uuid);
                            //重连次数加1
                            session.setRetryCount(session.getRetryCount() + 1);
                            // This retry is no longer pending, so its own failure can schedule the next.
                            session.setRetryPending(false);
                            session.start();
                            return null;
                        }
                    }).subscribe());
                }
            } else {
                // Past the limit nothing is scheduled, and the count stays above 24 until
                // onSocketConnected resets it.
                currentSocket.setRetryPending(false);
                logger.e("--->重连失败，已达到最大重连次数，uuid：" + uuid);
            }
        } else {
            logger.e("--->重连失败，该socket为null，uuid：" + uuid);
        }
    }

    public void disconnect(String uuid) {
        SessionManager currentSocket = sockets.get(uuid);
        if (currentSocket == null) {
            logger.e("--->该socket为null,uuid：" + uuid);
            return;
        }
        // onClosed is sent only for a running session; unlike stopSocket, this leaves any
        // scheduled retry in place.
        if (currentSocket.getListener() != null && currentSocket.isRunning()) {
            currentSocket.getListener().onClosed();
        }
        currentSocket.stop();
        logger.e("--->socket断开连接，uuid：" + uuid);
    }
}
