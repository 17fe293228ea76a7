/*
 * Base for the user-center screens: when a back button exists, it is shown and its click goes to
 * UsercenterGroupTab.group.onBackPressedAction.
 */
package com.melvilio.apps.basic;

import android.view.View;

import com.melvilio.apps.usercenter.UsercenterGroupTab;

public abstract class UsercenterBasicActivity extends BasicActivity {
	@Override
	protected void initEvent() {		
		if(back != null) {
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					UsercenterGroupTab.group.onBackPressedAction();
				}
			});
		}
	}	
}
