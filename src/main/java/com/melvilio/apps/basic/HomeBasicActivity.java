/*
 * Base for the home-tab screens: when a back button exists, it is shown and routed to
 * HomeGroupTab.group, and it offers a login check.
 */
package com.melvilio.apps.basic;

import android.view.View;

import com.melvilio.apps.home.HomeGroupTab;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;

public abstract class HomeBasicActivity extends BasicActivity {
	@Override
	protected void initEvent() {	
		if(back != null) {
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					HomeGroupTab.group.onBackPressedAction();
				}
			});
		}
	}
	/**
	 * Counts as logged in only when the status flag is set and the login id is non-empty.
	 */
	public boolean checkIsLogin(){
		return StatusUtils.isLogin() && !StringUtils.isEmpty(StatusUtils.getUserEntity().getLoginId());						
	}
}
