/*
 * Base activity for the business tab screens: it fetches order, contact and tender data from the
 * server and then opens the screen that shows the result. Each fetch method shows a progress
 * dialog on the parent activity, creates a Handler on the calling thread and stores a Runnable in
 * the shared field parserRunnable. It then starts a background thread that writes the raw reply
 * into the shared field response and posts that runnable back. The runnable dismisses the dialogs,
 * parses response through ParserManager, and either opens the next activity with
 * MyBusinessGroupTab.group.gotoActivity and a Bundle, or shows a toast. mHandler, parserRunnable
 * and response are instance fields that every call replaces, so a reply is handled by whichever
 * runnable is stored when its thread posts.
 */
package com.melvilio.apps.basic;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melvilio.R;
import com.melvilio.apps.mybusiness.MyBusinessGroupTab;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_DirectRes;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_FinishedOrder;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_ToBeComfirm_Detail;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_ToBeConfirm;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_Trading;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_Trading_Detail;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_ZhaoBiao;
import com.melvilio.apps.mybusiness.MyBusiness_seller_Trading;
import com.melvilio.apps.mybusiness.MyBusiness_seller_Trading_Detail;
import com.melvilio.model.ToBeConfirmOrderEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.ContactJio;
import com.melvilio.parse.jio.OrderJio;
import com.melvilio.parse.jio.ToBeConfirmOrderJio;
import com.melvilio.parse.jio.ZhaoBiaoJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;

/**
 * Subclasses inherit the fetch-and-navigate methods and the two custom dialogs; navigation always
 * goes through the static MyBusinessGroupTab.group rather than this activity.
 */
public abstract class MyBusinessBasicActivity extends BasicActivity {

    public static final int REFRESH = 0xAA01;

    /**
     * 角色
     */
    public enum role_type {
        buyer("买家", "buy"),
        seller("卖家", "sell");

        String code,
                name;

        /**
         * The display label comes first and the code second, so buyer gets the label "买家" and the
         * code "buy"; getTradingOrders compares its role argument against these codes.
         */
        role_type(String n, String c) {
            name = n;
            code = c;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The constants are declared in the same order as the numeric codes getOrderType maps, so
     * ordinal() equals the code: abort 0, tobeconfirm 1, sure 2, error 3. The order methods rely
     * on this when they compare a status string with ordinal().
     */
    public enum order_type{
        abort("已放弃"), // 已放弃
        tobeconfirm("待确认"), // 待确认
        sure("已确认"),
        error("错误") ;

        String name;
        order_type(String name) {

            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Maps 0 to abort, 1 to tobeconfirm and 2 to sure; any other value, including negatives
         * and 3, yields error.
         */
        public static order_type getOrderType(int code) {

            return code==0?abort:
                   code==1?tobeconfirm:
                   code==2?sure:
                   error;
        }
    }

    public enum zhaobiao_type{
        error("错误"),
        unpublish("未发布"),
        published("已发布");

        String name;
        zhaobiao_type(String name) {

            this.name = name; }
        public String getName() { return name; }
        /**
         * Maps 1 to unpublish and 2 to published; 0 and every other value yield error, so error
         * can't be told apart from the code 0.
         */
        public static zhaobiao_type getZhaoBiaoType(int code) {

            return code==0?error:
                    code==1?unpublish:
                            code==2?published:
                            error;
        }
    }

    /**
     * Holds only display labels; unlike the other enums it has no lookup from a numeric code.
     */
    public enum pz_status{
        uploaded("已上传"),
        unuploaded("未上传");

        String name;

        pz_status(String name) {

            this.name = name;
        }

        public String getName() {

            return name;
        }
    }

    @Override
    protected void initEvent() {
        if (back != null) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    MyBusinessGroupTab.group.onBackPressedAction();
                }
            });
        }
    }


    /**
     * 获取交易中的订单列表
     *
     * @param loginId
     *            用户ID
     * @param role
     *            买家buy or 卖家sell
     * @param page_index
     *            当前页数
     * @param page_size
     *            每页数据条数
     */
    public void getTradingOrders(final String loginId, final String role, final String page_index, final String page_size) {
        // Dialogs are attached to getParent(), the activity hosting this embedded screen, instead
        // of to this activity.
        final ProgressDialog dialog = ProgressDialog.show(getParent(), null, "查询中,请稍候...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        // Cancelling with the back key only closes the dialog; the background request keeps
        // running and its runnable still navigates or toasts when the reply arrives.
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        // The Handler binds to the calling thread's looper, so this method must be called on the
        // UI thread; the posted runnable then runs there, where it may touch views and start
        // activities.
        mHandler = new Handler();
        parserRunnable = new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                LogUtils.debug(this.getClass(), "response = " + response);
                OrderJio orderJio = ParserManager.getInstance().parseGetOrders(response);
                LogUtils.debug(this.getClass(), "orderJio = " + orderJio);
                // Success here requires an error code of exactly 0, which is stricter than the
                // methods that accept any code other than -1.
                if (orderJio != null && orderJio.getErrorCode() == 0) {
                    Bundle bd = new Bundle();
                    bd.putSerializable("orderJio", orderJio);
                    // A role of "buy" opens the buyer trading list and "sell" opens the seller
                    // one; any other role string closes the dialog and does nothing else, with no
                    // toast.
                    if(role.equals(role_type.buyer.getCode())){
                        MyBusinessGroupTab.group.gotoActivity(bd, MyBusiness_buyer_Trading.class, "MyBusiness_buyer_Trading");
                    }else if(role.equals(role_type.seller.getCode())){
                        MyBusinessGroupTab.group.gotoActivity(bd, MyBusiness_seller_Trading.class, "MyBusiness_seller_Trading");
                    }
                } else {
                    showToast("交易中订单获取失败！", Toast.LENGTH_LONG);
                }
            }
        };
        new Thread() {
            public void run() {
                // The request runs off the UI thread; response is written here and read by the
                // runnable only after the post, which orders the write before the read.
                response = HttpRequestManager.create().getTradingOrderList(loginId, role, page_index, page_size);
                mHandler.post(parserRunnable);
            }
        }.start();
    }

    /**
     * 根据订单状态获取订单列表，已确认的订单跳转到已完成订单页面
     *
     * @param loginId
     *            用户ID
     * @param role
     *            买家buy or 卖家sell
     * @param status
     *            订单状态（order_type的序号）
     * @param page_size
     *            每页数据条数
     * @param page_index
     *            当前页数
     */
    public void getOrders(final String loginId, final String role, final String status, final String page_size, final String page_index) {
        final ProgressDialog dialog = ProgressDialog.show(getParent(), null, "查询中,请稍候...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        // A second progress dialog is stacked over the first; the runnable dismisses both, while
        // the back key cancels only the topmost one.
        final ProgressDialog loadingDialog = ProgressDialog.show(getParent(), null, "加载中...");
        mHandler = new Handler();
        parserRunnable = new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                loadingDialog.dismiss();
                LogUtils.debug(this.getClass(), "response = " + response);
                OrderJio orderJio = ParserManager.getInstance().parseGetOrders(response);
                LogUtils.debug(this.getClass(), "orderJio = " + orderJio);
                // Any error code except -1 counts as success, including positive codes.
                if (orderJio != null && orderJio.getErrorCode() != -1) {
                    Bundle data = new Bundle();
                    data.putSerializable("orderJio", orderJio);
                    // The status string is parsed again in each branch. For "2", which equals
                    // sure.ordinal(), the finished-orders screen opens; "0" and "1" parse but do
                    // nothing; a non-numeric status throws NumberFormatException on the UI thread.
                    if(Integer.parseInt(status) == order_type.tobeconfirm.ordinal()){

                    }else if(Integer.parseInt(status) == order_type.sure.ordinal()){
                        MyBusinessGroupTab.group.gotoActivity(data, MyBusiness_buyer_FinishedOrder.class, "MyBusiness_buyer_FinishedOrder");
                    }else if(Integer.parseInt(status) == order_type.abort.ordinal()){

                    }
                } else {
                    showToast("订单获取失败！", Toast.LENGTH_LONG);
                }
            }
        };
        new Thread() {
            public void run() {
                // This uses the same endpoint as getWaitingForConfirmOrders; the two differ only
                // in the success test and in which status leads to a screen.
                response = HttpRequestManager.create().getBeConfirmedOrderList(loginId, role, status, page_size, page_index);
                mHandler.post(parserRunnable);
            }
        }.start();
    }

    /**
     * 根据订单状态获取订单列表，待确认的订单跳转到待确认页面
     *
     * @param loginId
     *            用户ID
     * @param role
     *            买家buy or 卖家sell
     * @param status
     *            订单状态（order_type的序号）
     * @param page_size
     *            每页数据条数
     * @param page_index
     *            当前页数
     */
    public void getWaitingForConfirmOrders(final String loginId, final String role, final String status, final String page_size, final String page_index) {
        final ProgressDialog dialog = ProgressDialog.show(getParent(), null, "查询中,请稍候...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        mHandler = new Handler();
        parserRunnable = new Runnable() {
            public void run() {
                dialog.dismiss();
                LogUtils.debug(this.getClass(), "response = " + response);
                OrderJio orderJio = ParserManager.getInstance().parseGetOrders(response);

                LogUtils.debug(this.getClass(), "orderJio = " + orderJio);
                // The check on error code 0 matches getTradingOrders rather than getOrders.
                if (orderJio != null && orderJio.getErrorCode() == 0) {
                    Bundle data = new Bundle();
                    data.putSerializable("orderJio", orderJio);
                    // Only status "1" (tobeconfirm) navigates, to the to-be-confirmed list; "0"
                    // and "2" close the dialog and leave the screen unchanged.
                    if(Integer.parseInt(status) == order_type.tobeconfirm.ordinal()){
                        MyBusinessGroupTab.group.gotoActivity(data, MyBusiness_buyer_ToBeConfirm.class, "MyBusiness_buyer_ToBeConfirm");
                    }else if(Integer.parseInt(status) == order_type.sure.ordinal()){

                    }else if(Integer.parseInt(status) == order_type.abort.ordinal()){

                    }
                } else {
                    showToast("订单获取失败！", Toast.LENGTH_LONG);
                }
            }
        };
        new Thread() {
            public void run() {
                response = HttpRequestManager.create().getBeConfirmedOrderList(loginId, role, status, page_size, page_index);
                mHandler.post(parserRunnable);
            }
        }.start();
    }


    /**
     * 获取待确认订单详情
     * @param id
     * @param orderId
     */
    public void getToBeConfirmOrderDetail(final String id, final String orderId) {
        // id selects the detail on the server, while orderId is not sent and is only attached to
        // the parsed entity afterwards.
        final ProgressDialog dialog = ProgressDialog.show(getParent(), null, "查询中,请稍候...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        final ProgressDialog loadingDialog = ProgressDialog.show(getParent(), null, "加载中...");
        mHandler = new Handler();
        parserRunnable = new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                loadingDialog.dismiss();
                LogUtils.debug(this.getClass(), "response = " + response);
                ToBeConfirmOrderJio orderDetailJio = ParserManager.getInstance().parseGetToBeConfirmOrderDetail(response);
                LogUtils.debug(this.getClass(), "toBeConfirmOrderJio = " + orderDetailJio);
                // Failure is reported in two cases: the parse yields null or -1, or the parse
                // succeeds but carries no order entity. Both show the same toast.
                if (orderDetailJio != null && orderDetailJio.getErrorCode() != -1) {
                    final ToBeConfirmOrderEntity toBeConfirmOrder = orderDetailJio.getToBeConfirmOrder();
                    if (toBeConfirmOrder != null) {
                        // The entity is given the caller's orderId before it is serialized, so the
                        // detail screen receives that value whatever the reply contained.
                        toBeConfirmOrder.setOrderId(orderId);
                        Bundle bd = new Bundle();
                        bd.putSerializable("toBeConfirmOrderEntity", toBeConfirmOrder);
                        // The current screen's title text is passed on under "title" so the detail
                        // screen can show it.
                        bd.putString("title", title.getText().toString());
                        MyBusinessGroupTab.group.gotoActivity(bd, MyBusiness_buyer_ToBeComfirm_Detail.class, "MyBusiness_buyer_ToBeComfirm_Detail");
                    } else {
                        showToast("订单详情获取失败！", Toast.LENGTH_LONG);
                    }
                } else {
                    showToast("订单详情获取失败！", Toast.LENGTH_LONG);
                }
            }
        };
        new Thread() {
            public void run() {
                response = HttpRequestManager.create().getBeConfirmedOrderDetail(id);
                mHandler.post(parserRunnable);
            }
        }.start();
    } /** 获取待确认订单详情  */

    /**
     * 获取联系人信息
     *
     * @param userId
     */
    public void getPartnerInfo(final String userId) {
        final ProgressDialog dialog = ProgressDialog.show(getParent(), null, "查询中,请稍候...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        final ProgressDialog loadingDialog = ProgressDialog.show(getParent(), null, "加载中...");
        mHandler = new Handler();
        parserRunnable = new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                loadingDialog.dismiss();
                LogUtils.debug(this.getClass(), "response = " + response);
                ContactJio contactJio = ParserManager.getInstance().parseGetContactInfo(response);
                LogUtils.debug(this.getClass(), "contactJio = " + contactJio);
                // On success the parsed contact is shown in a dialog through the
                // dialogShow(ContactJio) overload instead of opening a new activity.
                if (contactJio != null && contactJio.getErrorCode() != -1) {
                    dialogShow(contactJio);
                } else {
                    showToast("获取联系人信息失败！", Toast.LENGTH_LONG);
                }
            }
        };
        new Thread() {
            public void run() {
                // The contact is looked up by the given userId through the company-info request.
                response = HttpRequestManager.create().getMarketCompanyInfo(userId);
                mHandler.post(parserRunnable);
            }
        }.start();
    } /** 获取联系人信息 */

    /**
     * 获取招标列表
     *
     * @param loginId
     * @param fbStatus
     * @param page_size
     * @param page_index
     */
    public void getZhaobiaoList(final String loginId, final String fbStatus, final String page_size, final String page_index) {
        final ProgressDialog dialog = ProgressDialog.show(getParent(), null, "查询中,请稍候...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        final ProgressDialog loadingDialog = ProgressDialog.show(getParent(), null, "加载中...");
        mHandler = new Handler();
        parserRunnable = new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                loadingDialog.dismiss();
                LogUtils.debug(this.getClass(), "response = " + response);
                ZhaoBiaoJio zhaoBiaoJio;
                zhaoBiaoJio = ParserManager.getInstance().parseGetZhaoBiaoList(response);
                LogUtils.debug(this.getClass(), "jio = " + zhaoBiaoJio);
                // Any error code except -1 opens the tender list with the whole parsed result
                // under "zhaoBiaoJio"; no status-based branching happens here.
                if (zhaoBiaoJio != null && zhaoBiaoJio.getErrorCode() != -1) {
                    Bundle bd = new Bundle();
                    bd.putSerializable("zhaoBiaoJio", zhaoBiaoJio);
                    MyBusinessGroupTab.group.gotoActivity(bd, MyBusiness_buyer_ZhaoBiao.class, "MyBusiness_buyer_ZhaoBiao");
                } else {
                    showToast("我的招标信息获取失败！", Toast.LENGTH_LONG);
                }
            }
        };
        new Thread() {
            public void run() {
                // fbStatus is passed to the request as given; no mapping to zhaobiao_type is done
                // here.
                response = HttpRequestManager.create().getZhaobiaoList(loginId, fbStatus, page_size, page_index);
                mHandler.post(parserRunnable);
            }
        }.start();
    } /** 获取招标列表 */

    /**
     * 显示提示对话框，关闭时刷新并返回上一页
     *
     * @param title
     * @param message
     * @param validate
     */
    @Override
    public void dialogShow(String title, String message, String validate) {
        // The layout is inflated from the parent activity's inflater, the same host the dialog is
        // built on.
        View dlgView = getParent().getLayoutInflater().inflate(R.xml.dialog_customize_default, null);
        TextView msg = (TextView) dlgView.findViewById(R.id.message);
        Button closeBtn = (Button) dlgView.findViewById(R.id.closeBtn);
        msg.setText(Html.fromHtml(message));
        dlg = new AlertDialog.Builder(MyBusinessBasicActivity.this.getParent()).create();
        // show() comes before setContentView because the custom view replaces the window content
        // the AlertDialog installs on showing; reversing the order risks the default content
        // covering it.
        dlg.show();
        // Since the dialog can't be cancelled, the close button is the only way to dismiss it, so
        // its handler always runs.
        dlg.setCancelable(false);
        Window win = dlg.getWindow();
        win.setGravity(Gravity.CENTER);
        win.setContentView(dlgView);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // On close this screen refreshes first, then the dialog closes, the group steps
                // back, and the left side of the MyBusiness_buyer_DirectRes singleton refreshes,
                // so both the screen left behind and the direct-res screen hold fresh data.
                refresh();
                dlg.cancel();
                MyBusinessGroupTab.group.onBackPressedAction();
                MyBusiness_buyer_DirectRes.getInstance().refreshLeft();
            }
        });
    }

    /**
     * 获取订单历史的订单详情
     * 
     * @param roleType
     * @param id
     * @param orderId
     */
    public void getOrderHistoryDetail(final role_type roleType, final String id, final String orderId) {

        // The id is checked up front because the runnable later calls Integer.parseInt(id); a
        // non-integer id gets the failure toast at once and no request or dialog is started.
        if(!StringUtils.isInt(id)){
            showToast("订单详情获取失败！", Toast.LENGTH_LONG);
            return;
        }
        final ProgressDialog dialog = ProgressDialog.show(getParent(), null, "查询中,请稍候...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        mHandler = new Handler();
        parserRunnable = new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                LogUtils.debug(this.getClass(), "response = " + response);
                // A separate parser is used for history details, but it yields the same
                // ToBeConfirmOrderJio type as the to-be-confirmed detail.
                ToBeConfirmOrderJio orderDetailJio = ParserManager.getInstance().parseGetOrderHistoryDetail(response);
                LogUtils.debug(this.getClass(),"toBeConfirmOrderJio = " + orderDetailJio);
                if (orderDetailJio != null && orderDetailJio.getErrorCode() != -1) {
                    ToBeConfirmOrderEntity toBeConfirmOrder = orderDetailJio.getToBeConfirmOrder();
                    if (toBeConfirmOrder != null) {
                        toBeConfirmOrder.setOrderId(orderId);
                        // Both the caller's orderId and the numeric id overwrite whatever the
                        // reply held; for example id "42" sets the entity id to 42.
                        toBeConfirmOrder.setId(Integer.parseInt(id));
                        Bundle bd = new Bundle();
                        bd.putSerializable("toBeConfirmOrderEntity", toBeConfirmOrder);
                        // Only role_type.buyer opens the buyer detail; every other value,
                        // including null, falls through to the seller detail.
                        if (roleType == role_type.buyer) {
                            MyBusinessGroupTab.group.gotoActivity(bd, MyBusiness_buyer_Trading_Detail.class, "MyBusiness_buyer_Trading_Detail");
                        } else {
                            MyBusinessGroupTab.group.gotoActivity(bd, MyBusiness_seller_Trading_Detail.class, "MyBusiness_seller_Trading_Detail");
                        }
                    } else {
                        showToast("订单详情获取失败！", Toast.LENGTH_LONG);
                    }
                } else {
                    showToast("订单详情获取失败！", Toast.LENGTH_LONG);
                }
            }
        };
        new Thread() {
            public void run() {
                // The login id is read from StatusUtils on the background thread at request time,
                // not when the method is called.
                response = HttpRequestManager.create().getOrderHistoryDetail(StatusUtils.getUserEntity().getLoginId(),id);
                mHandler.post(parserRunnable);
            }
        }.start();
    } /** 获取订单历史的订单详情  */

    /**
     * 自定义返回对话框
     * @param title
     * @param message
     * @param closeAlias
     */
    public void dialogShowBack(String title, String message, String closeAlias) {
        // This builds the same layout and dialog as dialogShow, but lets the caller rename the
        // close button and skips the refresh steps.
        View dlgView = getParent().getLayoutInflater().inflate(R.xml.dialog_customize_default, null);
        TextView msg = (TextView) dlgView.findViewById(R.id.message);
        Button closeBtn = (Button) dlgView.findViewById(R.id.closeBtn);
        closeBtn.setText(closeAlias);
        msg.setText(Html.fromHtml(message));
        dlg = new AlertDialog.Builder(MyBusinessBasicActivity.this.getParent()).create();
        dlg.show();
        // The dialog can't be cancelled, so the renamed button is the only way to close it.
        dlg.setCancelable(false);
        Window win = dlg.getWindow();
        win.setGravity(Gravity.CENTER);
        win.setContentView(dlgView);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Here the group steps back before the dialog is cancelled, and nothing is
                // refreshed, unlike in dialogShow.
                MyBusinessGroupTab.group.onBackPressedAction();
                dlg.cancel();
            }
        });
    }
}
