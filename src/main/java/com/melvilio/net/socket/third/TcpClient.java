package com.melvilio.net.socket.third;

import android.os.Message;
import android.util.Log;

import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.net.socket.parammodel.DeviceParam;
import com.melvilio.net.socket.parammodel.StatusParam;
import com.melvilio.net.socket.parammodel.UserLoginParam;
import com.melvilio.utils.LogUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * One shared client holds a single socket. Each successful connectServer replaces the socket and
 * starts another reader thread.
 */
public class TcpClient {
	private DataOutputStream dos;
	public Socket socket;
	private static TcpClient instance = null;

	public static synchronized TcpClient getInstance() {
		if (instance == null) {
			instance = new TcpClient();
		}
		return instance;
	}

	private TcpClient() {

	}

	/**
	 * Runs on the thread started by connectServer and loops until end of stream or an IOException
	 * ends it.
	 */
	public void read() {

		try {
			PushbackInputStream inputStream = null;
			if (socket != null && socket.isConnected()) {

				inputStream = new PushbackInputStream(socket.getInputStream());
			}
			// The start of a frame whose rest has not arrived yet.
			byte[] pending = new byte[0];
			for (int i = 0; ;) {
				if (inputStream.available() > 0) {
					// The buffer size is whatever is readable at that moment, so one chunk may
					// hold part of a frame or several frames.
					byte buffer[] = new byte[inputStream.available()];
					LogUtils.warn(getClass(), "message occur:" +i+ new String(buffer));
					int n = inputStream.read(buffer);
					byte[] data = Arrays.copyOf(pending, pending.length + n);
					System.arraycopy(buffer, 0, data, pending.length, n);
					// Each whole frame is cut off and handled on this thread, in the order the frames
					// came. i only counts frames for the log.
					int end;
					while ((end = frameEnd(data)) > 0) {
						DataReceivedHandleThread dataReceivedHandleThread = new DataReceivedHandleThread(
								Arrays.copyOf(data, end));
						dataReceivedHandleThread.run();
						data = Arrays.copyOfRange(data, end, data.length);
						i++;
					}
					pending = data;
				}else{
					// Blocks until one byte arrives and puts it back, or leaves the loop at end
					// of stream.
					int b = inputStream.read();
					if (b < 0) {
						Log.i("test", "read end of stream");
						break;
					}
					inputStream.unread(b);
					try {
						// Pauses 10 ms before reading what has arrived.
						Thread.sleep(10);
					} catch (InterruptedException e) {
						
						e.printStackTrace();
					}
				}
				
			}
		} catch (IOException e) {
			Log.i("test", "read error:" + e.toString());
		}
	}

	/**
	 * A frame is a 4-byte id, a 4-byte message type and a Gson body, with no length field. Returns
	 * the length of the first whole frame in data, or -1 while it is incomplete. An object, array
	 * or string body ends at its closing character; a bare value such as a push code ends at the
	 * first byte that cannot belong to it, or with what has arrived.
	 */
	private static int frameEnd(byte[] data) {
		int i = 8;
		while (i < data.length && Character.isWhitespace(data[i]))
			i++;
		if (i >= data.length)
			return -1;
		if (data[i] == '{' || data[i] == '[' || data[i] == '"') {
			int depth = 0;
			boolean inString = false;
			for (; i < data.length; i++) {
				if (inString) {
					if (data[i] == '\\')
						i++;
					else if (data[i] == '"')
						inString = false;
				} else if (data[i] == '"')
					inString = true;
				else if (data[i] == '{' || data[i] == '[')
					depth++;
				else if (data[i] == '}' || data[i] == ']')
					depth--;
				if (!inString && depth == 0)
					return i + 1;
			}
			return -1;
		}
		while (i < data.length && (Character.isLetterOrDigit(data[i]) || data[i] == '-' || data[i] == '.'))
			i++;
		return i;
	}

	public void send(byte[] data) {
		try {
			dos.write(data);
		} catch (IOException e) {
			// On a failed write the frame is decoded again to tell the user that an instant
			// message was lost. Other message types fail without notice.
			SendCell cell = new SendCell();
			cell.FromBuffer(data);
			if (MessageType.valueOf(cell.get_msgType()) == MessageType.InstantMessage) {
				String content = ((InstantMessage) cell
						.get_data(InstantMessage.class)).getContent();
				if (MainTabActivity.getInstance() != null) {
					Message msg = new Message();
					// The main handler receives what MESSAGE_SEND_FAIL, with the failure text as obj.
					msg.what = LoginActivity.MESSAGE_SEND_FAIL;
					msg.obj = "网络异常,消息【" + content + "】发送失败.";
					if (MainTabActivity.getInstance().mainHandler != null)
						MainTabActivity.getInstance().mainHandler
								.sendMessage(msg);
				}
			}
		}
	}

	public boolean connectServer(String address, int port) {
		boolean isconnected = false;
		try {
			Log.i("test", "connecting");
			// Blocks until connected or throws, so it must run off the UI thread.
			socket = new Socket(address, port);
			Log.i("test", "connected");
			if (socket.isConnected()) {
				// The output stream is set before the reader starts, so send works once this
				// method has returned true.
				dos = new DataOutputStream(socket.getOutputStream()); 
				new Thread() {
					public void run() {
						read();
					};
				}.start();
				isconnected = true;
			}

		} catch (UnknownHostException e) {

			Log.i("test", e.toString());
		} catch (IOException e) {

			Log.i("test", e.toString());
		}  catch (Exception e) {
			e.printStackTrace();
			Log.i("test", e.toString());
		}
		// Returns false on any failure, including an unknown host.
		return isconnected;
	}

	public void requestConnectionStatus(String account) {
		StatusParam param = new StatusParam();
		param.setPhone(account);
		SendCell cell = new SendCell();
		cell.set_data(param);
		cell.set_id(0);
		cell.set_msgType(MessageType.GetConnectionStatus.value());
		// ToBuffer serializes again on every call, so the logged frame and the sent frame are
		// built separately.
		LogUtils.debug(getClass(), "cell.ToBuffer() = " + new String(cell.ToBuffer()));
		send(cell.ToBuffer());
	}

	public void requestLogin(String phone, String pwd) {
		UserLoginParam param = new UserLoginParam();
		param.setPhone(phone);
		param.setPassWord(pwd);
		SendCell cell = new SendCell();
		cell.set_data(param);
		cell.set_id(0);
		cell.set_msgType(MessageType.RequestLogin.value());
		send(cell.ToBuffer());
	}

	public void openDevice(DeviceParam param) {
		SendCell cell = new SendCell();
		cell.set_data(param);
		cell.set_id(0);
		cell.set_msgType(MessageType.OpenDevice.value());
		send(cell.ToBuffer());
	}

	public void requestLogOut(String phone) {
		SendCell cell = new SendCell();
		cell.set_data(phone);
		cell.set_id(0);
		cell.set_msgType(MessageType.LoginOut.value());
		send(cell.ToBuffer());
	}

	public void testRequest(int id, int msgtype, String content) {
		SendCell cell = new SendCell();
		cell.set_data(content);
		cell.set_id(id);
		cell.set_msgType(msgtype);
		LogUtils.debug(getClass(), "cell.ToBuffer() = " + new String(cell.ToBuffer()));
		send(cell.ToBuffer());
	}

	public void RequestAddFriend(RequestAddFriendInfo request) {
		SendCell cell = new SendCell();
		cell.set_data(request);
		cell.set_id(0);
		cell.set_msgType(MessageType.RequestAddFriend.value());
		LogUtils.debug(getClass(), "AddFriend = " + new String(cell.ToBuffer()));
		send(cell.ToBuffer());
	}

	public void ResponseAddFriend(ResponseAddFriendInfo response) {
		SendCell cell = new SendCell();
		cell.set_data(response);
		cell.set_id(0);
		cell.set_msgType(MessageType.ResponseAddFriend.value());
		LogUtils.debug(getClass(), "ResponseAdd = " + new String(cell.ToBuffer()));
		send(cell.ToBuffer());
	}

	public void InstantMessage(com.melvilio.net.socket.third.InstantMessage im) {

		SendCell cell = new SendCell();
		cell.set_data(im);
		cell.set_id(0);
		cell.set_msgType(MessageType.InstantMessage.value());
		LogUtils.debug(getClass(), "InstantMessage = " + new String(cell.ToBuffer()));
		send(cell.ToBuffer());
	}

	public void pushMessage() {
		SendCell cell = new SendCell();
		cell.set_id(0);
		cell.set_msgType(MessageType.PushMessage.value());
		send(cell.ToBuffer());
	}
}
