/*
 * Resizes bitmaps to a target width and height by scaling them with a Matrix and creating a
 * filtered copy.
 */
package com.melvilio.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/***
 * 图片操作工具
 * 
 */
public class ImageUtils {

	public static Bitmap zoomBitmap(Bitmap bit, float width, float height) {
		int w = bit.getWidth();
		int h = bit.getHeight();
		Matrix matrix = new Matrix();
		// Each scale factor is the target divided by the source, so a 200-pixel width with a
		// target of 100 gives 0.5.
		matrix.postScale(width / w, height / h);
		Bitmap bitmap = Bitmap.createBitmap(bit, 0, 0, w, h, matrix, true);
		return bitmap;
	}
	
	//在传入的矩阵上叠加缩放
	public static Bitmap zoomBitmap(Bitmap bit, float width, float height, Matrix matrix) {
		int w = bit.getWidth();
		int h = bit.getHeight();
		LogUtils.debug(ImageUtils.class, "width = " + width);
		LogUtils.debug(ImageUtils.class, "height = " + height);
		LogUtils.debug(ImageUtils.class, "w = " + w);
		LogUtils.debug(ImageUtils.class, "h = " + h);
		float sx = width / w;
		float sy = height / h;
		if(matrix == null) {
			matrix = new Matrix();
		}
		// postScale applies after any transform already in the given matrix, and the caller's
		// matrix object is changed in place.
		matrix.postScale(sx, sy);
		LogUtils.debug(ImageUtils.class, "scaleWidth = " + sx);
		LogUtils.debug(ImageUtils.class, "scaleHeight = " + sy);
		Bitmap bitmap = Bitmap.createBitmap(bit, 0, 0, w, h, matrix, true);
		return bitmap;
	}
}
