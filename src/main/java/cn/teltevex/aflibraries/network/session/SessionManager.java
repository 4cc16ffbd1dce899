/*
 * Holds the settings for one socket session and wires up its parts. Callers set host, port, token
 * and optionally timeout, then call start. start creates a TimeoutManager, a HeartbeatManager and
 * a SocketClient thread whose handler reports events under the token. stop tears these down and
 * clears running; running, retryCount and retryPending are otherwise only stored through their
 * setters.
 */
package cn.teltevex.aflibraries.network.session;

import cn.teltevex.aflibraries.components.AFApplication;
import cn.teltevex.aflibraries.network.callback.MessageListener;
import cn.teltevex.aflibraries.network.callback.TimeoutManager;
import cn.teltevex.aflibraries.network.socket.HeartbeatManager;
import cn.teltevex.aflibraries.network.socket2.SocketChannelHandler;
import cn.teltevex.aflibraries.network.socket2.SocketClient;
import cn.teltevex.aflibraries.utils.AppLogger;

public class SessionManager {
	private SocketClient socketClient;
	private MessageListener listener;
	private TimeoutManager dispatcher;
	private HeartbeatManager heartbeat;

	private String host;
	private int port;
	private String token;
	private boolean running; // 此session是否在运行中
	private int retryCount = 1; // 重试次数,默认为1
	private boolean retryPending = false;

	private long timeout = 0;  // 心跳超时时间，单位毫秒

	public SessionManager() {

	}

	public TimeoutManager getDispatcher() {
		return dispatcher;
	}

	public void setDispatcher(TimeoutManager dispatcher) {
		this.dispatcher = dispatcher;
	}

	public SocketClient getSocketClient() {
		return socketClient;
	}

	public void setSocketClient(SocketClient socketClient) {
		this.socketClient = socketClient;
	}

	public HeartbeatManager getHeartbeat() {
		return heartbeat;
	}

	public void setHeartbeat(HeartbeatManager heartbeat) {
		this.heartbeat = heartbeat;
	}

	public MessageListener getListener() {
		return listener;
	}

	public void setListener(MessageListener listener) {
		this.listener = listener;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public boolean isRetryPending() {
		return retryPending;
	}

	public void setRetryPending(boolean retryPending) {
		this.retryPending = retryPending;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public void start() {
		// 消息分发器
		this.dispatcher = new TimeoutManager();

		// A timeout of 0 means unset and becomes 240,000 ms (4 minutes). It must be set before
		// start to reach the heartbeat.
		if (this.timeout == 0)
			this.timeout = 4*60 * 1000; // 超时时间，毫秒
		// 心跳管理器
		this.heartbeat =
				new HeartbeatManager(AFApplication.applicationContext, this.token,timeout);

		// The token doubles as the connection id that the handler passes to SocketManager with
		// every event.
		SocketChannelHandler channelHandler = new SocketChannelHandler(this.token);
		this.socketClient =
				new SocketClient(this.host, this.port, channelHandler);
		// Thread.start runs connect on the new thread, which blocks there until the channel
		// closes, so start returns at once.
		this.socketClient.start();
	}

	public void stop() {
		// Each part is nulled after teardown, so a second stop, or a stop before start, does
		// nothing except clear running.
		if (this.dispatcher != null) {
			this.dispatcher.clear();
			this.dispatcher = null;
		}

		if (this.socketClient != null) {
			// Closing the channel releases the blocked connect thread, which then frees the
			// bootstrap's resources.
			this.socketClient.close2();
			this.socketClient = null;
			AppLogger.getInstance().d("Socket完全关闭");
		}



		if (this.heartbeat != null) {
			this.heartbeat.stop();
			this.heartbeat = null;
		}

		this.running = false;
	}

}
