/*
 * Hosts the user-center screens inside one ActivityGroup window, starting each child through the
 * local activity manager and setting the group's content view to the child's decor view. Two
 * parallel lists track navigation: currentActivityString holds tags and history holds decor views.
 * Back handling pops both lists and shows the view that is then on top.
 */
package com.melvilio.apps.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.melvilio.apps.basic.BasicActivityGroup;
import com.melvilio.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class UsercenterGroupTab extends BasicActivityGroup {
    /**
     * Set to the most recently created instance in onCreate; the navigation methods start
     * activities and swap content through it, so onCreate must have run first.
     */
    public  static UsercenterGroupTab	 group;
    public List currentActivityString = new ArrayList();
	public ArrayList history = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = this;
        history = new ArrayList();
    }
    
    @Override
  	protected void onResume() {
        super.onResume();
  	}

    public void gotoActivity(Bundle bundle, Class c, String acttag) {
    	Intent intent = new Intent(this, c)
			.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (bundle != null) {
			intent.putExtras(bundle);
		}

		// 更新当前Activity的栈
		if (acttag.equals("MyBusiness_Index") ||
			acttag.equals("BusinessFriend_Index") ||
			acttag.equals("UserCenter_Index") ||
			acttag.equals("Home")) {
			// These four tags are root screens, so opening one drops all earlier tags and views
			// before the new one is pushed.
			currentActivityString.clear();
			history.clear();
		}
		
		Window w = group.getLocalActivityManager().startActivity(acttag, intent);
		currentActivityString.add(acttag);
		View v = w.getDecorView();
		history.add(v);
		
		group.setContentView(v);
    }
    
    /**
    *
    * @param tag 当前Activity的字符串，用于当前activity入栈
    */
	public void gotoActivityNoHistory(Bundle bundle, Class c, String tag) {
		Intent intent = new Intent(this, c)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		
		// 更新当前Activity的栈
		Window w = group.getLocalActivityManager().startActivity(tag, intent);
		// Only the tag is pushed, not the view, so back navigation never returns to this screen,
		// and the two lists can end up with different lengths.
		currentActivityString.add(tag);
		View v = w.getDecorView();
		group.setContentView(v);
	}
    
	@Override
	public boolean onBackPressedAction() {
		LogUtils.info(this.getClass(), "history.size() = " + history.size());
		// Reads the last tag for logging, so currentActivityString must not be empty when this is
		// called.
		LogUtils.info(this.getClass(), "currentActivityString = " + currentActivityString.get(currentActivityString.size() - 1));
		
		// Returns false after showing the previous view, and true when one view or none remains,
		// leaving the back press to the caller. With three views, the top one is removed and the
		// view at index 1 is shown.
		if (history.size() > 1) {
			LogUtils.info(this.getClass(), history.get(history.size() - 1));
			
			currentActivityString.remove(currentActivityString.size() - 1);
			
			history.remove(history.size() - 1);
			
			View prevView = (View) history.get(history.size() - 1);
			prevView.clearFocus();
			group.setContentView(prevView);
			return false;
		} else
			return true;
	}
	
	public void onBackPressedAction(int num) {
		LogUtils.info(this.getClass(), "history.size() = " + history.size());
		LogUtils.info(this.getClass(), "currentActivityString = " + currentActivityString.get(currentActivityString.size() - 1));
		
		// Steps back num screens at once: with four views and num 2, two entries leave each list
		// and the view at index 1 is shown. If history holds num views or fewer, nothing changes.
		if (history.size() > num) {
			LogUtils.info(this.getClass(), history.get(history.size() - 1));
			
			for(int i=0;i<num;i++){
				currentActivityString.remove(currentActivityString.size() - 1);
				
				history.remove(history.size() - 1);
				((View) history.get(history.size() - 1)).clearFocus();
			}
			View prevView = (View) history.get(history.size() - 1);
			group.setContentView(prevView);
		} 
	}
	
	/**
	 * Empties both lists together, keeping tags and views in step; the next gotoActivity call
	 * starts a fresh stack.
	 */
	public void cleanHistory(int from){
		currentActivityString.clear();
		history.clear();
	}
}
