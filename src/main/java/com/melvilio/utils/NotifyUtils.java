/*
 * Plays the user's chosen alert feedback when startNotify is called: the default notification
 * sound, vibration or both, depending on two stored preferences. A single lazily made instance
 * keeps the vibrator service and the last MediaPlayer between calls.
 */
package com.melvilio.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.melvilio.utils.helper.SharedPrefHelper;

/**
 * 通知工具类
 * 
 */
public class NotifyUtils {
	private Vibrator mVibrator = null;
	private MediaPlayer mCurrentMediaPlayer;

	private boolean notifyOpen = true;

	/**
	 * Vibrator pattern: wait 1000 ms, vibrate 2000 ms, pause 1000 ms, vibrate 2000 ms. It is used
	 * with repeat index -1, so it runs once.
	 */
	long[] pattern = { 1000, 2000, 1000, 2000 };
	static NotifyUtils instance;
	Context context;

	private NotifyUtils(Context context) {
		this.context = context;
		initVibrator();
	}

	public static NotifyUtils getInstance(Context context) {

		// There is no locking here, and the context from the first call is kept for the life of
		// the instance.
		if (instance == null) {
			instance = new NotifyUtils(context);
		}
		return instance;
	}

	/**
	 * 初始化震动器
	 */
	private void initVibrator() {
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * 开启通知
	 */
	public void startNotify() {
		if (notifyOpen) {

			// With both preferences on, the sound plays with one 500 ms vibration; the longer
			// pattern is used only when vibration is on alone.
			if (SharedPrefHelper.getInstance(context).isWave() && SharedPrefHelper.getInstance(context).isShake()) {
				playSound();
				mVibrator.vibrate(500);
			} else if (SharedPrefHelper.getInstance(context).isWave()) {
				playSound();
			} else if (SharedPrefHelper.getInstance(context).isShake()) {
				mVibrator.vibrate(pattern, -1);
			}
		}

	}

	private void playSound() {
		// Stopping and releasing the previous player keeps sounds from overlapping and frees its
		// native resources.
		if (mCurrentMediaPlayer != null) {
			mCurrentMediaPlayer.stop();
			mCurrentMediaPlayer.release();
			mCurrentMediaPlayer = null;
		}

		// The URI can be null when no default notification sound is set, and create returns null
		// if the sound cannot be prepared; in either case nothing plays.
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
		if (uri != null) {
			mCurrentMediaPlayer = MediaPlayer.create(context, uri);
		}
		if (mCurrentMediaPlayer != null) {
			mCurrentMediaPlayer.start();
		}

	}
}
