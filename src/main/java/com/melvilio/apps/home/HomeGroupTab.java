/*
 * Keeps a stack of child screens inside one activity group. Each child is started through the
 * local activity manager under a string tag, and its window's decor view becomes this group's
 * content. Two lists track the stack in step: one of tags and one of views. Back navigation pops
 * from both lists and shows the view that is then on top. The static group reference is set in
 * onCreate, so code elsewhere can reach these methods through it only once the group exists.
 */
package com.melvilio.apps.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.melvilio.apps.basic.BasicActivityGroup;
import com.melvilio.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeGroupTab extends BasicActivityGroup {

	public static HomeGroupTab group;

	public List currentActivityString = new ArrayList();// 记录当前的Activity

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

	@Override
	public void gotoActivity(Bundle bundle, Class activityClass, String tag) {
		Intent intent = new Intent(this, activityClass)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (bundle != null)
			intent.putExtras(bundle);
		Window subActivity = group.getLocalActivityManager().startActivity(tag,
				intent);
		currentActivityString.add(tag);
		View view = subActivity.getDecorView();
		// Pushing the view is what makes this screen a target for back navigation; the tag is
		// pushed in step with it.
		history.add(view);
		group.setContentView(view);
	}

	public void gotoActivityNoHistory(Bundle bundle, Class activityClass,
			String tag) {
		Intent intent = new Intent(this, activityClass)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (bundle != null)
			intent.putExtras(bundle);
		Window subActivity = group.getLocalActivityManager().startActivity(tag,
				intent);
		// Only the tag is recorded, not the view, so back navigation from a later screen goes past
		// this one.
		currentActivityString.add(tag);
		View view = subActivity.getDecorView();
		group.setContentView(view);
	}

	@Override
	public boolean onBackPressedAction() {
		boolean isIt = false;
		LogUtils.info(this.getClass(), "history.size() = " + history.size());
		LogUtils.info(
				this.getClass(),
				"currentActivityString = "
						+ currentActivityString.get(currentActivityString
								.size() - 1));
		// With one view left, nothing is popped and true is returned so the caller handles back
		// itself; with three views, the top one is removed and the second is shown.
		if (history.size() > 1) {
			LogUtils.info(this.getClass(), history.get(history.size() - 1));
			currentActivityString.remove(currentActivityString.size() - 1);
			history.remove(history.size() - 1);
			((View) history.get(history.size() - 1)).clearFocus();
			group.setContentView((View) history.get(history.size() - 1));
		} else {
			isIt = true;
		}
		return isIt;
	}

	@Override
	public void onBackPressedAction(int count) {
		LogUtils.info(this.getClass(), "history.size() = " + history.size());
		LogUtils.info(
				this.getClass(),
				"currentActivityString = "
						+ currentActivityString.get(currentActivityString
								.size() - 1));
		// Pops count screens only if at least one remains. For example, size 4 with count 2 leaves
		// two views and shows the second; otherwise nothing changes.
		if (history.size() > count) {
			LogUtils.info(this.getClass(), history.get(history.size() - 1));
			for (int i = 0; i < count; i++) {
				currentActivityString.remove(currentActivityString.size() - 1);
				history.remove(history.size() - 1);
				((View) history.get(history.size() - 1)).clearFocus();
			}

			group.setContentView((View) history.get(history.size() - 1));

		}
	}

	@Override
	public void cleanHistory(int count) {
		currentActivityString.clear();
		history.clear();
	}

}
