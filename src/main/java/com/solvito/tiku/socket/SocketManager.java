/*
 * Holds one TCP connection to the room server, which is the api setting's host at the port stored
 * in "socket_port" or 9090. startSocket connects on a new thread, which then starts a sender
 * thread and calls the listener's success callback. After that it reads newline-separated JSON
 * until it is stopped or the connection drops. The volatile running flag ends both loops. If the
 * connection is lost without closeScoket, the listener's reconnect callback runs after a 3-second
 * pause.
 */
package com.solvito.tiku.socket;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.socketInfo.CommentType;
import com.solvito.tiku.socketInfo.FocusTeacherInfo;
import com.solvito.tiku.socketInfo.GiftInfo;
import com.solvito.tiku.socketInfo.ResposeInfo;
import com.solvito.tiku.socketInfo.TeacherGiftInfo;
import com.solvito.tiku.socketListener.SocketListener;
import com.solvito.tiku.util.MySharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The live room's socket to the room server: one JSON message a line each way. The server is
 * the host of the api setting (ExamApplication.url_api566) at the port of the setting
 * "socket_port". A sending thread writes what SocketDataManager queues; a reading thread hands
 * each pushed message to the listener, by its comment type or its shape.
 */
public class SocketManager {

	private static final String TAG = "SocketManager";
	public static final int DEFAULT_PORT = 9090;
	/**
	 * Milliseconds to wait after a lost connection before asking the listener to reconnect.
	 */
	private static final long RECONNECT_DELAY = 3000;

	private static final SocketManager INSTANCE = new SocketManager();

	private final Gson gson = new Gson();
	private SocketListener listener;
	private Socket socket;
	/**
	 * Read by the reading and sending threads and written under the lock by start and close.
	 */
	private volatile boolean running;

	public static SocketManager getScoketMangerInstance() {
		return INSTANCE;
	}

	public void regiestSocketListener(SocketListener socketListener) {
		listener = socketListener;
	}

	/** Connects on a background thread and starts sending and reading. */
	public synchronized void startSocket() {
		// A second start while a connection is running, or still connecting, is ignored.
		if (running) {
			return;
		}
		running = true;
		// Connecting on a separate thread keeps network work off the main thread, where Android
		// forbids it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				connectAndRead();
			}
		}, "live-socket").start();
	}

	public synchronized void closeScoket() {
		// Clearing the flag first makes the loops stop, and closing the socket makes a blocked
		// readLine fail at once.
		running = false;
		if (socket != null) {
			try {
				socket.close();
			} catch (Exception e) {
				// already closed
			}
			socket = null;
		}
	}

	private void connectAndRead() {
		Socket s = new Socket();
		try {
			Uri api = Uri.parse(ExamApplication.url_api566);
			int port = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance())
					.getIntValue("socket_port", DEFAULT_PORT);
			// The connection attempt gives up after 10 seconds.
			s.connect(new InetSocketAddress(api.getHost(), port), 10000);
			// Published under the same lock that closeScoket uses, so a close during reading can
			// reach this socket.
			synchronized (this) {
				socket = s;
			}
			// The sender starts before the success callback, so messages queued in that callback
			// go out right away.
			startSender(s);
			if (listener != null) {
				listener.soketCreatSuccessCallBack();
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			String line;
			// The flag is checked only between lines, so a stop otherwise takes effect when the
			// socket is closed or the stream ends.
			while (running && (line = reader.readLine()) != null) {
				dispatch(line);
			}
		} catch (Exception e) {
			Log.w(TAG, "live socket: " + e.getMessage());
		}
		// Still running here means the connection ended without closeScoket, so it counts as lost.
		boolean lost = running;
		closeScoket();
		if (lost && listener != null) {
			// A room server that cannot be reached is tried again after a pause, not in a tight loop,
			// unless a new connection was started meanwhile.
			try {
				Thread.sleep(RECONNECT_DELAY);
			} catch (InterruptedException e) {
				return;
			}
			// closeScoket above cleared the flag, so it is true here only if startSocket ran
			// during the pause; in that case no second connection is requested.
			if (!running && listener != null) {
				listener.sokcetReConnet();
			}
		}
	}

	private void startSender(final Socket s) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					OutputStream out = s.getOutputStream();
					// The 500 ms wait in takeData means the sender rechecks the flag at least
					// twice a second.
					while (running && !s.isClosed()) {
						Object data = SocketDataManager.getSocketDataInstance().takeData(500);
						if (data != null && running) {
							// Each message is written as one line of UTF-8 JSON, matching what the
							// reader expects.
							out.write((gson.toJson(data) + "\n").getBytes("UTF-8"));
							out.flush();
						}
					}
				} catch (Exception e) {
					Log.w(TAG, "live socket send: " + e.getMessage());
				}
			}
		}, "live-socket-send").start();
	}

	/** Hands one pushed message to the listener. */
	void dispatch(String line) {
		// Without a listener nothing is parsed, and blank lines are ignored.
		if (listener == null || line.trim().isEmpty()) {
			return;
		}
		JsonObject json;
		try {
			// Lines that are not JSON objects are logged and dropped.
			json = new JsonParser().parse(line).getAsJsonObject();
		} catch (Exception e) {
			Log.w(TAG, "not a room message: " + line);
			return;
		}
		// Gag and kick commands are handled first and end dispatch, whatever other fields the
		// message carries.
		if (json.has("Comment")) {
			int comment = json.get("Comment").getAsInt();
			if (comment == CommentType.Gag) {
				listener.socketGag();
				return;
			} else if (comment == CommentType.KickOutLiveRoom) {
				listener.socketKickOutLiveRoom();
				return;
			} else if (comment == CommentType.KickOutUser) {
				listener.socketKickOut();
				return;
			}
		}
		// The checks follow a fixed order: a message holding both "StatusCode" and "GiftId" goes
		// only to socketRespose.
		if (json.has("StatusCode")) {
			listener.socketRespose(gson.fromJson(json, ResposeInfo.class));
		} else if (json.has("IsManager")) {
			listener.socketIsManger(json.get("IsManager").getAsInt());
		} else if (json.has("GiftId")) {
			listener.socketGitfCallback(gson.fromJson(json, GiftInfo.class));
		} else if (json.has("Label")) {
			listener.socketTeacherGift(gson.fromJson(json, TeacherGiftInfo.class));
		} else if (json.has("Count")) {
			listener.socketFocusTeacher(gson.fromJson(json, FocusTeacherInfo.class));
		}
	}
}
