/*
 * Hosts child activities inside one activity group and keeps two parallel stacks, one of child ids
 * and one of their decor views, so the back key can step through screens without leaving the
 * group. gotoActivity starts a child through the local activity manager, pushes its id and view,
 * and shows that view; the four top-level ids empty both stacks first. onBackPressedAction pops
 * the top entry and redisplays the one below. It returns true when nothing can be popped, which
 * tells the caller to finish. onCreate must run before any navigation because it creates the view
 * stack and sets the static group reference.
 */
package com.melvilio.apps.mybusiness;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.melvilio.apps.basic.BasicActivity;
import com.melvilio.apps.basic.BasicActivityGroup;
import com.melvilio.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyBusinessGroupTab extends BasicActivityGroup {
	/**
	 * Set in onCreate to the most recently created instance; other screens, such as the resource
	 * detail dialog, navigate through it.
	 */
	public static MyBusinessGroupTab group;
	@SuppressWarnings("unchecked")
	public List currentActivityString = new ArrayList();
	/**
	 * Decor views of the shown children, top of stack last; null until onCreate runs.
	 */
	public ArrayList<View> history = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = this;
		history = new ArrayList<View>();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 启动一个新的activity.
	 * 
	 * @param bundle
	 *            参数
	 * @param target
	 *            要启动的activity对应的class
	 * @param acticityString
	 *            对应的id
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void gotoActivity(Bundle bundle, Class target, String acticityString) {
		Intent intent = new Intent(this, target).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (bundle != null) {
			intent.putExtras(bundle);
		}

		// 如果为一级的列表页面，就先清空像框后再添加
		// 我的业务模块通用首页
		if (acticityString.equals("MyBusiness_Index") || 
				// 业务之友模块通用首页
				acticityString.equals("BusinessFriend_Index") || 
				// 个人中心通用首页
				acticityString.equals("UserCenter_Index") || 
				// 首页
				acticityString.equals("Home")) {
			// A top-level id starts a fresh stack. For example, going to "Home" after three pushes
			// leaves one entry, so the next back press returns true.
			currentActivityString.clear();
			history.clear();
		}

		// activitystring作为新的activity在本地ActivityManager中的id.
	    Window window = null;
	    try {
	    	// The id is the key of the child in the local activity manager; if starting fails, the
	    	// trace is printed and window stays null.
	    	window = group.getLocalActivityManager().startActivity(acticityString, intent);
	    } catch (Exception e) {
			e.printStackTrace();
	    }

		// 新的activity占满整个视图
		currentActivityString.add(acticityString);
		View view = window.getDecorView();
		// Pushing the view is what lets onBackPressedAction return to this screen later.
		history.add(view);
		group.setContentView(view);
	}

	/**
	 * 启动一个没有历史记录的新的activity.
	 * 
	 * @param bundle
	 *            参数
	 * @param target
	 *            要启动的activity对应的class
	 * @param acticityString
	 *            对应的id
	 */
	public void gotoActivityNoHistory(Bundle bundle, Class target,
			String acticityString) {
		// Same start as gotoActivity without the top-level reset.
		Intent intent = new Intent(this, target).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (bundle != null) {
			intent.putExtras(bundle);
		}

		// activitystring作为新的activity在本地ActivityManager中的id.
		Window window = group.getLocalActivityManager().startActivity(acticityString, intent);

		// 新的activity占满整个视图
		currentActivityString.add(acticityString);
		View view = window.getDecorView();
		// The view is shown but not pushed onto history, so back navigation never redisplays this
		// screen's view.
		group.setContentView(view);
	}

	@Override
	public boolean onBackPressedAction() {
		LogUtils.info(getClass(), "history.size() = " + history.size());
		// Reads the last id, so the id list must not be empty here.
		LogUtils.info(getClass(), "currentActivityString = " + currentActivityString.get(currentActivityString.size() - 1));
		boolean isFinish = true;
		// 如果viewStack也即历史记录依然存在，则进行回退
		if (history.size() > 1) {
			LogUtils.info(getClass(), history.get(history.size() - 1));

			// 移除出栈activit名称
			currentActivityString.remove(currentActivityString.size() - 1);
			// 移除视图
			history.remove(history.size() - 1);

			// 重新把该视图取出来，这里要注意history.size()--
			history.get(history.size() - 1).clearFocus();
			// 显示视图
			group.setContentView(history.get(history.size() - 1));
			isFinish = false;
		}
		return isFinish;
	}

	@Override
	public void onBackPressedAction(int pageNum) {
		LogUtils.info(getClass(), "history.size() = " + history.size());
		LogUtils.info(getClass(), "currentActivityString = " + currentActivityString.get(currentActivityString.size() - 1));
		// 如果viewStack也即历史记录依然存在，则进行回退
		if (history.size() > pageNum) {
			LogUtils.info(getClass(), history.get(history.size() - 1));
			// 移除出栈activit名称
			for(int i = 0; i < pageNum; i ++) {
				currentActivityString.remove(currentActivityString.size() - 1);
				// 移除视图
				history.remove(history.size() - 1);
				// 重新把该视图取出来，这里要注意history.size()--
				history.get(history.size() - 1).clearFocus();
			}
			// 显示视图
			group.setContentView(history.get(history.size() - 1));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		((BasicActivity) getLocalActivityManager().getCurrentActivity()).onChildActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void cleanHistory(int pageNum) {
		// Empties both stacks whatever pageNum is.
		currentActivityString.clear();
		history.clear();
	}
}
