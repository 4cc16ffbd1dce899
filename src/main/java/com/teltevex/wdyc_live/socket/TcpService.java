/*
 * Runs a bound Android service that keeps one TCP connection to a chat server. onBind stores the
 * login values from the intent and returns a TcpBinder, whose connect() opens the socket, starts a
 * reader thread and sends a login packet. Socket work (connect, writes, disconnect) is queued on
 * one single-thread executor, so it runs in order, while heartbeat ticks and most callbacks are
 * posted to a Handler. The volatile running flag is shared by the reader loop and the heartbeat
 * and is cleared only by close(), which stops both.
 */
package com.teltevex.wdyc_live.socket;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pb.ChatSocket;

public class TcpService extends Service {
    public static final String TAG = "------socket------";
    private final String host = "im.chat.example";
    private final int port = 30080;
    /**
     * Read by the reader thread and the handler thread and written from the binder, hence
     * volatile; once false, the receive loop exits and the next heartbeat tick disconnects instead
     * of sending.
     */
    private volatile boolean running = true;
    private byte[] heartbeatData; //心跳包内容
    private SocketCallback callback;
    private int appId;
    private String sig;
    private long userId;
    /**
     * With reconnectCount starting at 0, a fresh start makes up to 11 attempts: failures 1 to 10
     * schedule a retry, and at the 11th the count is 11 > 10, so it disconnects.
     */
    private int maxRetries = 10;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Built once per bind from an empty heartbeat request wrapped by buildChatPacket and
        // framed with command id 0x0000, then resent unchanged on every tick.
        heartbeatData = PacketUtils.buildPacket(0x0000, PacketUtils.buildChatPacket(ChatSocket.ChatCmdHeartBeatRequest.newBuilder().build().toByteString()));
        // Missing extras fall back to -1, and to null for sig; login() sends these values as they
        // are.
        appId = intent.getIntExtra("appid", -1);
        userId = intent.getLongExtra("userid", -1);
        sig = intent.getStringExtra("sig");
        return new TcpBinder();
    }

    public void setCallback(SocketCallback callback) {
        this.callback = callback;
    }

    public class TcpBinder extends Binder {
        private volatile Socket socket;
        private volatile BufferedInputStream inputStream;
        private volatile BufferedOutputStream outputStream;
        private ReceiveThread receiveThread;

        private ExecutorService executor;
        private String pendingData;
        /**
         * Serves both as the heartbeat interval and as the wait before a reconnect attempt, 30000
         * ms.
         */
        private int heartbeatDelay = 30 * 1000;
        /**
         * Created with the binder in onBind, which runs on the main thread, so posted heartbeat
         * ticks and callbacks run on the main looper.
         */
        private Handler handler = new Handler();
        private int reconnectCount = 0;
        private Runnable connectTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // This task runs on the executor thread, so the join below holds back queued
                    // sends until the old reader has exited; only then is a new reader started,
                    // and two readers never share pendingData.
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (receiveThread != null) {
                        receiveThread.join();
                    }
                    socket = new Socket();
                    socket.connect(new InetSocketAddress(host, port), 50000);
                    inputStream = new BufferedInputStream(socket.getInputStream());
                    outputStream = new BufferedOutputStream(socket.getOutputStream());
                    // The previous reader ends once the old socket is closed above, so each
                    // connection gets its own reader.
                    if (receiveThread == null || !receiveThread.isAlive()) {
                        receiveThread = new ReceiveThread();
                        TcpService.this.running = true;
                        receiveThread.start();
                    }
                    // Reset to 1, not 0, so after a success the tenth consecutive failure brings
                    // the count to 11 and disconnects.
                    reconnectCount = 1;

                    if (callback != null) {
                        callback.onConnected();
                    }
                    //连接成功后发送登陆信息
                    login();
                } catch (Exception e) {
                    reconnectCount++;
                    e.printStackTrace();
                    Log.d(TAG, "Socket连接建立失败,正在尝试第" + reconnectCount + "次重连");
                    if (reconnectCount > maxRetries) {
                        disconnect();
                    } else {
                        // Runs on the executor thread; the retry is posted to the handler after
                        // heartbeatDelay and then requeued, so the executor stays free for other
                        // work meanwhile.
                        callback.onReconnecting();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                executor.execute(connectTask);
                            }
                        }, heartbeatDelay);
                    }
                }
            }
        };
        private Runnable heartbeatTask = new Runnable() {
            @Override
            public void run() {
                // Checked on every tick so that close() ends the chain; the next tick is scheduled
                // only after a successful write in sendAndScheduleHeartbeat.
                if (TcpService.this.running) {
                    sendAndScheduleHeartbeat(heartbeatData);
                    Log.d(TAG, "发送心跳消息");
                } else {
                    disconnect();
                }
            }
        };
        private int bufferSize = 1024 * 32;

        public TcpService getService() {
            return TcpService.this;
        }


        public void connect() {
            // Created on the first connect; send, disconnect and the heartbeat all use it, so
            // connect() must run before any of them.
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            executor.execute(connectTask);
        }

        public void startHeartbeat() {
            handler.post(heartbeatTask);
        }

        /**
         * Called on each join reply; the heartbeat runs from the first join on, once.
         */
        public void onGroupJoined() {
            // Drops any pending tick first, so repeated joins restart the timer instead of
            // starting parallel heartbeat chains.
            handler.removeCallbacks(heartbeatTask);
            startHeartbeat();
        }

        public void send(final byte[] data) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs after any queued connectTask, so a send issued during a reconnect
                        // writes to the new stream; on failure the data goes back through
                        // onSendFailed on the handler thread.
                        outputStream.write(data);
                        outputStream.flush();
                        Log.d(TAG, "发送消息成功！");
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSendFailed(data);
                                }
                            }
                        });
                    }
                }
            });
        }

        /**
         * 发送消息并安排下一个心跳
         */
        private void sendAndScheduleHeartbeat(final byte[] data) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        outputStream.write(data);
                        outputStream.flush();
                        // The next tick is scheduled only after the write succeeds, so a failed
                        // write ends the chain until startHeartbeat or onGroupJoined is called
                        // again.
                        handler.postDelayed(heartbeatTask, heartbeatDelay);
                        Log.d(TAG, "发送消息成功！");
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onReconnecting();
                                }
                            }
                        });
                        Log.d(TAG, "发送消息失败！" + reconnectCount + "次重连" + "   ->" + e.getMessage());
                        // Uses the same retry budget as connectTask, but reconnects at once rather
                        // than after heartbeatDelay.
                        if (reconnectCount > maxRetries) {
                            disconnect();
                        } else {
                            executor.execute(connectTask);
                        }
                    }
                }
            });
        }

        public void disconnect() {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Any exception skips the remaining close steps, but onDisconnected below
                    // still runs, on the executor thread.
                    try {
                        Log.d(TAG, "正在执行断连: disConnect");
                        handler.removeCallbacks(heartbeatTask);//移除所有心跳即停用心跳功能
                        if (receiveThread != null && receiveThread.isAlive()) {
                            receiveThread.interrupt();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (socket != null) {
                            socket.shutdownInput();
                            socket.shutdownOutput();
                            socket.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onDisconnected();
                }
            });
        }

        public void close() {
            // Clearing running first stops the reader loop and makes any later heartbeat tick
            // disconnect rather than send.
            running = false;
            disconnect();
        }

        /**
         * 发送登录消息
         */
        private void login() {
            ChatSocket.ChatCmdLoginRequest.Builder builder = ChatSocket.ChatCmdLoginRequest.newBuilder();
            builder.setAppId(appId);
            builder.setUserId(userId);
            builder.setSig(sig);
            builder.setClientType(ChatSocket.EClientType.client_type_android);
            send(PacketUtils.buildPacket(0x03E9, PacketUtils.buildChatPacket(builder.build().toByteString())));
            Log.d(TAG, "发送登陆消息！！！");
        }

        //接收服务器消息的读取线程
        public class ReceiveThread extends Thread {

            @Override
            public void run() {
                //接收消息
                byte[] buffer = new byte[bufferSize];
                try {
                    // Each chunk is turned into hex and split on HEADER. Every piece should be
                    // command id (2 bytes), length (2 bytes), then body. A chunk with no HEADER
                    // inside is processed only as the rest of a held frame.
                    while (running) {
                        //等待接收消息
                        int len = inputStream.read(buffer);
                        // A result of -1 means the server closed the stream; the thread then ends
                        // without calling any callback.
                        if (len == -1) {
                            return;
                        }
                        byte[] data = new byte[len];
                        System.arraycopy(buffer, 0, data, 0, len);
                        String hexStr = PacketUtils.bytesToHex(data);
                        // HEADER holds only digits, so it matches the lowercase hex produced by
                        // bytesToHex.
                        if (hexStr.contains(PacketUtils.HEADER) || !TextUtils.isEmpty(pendingData)) {
                            //拼接上次读取时未完整的数据
                            if (!TextUtils.isEmpty(pendingData)) {
                                hexStr = pendingData + hexStr;
                                pendingData = "";
                            }
                            // Splitting removes the HEADER text; a chunk that starts with HEADER
                            // yields an empty first piece, which the isEmpty check skips.
                            String[] split = hexStr.split(PacketUtils.HEADER);

                            for (int i = 0; i < split.length; i++) {
                                String s = split[i];
                                if (!TextUtils.isEmpty(s)) {
                                    // A last piece shorter than the length in its head was cut by
                                    // the read, so it is held in pendingData for the next reads.
                                    if (i == split.length - 1 && (s.length() < 8 || s.length() < 8 + 2 * PacketUtils.hexToInt(s.substring(4, 8)))) {
                                        pendingData = s;
                                        continue;
                                    }
                                    final byte[] bytes = PacketUtils.hexToBytes(s);
                                    // head keeps the command id and the length field, while
                                    // contentLen comes from the real piece size, not from the
                                    // length field.
                                    if (bytes.length >= 4) {
                                        final byte[] head = new byte[4];
                                        final byte[] content = new byte[bytes.length - 4];
                                        System.arraycopy(bytes, 0, head, 0, 4);
                                        System.arraycopy(bytes, 4, content, 0, content.length);
                                        final int contentLen = bytes.length - 4;
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (callback != null) {
                                                    callback.onMessageReceived(head, content, contentLen);
                                                }
                                            }
                                        });
                                        Log.d(TAG, "我收到来自服务器的消息: " + hexStr);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any read or parse error ends the thread, and onError is called directly on
                    // this reader thread rather than posted.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError("handle receive msg error");
                    }
                }
            }
        }
    }

    /**
     * onConnected, onDisconnected and the onReconnecting from connectTask run on the executor
     * thread, and onError on the reader thread. onMessageReceived, onSendFailed and the
     * heartbeat's onReconnecting run on the handler thread.
     */
    public interface SocketCallback {
        //连接成功，可以进行后续操作
        void onConnected();

        //给服务器发送消息失败
        void onSendFailed(byte[] data);

        //重连中
        void onReconnecting();

        //获取从服务器获取的消息
        void onMessageReceived(byte[] head, byte[] content, int contentLen);

        //socket断连
        void onDisconnected();

        //socket关闭
        void onClosed();

        //发生异常等
        void onError(String msg);
    }
}
