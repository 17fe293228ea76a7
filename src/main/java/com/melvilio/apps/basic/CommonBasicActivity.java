/*
 * Logs in over the shared TCP connection and polls for the outcome on a timer. login starts a
 * background thread that connects if needed and sends the request, while a Timer checks the shared
 * StatusUtils user entity. The thread and the timer communicate only through that entity and the
 * error-code sentinel set just before they start. On success the credentials are stored and
 * mHandler is messaged; a server error or a timeout shows a retry dialog that calls login again.
 */
package com.melvilio.apps.basic;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.melvilio.R;
import com.melvilio.application.SteelCnApplication;
import com.melvilio.net.socket.constants.SocketConstants;
import com.melvilio.net.socket.third.TcpClient;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.utils.helper.AppDataBaseHelper;
import com.melvilio.view.ResponseTenderDialog;
import com.melvilio.view.TwoButtonDialog;

import java.util.Timer;
import java.util.TimerTask;

public abstract class CommonBasicActivity extends BasicActivity {
	protected ResponseTenderDialog dialog;
	int times = 5;
	TimerTask task;
	Timer timer;
	protected int currTimes = 0;
	protected void login(final String username, final String password) {
		final ProgressDialog progressDialog = ProgressDialog.show(getParent(), null,"登录中...");
		// -999 means no reply yet; any other error code seen by the timer means the server
		// answered with a failure.
		StatusUtils.getUserEntity().setErrorCode(-999);
		new Thread() {	
			public void run(){			
				TcpClient tcpClient = TcpClient.getInstance();
				if(tcpClient.socket == null || tcpClient.socket != null && tcpClient.socket.isConnected() == false){
					isconnected = tcpClient.connectServer(SocketConstants.SOCKET_HOST, SocketConstants.SOCKET_PORT);
				}				
				// Sends the request if this attempt connected or an existing socket is still
				// connected; otherwise nothing is sent and the timer eventually reports a timeout.
				if(isconnected || (tcpClient.socket != null && tcpClient.socket.isConnected())){				
					tcpClient.requestLogin(username.toString(), password.toString());
					}
			}
		}.start();
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				LogUtils.info(getClass(), "times = "+times);
				LogUtils.info(getClass(), "currTimes = "+currTimes);
				// With times at 5, the ticks at 1, 3, 5, 7 and 9 seconds raise currTimes to 5; the
				// tick at 11 seconds fails this test and reports a timeout.
				if(currTimes < times) {
					++currTimes;
					LogUtils.error(getClass(), "StatusUtils.isLogin() = "+StatusUtils.isLogin());
					LogUtils.error(getClass(), "StatusUtils.getUserEntity().getErrorCode() = "+StatusUtils.getUserEntity().getErrorCode());
					// Success needs both the logged-in flag and a non-empty login id. It is
					// checked before the error code, so a reply that sets both counts as success.
					if(StatusUtils.isLogin() && !StringUtils.isEmpty(StatusUtils.getUserEntity().getLoginId())) {
						progressDialog.dismiss();
						task.cancel();
						timer.cancel();
						currTimes = 0;
						AppDataBaseHelper.getInstance(getParent()).msgCountInit(AppDataBaseHelper.getInstance(getParent()).getWritableDatabase());
						StatusUtils.getUserEntity().setPassword(password);
						SteelCnApplication.phone = username;
						SteelCnApplication.pwd = password;
						// Looper.loop blocks this timer thread, so nothing after it in the task
						// runs.
						Looper.prepare();
						if(mHandler != null)
							mHandler.sendEmptyMessage(from);	
						Looper.loop();
					}
					else if(StatusUtils.getUserEntity().getErrorCode() != -999) {
						progressDialog.dismiss();
						task.cancel();
						timer.cancel();
						currTimes = 0;
						if(dialog != null && dialog.isShowing()) dialog.dismiss();
						// The dialog needs a looper on this timer thread, so it is prepared first.
						Looper.prepare();
						final TwoButtonDialog loginFailDialog = new TwoButtonDialog(getParent(), R.style.MyDialog, null, "登录失败！", "取消", "重试");
						loginFailDialog.setYesOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								loginFailDialog.dismiss();
								login(username, password);
							}
						});
						loginFailDialog.show();
						Toast.makeText(getActivity(), "登录失败."+(StringUtils.isEmpty(StatusUtils.getUserEntity().getMessage()) ? "" : StatusUtils.getUserEntity().getMessage()), 0).show();
						Looper.loop();
					}
				}
				else{		
					progressDialog.dismiss();
					task.cancel();
					timer.cancel();
					// Reset before Looper.loop, which does not return, so a retry counts from 0.
					currTimes = 0;
					if(dialog != null && dialog.isShowing()) dialog.dismiss();
					Looper.prepare();
					final TwoButtonDialog loginFailDialog = new TwoButtonDialog(getParent(), R.style.MyDialog, null, "登录失败！", "取消", "重试");
					loginFailDialog.setYesOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							login(username, password);
						}
					});
					loginFailDialog.show();
					Toast.makeText(getActivity(), "接口访问超时", 0).show();
					Looper.loop();
				}
			}		
		};	
		timer.schedule(task, 1000, 2000);	
	}
}
