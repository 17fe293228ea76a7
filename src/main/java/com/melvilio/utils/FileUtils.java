/*
 * Writes a bitmap as a JPEG at quality 100 into a gtxh folder on external storage and returns the
 * new file's path. The file is named from the current time, down to the second.
 */
package com.melvilio.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {
	/***
	 * @param bitmap 存储图片文件
	 * @return 返回图片路径
	 * @throws IOException 
	 */
	public static String saveToSDCard(Bitmap bitmap) throws IOException {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		// Two saves within the same second produce the same name, and the second file replaces the
		// first.
		String filename = format.format(date) + ".jpg";
		
		File path = new File(Environment.getExternalStorageDirectory() + "/gtxh/");
		if (!path.exists()) {
			// mkdir creates only the last folder and its result is not checked, so a failure
			// surfaces later as an IOException when the stream is opened.
			path.mkdir();
		}
		
		File file = new File(path, filename);
		 FileOutputStream fos = null;  
            fos = new FileOutputStream(file);  
            if (null != fos) {  
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);  
                fos.close();  
            }  

		return file.getPath();
	}
}
