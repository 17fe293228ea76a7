/*
 * Hosts a stack of child activities inside one tab, each started through the LocalActivityManager
 * and shown by making its decor view the group's content. gotoActivity records each child's tag
 * and view in two parallel lists and shows the new top. The four root tags clear both lists first,
 * so the root screen becomes the bottom entry. The back methods pop both lists together and
 * redisplay the view that is then on top. The static group field is assigned in onCreate and is
 * how embedded screens reach this container, so onCreate must run before any navigation call.
 */
package com.melvilio.apps.mybusinessfriend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.melvilio.apps.basic.BasicActivityGroup;
import com.melvilio.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * LocalActivityManager 管理的多个 Tab 的容器类
 *
 */
public class BusinessFriendGroupTab extends BasicActivityGroup {

	public static BusinessFriendGroupTab group;
	/**
	 * Tags of started children, kept in step with history; the last entry names the screen on top.
	 */
	public List currentActivityString = new ArrayList();
	/**
	 * Decor views in display order, created in onCreate; the last one is what the group is
	 * showing.
	 */
	public ArrayList history = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = this;
		history = new ArrayList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 让tab跳到下一个activity
	 * 
	 * @param activityTag
	 *            跳转activity的名字 想要显示的 activity
	 * @param bundle
	 *            如果有数据传递，则会传递这里面的数据
	 */
	@Override
	public void gotoActivity(Bundle bundle, Class c, String activityTag) {
		Intent intent = new Intent(this, c)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// A root tag resets both stacks. For example, going Home from three screens deep leaves
		// one view, so the next back press returns true.
		if (activityTag.equals("MyBusiness_Index")
				|| activityTag.equals("BusinessFriend_Index")
				|| activityTag.equals("UserCenter_Index")
				|| activityTag.equals("Home")) {
			currentActivityString.clear();
			history.clear();
		}
		Window window = group.getLocalActivityManager().startActivity(
				activityTag, intent);
		currentActivityString.add(activityTag);

		View localView = window.getDecorView();
		// Pushed right after its tag so the two lists stay the same length for the back methods.
		history.add(localView);
		group.setContentView(localView);
	}

	/**
	 * 让tab跳到下一个activity
	 * 
	 * @param activityTag
	 *            跳转activity的名字 想要显示的 activity
	 * @param bundle
	 *            如果有数据传递，则会传递这里面的数据
	 */
	public void gotoActivityNoHistory(Bundle bundle, Class c, String activityTag) {
		Intent intent = new Intent(this, c)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		Window window = group.getLocalActivityManager().startActivity(
				activityTag, intent);
		currentActivityString.add(activityTag);

		View localView = window.getDecorView();
		// The view is shown but not pushed onto history.
		group.setContentView(localView);
	}

	/** 重写监听事件当手机上的返回按钮被点击的时间判断是否要退出应用为保证程序退出没有问题 **/

	@Override
	public boolean onBackPressedAction() {
		boolean isExit = false;
		LogUtils
				.info(getClass(), "history.size() = " + history.size()
						+ "");
		LogUtils.info(getClass(), "currentActivityString = "
				+ currentActivityString.get(currentActivityString.size() - 1));
		// With one view left there is nothing below to show, so true tells the caller to leave the
		// screen.
		if (history.size() > 1) {
			LogUtils.info(getClass(), history.get(history.size() - 1));
			if (String.valueOf(currentActivityString.get(currentActivityString.size() - 1)).matches("Business_?Friend_Chat"))
				BusinessFriend_Chat.isForground = false; // the chat is left, not paused
			currentActivityString
					.remove(currentActivityString.size() - 1);
			history.remove(history.size() - 1);
			((View) history.get(history.size() - 1)).clearFocus();
			group.setContentView((View) history.get(history.size() - 1));
		} else
			isExit = true;
		return isExit;
	}

	@Override
	public void onBackPressedAction(int min) {
		LogUtils
				.info(getClass(), "history.size() = " + history.size()
						+ "");
		LogUtils.info(getClass(), "currentActivityString = "
				+ currentActivityString.get(currentActivityString.size() - 1));
		// Pops min entries only when at least one would remain. For example, size 4 with min 2
		// removes two entries and shows the view at index 1.
		if (history.size() > min) {
			LogUtils.info(getClass(), history.get(history.size() - 1));
			for (int i = 0; i < min; i++) {
				currentActivityString
						.remove(currentActivityString.size() - 1);
				history.remove(history.size() - 1);
				((View) history.get(history.size() - 1)).clearFocus();
			}
			group.setContentView((View) history.get(history.size() - 1));
		} else
			return;
	}
	
	@Override
	public void cleanHistory(int min) {
		// min is not used; both stacks are emptied entirely.
		currentActivityString.clear();
		history.clear();
	}
}
