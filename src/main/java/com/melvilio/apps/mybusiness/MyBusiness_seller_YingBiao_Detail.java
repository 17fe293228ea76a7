/*
 * Shows the details of one order passed in the bundle under "order". initContent first fills every
 * label from its format string with an empty value, then, if an order was passed, GetOrderTask
 * fetches the detail by that order's id. When the reply parses to at least one order, showMessage
 * rewrites the labels from the first one.
 */
package com.melvilio.apps.mybusiness;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.MyBusinessBasicActivity;
import com.melvilio.model.OrderEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.OrderJio;
import com.melvilio.utils.AsyncLoader;
import com.melvilio.utils.LogUtils;

public class MyBusiness_seller_YingBiao_Detail extends MyBusinessBasicActivity {

    TextView tvLocation,tvName,tvSpce,tvWeight,tvMaterials,tvTime,tvPrice,tvYingLoaction,tvFactory;


    /**
     * The order from the list screen; only its id is used, to request the detail.
     */
    OrderEntity entity;
    /**
     * Format strings loaded in initContent; showMessage reads them, so they must be loaded before
     * the task finishes.
     */
    String locationFormat,nameFormat,spceFormat,weightFormat,materialsFormat,
            yingTimeFormat,yingPriceFormat,yingLocation,yingFactoryFormat;

    @Override
    public void onResume() {
        StatService.onPageStart(this, "MyBusiness_seller_YingBiao_Detail");
        super.onResume();
    }

    @Override
    protected void onPause() {
        StatService.onPageEnd(this, "MyBusiness_seller_YingBiao_Detail");
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mybusiness_yingbiao_detail);
        init();
    }

    @Override
    protected void initVariable() {
        title = (TextView) findViewById(R.id.title_mid_tv);
        back = (ImageButton) findViewById(R.id.title_back_ib);
        tvLocation=(TextView)findViewById(R.id.location);
        tvName=(TextView)findViewById(R.id.nsortName);
        tvSpce=(TextView)findViewById(R.id.spec);
        tvWeight=(TextView)findViewById(R.id.weight);
        tvMaterials=(TextView)findViewById(R.id.materials);
        tvTime=(TextView)findViewById(R.id.ying_time);
        tvPrice=(TextView)findViewById(R.id.ying_price);
        tvYingLoaction=(TextView)findViewById(R.id.ying_location);
        tvFactory=(TextView)findViewById(R.id.ying_factory);

    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void initContent() {
        title.setText("我的应标详情");

        // Reads the same "order" key the list screen writes.
        entity =(OrderEntity) bundle.getSerializable("order");

        locationFormat=getResources().getString(R.string.location);
        nameFormat=getResources().getString(R.string.nsortName);
        spceFormat=getResources().getString(R.string.spec);
        weightFormat=getResources().getString(R.string.ying_weight);
        materialsFormat=getResources().getString(R.string.materials);
        yingTimeFormat=getResources().getString(R.string.ying_time);
        yingPriceFormat=getResources().getString(R.string.ying_price);
        yingLocation=getResources().getString(R.string.ying_location);
        yingFactoryFormat=getResources().getString(R.string.ying_factory);

        // Placeholders keep each caption visible with an empty value until the detail arrives, or
        // for good if it never does.
        tvLocation.setText(String.format(locationFormat,""));
        tvName.setText(String.format(nameFormat,""));
        tvSpce.setText(String.format(spceFormat,""));
        tvWeight.setText(String.format(weightFormat,""));
        tvMaterials.setText(String.format(materialsFormat,""));
        tvTime.setText(String.format(yingTimeFormat,""));
        tvPrice.setText(String.format(yingPriceFormat,""));
        tvYingLoaction.setText(String.format(yingLocation,""));
        tvFactory.setText(String.format(yingFactoryFormat,""));

        // Without an order there is no id to query, so the placeholders stay.
        if(entity !=null)
        {
            new GetOrderTask(getActivity()).execute();
        }
    }

    /**
     * Each field has its own try block, so a failing getter or format only leaves that one label
     * at its placeholder while the rest still update.
     */
    private void showMessage(OrderEntity orderEntity)
    {
        try {
            tvLocation.setText(String.format(locationFormat, orderEntity.getAddress()));
        } catch (Exception e)
        {
        }
        try {
            tvName.setText(String.format(nameFormat, orderEntity.getNsortName()));
        } catch (Exception e)
        {
        }

        try {
            tvSpce.setText(String.format(spceFormat, orderEntity.getSpec()));
        } catch (Exception e)
        {
        }


        try {
            // The unit is appended before formatting, so a weight of 12 is shown as "12吨"; the
            // price line below does the same with "元".
            tvWeight.setText(String.format(weightFormat, orderEntity.getWeight()+"吨"));
        } catch (Exception e)
        {
        }

        try {
            tvMaterials.setText(String.format(materialsFormat,orderEntity.getMaterials()));
        } catch (Exception e)
        {
        }

        try {
            // The booking time is shown as returned, unlike the list screen, which formats it with
            // getFormatMD.
            tvTime.setText(String.format(yingTimeFormat,orderEntity.getBookTime()));
        } catch (Exception e)
        {
        }

        try {
            tvPrice.setText(String.format(yingPriceFormat,orderEntity.getPrice()+"元"));
        } catch (Exception e)
        {
        }

        try {
            tvYingLoaction.setText(String.format(yingLocation,orderEntity.getYbAddress()));
        } catch (Exception e)
        {
        }

        try {
            tvFactory.setText(String.format(yingFactoryFormat,orderEntity.getYieldly()));
        } catch (Exception e)
        {
        }
    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    protected Activity getActivity() {
        return getParent();
    }

    class GetOrderTask extends AsyncLoader {

        public GetOrderTask(Context context) {
            super(context);
        }

        @Override
        protected OrderJio doInBackground(Object... arg0) {
            // Stays null when the request or the parse throws, which onPostExecute treats as no
            // data.
            OrderJio orderJio =null;
            try {

                String json = HttpRequestManager.create().getYingbiaoDetail(entity.getId()+"");
                LogUtils.info(getClass(), "json =" + json);
                orderJio = ParserManager.getInstance().parseYingBiaoDetail(json);
            }catch (Exception e)
            {

            }

            return orderJio;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The generic override only forwards to the typed overload.
            onPostExecute((OrderJio) result);
        }

        protected void onPostExecute(OrderJio result) {
            super.onPostExecute(result);

            // Only the first parsed order is shown; a null result or an empty or missing list
            // leaves the placeholders.
            if(result !=null&&result.getOrderList()!=null&&result.getOrderList().size()>0)
            {
                showMessage((OrderEntity) result.getOrderList().get(0));
            }
        }
    }
}
