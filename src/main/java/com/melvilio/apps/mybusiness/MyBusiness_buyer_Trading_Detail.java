/*
 * Shows the details of one of the buyer's orders that is still being traded, and lets the buyer
 * report the trade as succeeded or failed. The order arrives as a serialized
 * ToBeConfirmOrderEntity in the launch bundle and fills the labels and the state of the submit
 * button. Clicking submit calls toTradeOrder, which sends the request on a background thread,
 * keeps the reply in the shared response field and posts parserRunnable back through mHandler. On
 * success it signals the list screen's handler and removes the order from the OrderJio list it
 * shares with MyBusiness_buyer_Trading; dialogShow's close button triggers refresh().
 */
package com.melvilio.apps.mybusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.MyBusinessBasicActivity;
import com.melvilio.model.ToBeConfirmOrderEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.BasicJio;
import com.melvilio.parse.jio.OrderJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StringUtils;

/**
 * 我买入的-交易中的订单详情
 */
public class MyBusiness_buyer_Trading_Detail extends MyBusinessBasicActivity {
    /** 时间*/
    TextView time;
    /** 订单编号 */
    TextView orderId;
    /** 品种*/
    TextView nsortName;
    /** 规格*/
    TextView spec ;
    /** 材质*/
    TextView materials;
    /** 产地*/
    TextView factory;
    /** 交货地*/
    TextView location;
    /** 重量 */
    TextView weight;
    /** 单价（元）*/
    TextView price;
    /** 完成状态*/
    RadioGroup status;
    /** 确认按钮*/
    Button submit;
    /** 订单实体 */
    ToBeConfirmOrderEntity toBeConfirmOrderEntity = null;

    @Override
    public void onResume() {
        // Page start and end are recorded with Baidu mobile stats under the same page name, so the
        // two calls pair up.
        StatService.onPageStart(this, "MyBusiness_buyer_Trading_Detail");
        super.onResume();
    }
    @Override
    protected void onPause() {
        StatService.onPageEnd(this, "MyBusiness_buyer_Trading_Detail");
        super.onPause();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before init(), so the findViewById lookups in initVariable can find
        // their views.
        setContentView(R.layout.mybusiness_buyer_tradingorder_detail);
        init();
    }

    @Override
    protected void initVariable() {
        title = (TextView)findViewById(R.id.title_mid_tv);
        back = (ImageButton)findViewById(R.id.title_back_ib);

        time = (TextView)findViewById(R.id.time );
        orderId = (TextView)findViewById(R.id.orderid );
        nsortName = (TextView)findViewById(R.id.nsortname );
        spec = (TextView)findViewById(R.id.spec );
        materials = (TextView)findViewById(R.id.materials );
        factory = (TextView)findViewById(R.id.factory );
        location = (TextView)findViewById(R.id.location );
        weight = (TextView)findViewById(R.id.weight );
        price = (TextView)findViewById(R.id.price );
        status = (RadioGroup)findViewById(R.id.status );
        submit = (Button)findViewById(R.id.order_detail_submit);
    }


    @Override
    protected void initContent() {
        String title="交易中的订单详情";

        this.title.setText(title);

        // The entity comes from the base class's bundle under the key "toBeConfirmOrderEntity"; if
        // it is missing, the labels keep their layout text and the button keeps its default state.
        toBeConfirmOrderEntity = (ToBeConfirmOrderEntity)bundle.getSerializable("toBeConfirmOrderEntity");
        if(toBeConfirmOrderEntity!=null) {
            //时间
            try{
                // Each field has its own try block, so a failed format or a failing getter leaves
                // only that label unset; the exception is swallowed without logging.
                time.setText(String.format(getString(R.string.order_finish_time),toBeConfirmOrderEntity.getTradeTime()));
            }catch (Exception e){}

            //订单编号
            try{
                orderId.setText(String.format(getString(R.string.order_number),toBeConfirmOrderEntity.getOrderId()));
            }catch (Exception e){}

            //品种
            try{
                nsortName.setText(String.format(getString(R.string.nsortName),toBeConfirmOrderEntity.getNsortName()));
            }catch (Exception e){}

            //规格
            try{
                spec.setText((String.format(getString(R.string.spec),toBeConfirmOrderEntity.getSpec())));
            }catch (Exception e){}

            //材质
            try{
                materials.setText(String.format(getString(R.string.materials),toBeConfirmOrderEntity.getMaterials()));
            }catch (Exception e){}

            //产地
            try{
                factory.setText(String.format(getString(R.string.factory),toBeConfirmOrderEntity.getYieldly()));
            }catch (Exception e){}

            //交货地
            try{
                location.setText(String.format(getString(R.string.location),toBeConfirmOrderEntity.getAddress()));
            }catch (Exception e){}

            //重量
            try{
                // Builds text such as "12.5吨(理计)" from a weight of "12.5" and a count type of
                // "理计"; empty parts are skipped, but the unit and the parentheses stay, giving
                // "吨()" when both are empty.
                StringBuffer sb=new StringBuffer();
                if(!StringUtils.isEmpty(toBeConfirmOrderEntity.getWeight())){
                    sb.append(toBeConfirmOrderEntity.getWeight());
                }
                sb.append("吨(");
                if(!StringUtils.isEmpty(toBeConfirmOrderEntity.getCountType())){
                    sb.append(toBeConfirmOrderEntity.getCountType());
                }
               sb.append(")");
                weight.setText(String.format(getString(R.string.weight),sb.toString()));
            }catch (Exception e){}

            //单价
            try{
                // A price of "3800" becomes "3800 元"; an empty price leaves just " 元".
                StringBuffer sb=new StringBuffer();
                if(!StringUtils.isEmpty(toBeConfirmOrderEntity.getPrice())){
                    sb.append(toBeConfirmOrderEntity.getPrice());
                }
                sb.append(" 元");
                price.setText(String.format(getString(R.string.price),sb.toString()));
            }catch (Exception e){}
        }

        // A second null check returns before getStatus() is read.
        if(toBeConfirmOrderEntity==null) {
            return;
        }

        int orderStatus=toBeConfirmOrderEntity.getStatus();

        // Statuses 6 and 8 turn the button into a disabled "waiting for seller" label, and 9 into
        // a disabled "manual review" label; any other status leaves it enabled with its layout
        // text.
        if(orderStatus == 6 || orderStatus == 8) {  //等待卖家确认
            submit.setText("等待卖家确认");
            submit.setTextColor(0xFFFFFFFF);
            submit.setBackgroundResource(R.drawable.order_pro_submit21);
            submit.setEnabled(false);
        }
        if(orderStatus == 9) {  // 人工审核中
            submit.setBackgroundResource(R.drawable.order_pro_submit31);
            submit.setText("人工审核阶段");
            submit.setTextColor(0xFFFFFFFF);

            submit.setEnabled(false);
        }
    }
    @Override
    protected void initEvent() {
        super.initEvent();
        // Sends the entity id, "1" when the success radio is checked and "0" otherwise (also when
        // nothing is selected), the buyer role code, and the static list from
        // MyBusiness_buyer_Trading so the removal is visible there.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if(toBeConfirmOrderEntity!=null) {
                        toTradeOrder(String.valueOf(toBeConfirmOrderEntity.getId()),
                                status.getCheckedRadioButtonId()==R.id.radio_success?"1":"0",
                                role_type.buyer.getCode(),
                                MyBusiness_buyer_Trading.orderJio);
                    }
                }catch (Exception e){}
            }
        });
    }

    /**
     * 买家确认交易中的订单
     * @param id 订单id
     * @param successOrFail 交易成功为"1",否则为"0"
     * @param role 角色
     * @param orderJio 订单列表,确认成功后从中删除该订单
     */
    public void toTradeOrder(final String id, final String successOrFail, final String role, final OrderJio orderJio) {
        // Both progress dialogs are shown on getParent(), the hosting activity, and both are
        // dismissed at the start of parserRunnable.
        final ProgressDialog dialog= ProgressDialog.show(getParent(), null, "请稍候...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                d.dismiss();
            }
        });
        final ProgressDialog progress = ProgressDialog.show(getParent(), null, "加载中...");
        // The Handler is created on the calling UI thread, so parserRunnable runs there when the
        // worker thread posts it.
        mHandler = new Handler();
        parserRunnable = new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                progress.dismiss();
                LogUtils.debug(getClass(), "response = " + response);
                // response is the field that the worker thread filled just before it posted this
                // runnable.
                BasicJio jio = ParserManager.getInstance().parseDirectToOrder(response);
                LogUtils.debug(getClass(), "jio = " + jio);
                // An error code of 0 means success; a null jio or any other code goes to the
                // failure dialog.
                if (null!=jio && jio.getErrorCode() == 0) {
                    // The list is updated only when it exists, has a positive total and has an
                    // order list; otherwise the success message is shown through dialogShow, which
                    // refreshes on close.
                    if(null!=orderJio && orderJio.getTotal()>0 && null!=orderJio.getOrderList()){
                        if(role.equals(role_type.seller.getCode())){

                            // The seller list's handler is null-checked before use; the buyer
                            // list's handler is not.
                            if (MyBusiness_seller_Trading.handler != null)
                                MyBusiness_seller_Trading.handler.sendEmptyMessage(0);
                        }else if(role.equals(role_type.buyer.getCode())){
                            MyBusiness_buyer_Trading.handler.sendEmptyMessage(0);
                        }

                        // 删除指定的一条数据
                        for(int i=0; i<orderJio.getOrderList().size(); ++i){
                            try {
                                LogUtils.debug(getClass(), "orderJio.getOrderList() = " + orderJio.getOrderList().size());
                                LogUtils.debug(getClass(), "orderJio.getOrderList().get(i).getResourceId() = " + orderJio.getOrderList().get(i).getResourceId());
                                // Each order's int id is compared with the parsed id, so for "42"
                                // the entry whose getId() is 42 is removed and the total drops by
                                // one; a NumberFormatException is swallowed per iteration.
                                if (orderJio.getOrderList().get(i).getId() == Integer.parseInt(id)) {
                                    orderJio.getOrderList().remove(i);
                                    orderJio.setTotal(orderJio.getTotal()-1);
                                }
                                LogUtils.debug(getClass(), "orderJio.getOrderList() = " + orderJio.getOrderList().size());
                            }catch (Exception e){}
                        }
                        // After a successful removal, the message is shown with dialogShowBack
                        // instead of dialogShow.
                        dialogShowBack(null, jio.getMessage(), "知道了");
                    }else{
                        dialogShow(null, jio.getMessage(), "知道了");
                    }
                } else {
                    // When the reply did not parse or carries no message, a fixed "confirmation
                    // failed" text is shown.
                    dialogShow(null, ((jio==null || jio.getMessage()==null)?"交易中的订单确认失败！":jio.getMessage()), "知道了");
                }
            }
        };

        new Thread() {
            @Override
            public void run() {
                // The network call runs off the UI thread; its result is passed on through the
                // shared response field.
                response = HttpRequestManager.create().toTradeOrder(id, successOrFail, role);
                mHandler.post(parserRunnable);
            }
        }.start();
    }

    @Override
    public void dialogShow(String title, String message,  String btntitle){
        // The view is inflated with the parent activity's inflater, because the dialog is attached
        // to getParent().
        View dlog = getParent().getLayoutInflater().inflate(R.xml.dialog_customize_default, null);

        TextView tx = (TextView) dlog.findViewById(R.id.message);
        Button btnClose = (Button) dlog.findViewById(R.id.closeBtn);

        // The message is rendered as HTML, so markup in server messages is formatted, not shown as
        // text.
        tx.setText(Html.fromHtml(message));

        dlg = new AlertDialog.Builder(getParent()).create();
        // show() runs before setContentView on the window, because the dialog builds its own
        // content when first shown and would otherwise replace the custom view.
        dlg.show();
        dlg.setCancelable(false);

        Window window = dlg.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(dlog);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Since the dialog is not cancelable, this button is the only way to close it, and
                // it refreshes the screen first.
                refresh();
                dlg.cancel();
            }
        });
    }

    @Override
    protected Context getContext() {
        // Gives the base class's helpers this activity as their Context.
        return this;
    }

    @Override
    protected Activity getActivity() {
        return this;
    }
}
