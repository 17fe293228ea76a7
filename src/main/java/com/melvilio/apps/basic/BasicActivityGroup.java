/*
 * Abstract ActivityGroup base declaring the navigation contract for hosted child activities: back
 * handling in two forms, opening an activity class into a named group with a Bundle, clearing
 * history by index.
 */
package com.melvilio.apps.basic;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;

public abstract class BasicActivityGroup extends ActivityGroup {
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public abstract boolean onBackPressedAction();

	public abstract void onBackPressedAction(int keyCode);

	public abstract void gotoActivity(Bundle bundle,
			Class<? extends Activity> clzz, String group);

	public abstract void cleanHistory(int index);
}
