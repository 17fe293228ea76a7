/*
 * Shows one finished seller order in detail and lets the seller start a receipt upload for it.
 * initContent takes the list's OrderEntity and row position from the bundle. GetOrderTask then
 * fetches the full order by its id, and showDetail fills the labels from resource format strings.
 * The upload button appears only for status "未上传" and opens the upload screen with request code
 * 666. Message 666 on the static handler marks the order uploaded here and forwards what 555 with
 * the same arg1 to the list screen's handler, so the list row changes too.
 */
package com.melvilio.apps.mybusiness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.MyBusinessBasicActivity;
import com.melvilio.apps.home.photograph.CameraUpload;
import com.melvilio.model.OrderEntity;
import com.melvilio.model.ToBeConfirmOrderEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.ToBeConfirmOrderJio;
import com.melvilio.utils.AsyncLoader;
import com.melvilio.utils.StatusUtils;

/**
 * 已完成的卖家订单详细
 **/
public class MyBusiness_seller_Finished_Detail  extends MyBusinessBasicActivity implements View.OnClickListener{
	//订单
	OrderEntity orderEntity = null;
	/**
	 * Row index in the list, -1 when the bundle has none; passed on to the upload screen.
	 */
	private int position;
	/**
	 * Full order from the server; null until GetOrderTask returns a result.
	 */
	ToBeConfirmOrderEntity confirmOrderEntity;
	
	 /** 品名																	*/
    TextView nsortName;
    /** 规格																	*/
    TextView spec;
    /** 材质																	*/
    TextView materials;
    /** 厂家																	*/
    TextView factory;
    /** 交货地																*/
    TextView location;
    /** 重量																	*/
    TextView weight;
    /** 订单价格																*/
    TextView price;
    /** 订单时间																*/
    TextView ordertime;
    /** 订单编号																*/
    TextView orderNumber;
    /** 提交按钮																*/
    ImageButton submitButton;
    
    /**
     * Resource format strings, each formatted with one value in showDetail.
     */
    String nameFormat;
    String specFormat;
    String materialsFormat;
    String factorFormat;
    String locationFormat;
    String weightFormat;
    String priceFormat;
    String orderTimeFormat;
    String orderFormat;
	
	/**
	 * Static so the list can reach it, like the list screen's handler; replaced by each
	 * initVariable.
	 */
	public static Handler handler = null;
	
	@Override
	public void onResume() {
		StatService.onPageStart(this, "MyBusiness_seller_Finished_Detail");
		super.onResume();
	}
	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "MyBusiness_seller_Finished_Detail");
		super.onPause();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.mybusiness_order_finish_detail,null);
		setContentView(v);
		init();
	}
	/**
	 * 初始化变量
	 */
	@Override
	protected void initVariable() {
		title = (TextView)findViewById(R.id.my_buss_title);
		back = (ImageButton)findViewById(R.id.my_buss_title_back);
		nsortName = (TextView)findViewById(R.id.name);
		spec = (TextView)findViewById(R.id.guige);
		materials = (TextView)findViewById(R.id.caizhi);
		factory = (TextView)findViewById(R.id.factory);
		location = (TextView)findViewById(R.id.jiaohuo);
		weight = (TextView)findViewById(R.id.weight);
		price = (TextView)findViewById(R.id.price);
		ordertime = (TextView)findViewById(R.id.time);
		orderNumber = (TextView)findViewById(R.id.order);
		submitButton = (ImageButton)findViewById( R.id.order_detail_submit);
		
        // Hidden until showDetail finds the order not uploaded.
        submitButton.setVisibility(View.GONE);
		handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 666:
					// Both the list's entity and the fetched one are updated, so showDetail hides
					// the button; confirmOrderEntity must already be loaded.
					orderEntity.setPzStatus("已上传");
					confirmOrderEntity.setPzStatus("已上传");
					showDetail(confirmOrderEntity);
					// 通知listView调整信息
					Message msg1 = new Message();
					// arg1 passes through unchanged as the row index; this relies on
					// MyBusiness_seller_Finished.handler having been created by the list screen.
					msg1.what = 555;
					msg1.arg1 = msg.arg1;
					MyBusiness_seller_Finished.handler.sendMessage(msg1);
				break;	
				default:
					break;
				}
			};
		};
		
	}
	/**
	 * 格式化字符串
	 */
	private void initFormatString()
	{
		// Reads the bundle; initContent calls this before it reads orderEntity.
		position = bundle.getInt("position", -1);
		nameFormat = getResources().getString(R.string.nsortName);
		specFormat = getResources().getString(R.string.spec);
		materialsFormat = getResources().getString(R.string.materials);
		factorFormat = getResources().getString(R.string.factory);
		locationFormat = getResources().getString(R.string.location);
		weightFormat = getResources().getString(R.string.weight);
		priceFormat = getResources().getString(R.string.price);
		orderTimeFormat = getResources().getString(R.string.order_finish_time);
		orderFormat = getResources().getString(R.string.order_number);
	}

	/**
	 * 初始化文件内容
	 */
	@Override
	protected void initContent() {
		// Labels are cleared so nothing stale shows while the detail loads.
		nsortName.setText("");
		spec.setText("");
		materials.setText("");
		factory.setText("");
		location.setText("");
		weight.setText("");
		price.setText("");
		ordertime.setText("");
		title.setText("已完成的订单详情");
		orderNumber.setText("");
		initFormatString();
		orderEntity = (OrderEntity)bundle.getSerializable("orderEntity");
		
 
		GetOrderTask task = new GetOrderTask(getActivity());
		task.execute();
	}
	/**
	 * 初始化事件处理
	 */
	@Override
	protected void initEvent() {
		super.initEvent();
		submitButton.setOnClickListener(this);
	}
	class GetOrderTask extends AsyncLoader{

		public GetOrderTask(Context context) {
			super(context);
		}

		@Override
		protected ToBeConfirmOrderJio doInBackground(Object... params) {
			// The request uses the entity's getId(), while the upload screen gets getOrderId().
			String jsonResult = HttpRequestManager.create().getOrderHistoryDetail(StatusUtils.getUserEntity().getLoginId(),
					orderEntity.getId() + "");
			ToBeConfirmOrderJio rlt = ParserManager.getInstance().parseGetOrderHistoryDetail(jsonResult);
			return rlt;
		}
		@Override
		protected void onPostExecute(Object o) { onPostExecute((ToBeConfirmOrderJio) o); }
		protected void onPostExecute(ToBeConfirmOrderJio result) {
			super.onPostExecute(result);
			// A null result leaves the labels blank and the button hidden.
			if (result != null) {
				confirmOrderEntity = result.getToBeConfirmOrder();
				showDetail(confirmOrderEntity);
			}
		}

	}

	/**
	 * 数据填充
	 * @param orderEntity
	 */
    public void showDetail(ToBeConfirmOrderEntity orderEntity)
    {
    	nsortName.setText(String.format(nameFormat, orderEntity.getNsortName()));
    	spec.setText(String.format(specFormat, orderEntity.getSpec()));
    	materials.setText(String.format(materialsFormat, orderEntity.getMaterials()));
    	factory.setText(String.format(factorFormat, orderEntity.getYieldly()));
    	location.setText(String.format(locationFormat, orderEntity.getAddress()));
    	// Example: weight 3 and count type "X" give "3吨（X）", which is then put into the format.
    	weight.setText(String.format(weightFormat, orderEntity.getWeight() + "吨（" + orderEntity.getCountType() + "）"));
    	price.setText(String.format(priceFormat, orderEntity.getPrice() + "元"));
    	ordertime.setText(String.format(orderTimeFormat, orderEntity.getTradeTime()));
    	// this.orderEntity is the list's entity, because the parameter shadows the field; the
    	// order number comes from it, not from the fetched record.
    	orderNumber.setText(String.format(orderFormat, this.orderEntity.getOrderId()));
    	
    	// Only the exact status "未上传" shows the button; an empty status hides it here, though the
    	// list treats empty as not uploaded.
    	if ("未上传".equals(orderEntity.getPzStatus())){
    		submitButton.setVisibility(View.VISIBLE);
    	} else {
    		submitButton.setVisibility(View.GONE);
    	}
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			case R.id.order_detail_submit:
				Intent intent = new Intent(getParent(), CameraUpload.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle bundle = new Bundle();
				bundle.putInt("pos", 1);
				bundle.putInt("position", position);
				bundle.putString("orderId", orderEntity.getOrderId());
				bundle.putString("from", "seller_finished_detail");
				intent.putExtras(bundle);
				// Started on the parent activity so the result goes there; 666 is the number this
				// screen's handler listens for.
				getParent().startActivityForResult(intent, 666);
				break;
		}
	}
	@Override
	protected Context getContext() {
		return this;
	}
	@Override
	protected Activity getActivity() {
		// The parent activity; the loader and the layout inflater use it as their context.
		return this.getParent();
	}
}
