/*
 * Draws a red underline one tab wide and moves it under the selected tab through an image matrix.
 * initMatrix must run first, because it sets the tab width and builds the line bitmap.
 * refreshRedLine then moves the line and animates the slide from the old tab.
 */
package com.melvilio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.melvilio.R;

/**
 * 标签下的红线。屏幕宽度按标签数等分，红线由 red_bj 平铺成一格宽，随选中的标签平移。
 */
public class CursorImageView extends ImageView {

	/** 资源详情页的两个标签：详情、旺旺 */
	private static final int TAB_COUNT = 2;

	private int tabWidth;
	private int lastPos;

	public CursorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 画出红线并放在 tab 号标签下。
	 */
	public void initMatrix(int tab) {
		// Example: on a 1080-pixel-wide screen each tab, and so the line, is 540 pixels wide.
		tabWidth = getResources().getDisplayMetrics().widthPixels / TAB_COUNT;
		Bitmap tile = BitmapFactory.decodeResource(getResources(), R.drawable.red_bj);
		Bitmap line = Bitmap.createBitmap(tabWidth, tile.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(line);
		// Tiles repeat until the width is covered; the last tile is clipped at the bitmap edge.
		for (int x = 0; x < tabWidth; x += tile.getWidth()) {
			canvas.drawBitmap(tile, x, 0, null);
		}
		setScaleType(ScaleType.MATRIX);
		setImageBitmap(line);
		moveTo(tab);
	}

	/**
	 * 红线从上一个标签滑到 position 号标签下。
	 */
	public void refreshRedLine(int position) {
		// The same position means no move and no animation.
		if (position == lastPos) {
			return;
		}
		// The matrix jumps straight to the new tab, and the animation starts at the old offset and
		// runs to 0: going from tab 0 to tab 1 with 540-pixel tabs starts at -540.
		int from = (lastPos - position) * tabWidth;
		moveTo(position);
		TranslateAnimation animation = new TranslateAnimation(from, 0, 0, 0);
		animation.setDuration(100);
		startAnimation(animation);
	}

	private void moveTo(int position) {
		Matrix matrix = new Matrix();
		matrix.postTranslate(position * tabWidth, 0);
		setImageMatrix(matrix);
		lastPos = position;
	}
}
