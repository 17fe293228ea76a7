/*
 * Shows one tender's details and lets a logged-in user respond to it with a price and factory. On
 * creation, the tender id and the province and city ids are read from the launching intent's
 * extras, and TenderDetailTask fetches and parses the detail to fill the text views. The submit
 * button first runs ValidateTask, and only an error code of 0 from it opens the
 * ResponseTenderDialog. That dialog's submit starts ResponseTenderTask with the typed fields plus
 * the stored id, province and city. Each task shows its own progress dialog and builds its dialogs
 * on getParent(), so the activity expects to be hosted inside a parent activity.
 */
package com.melvilio.apps.home.tender;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.basic.HomeBasicActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.home.HomeGroupTab;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.BasicJio;
import com.melvilio.parse.jio.TenderInfoJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.utils.UIUtils;
import com.melvilio.view.ResponseTenderDialog;
import com.melvilio.view.TwoButtonDialog;

public class Home_Tender_Detail extends HomeBasicActivity implements View.OnClickListener{

    /**
     * Filled only by initData, once the detail request returns error code 0; until then they keep
     * their layout text.
     */
    private TextView nsortname, spec, materials, weight, address,maxnum,payType;

    /**
     * Tender id from the "id" extra, sent to the detail, validate and response requests alike.
     */
    String id;
    /**
     * Null until validation first succeeds; replaced by a new instance on each success and closed
     * by ResponseTenderTask only when the response succeeds.
     */
    ResponseTenderDialog dialog;
    /**
     * Used only as the last two arguments of the response request; a missing extra is forwarded as
     * null.
     */
    private String provinceid, cityid;
    @Override
    public void onResume() {
        // The same page name is used in onPause, so start and end events pair up; change both
        // together.
        StatService.onPageStart(this,"Home_Tender_Detail");
        super.onResume();
    }
    @Override
    protected void onPause() {
        StatService.onPageEnd(this,"Home_Tender_Detail");
        super.onPause();
    }
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tender_detail_layout);
        // init is inherited from HomeBasicActivity and is not defined here.
        init();
	}
	
	
    @Override
    protected void initVariable() {
        // back is a field inherited from HomeBasicActivity.
        back = (ImageButton) findViewById(R.id.leftBtn);
        findViewById(R.id.submitBtn).setOnClickListener(this);

        nsortname=(TextView)findViewById(R.id.nsortname);
        spec=(TextView)findViewById(R.id.spec);
        materials=(TextView)findViewById(R.id.materials);
        weight=(TextView)findViewById(R.id.weight);
        address=(TextView)findViewById(R.id.address);
       maxnum=(TextView)findViewById(R.id.tenderCount);
        payType=(TextView)findViewById(R.id.payType);
    }

    @Override
    protected void initContent() {
        // The extras must carry "id"; getString returns null for any absent key.
        bundle = getIntent().getExtras();
        id = bundle.getString("id");
        provinceid = bundle.getString("provinceid");
        cityid = bundle.getString("cityid");
        // The detail request needs only the tender id; the region ids are kept for the later
        // response.
        new TenderDetailTask(getActivity()).execute(id);
    }



	@Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submitBtn:
                // A logged-in user is validated for this tender first; anyone else is sent to the
                // login screen instead.
                if(StatusUtils.isLogin()) {
                    new ValidateTask(getParent()).execute(StatusUtils.getUserEntity().getLoginId(), id);
                }else{
                    Bundle bundle = new Bundle();
					bundle.putInt("from", 90007);
					// Navigation goes through the shared HomeGroupTab group rather than
					// startActivity, so the login screen opens inside the same tab.
					HomeGroupTab.group.gotoActivity(bundle, LoginActivity.class,"LoginActivity");
                }
                break;
        }
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected Context getContext() {
        return this;
    }

    private void showDialot(){
        // The dialog is built on the parent activity's context, like every other dialog here.
        dialog=new ResponseTenderDialog(getParent(),R.style.MyDialog);
        dialog.setSubmitOnClickListener(new ResponseTenderDialog.SubmitOnClickListener() {
            @Override
            public void onClick(String money,String factory, String brand, String model, String other) {
             // Price and factory must both be non-empty. Otherwise a toast is shown, the dialog
             // stays open and nothing is sent.
             if(StringUtils.isEmpty(money)){
                 showToast("请输入应标单价",Toast.LENGTH_SHORT);
             }else if(StringUtils.isEmpty(factory)){
                 showToast("请输入生产厂家",Toast.LENGTH_SHORT);
             }else {
                 // Argument order must match ResponseTenderTask.doInBackground: login id, tender
                 // id, price, factory, province id, city id.
                 new ResponseTenderTask(getActivity()).execute(StatusUtils.getUserEntity().getLoginId(), id, money, factory, provinceid, cityid);
             }
            }
        });
        dialog.show();
    }

    private void initData(TenderInfoJio jio){
        nsortname.setText(jio.getNsortName());
        spec.setText(jio.getSpec());
        materials.setText(jio.getMaterials());
        weight.setText(jio.getWeight());
        address.setText(jio.getAddress());
        maxnum.setText(jio.getMaxnum());
      // A pay type of "0" shows the first label; any other value, such as "1", shows the second.
      if(jio.getPayType().equals("0")){
          payType.setText("现款");
      }else{
          payType.setText("非现款");
      }

    }

    /**
     * 详情
     */
    class TenderDetailTask extends AsyncTask<String, Object, String> {
        /**
         * Created lazily in onPreExecute and reset to null by dismissDialog.
         */
        ProgressDialog mdialog = null;

        public TenderDetailTask(Context context) {
        }

        @Override
        protected void onPreExecute() {
            try {
                if (mdialog == null) {
                    DialogInterface.OnCancelListener cancel = new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
                            TenderDetailTask.this.cancel(true);
                        }
                    };
                    mdialog = new ProgressDialog(getParent());
                    mdialog.setMessage("加载中...");
                    mdialog.setIndeterminate(true);
                    // With cancelable false, the back key does not close this dialog, so the
                    // cancel listener runs only if the dialog is cancelled from code.
                    mdialog.setCancelable(false);
                    mdialog.setCanceledOnTouchOutside(false);
                    mdialog.setOnCancelListener(cancel);
                }
                mdialog.show();
            } catch (Exception ex) {

            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread and returns the raw response string for onPostExecute to
            // parse.
            return HttpRequestManager.create().tenderDetail(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                TenderInfoJio jio = ParserManager.getInstance().parseTenderDetail(result);
                // A null parse or a nonzero error code leaves the views unchanged and shows no
                // message.
                if(jio != null && jio.getErrorCode() == 0 ) {
                    initData(jio);
                }
                LogUtils.info("result", result);
                // The progress dialog is closed on success and again in the exception path, so it
                // does not stay on screen after a parse error.
                dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
                if (e != null) {
                    dismissDialog();
                }
            }
        }

        @Override
        protected void onCancelled() {
            try {
                dismissDialog();
            } catch (Exception ex) {

            }
        }

        /**
         * Nulling mdialog makes repeated calls from onPostExecute, the catch block and onCancelled
         * harmless.
         */
        private void dismissDialog() {
            if (mdialog != null && mdialog.isShowing()) {
                mdialog.dismiss();

            }
            mdialog = null;
        }
    }

    /**
     * 投标是否已经验证
     */
    class ValidateTask extends AsyncTask<String, Object, String> {
        ProgressDialog mdialog = null;

        public ValidateTask(Context context) {
        }

        @Override
        protected void onPreExecute() {

            try {
                if (mdialog == null) {
                    DialogInterface.OnCancelListener cancel = new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
                            ValidateTask.this.cancel(true);
                        }
                    };
                    mdialog = new ProgressDialog(getParent());
                    mdialog.setMessage("加载中...");
                    mdialog.setIndeterminate(true);
                    // Unlike the other two tasks, cancelable is left at its default, so the back
                    // key cancels this dialog, which cancels the task and closes the dialog
                    // through onCancelled.
                    mdialog.setCanceledOnTouchOutside(false);
                    mdialog.setOnCancelListener(cancel);
                }
                mdialog.show();
            } catch (Exception ex) {

            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Arguments are the login id and then the tender id, in the order onClick passes them.
            return HttpRequestManager.create().isValidateYingBiao(params[0],params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                LogUtils.info("result", result);
                // The progress dialog is closed before parsing, so any result dialog shown below
                // is not layered under it.
                dismissDialog();
                // The response is parsed into a BasicJio, and only its error code and message are
                // used.
                BasicJio jio = ParserManager.getInstance().parseSendCaptcha(result);
                if(jio != null ) {
                    // Error code 0 opens the response entry dialog. Code 5 shows the server
                    // message with two buttons. Any other code shows the message, or a fallback if
                    // the message is empty. A null parse shows a network failure dialog.
                    if(jio.getErrorCode() == 0 ) {
                        showDialot();
                    } else if(jio.getErrorCode() == 5)  {
                        final TwoButtonDialog dialog = new TwoButtonDialog(getParent(),R.style.MyDialog, null,
                                jio.getMessage(),
                                "等下再说", "现在就去");
                        dialog.setYesOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The yes button closes the dialog and then switches the main tab
                                // through the grandparent activity, which must be a
                                // MainTabActivity or the cast fails.
                                dialog.dismiss();
                                ((MainTabActivity)getParent().getParent()).ToggleMenuTab(3);
                            }
                        });
                        dialog.show();
                    } else {
                        UIUtils.showCustomDialog(getParent(), null,
                                (StringUtils.isEmpty(jio.getMessage())) ? "请求错误" : jio.getMessage(), "知道了", null);
                    }
                }else {
                    UIUtils.showCustomDialog(getParent(), null,"网络连接失败", "知道了", null);
                }
            } catch (Exception ex) {
               ex.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            try {
                dismissDialog();
            } catch (Exception ex) {

            }
        }

        private void dismissDialog() {
            if (mdialog != null && mdialog.isShowing()) {
                mdialog.dismiss();

            }
            mdialog = null;
        }
    }

    /**
     * 投标
     */
    class ResponseTenderTask extends AsyncTask<String, Object, String> {
        ProgressDialog mdialog = null;

        public ResponseTenderTask(Context context) {
        }

        @Override
        protected void onPreExecute() {
            try {
                if (mdialog == null) {
                    DialogInterface.OnCancelListener cancel = new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
                            ResponseTenderTask.this.cancel(true);
                        }
                    };
                    mdialog = new ProgressDialog(getParent());
                    mdialog.setMessage("加载中...");
                    mdialog.setIndeterminate(true);
                    mdialog.setCancelable(false);
                    mdialog.setCanceledOnTouchOutside(false);
                    mdialog.setOnCancelListener(cancel);
                }
                mdialog.show();
            } catch (Exception ex) {

            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Order is login id, tender id, price, factory, province id, city id, as passed from
            // showDialot.
            return HttpRequestManager.create().onlineYingBiao(params[0], params[1], params[2], params[3],  params[4],params[5]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
               BasicJio jio = ParserManager.getInstance().parseSendCaptcha(result);
               if(jio != null  ) {
                   if(jio.getErrorCode() == 0 ) {
                       // Here dialog is still the entry dialog field; it is closed only on
                       // success, so after a failure it stays open for another try. The local
                       // declared next shadows the field.
                       if(dialog != null && dialog.isShowing()){
                           dialog.dismiss();
                       }
                       final TwoButtonDialog dialog = new TwoButtonDialog(getParent(),R.style.MyDialog, null,
                               "恭喜应标成功，在[我参加的应标]栏目可直接查看买家信息！",
                               "等下再说", "现在就去");
                       dialog.setYesOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               dialog.dismiss();
                               // This reaches the main tabs through the MainTabActivity instance
                               // getter instead of the parent chain used by ValidateTask.
                               MainTabActivity.getInstance().tabhost.setCurrentTab(1);
                           }
                       });
                       dialog.show();
                   } else {
                       // On failure a long toast shows the server message, or a fallback when the
                       // message is empty, and the entry dialog stays open.
                       Toast.makeText(getParent(), (StringUtils.isEmpty(jio.getMessage())) ? "请求失败" :jio.getMessage(),
                               Toast.LENGTH_LONG).show();
                   }
               }else{
                    Toast.makeText(getParent(), "请求失败",
                            Toast.LENGTH_LONG).show();
               }
                LogUtils.info("result", result);
                // The progress dialog is closed after every branch above, including a null parse.
                dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
                if (e != null) {
                    dismissDialog();
                }
            }
        }

        @Override
        protected void onCancelled() {
            try {
                dismissDialog();
            } catch (Exception ex) {

            }
        }

        private void dismissDialog() {
            if (mdialog != null && mdialog.isShowing()) {
                mdialog.dismiss();

            }
            // Reset so that a later call from onCancelled or the catch block finds nothing left to
            // dismiss.
            mdialog = null;
        }
    }
}
