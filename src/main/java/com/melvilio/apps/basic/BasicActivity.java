/*
 * Base for the app's screens: onCreate applies a full-window style and only warns by toast when no
 * network is found, and subclasses call init(), which runs initPost, initVariable, initContent,
 * initEvent and initMenu in that order, so views a subclass assigns in initContent (back,
 * tab_radioGroup, rbs) are wired afterwards. The bottom menu records the chosen tab in
 * StatusUtils.nextMenu, opens MainTabActivity and places a repeated-bitmap cursor under the
 * selected tab. The dialog helpers all store their dialog in the shared dlg field. The login
 * helpers reconnect the TcpClient singleton on a background thread and report failure or timeout
 * through a Handler.
 */
package com.melvilio.apps.basic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melvilio.R;
import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.constants.AppConstants;
import com.melvilio.application.SteelCnApplication;
import com.melvilio.net.socket.constants.SocketConstants;
import com.melvilio.net.socket.third.TcpClient;
import com.melvilio.parse.jio.ContactJio;
import com.melvilio.parse.jio.Province;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.NetUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.helper.FriendDbHelper;

/**
 * <p>
 * 基本的Activity
 * </p>
 */
public abstract class BasicActivity extends Activity {
	/******************** VALUES FOR UI *********************/
	public static final int LOCATION_CHANGED = 404;

	/********************** 标题 *********************/
	public TextView title;
	/********************** 后退按钮 *********************/
	protected ImageButton back;
	/********************** 进度条 *********************/
	protected ProgressBar progressbar;
	/************************** 返回值. ***************************/
	public String response = "";
	/**
	 * Static, so it is shared by every activity and written from the background threads started by
	 * both loginEx variants.
	 */
	public  static boolean isconnected = false;
	public static boolean isQuit = false;
	protected StringBuffer sb;
	protected String tmp;

	// 是否传递bundle对象
	protected boolean isTransBundle = true;
	/**
	 * After initPost this is never null: it holds the intent extras or, when there are none, an
	 * empty Bundle.
	 */
	public Bundle bundle;
	public Intent in = null;
	protected Thread loginThead;
	protected RadioGroup tab_radioGroup = null;
	/**
	 * Tab buttons indexed 0 to 3; InitImageView highlights the one whose index equals
	 * StatusUtils.nextMenu.ordinal(), and initMenu does nothing unless all four are set.
	 */
	protected RadioButton[] rbs = new RadioButton[4];

	protected ImageView cursor = null;// 动画图片
	/**
	 * Horizontal translation of the cursor image, computed in InitImageView as the quarter-screen
	 * width times the selected tab's ordinal plus a centring term.
	 */
	private int offset=0;// 动画图片偏移量
	private int bmpW; // 待移动的标题图片宽度
	public Handler mHandler;
	public FriendDbHelper friendDbHelper;
	public Province userProvince;
	public ProgressDialog progress = null;
	/**
	 * Compared with LoginActivity.FROM_HOME_ANALYSIS in loginEx; the default -1 takes the default
	 * branch there.
	 */
	public int from = -1; //页面来源
	public Runnable parserRunnable; // 数据通信

	/**
	 * Overwritten by each showDialog and dialogShow call; their close buttons cancel whatever dlg
	 * holds when the button is clicked.
	 */
	public AlertDialog dlg;// 弹出框
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied before any content view is set, right after the framework's own onCreate.
		UIStyle.setFullWindowStyle(this);
		// Only warns; onCreate goes on without a network.
		if(!NetUtils.isNetAvailable(getContext()))
			showToast("未检测到可以使用的网络设备.",Toast.LENGTH_LONG);
	}

	/**
	 * 初始化
	 */
	protected void init() {
		// Created first so the subclass steps that follow can already use it.
		friendDbHelper = FriendDbHelper.getInstance(getContext());
		initPost();
		initVariable();
		// initEvent and initMenu run after initContent because they act only on views that
		// initContent has assigned; views left null are skipped.
		initContent();
		initEvent();
		initMenu();
	}

	/**
	 * 初始化数据
	 */
	protected void initPost() {
		// getExtras returns null when the intent carries no extras; an empty Bundle is substituted
		// so later reads need no null check, and isTransBundle keeps the difference.
		bundle = this.getIntent().getExtras();
		if (bundle == null) {
			isTransBundle = false;
			bundle = new Bundle();
		}
	}

	/**
	 * 初始化事件
	 */
	protected void initEvent() {
		// The back button is only shown and bound when a subclass has assigned it.
		if (back != null) {
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * 录入验证，如果失败则toast提示，默认返回true
	 *
	 * @param runServer
	 *            是否向服务器请求数据，如果验证通过，则请求服务器
	 * @return 验证通过返回true，否则返回false
	 */
	protected boolean checkValidate(boolean runServer) {
		// Default accepts everything; subclasses override it to validate input and show a toast on
		// failure.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 登出刷新
	 */
	protected void logoutRefresh() {
	}

	/**
	 * 返回context
	 */
	protected abstract Context getContext();

	/**
	 * 初始化变量
	 */
	protected abstract void initVariable();

	/**
	 * 初始化内容
	 */
	protected abstract void initContent();

	/**
	 * 获取activity
	 */
	protected abstract Activity getActivity();

	public void showToast(String txt, int length) {
		Toast.makeText(getContext(), txt, length).show();
	}

	public void showToast(String txt) {
		Toast.makeText(getContext(), txt, Toast.LENGTH_SHORT).show();
	}

	/**
	 * txt is a string resource id, resolved through getResources before the short toast is shown.
	 */
	public void showToast(int txt) {
		Toast.makeText(getContext(), getResources().getString(txt),
				Toast.LENGTH_SHORT).show();
	}

	/******************** 确定/取消提示框 *********************/
	public void showYesNoDialog(String _title, String _message,
			final Intent _OKIntend, final Intent _NgIntend) {
		// Confirm starts _OKIntend and finishes this activity; cancel starts _NgIntend and stays,
		// or finishes this activity when _NgIntend is null.
		AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
		dlg.setTitle(_title);
		dlg.setMessage(_message);
		dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 返回
				getContext().startActivity(_OKIntend);
				getActivity().finish();
			}
		});
		dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 返回
				if (_NgIntend != null)
					getContext().startActivity(_NgIntend);
				else
					getActivity().finish();
			}
		});
		dlg.show();
	}

	/******************** 用户退出系统提示框 *********************/
	protected void quit() {
		AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
		dlg.setTitle("退出提示");
		dlg.setMessage("确定退出客户端？");
		dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// 清除栈顶之上的页面并带退出标记
					Intent intent = new Intent();
					// The intent names no target itself; it carries FLAG_ACTIVITY_CLEAR_TOP plus
					// the extra isExit=true, and any exception from startActivity is printed and
					// swallowed, so the dialog just closes.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("isExit", true);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dlg.show();
	}

	/******************** 模拟菜单 ************************/
	protected void initMenu() {
		// Menu wiring needs the group and all four buttons; one missing view leaves the whole menu
		// inactive.
		if (tab_radioGroup != null && rbs[0] != null && rbs[1] != null
				&& rbs[2] != null && rbs[3] != null) {
			InitImageView();
			// 设置监听事件
			tab_radioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// The selected tab is passed through the static StatusUtils.nextMenu,
							// not as an intent extra.
							Intent intent = new Intent(getContext(),
									MainTabActivity.class);
							// An id other than menu1 to menu4 leaves nextMenu unchanged, yet
							// MainTabActivity is still started.
							switch (checkedId) {
							case R.id.menu1:
								StatusUtils.nextMenu = AppConstants.Menu.home;
								break;
							case R.id.menu2:
								StatusUtils.nextMenu = AppConstants.Menu.mybusiness;
								break;
							case R.id.menu3:
								StatusUtils.nextMenu = AppConstants.Menu.myfriends;
								break;
							case R.id.menu4:
								StatusUtils.nextMenu = AppConstants.Menu.usercenter;
								break;
							}
							startActivity(intent);
						}
					});
		}
	}

	/**
	 * <p>
	 * 初始化动画
	 * </p>
	 * 
	 */
	private void InitImageView() {
		// The cursor view is looked up here, so the current layout must contain R.id.cursor
		// whenever the menu is active.
		cursor = (ImageView) findViewById(R.id.cursor);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.red_bj);
		// Tiles the source bitmap across exactly one quarter of the screen, one slot per tab.
		Bitmap repeated = createRepeater(screenW / 4, bmp);
		cursor.setImageBitmap(repeated);
		 bmpW = repeated.getWidth();// 获取图片宽度

		 // Because createRepeater returns a bitmap exactly screenW / 4 wide, bmpW equals that
		 // quarter and this term is 0; with screenW 1080 each slot is 270 px, so ordinal 2 gives
		 // offset 540.
		 int bannnerOffset= (screenW / 4 - bmpW) / 2;//计算偏移量
		offset=(screenW / 4)*StatusUtils.nextMenu.ordinal()+bannnerOffset;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, -100.0F);
		cursor.setImageMatrix(matrix);// 设置动画初始位置


		// Gives the selected-text color to the button whose index matches the ordinal and the
		// default color to the others; an ordinal outside 0 to 3 leaves all four default.
		switch (StatusUtils.nextMenu.ordinal()) {
		case 0:
			rbs[0].setTextColor(getResources().getColor(
					R.color.menu_btn_selected_textcolor));
			rbs[1].setTextColor(getResources().getColor(
					R.color.menu_btn_default_textcolor));
			rbs[2].setTextColor(getResources().getColor(
					R.color.menu_btn_default_textcolor));
			rbs[3].setTextColor(getResources().getColor(
					R.color.menu_btn_default_textcolor));

			break;
		case 1:
			rbs[0].setTextColor(getResources().getColor(
					R.color.menu_btn_default_textcolor));
			rbs[1].setTextColor(getResources().getColor(
					R.color.menu_btn_selected_textcolor));
			rbs[2].setTextColor(getResources().getColor(
					R.color.menu_btn_default_textcolor));
			rbs[3].setTextColor(getResources().getColor(
					R.color.menu_btn_default_textcolor));

			break;
		case 2:
			rbs[0].setTextColor(getResources().getColor(
					R.color.menu_btn_default_textcolor));
			rbs[1].setTextColor(getResources().getColor(
					R.color.menu_btn_default_textcolor));
			rbs[2].setTextColor(getResources().getColor(
					R.color.menu_btn_selected_textcolor));
			rbs[3].setTextColor(getResources().getColor(
					R.color.menu_btn_default_textcolor));
			break;
		case 3:
			rbs[0].setTextColor(getResources().getColor(
					R.color.menu_btn_default_textcolor));
			rbs[1].setTextColor(getResources().getColor(
					R.color.menu_btn_default_textcolor));
			rbs[2].setTextColor(getResources().getColor(
					R.color.menu_btn_default_textcolor));
			rbs[3].setTextColor(getResources().getColor(
					R.color.menu_btn_selected_textcolor));
			break;

		default:
			rbs[0].setTextColor(getResources().getColor(R.color.menu_btn_default_textcolor));
			rbs[1].setTextColor(getResources().getColor(R.color.menu_btn_default_textcolor));
			rbs[2].setTextColor(getResources().getColor(R.color.menu_btn_default_textcolor));
			rbs[3].setTextColor(getResources().getColor(R.color.menu_btn_default_textcolor));

		}
	}

	private Bitmap createRepeater(int width, Bitmap bitmap) {
		// Ceiling of width divided by the tile width: width 270 with a 100 px tile gives (270 +
		// 99) / 100 = 3 tiles at x 0, 100 and 200, the last clipped to 70 px by the 270 px canvas;
		// the source bitmap's width must not be 0, since it is the divisor.
		int count = (width + bitmap.getWidth() - 1) / bitmap.getWidth();

		Bitmap resultBitmap = Bitmap.createBitmap(width, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);
		for (int i = 0; i < count; ++i) {
			canvas.drawBitmap(bitmap, bitmap.getWidth() * i, 0, null);
		}
		return resultBitmap;
	}


	/**
	 * Hook run by the close buttons of the dialogShow dialogs just before they cancel; empty
	 * unless a subclass overrides it.
	 */
	public void refresh() {
	}

	// 提示框
	public void showDialog(String msg) {
		final View view = LayoutInflater.from(getActivity()).inflate(
				R.xml.dialog_customize, null);
		TextView ernie_exchangeaward_tv = (TextView) view
				.findViewById(R.id.ernie_exchangeaward_tv);
		Button ernie_exchang_bt = (Button) view
				.findViewById(R.id.ernie_exchangebt02);
		// Built on getParent(), the activity that hosts this one, so this overload needs a parent;
		// showDialog(Context, String) builds on the given context instead.
		dlg = new AlertDialog.Builder(getParent()).create();
		// The dialog is shown first, and only then is its window given gravity and the custom
		// layout, replacing the default dialog content.
		dlg.show();
		// Back cannot dismiss it; only the layout's button closes it.
		dlg.setCancelable(false);

		final Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER); // 这个可以控制弹框出现的位置，Gravity.CENTER为中间；
		window.setContentView(view); // 加载dialog_customize布局
		// An exception from setText is swallowed, and the dialog stays up without the message.
		try {
			ernie_exchangeaward_tv.setText(msg);
		} catch (Exception e) {

		}
		ernie_exchang_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	// 提示框
	public void showDialog(Context context, String msg) {
		// Same dialog as showDialog(String), but both the inflater and the builder use the
		// caller's context, so no parent activity is needed.
		final View view = LayoutInflater.from(context).inflate(
				R.xml.dialog_customize, null);
		TextView ernie_exchangeaward_tv = (TextView) view
				.findViewById(R.id.ernie_exchangeaward_tv);
		Button ernie_exchang_bt = (Button) view
				.findViewById(R.id.ernie_exchangebt02);
		dlg = new AlertDialog.Builder(context).create();

		dlg.show();
		dlg.setCancelable(false);

		final Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER); // 这个可以控制弹框出现的位置，Gravity.CENTER为中间；
		window.setContentView(view); // 加载dialog_customize布局
		try {
			ernie_exchangeaward_tv.setText(msg);
		} catch (Exception e) {

		}
		ernie_exchang_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}


	/**
	 * <p>
	 * 对方信息弹框显示
	 * </p>
	 * 
	 * @param info
	 *            ContactJio
	 */
	public void dialogShow(ContactJio info) {
        LogUtils.info("dialogShow:","111");
		View dialog_customize_partnerInfo = this.getLayoutInflater().inflate(
				R.xml.dialog_customize_partnerinfo, null);
		TextView companyName = (TextView) dialog_customize_partnerInfo
				.findViewById(R.id.companyName);
		TextView mobile = (TextView) dialog_customize_partnerInfo
				.findViewById(R.id.mobile);
		TextView phone = (TextView) dialog_customize_partnerInfo
				.findViewById(R.id.phone);
		TextView contact = (TextView) dialog_customize_partnerInfo
				.findViewById(R.id.contact);
		Button closeBtn = (Button) dialog_customize_partnerInfo
				.findViewById(R.id.closeBtn);
        LogUtils.info("dialogShow:","112");
		// Each null field is shown as an empty string rather than passed to setText.
		companyName
				.setText(info.getCompanyName() == null ? "" : info.getCompanyName());
		mobile.setText(info.getMobile() == null ? "" : info.getMobile());
		phone.setText(info.getTel() == null ? "" : info.getTel());
		contact.setText(info.getUserName() == null ? "" : info.getUserName());
        LogUtils.info("dialogShow:","113");
		// Built on getParent(), so this screen must be hosted inside another activity.
		dlg = new AlertDialog.Builder(getParent()).create();
        LogUtils.info("dialogShow:","114");
		dlg.show();
        LogUtils.info("dialogShow:","115");
		dlg.setCancelable(false);
        LogUtils.info("dialogShow:","116");
		final Window window = dlg.getWindow();
        LogUtils.info("dialogShow:","117");
		// 这个可以控制弹框出现的位置，Gravity.CENTER为中间；
		window.setGravity(Gravity.CENTER);
        LogUtils.info("dialogShow:","118");
		// 加载dialog_customize_partnerinfo布局
		window.setContentView(dialog_customize_partnerInfo);
        LogUtils.info("dialogShow:","119");
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// refresh runs before cancel, letting a subclass reload data as the dialog closes.
				refresh();
				dlg.cancel();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * <p>
	 * 消息弹框显示
	 * </p>
	 * 
	 * @param msg
	 *            HTML格式的消息内容
	 */
	public void dialogShow(String title, String msg, String type) {
		View dialog_customize_default = getParent().getLayoutInflater()
				.inflate(R.xml.dialog_customize_default, null);
		TextView message = (TextView) dialog_customize_default
				.findViewById(R.id.message);
		Button closeBtn = (Button) dialog_customize_default
				.findViewById(R.id.closeBtn);

		// msg is parsed as HTML, so markup in it is rendered.
		message.setText(Html.fromHtml(msg));
		dlg = new AlertDialog.Builder(getParent()).create();
		dlg.show();
		dlg.setCancelable(false);
		final Window window = dlg.getWindow();
		// 这个可以控制弹框出现的位置，Gravity.CENTER为中间；
		window.setGravity(Gravity.CENTER);
		// 加载dialog_customize_default布局
		window.setContentView(dialog_customize_default);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
				dlg.cancel();
			}
		});
	}

	/**
	 * <p>
	 * 消息弹框显示
	 * </p>
	 * 
	 * @param msg
	 *            HTML格式的消息内容
	 */

	public void dialogShow(Context context, String title, String msg,
			String type) {
		// The layout is inflated with the given context while the dialog itself is built on
		// getParent().
		View dialog_customize_default = LayoutInflater.from(context).inflate(
				R.xml.dialog_customize_default, null);
		TextView message = (TextView) dialog_customize_default
				.findViewById(R.id.message);
		Button closeBtn = (Button) dialog_customize_default
				.findViewById(R.id.closeBtn);

		message.setText(Html.fromHtml(msg));
		dlg = new AlertDialog.Builder(getParent()).create();
		dlg.show();
		dlg.setCancelable(false);
		final Window window = dlg.getWindow();
		// 这个可以控制弹框出现的位置，Gravity.CENTER为中间；
		window.setGravity(Gravity.CENTER);
		// 加载dialog_customize_default布局
		window.setContentView(dialog_customize_default);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
				dlg.cancel();
			}
		});
	}


	/**
	 * <p>
	 * 将键盘隐藏
	 * </p>
	 */
	protected void hiddenKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getActivity().getCurrentFocus();
		// Does nothing when the input method is inactive or no view has focus; HIDE_NOT_ALWAYS
		// leaves a keyboard open that the user shown explicitly.
		if (imm.isActive() && focus != null) {
			imm.hideSoftInputFromWindow(focus
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void onChildActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Passes a child's result straight to Activity.onActivityResult.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * <p>
	 * 初始化进度条
	 * </p>
	 * 
	 */
	protected void initProgressDialog(Context context, ProgressDialog dialog,
			String msg) {
		// A dialog created here is held only by this parameter; the caller's variable and the
		// progress field are not updated, so the caller cannot dismiss it.
		if (dialog == null) {
			DialogInterface.OnCancelListener cancel = new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.cancel();
				}
			};

			// progress bar
			dialog = new ProgressDialog(context);
			dialog.setMessage(msg);
			dialog.setIndeterminate(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(cancel);
		}
		dialog.show();
	}

	public void loginEx(final String phone, final String pwd,
			final Handler handler) {
		// Only from == FROM_HOME_ANALYSIS always opens a new progress dialog. Otherwise, one on the parent
		// replaces progress only when progress already exists and is not showing. If progress is
		// null, no dialog appears; the failure path below notifies the handler either way.
		switch (from) {
		case LoginActivity.FROM_HOME_ANALYSIS:
			// 显示登录进度
			progress = ProgressDialog.show(getContext(), null, "登录中...");
			break;
		default:
			// Also skipped when StatusUtils.loginFrom is FROM_REGISTER_CHANGEPWD.
			if (StatusUtils.loginFrom != LoginActivity.FROM_REGISTER_CHANGEPWD && progress != null
					&& !progress.isShowing()) {

					progress = ProgressDialog
							.show(getParent(), null, "登录中...");

			}
			break;
		}

		// Closes any previous socket, connects, then either reports ServerError at once or sends
		// the login request and waits to detect a timeout.
		loginThead = new Thread() {
			public void run() {
				TcpClient tcpClient = TcpClient.getInstance();
				// Close errors are ignored and, unlike the static loginEx, the socket field is not
				// cleared before reconnecting.
				if (tcpClient.socket != null) {
					try {
						tcpClient.socket.close();
					} catch (Exception e) {

					}
				}
				// 走正常登录流程
				isconnected = tcpClient.connectServer(
						SocketConstants.SOCKET_HOST,
						SocketConstants.SOCKET_PORT);
				// Counts as failure only when connectServer returns false and no connected socket
				// is left.
				if (!isconnected && (tcpClient.socket == null
						|| !tcpClient.socket.isConnected())) {
					if (progress != null)
						progress.dismiss();
					if (handler != null)
						handler.sendEmptyMessage(LoginActivity.ServerError);
				} else {
					tcpClient.requestLogin(phone,
							pwd);
					try {
						// Blocks this background thread for 20 000 ms; the check below treats a
						// progress dialog still showing as a login still pending.
						sleep(1000 * 20);
						// 超时仍在登录中则通知并断开连接
						if (progress != null && progress.isShowing()) {
							if (handler != null)
								handler.sendEmptyMessage(LoginActivity.TIMEOUT);
							if (tcpClient.socket != null) {
								tcpClient.socket.close();
								tcpClient.socket = null;
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}catch(Exception err){
						err.printStackTrace();
					}
				}
			};
		};
		loginThead.start();
	}

	/**
	 * Reconnects and logs in with the credentials stored in SteelCnApplication.phone and pwd, with
	 * no dialog and no handler; the outcome only appears in the log.
	 */
	public static void loginEx(final Context context) {

        new Thread(){
            public void run(){
                TcpClient tcpClient = TcpClient.getInstance();
                if(tcpClient.socket!=null) {
                    try {
                        tcpClient.socket.close();
                        tcpClient.socket=null;
                    } catch (Exception e) {

                    }
                }
                // 走正常登录流程
                isconnected = tcpClient.connectServer(
                        SocketConstants.SOCKET_HOST,
                        SocketConstants.SOCKET_PORT);
                // Logs yes or no by the same connection test that loginEx(phone, pwd, handler)
                // uses to detect failure.
                LogUtils.warn(getClass(), "(isconnected || client.socket.isConnected())?" + ((!isconnected && (tcpClient.socket == null || !tcpClient.socket.isConnected())) ? "no" : "yes"));
                // Sends the login request only when connectServer succeeded or the socket reports
                // a connection.
                if (isconnected || (tcpClient.socket != null && tcpClient.socket.isConnected())) {
                    LogUtils.warn(getClass(), "client.socket.isInputShutdown() ? "+tcpClient.socket.isInputShutdown());
                    LogUtils.warn(getClass(), "client.socket.isOutputShutdown() ? "+tcpClient.socket.isOutputShutdown());
                    LogUtils.warn(getClass(), "dfdsafsdafsadfsdafasd");
                    tcpClient.requestLogin(SteelCnApplication.phone, SteelCnApplication.pwd);
                }
            }
        }.start();
	}

}
