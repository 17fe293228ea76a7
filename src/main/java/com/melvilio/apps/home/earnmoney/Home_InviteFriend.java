/*
 * Provides a screen where the user types friends' mobile numbers, separated by commas, and sends
 * them an invitation to join. The three init overrides find the views, set the title and
 * login-dependent visibility, and attach the click listeners. A click copies the text into
 * phoneList, and checkValidate both checks it and normalizes it in place. A logged-in user then
 * goes through doInviteFriends to InviteFriendsTask, which shows a progress dialog, posts the
 * request off the main thread, parses the reply and shows the result in a dialog; a logged-out
 * user is sent to the login screen.
 */
package com.melvilio.apps.home.earnmoney;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.HomeBasicActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.home.HomeGroupTab;
import com.melvilio.model.UserEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.BasicJio;
import com.melvilio.utils.DialogUtils;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;

public class Home_InviteFriend extends HomeBasicActivity {

    /**
     * Written from the bundle in initContent and again from the text field on every click;
     * checkValidate then overwrites it with the normalized list that is sent.
     */
    String phoneList = null;
    private Button inviteBtn = null;
    EditText phoneList_tv = null;
    private TextView inviteDescription = null;
    private ImageButton loginBtn = null;

    @Override
    public void onResume() {
        // Page start and end use the same name, so the statistics service can pair them to measure
        // time spent on this page.
        StatService.onPageStart(this, "Home_InviteFriend");
        super.onResume();
    }

    /**
     * 统计当前页面停留时间方法
     */
    @Override
    protected void onPause() {
        StatService.onPageEnd(this, "Home_InviteFriend");
        super.onPause();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatService.onEvent(this,"Home_InviteFriend","马上赚钱页面");
        setContentView(R.layout.home_invitefriend_layout);
        init();
    }

    @Override
    protected void initVariable() {
        phoneList_tv = (EditText) findViewById(R.id.phoneList);
        inviteBtn = (Button) findViewById(R.id.inviteBtn);
        title = (TextView) findViewById(R.id.title_mid_tv);
        back = (ImageButton) findViewById(R.id.title_back_ib);
        loginBtn = (ImageButton) findViewById(R.id.inviteFriends_login_btn);
        inviteDescription = (TextView) findViewById(R.id.inviteDescription);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs again whenever the window regains focus, so after returning from the login screen
        // the prompt and login button hide without the activity being recreated.
        if (null != inviteDescription && null != loginBtn && checkIsLogin()) {
            inviteDescription.setVisibility(View.INVISIBLE);
            loginBtn.setVisibility(View.INVISIBLE);
        } else {
            inviteDescription.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.VISIBLE);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void initContent() {
        if (null != title) {
            title.setText("邀请朋友加入");
        }

        // This value is replaced by the text field's contents as soon as the invite button is
        // clicked.
        phoneList = bundle.getString("phoneList");

        if (null != inviteDescription && null != loginBtn) {
            if (checkIsLogin()) {
                inviteDescription.setVisibility(View.INVISIBLE);
                loginBtn.setVisibility(View.INVISIBLE);
            } else {
                inviteDescription.setVisibility(View.VISIBLE);
                loginBtn.setVisibility(View.VISIBLE);

            }
        }

    }

    @Override
    protected void initEvent() {
        inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so any edits made after the screen opened are what gets
                // validated and sent.
                phoneList = phoneList_tv.getText().toString();
                if (checkValidate(true)) {

                    // Invalid input stops before the login check; a logged-out user only reaches
                    // the login screen once every number is well formed.
                    if (checkIsLogin()) {
                        UserEntity userEntity = StatusUtils.getUserEntity();
                        // phoneList here is already normalized by checkValidate, with full-width
                        // commas turned into commas and all spaces removed.
                        doInviteFriends(userEntity.getLoginId(), userEntity
                                .getMobilePhone(), phoneList);
                    } else {
                        Login();
                    }
                }
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Login();

            }

        });
        super.initEvent();
    }
    /**
     * Opens LoginActivity inside HomeGroupTab's group rather than as a separate activity, with
     * FROM_HOME_INVITE telling it the request came from this screen.
     */
    final void Login() {
        Bundle bundle = new Bundle();
        bundle.putInt("from", LoginActivity.FROM_HOME_INVITE);
        HomeGroupTab.group.gotoActivity(bundle, LoginActivity.class,
                "LoginActivity");

    }
    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    /**
     * Rewrites the phoneList field as a side effect: "13800000000， 139 0000 0000" becomes
     * "13800000000,13900000000", then each part must be 1 followed by exactly ten digits. Empty
     * parts from ",," or a trailing comma are skipped. Toasts appear only when required is true;
     * the superclass check runs only after every number passes.
     */
    @Override
    protected boolean checkValidate(boolean required) {
        // 好友的电话号码
        boolean isHave;
        if (!StringUtils.isEmpty(phoneList)) {
            phoneList = phoneList.replaceAll("，", ",").replaceAll(" ", "");
            String[] phoneArray = phoneList.split(",");
            for (int i = 0; i < phoneArray.length; i++) {
                if (!StringUtils.isEmpty(phoneArray[i])) {
                    if (!StringUtils.commonPatternCheck("^[1][0-9]{10}$",
                            phoneArray[i])) {
                        if (required) {
                            showToast("【" + phoneArray[i] + "】手机号码输入不正确！",
                                    Toast.LENGTH_LONG);
                        }
                        // Returns on the first bad number, so the toast names only that one even
                        // if later numbers are also wrong.
                        return isHave = false;
                    }
                }
            }

        } else {
            if (required) {
                showToast("推荐好友的电话号码不能为空!", Toast.LENGTH_LONG);
            }
            return isHave = false;
        }
        return super.checkValidate(required);
    }

    /**
     * 邀请好友
     *
     * @param loginId
     * @param mobilePhone
     * @param phoneList
     */
    final void doInviteFriends(String loginId, String mobilePhone,
                               String phoneList) {

        // Checks the phoneList field, not the parameter; on the click path both hold the same
        // normalized text.
        if (checkValidate(true)) {

            // Argument order must match params[0], params[1] and params[2] in doInBackground.
            new InviteFriendsTask(getContext()).execute(loginId, mobilePhone,
                    phoneList);
        }

    }

    class InviteFriendsTask extends AsyncTask<String, Void, String> {
        ProgressDialog mdialog = null;

        public InviteFriendsTask(Context context) {
        }

        @Override
        protected void onPreExecute() {

            try {
                if (null == mdialog) {
                    // The dialog is built on the parent activity rather than on this activity.
                    mdialog = new ProgressDialog(getParent());
                    mdialog.setMessage("加载中...");
                    mdialog.setIndeterminate(true);
                    mdialog.setCanceledOnTouchOutside(false);
                    mdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            // Backing out of the dialog cancels the task with interruption, so
                            // onCancelled runs instead of onPostExecute and dismisses the dialog.
                            cancel(true);
                        }
                    });
                }
                mdialog.show();

            } catch (Exception e) {
            }

        }

        @Override
        protected String doInBackground(String... params) {

            // Runs off the main thread and returns the raw response text, which onPostExecute
            // parses on the main thread.
            return HttpRequestManager.create().inviteFriends(params[0],
                    params[1], params[2]);
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                LogUtils.info("result", result);
                // Dismissed before parsing, so the dialog closes even when parsing throws.
                dismissDialog();
                BasicJio inviteFriends = ParserManager.getInstance()
                        .parseInviteFriends(result);

                if (null != inviteFriends) {
                    LogUtils.debug(getClass(), "inviteFriend.toString()="
                            + inviteFriends.toString());

                    // An error code of 0 is treated as success and shows the server's message
                    // through the overload that takes a 3 as its second argument; any other code
                    // shows the message through the plain overload.
                    if (inviteFriends.getErrorCode() == 0) {
                        DialogUtils.showCustomDialog(getParent(),
                                3, null,
                                inviteFriends.getMessage(), "知道了");

                    } else {
                        DialogUtils.showCustomDialog(getParent(), null,
                                inviteFriends.getMessage(), "知道了");

                    }
                } else {
                    DialogUtils.showCustomDialog(getParent(), null, "邀请好友请求失败",
                            "知道了");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onCancelled() {
            try {
                dismissDialog();
            } catch (Exception e) {
            }
        }

        private void dismissDialog() {
            if (null != mdialog && mdialog.isShowing()) {
                mdialog.dismiss();
            }
            // Cleared so a later onPreExecute would build a fresh dialog.
            mdialog = null;
        }

    }
}
