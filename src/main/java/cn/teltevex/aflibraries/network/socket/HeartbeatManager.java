/*
 * Sends periodic heartbeats through SocketManager for the connection named by uuid and reports a
 * missing reply as a socket exception. start registers a receiver for the alarm action and arms an
 * AlarmManager alarm; each broadcast sends one heartbeat and, from API 23, arms the next alarm.
 * After each send, a delayed handler message checks 5 seconds later whether SocketManager has set
 * the replyReceived flag. stop unregisters the receiver and cancels the alarm.
 */
package cn.teltevex.aflibraries.network.socket;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import cn.teltevex.aflibraries.network.callback.TimedCallback;
import cn.teltevex.aflibraries.network.proto.ProtoMessages;
import cn.teltevex.aflibraries.network.protocol.Protocol2;
import cn.teltevex.aflibraries.utils.AppLogger;

/**
* 心跳服务管理器
*/
public class HeartbeatManager {

    private AppLogger logger = AppLogger.getInstance();
    private String tag = HeartbeatManager.class.getSimpleName();
    // 上下文
    protected Context context;
    // 用于识别连接
    private String uuid;
    private PendingIntent pendingIntent;
    private final int reqCode = 1;
    // Action
    private final String actionName = "heartbeatmanager";
    // 可自设置的闹铃发送间隔
    public long intervalMillis = 4 * 60 * 1000;
    // 标识位：是否收到服务器心跳回执
    private boolean replyReceived = false;

    //广播接收者
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // From API 23 the alarm set in scheduleAlarm fires only once, so each delivery arms
            // the next one; below 23 the repeating alarm needs no re-arming.
            if (Build.VERSION.SDK_INT >= 23) {
                AlarmManager am = (AlarmManager) HeartbeatManager.this.context.getSystemService(Context.ALARM_SERVICE);
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis, pendingIntent);
            }
            String receiveAction = intent.getAction();
            if (receiveAction.equals(actionName))
                sendHeartbeat();
        }
    };

    //5秒无服务器回执超时处理
    public Thread timeoutThread = null;

    //用于处理“等待服务器心跳返回线程”的Handler
    public Handler handler = new Handler() {
        // The handler binds to the Looper of the thread that creates this object, so construction
        // must happen on a Looper thread; message 1 is the 5-second reply check.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // If no reply arrived within the 5 seconds, onSocketException reports the
                    // error and starts a reconnect.
                    logger.d(tag + "—5秒钟后，是否收到过服务器心跳回执：" + replyReceived);
                    //没收到，手动断开连接
                    if (!replyReceived)
                        SocketManager.getInstance().onSocketException("服务器返回心跳回执超时，移动端主动断开连接", uuid);
                    // Reset so the next heartbeat's check starts from no reply.
                    replyReceived = false;
                    //移除线程
                    handler.removeCallbacks(timeoutThread);
                    break;
            }
        }
    };

    /**
     * @param ctx 上下文
     * @param uuid 用于定位
     */
    public HeartbeatManager(Context ctx, String uuid, long intervalMillis) {
        if (ctx == null)
            throw new RuntimeException("context is null");
        this.context = ctx;
        this.uuid = uuid;
        this.intervalMillis = intervalMillis;
    }

    public HeartbeatManager(Context ctx, String uuid) {
        // 240000 ms is 4 minutes.
        this(ctx, uuid, 240000L);
    }

    // 开启定时发送的服务
    public void start() {
        logger.d("心跳服务开始");
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(actionName);
        // The receiver is registered before the first alarm is armed, so the first delivery finds
        // it.
        context.registerReceiver(broadcastReceiver, intentFilter);
        // 开启发送
        scheduleAlarm(intervalMillis);
    }

    // 停止
    public void stop() {
        try {
            context.unregisterReceiver(broadcastReceiver);
            cancelAlarm();
        } catch (Exception e) {
            logger.e("心跳服务关闭错误:" + e.getCause());
        }
        logger.d("心跳服务关闭完成");
    }

    // 开启一定间隔发送
    public void scheduleAlarm(long durationMillis) {
        // Integer division logs whole minutes: 240000 ms shows 4, and any interval under 60000 ms
        // shows 0.
        logger.d("每" + (durationMillis / (60 * 1000)) + "分种发送一次心跳");
        // 创建于广播一致的Intent：匹配接收器
        if (pendingIntent == null) {
            // Built once and reused, so cancelAlarm and the receiver's re-arming refer to the same
            // PendingIntent.
            Intent alarmIntent = new Intent(actionName);
            pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
            if (pendingIntent == null) {
                logger.d("心跳服务初始化失败");
                return;
            }
        }
        // Clears any alarm already set with this PendingIntent before the new one is set.
        cancelAlarm();// 关闭定时器
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Below API 23 this sets an inexact repeating alarm; from 23 it sets a one-shot exact
        // alarm that may fire while the device idles.
        if (Build.VERSION.SDK_INT < 23) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + durationMillis,
                    durationMillis,
                    pendingIntent);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + durationMillis,
                    pendingIntent);
        }
    }

    private void cancelAlarm() {
        // 关闭定时发送的服务
        if (pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * 发送一次心跳
     */
    public void sendHeartbeat() {
        logger.d("发送一次心跳：" + uuid);
        //WakeLock锁,跟随心跳走
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "teamtalk_heartBeat_wakelock");
        // The partial wake lock keeps the CPU awake only while the heartbeat is handed off and the
        // check thread is started; it is released at the end of this method.
        wakeLock.acquire();
        // 发送心跳
        ProtoMessages.HeartBeat heartbeat = ProtoMessages.HeartBeat.newBuilder().build();
        // The response body is ignored; a send error, or a TimedCallback timeout (8000 ms by
        // default), also leads to onSocketException and a reconnect.
        SocketManager.getInstance().sendProtoWithCallback(heartbeat, Protocol2.HEARTBEAT_SERVICE_ID, Protocol2.HEARTBEAT_COMMAND_ID, uuid, new TimedCallback() {
            @Override
            public void onResponse(Object response) {

            }

            @Override
            public void onError() {
                SocketManager.getInstance().onSocketException("发送心跳失败", uuid);
            }

            @Override
            public void onTimeout() {
                SocketManager.getInstance().onSocketException("发送心跳超时", uuid);
            }
        });

        //5秒内是否收到服务器返回的心跳回执
        timeoutThread = new Thread() {
            @Override
            public void run() {
                logger.d("调试使用：发送心跳时的保证标记：" + replyReceived);
                // The thread only queues message 1; the check itself runs on the handler's thread
                // after 5000 ms.
                handler.sendEmptyMessageDelayed(1, 5000);
            }
        };
        timeoutThread.start();
        wakeLock.release();
    }

    /**
     * 收到心跳回执
     */
    public void setReplyReceived(boolean replyReceived) {
        // SocketManager sets this to true when a heartbeat reply, binary or text, arrives for this
        // uuid.
        this.replyReceived = replyReceived;
    }
}
