/*
 * Lets a signed-in user pick images for four company certification documents (business license,
 * tax license, organization code, ID card) by opening CameraUpload, and marks a document as done
 * when its handler message arrives. Each button click passes a "pos" code of 2, 3, 4 or 8 along
 * with the "UploadLicense" origin tag. The static handler reacts to the same four codes by showing
 * that document's check mark and disabling its button. While the logged-in user has no company
 * name, clicks show a dialog instead.
 */
package com.melvilio.apps.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.UsercenterBasicActivity;
import com.melvilio.apps.home.photograph.CameraUpload;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.utils.UIUtils;

public class UserCenter_LicenseUpload extends UsercenterBasicActivity {
	/**
	 * Each document has a button that starts the upload and a check-mark image that stays hidden
	 * until the handler reports that document.
	 */
	ImageButton business_license 		= null;
	ImageView business_license_ok 		= null;

	ImageButton tax_license 			= null;
	ImageView tax_license_ok 			= null;

	ImageButton organization_code_license 	= null;
	ImageView organization_code_license_ok = null;

	ImageButton id_card_license 	    = null;
	ImageView id_card_license_ok     = null;

	/**
	 * Public and static, so it can be reached without a reference to this activity instance; it is
	 * null until initContent runs and is replaced each time initContent runs.
	 */
	public static Handler handler 		= null;

	ImageButton submit = null;

	@Override
	public void onResume() {
		StatService.onPageStart(this, "UserCenter_LicenseUpload");
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "UserCenter_LicenseUpload");
		super.onPause();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_submit_identified_pic);
        init();
    }

	@Override
	protected void initVariable() {
		business_license_ok 		= (ImageView)findViewById(R.id.business_license_ok);
		tax_license_ok 				= (ImageView)findViewById(R.id.tax_license_ok);
		organization_code_license_ok = (ImageView)findViewById(R.id.organization_code_license_ok);

        business_license            = (ImageButton)findViewById(R.id.business_license);

       	tax_license                 = (ImageButton)findViewById(R.id.tax_license);

        organization_code_license   = (ImageButton)findViewById(R.id.organization_code_license);

        id_card_license             = (ImageButton)findViewById(R.id.id_card_license);
        id_card_license_ok          = (ImageView)findViewById(R.id.id_card_license_ok);

        submit             			= (ImageButton)findViewById(R.id.submit);

		// title and back are inherited fields, and initContent depends on title having been found
		// here.
		title = (TextView)findViewById(R.id.title_mid_tv);
		back  = (ImageButton)findViewById(R.id.title_back_ib);
	}

	@Override
	protected void initContent() {
		title.setText("提交公司认证资料");

		// The message's what value equals the "pos" extra that the click listeners send, so what 3
		// marks the tax license; any other value is ignored. Once its button is disabled, a
		// document can't be picked again on this screen.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 2:
					business_license_ok.setVisibility(View.VISIBLE);
					business_license.setEnabled(false);
					break;
				case 3:
					tax_license_ok.setVisibility(View.VISIBLE);
					tax_license.setEnabled(false);
					break;
				case 4:
					organization_code_license_ok.setVisibility(View.VISIBLE);
					organization_code_license.setEnabled(false);
					break;
				case 8:
					id_card_license_ok.setVisibility(View.VISIBLE);
					id_card_license.setEnabled(false);
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		business_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The dialog appears only when a user is logged in and the company name is empty;
            	// with no user logged in the check is false and the camera screen opens anyway.
            	if(StatusUtils.isLogin() && StringUtils.isEmpty(StatusUtils.getUserEntity().getCompanyName())){
            		// getParent() gives the hosting activity when this screen is embedded in an
            		// activity group, so the dialog attaches to that window.
            		UIUtils.showCustomDialog(getParent(), null, "上传图片需要公司名称，请在修改资料页面添加", "知道了", null);
                }else{
	               	Intent intent = new Intent(getContext(),CameraUpload.class);
	               	Bundle b = new Bundle();
	               	// pos 2 matches case 2 in the handler; the other listeners use 3, 4 and 8 the
	               	// same way.
	               	b.putInt("pos", 2);
	               	b.putString("from", "UploadLicense");
	               	intent.putExtras(b);
	               	startActivityForResult(intent, 222);
                }
            }
        });

       	tax_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(StatusUtils.isLogin() && StringUtils.isEmpty(StatusUtils.getUserEntity().getCompanyName())){
            		UIUtils.showCustomDialog(getParent(), null, "上传图片需要公司名称，请在修改资料页面添加", "知道了", null);
                }else{
		           	Intent intent = new Intent(getContext(),CameraUpload.class);
	               	Bundle b = new Bundle();
	               	b.putInt("pos", 3);
	               	b.putString("from", "UploadLicense");
	               	intent.putExtras(b);
	               	startActivityForResult(intent, 333);
                }
            }
        });

       	organization_code_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(StatusUtils.isLogin() && StringUtils.isEmpty(StatusUtils.getUserEntity().getCompanyName())){
            		UIUtils.showCustomDialog(getParent(), null, "上传图片需要公司名称，请在修改资料页面添加", "知道了", null);
                }else{
		           	Intent intent = new Intent(getContext(),CameraUpload.class);
	               	Bundle b = new Bundle();
	               	b.putInt("pos", 4);
	               	b.putString("from", "UploadLicense");
	               	intent.putExtras(b);
	               	startActivityForResult(intent, 444);
                }
            }
        });

       	id_card_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(StatusUtils.isLogin() && StringUtils.isEmpty(StatusUtils.getUserEntity().getCompanyName())){
            		UIUtils.showCustomDialog(getParent(), null, "上传图片需要公司名称，请在修改资料页面添加", "知道了", null);
                }else{
		           	Intent intent = new Intent(getContext(),CameraUpload.class);
	               	Bundle b = new Bundle();
	               	b.putInt("pos", 8);
	               	b.putString("from", "UploadLicense");
	               	intent.putExtras(b);
	               	startActivityForResult(intent, 888);
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
	}

	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected Activity getActivity() {
		// Returns the parent activity rather than this, so callers of getActivity get the group
		// host; outside a group, getParent() returns null.
		return getParent();
	}
}
