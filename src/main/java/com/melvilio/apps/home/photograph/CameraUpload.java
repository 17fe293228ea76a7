/*
 * Lets the user take a photo through a live camera preview or pick one from the gallery, shows it
 * for confirmation, then uploads the image file in a background task. The launching intent
 * supplies the type, order id, list position and a "from" key; after a successful upload the
 * "from" value picks which screen's static handler gets a message. The camera is opened and
 * released by the surface callback, and the `camera`, `bitmap` and `filePath` fields carry the
 * current photo between capture, preview and upload. `initContent` uses the views looked up in
 * `initVariable`, so those must be assigned first.
 */
package com.melvilio.apps.home.photograph;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.basic.MyBusinessBasicActivity;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_FinishedOrder;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_FinishedOrder_Detail;
import com.melvilio.apps.mybusiness.MyBusiness_seller_Finished;
import com.melvilio.apps.mybusiness.MyBusiness_seller_Finished_Detail;
import com.melvilio.apps.usercenter.UserCenter_LicenseUpload;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.BasicJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.utils.UIUtils;
import com.melvilio.view.TipDialog.OnclickListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CameraUpload extends MyBusinessBasicActivity implements
		OnClickListener {
	private ImageButton back;
	/**
	 * Read from the "pos" extra (default 1); sent as the first upload value and used as the
	 * message code for the license upload screen.
	 */
	int typePos;
	// SurfaceView begin
	private SurfaceView surfaceView;
	/**
	 * Opened in `surfaceCreated` and released and nulled in `surfaceDestroyed`; `onClick` takes a
	 * picture only while it is non-null.
	 */
	private Camera camera;
	// 预览图片
	private ImageView preview;
	// 拍照按钮
	private ImageButton cameraBtn;
	// 重拍按钮
	private ImageButton reCameraBtn;
	// 确认按钮
	private ImageButton confirmBtn;
	private SurfaceHolder surfaceHolder;
	private Parameters parameters = null;
	// 当前预览的bitmap
	private Bitmap bitmap;
	// 图像路径
	private String filePath;
	Bundle bundle = null;
	private String orderId;
	String from;
	/**
	 * Read from the "position" extra (default 1) and passed back as `arg1` so the calling list or
	 * detail screen knows which row was updated.
	 */
	int position;

	// SurfaceView end
	@Override
	public void onResume() {
		// Paired with the `onPageEnd` call in `onPause` so StatService can time each visit to this
		// page.
		StatService.onPageStart(CameraUpload.this, "CameraUpload");
		super.onResume();
	}

	protected void onPause() {
		StatService.onPageEnd(CameraUpload.this, "CameraUpload");
		super.onPause();
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		StatService.onEvent(CameraUpload.this, "CameraUpload", "拍照页面");
		
		
		View reView =LayoutInflater.from(getContext()).inflate(R.layout.activity_camera,null);
		setContentView(reView);
		init();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initVariable() {
		back = (ImageButton) findViewById(R.id.leftBtn);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		preview = (ImageView) findViewById(R.id.preview);
		cameraBtn = (ImageButton) findViewById(R.id.cameraBtn);
		// 本地选择
		selectBtn = (ImageButton) findViewById(R.id.selectBtn);

		reCameraBtn = (ImageButton) findViewById(R.id.reCameraBtn);
		confirmBtn = (ImageButton) findViewById(R.id.confirmBtn);

	}

	@Override
	protected void initContent() {
		bundle = getIntent().getExtras();
		// `getInt` falls back to 1 when the key is absent; `orderId` and `from` become null
		// instead.
		typePos = bundle.getInt("pos", 1);
		position = bundle.getInt("position", 1);
		orderId = bundle.getString("orderId");
		from = bundle.getString("from");

		// The dialog only informs the user; capture and upload stay available, and the company
		// name is read again at upload time.
		if (StatusUtils.isLogin()
				&& StringUtils.isEmpty(StatusUtils.getUserEntity()
						.getCompanyName())) {
			UIUtils.showCustomDialog(getContext(), null, "上传图片需要公司名称，请在修改资料页面添加",
					"知道了", null);
		}

		// SurfaceView
		surfaceHolder = surfaceView.getHolder(); // 绑定SurfaceView，取得SurfaceHolder对象
		surfaceHolder.setKeepScreenOn(true);
		surfaceView.setFocusable(true);
		surfaceView.setBackgroundColor(40);
		// Needed for camera preview on older Android versions; later versions set this type
		// automatically.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // 这个常量表示：surfaceview不需要自己的维护缓存
		surfaceView.getHolder().addCallback(new SurfaceCallback());// 为surfaceHolder添加一个回调监听器

		// Starts the screen in capture mode: live preview and shutter/select buttons shown,
		// preview image hidden.
		takePhoto();
		cameraBtn.setOnClickListener(this);
		selectBtn.setOnClickListener(this);
		reCameraBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}

	protected void initEvent() {
		super.initEvent();
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CameraUpload.this.finish();
			}
		});
	}

	/**
	 * 拍照窗口
	 */
	@SuppressLint("NewApi") 
	private void takePhoto() {
		surfaceView.setVisibility(View.VISIBLE);
		preview.setVisibility(View.GONE);
		cameraBtn.setVisibility(View.VISIBLE);
		selectBtn.setVisibility(View.VISIBLE);
		reCameraBtn.setVisibility(View.GONE);
		confirmBtn.setVisibility(View.GONE);
		// The `ImageView` is cleared before `recycle()` so it never draws a recycled bitmap;
		// nulling the field lets the next capture or pick assign a fresh one.
		if (bitmap != null && !bitmap.isRecycled()) {
			preview.setImageBitmap(null);
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * 预览照片窗口
	 */
	private void previewPhoto() {
		// Shows the result of a capture and offers retake or confirm; the gallery path in
		// `onActivityResult` repeats these visibility changes itself.
		surfaceView.setVisibility(View.GONE);
		preview.setVisibility(View.VISIBLE);
		cameraBtn.setVisibility(View.GONE);
		// 本地选择
		selectBtn.setVisibility(View.GONE);
		reCameraBtn.setVisibility(View.VISIBLE);
		confirmBtn.setVisibility(View.VISIBLE);
		preview.setImageBitmap(bitmap);
	}

	class SurfaceCallback implements Callback {
		@Override
		public void surfaceCreated(SurfaceHolder holder) { // 创建时被调用
			// Guards against opening the camera twice if the surface is created again without
			// being destroyed in between.
			if (camera == null) {
				camera = Camera.open(); // 开启相机
				try {
					camera.setPreviewDisplay(surfaceHolder); // 摄像头画面显示在Surface上
					initCamera();
					camera.startPreview();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) { // 销毁时被调用
			// Releasing the camera here frees it for other apps; setting the field to null makes
			// `onClick` skip capture and lets the next `surfaceCreated` open it again.
			camera.stopPreview(); // 关闭预览并释放资源
			camera.release();
			camera = null;
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) { // 改变大小时被调用
			// Each size change triggers one autofocus; only a successful focus reapplies the
			// parameters through `initCamera`, which uses the `camera` field rather than the
			// callback's argument.
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					if (success) {
						initCamera();// 实现相机的参数初始化
						camera.cancelAutoFocus();
					}
				}
			});
		}

		/**
		 * Picks one size for both preview and saved picture, then restarts the preview. Example:
		 * for a driver list of 1920x1080, 1280x720, 640x480 the loop stops at 1920x1080, the first
		 * entry at least 640x480.
		 */
		private void initCamera() {
			parameters = camera.getParameters(); // 获取各项参数
			parameters.setPictureFormat(ImageFormat.JPEG); // 设置图片格式
			List<Size> sizes = parameters.getSupportedPreviewSizes();
			Boolean sizeGet = false;
			int width = 640;
			int height = 480;
			// 选取第一个不小于640x480的预览尺寸
			if (sizes.size() > 1) {
				for (Size size : sizes) {
					if (size.width >= 640 && size.height >= 480) {
						width = size.width;
						height = size.height;
						sizeGet = true;
						break;
					}
				}
			}
			if (!sizeGet) {
				width = sizes.get(0).width;
				height = sizes.get(0).height;
			}
			parameters.setPreviewSize(width, height); // 设置预览大小
			parameters.setPictureSize(width, height); // 设置保存的图片尺寸
			// 连续自动对焦
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			// If the driver rejects these parameters, `setParameters` throws, the camera keeps its
			// previous settings and the orientation step is skipped.
			try {
				camera.setParameters(parameters);
				setDispaly(parameters, camera);
			} catch (Exception e) {
				e.printStackTrace();
			}
			camera.startPreview(); // 开启预览
			camera.cancelAutoFocus();
		}

	}

	@SuppressLint("InlinedApi")
	private void setDispaly(Parameters parameters, Camera camera) {
		// `Build.VERSION.SDK` is the API level as a string; from level 8 the preview itself is
		// rotated 90 degrees, below that only the picture rotation value on `parameters` is set.
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			setDisplayOrientation(camera, 90);
		} else {
			parameters.setRotation(90);
		}

	}

	/**
	 * Finds and calls `setDisplayOrientation` through reflection; any failure is swallowed and the
	 * preview stays unrotated.
	 */
	private void setDisplayOrientation(Camera camera, int i) {
		Method downPolymorphic;
		try {
			downPolymorphic = camera.getClass().getMethod(
					"setDisplayOrientation", new Class[] { int.class });
			if (downPolymorphic != null)
				downPolymorphic.invoke(camera, new Object[] { i });
		} catch (Exception e) {
		}
	}

	/**
	 * Turns the captured JPEG bytes into a rotated, downscaled, recompressed bitmap, writes it to
	 * storage, and switches to the preview screen.
	 */
	class MyPictureCallback implements PictureCallback {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				Matrix matrix = new Matrix();
				matrix.setRotate(getPreviewDegree(getActivity()));
				// 计算图片缩放比例
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				final int minSideLength = getWindowManager().getDefaultDisplay()
						.getWidth();
				final int outwidth = options.outWidth;
				final int outHeight = options.outHeight;
				if (outwidth > minSideLength) {
					// Example: a 2592x1944 photo on a 720-wide screen gives 1944 / 720 = 2,
					// halving each side; a 1920x1080 photo gives 1080 / 720 = 1, no subsampling.
					// The decoder rounds this value down to a power of two.
					options.inSampleSize = Math.min(outwidth, outHeight) / minSideLength;
				}
				options.inJustDecodeBounds = false;

				// 获取bitmap
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
						options);
				// Applies the rotation from `getPreviewDegree` with filtering; for the usual
				// portrait case that is 90 degrees, turning the sensor's landscape image upright.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
				bitmap = compressImage(bitmap);// 压缩图片
				// `filePath` set here is what the confirm button uploads.
				filePath = saveToSDCard(bitmap); // 保存图片到sd卡中
				// The camera stops its preview after `takePicture`, so it is restarted for a later
				// retake.
				camera.startPreview();
				previewPhoto();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 压缩图片
	 * 
	 * @param image
	 * @return
	 */
	private Bitmap compressImage(Bitmap image) {
		// Encodes at JPEG quality 100, re-encodes at 50 when the result exceeds 200 KB, then
		// decodes those bytes back with a sample size that brings the longer side near 480 wide or
		// 800 high. The input bitmap is left as is.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();// 新建一个内存流对象
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 将压缩的文件保存到baos中

		// 压缩后图片大于200kb时，以质量50重新压缩
		if (baos.toByteArray().length / 1024 > 200) {
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
		}

		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 读取压缩后的数据
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 设置这个只是为了读出图片的尺寸
		// With `inJustDecodeBounds` set this call only fills `outWidth`/`outHeight` and returns
		// null.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int inw = newOpts.outWidth;
		int inh = newOpts.outHeight;
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比
		int be = 1;// be=1表示不缩放
		// Examples: 1920x1080 gives be = 1920 / 480 = 4; 1080x1920 gives 1920 / 800 = 2; a square
		// image matches neither branch and keeps be = 1.
		if (inw > inh && inw > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (inw < inh && inh > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		// Guards the case where the division truncates to 0.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例,保证不变形
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了,所以需要重新读取一次
		isBm = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		return bitmap;
	}

	/**
	 * 保存图片到sd卡中
	 * 
	 * @param data
	 *            data就是照片数据
	 * @throws IOException
	 */
	private String saveToSDCard(byte[] data) throws IOException {
		// Writes the bytes unchanged under a name built from the current time to the second, so
		// two saves within the same second write to the same file.
		Date date = new Date();// 获得系统时间.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String name = simpleDateFormat.format(date);// 格式化时间作为文件名
		String fileName = name + ".jpg";
		File fileFolder = new File(Environment.getExternalStorageDirectory()
				+ "/gtxh/"); // 保存在sd卡根目录下的gtxh文件夹，照片会以时间命名
		// `mkdir` creates only the last folder level and its result is not checked; a failure
		// shows up as an exception from the `FileOutputStream`.
		if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
			fileFolder.mkdir();
		}
		File file = new File(fileFolder, fileName);
		FileOutputStream outputStream = new FileOutputStream(file);
		outputStream.write(data); // 写入sd卡中
		outputStream.close(); // 关闭输出流
		return file.getPath();
	}

	/**
	 * 保存图片到sd卡中
	 * 
	 * @param mBitmap
	 *            要保存的图片
	 * @throws IOException
	 */
	private String saveToSDCard(Bitmap mBitmap) throws IOException {
		// Same naming and folder rules as the byte-array version, but re-encodes the bitmap as
		// JPEG at quality 100 before writing.
		Date date = new Date();// 获得系统时间.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String name = simpleDateFormat.format(date);// 格式化时间作为文件名
		String fileName = name + ".jpg";
		File fileFolder = new File(Environment.getExternalStorageDirectory()
				+ "/gtxh/"); // 保存在sd卡根目录下的gtxh文件夹，照片会以时间命名
		if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
			fileFolder.mkdir();
		}
		File file = new File(fileFolder, fileName);
		FileOutputStream outputStream = new FileOutputStream(file);
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream); // 写入sd卡中
		outputStream.close(); // 关闭输出流
		return file.getPath();
	}

	/**
	 * 获取Camera.setDisplayOrientation所需的参数
	 * 
	 * @param activity
	 * @return
	 */
	public static int getPreviewDegree(Activity activity) {
		// 获得手机的方向
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		// Maps display rotation to the angle applied to captured photos: portrait (0) gives 90,
		// landscape 90 gives 0, 180 gives 270, 270 gives 180; any other value leaves 0.
		int degree = 0;
		// 根据手机的方向计算相机预览画面应该选择的角度
		switch (rotation) {
		case Surface.ROTATION_0:
			degree = 90;
			break;
		case Surface.ROTATION_90:
			degree = 0;
			break;
		case Surface.ROTATION_180:
			degree = 270;
			break;
		case Surface.ROTATION_270:
			degree = 180;
			break;
		}
		return degree;
	}

	@Override
	public void onClick(View v) {
		if (v == cameraBtn) {
			if (camera != null) {
				// Only the JPEG callback is passed, so shutter and raw data are not delivered.
				camera.takePicture(null, null, new MyPictureCallback());
			}
		} else if (v == reCameraBtn) {
			takePhoto();
		} else if (v == confirmBtn) {
			// Passes five values in order: type, login id, company name, order id, file path.
			// `doInBackground` uses indexes 0, 3 and 4 and reads login id and company name again,
			// since auto-login may change them.
			new UploadImgTask(getActivity())
			.execute(String.valueOf(typePos),StatusUtils.getUserEntity()
				.getLoginId(), StatusUtils.getUserEntity().getCompanyName(), orderId,
					filePath);
		} else if (v == selectBtn) { //本地添加
			Intent intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent.setType("image/*");
			/* 使用Intent.ACTION_GET_CONTENT这个Action */
			intent.setAction(Intent.ACTION_GET_CONTENT);
			/* 取得相片后返回本画面 */
			this.startActivityForResult(intent, IMAGE_REQUEST_CODE);
		}
	}

	public static String selectImage(Context context, Intent data) {
		Uri mImageCaptureUri = data.getData();
		String imagePath = null;
		if (mImageCaptureUri != null) {
			String sourcePath = mImageCaptureUri.toString();
			String ret = sourcePath.substring(10, sourcePath.length());
			if (ret.startsWith("com.sec.android.gallery3d")) {
				return imagePath;
			}
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(
				mImageCaptureUri, proj, null, null, null);
		cursor.moveToFirst();
		imagePath = cursor.getString(cursor
				.getColumnIndex(proj[0]));
		cursor.close();
		return imagePath;
	}

	/**
	 * Ties the gallery result in `onActivityResult` to the request made from `selectBtn`.
	 */
	private static final int IMAGE_REQUEST_CODE = 111;
	private ImageButton selectBtn;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for the gallery request is handled; cancelled picks leave the
		// screen in capture mode.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				LogUtils.debug("onActivityResult", "data.getData() = "
						+ data.getData());
			}
			if (requestCode == IMAGE_REQUEST_CODE) {
				//本地获取
				try {
					Uri originalUri = data.getData(); // 获得图片的uri
					String[] proj = { MediaStore.Images.Media.DATA };
					// `managedQuery` hands the cursor to the activity, which manages its
					// lifecycle, so it is not closed here.
					Cursor cursor = managedQuery(originalUri, proj, null, null,
							null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					// Here `filePath` points at the original gallery file, which is uploaded as
					// is; the compressed bitmap is used only for the on-screen preview.
					filePath = cursor.getString(column_index);
					// 计算图片缩放比例
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(filePath, options);
					int imageWidth = options.outWidth;
					int screenWidth = getWindowManager().getDefaultDisplay()
							.getWidth();
					// Example: a 3000-pixel-wide image on a 1080-wide screen gives 3000 / 1080 =
					// 2.
					options.inSampleSize = 1;
					if (imageWidth > screenWidth){
						options.inSampleSize = imageWidth / screenWidth;
					}
					options.inJustDecodeBounds = false;

					// 获取bitmap
					bitmap = BitmapFactory.decodeFile(filePath, options);
					bitmap = compressImage(bitmap);// 压缩图片
					preview.setImageBitmap(bitmap);
					// 预览
					surfaceView.setVisibility(View.GONE);
					preview.setVisibility(View.VISIBLE);
					cameraBtn.setVisibility(View.GONE);
					selectBtn.setVisibility(View.GONE);
					reCameraBtn.setVisibility(View.VISIBLE);
					confirmBtn.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * The constructor's context is not used; dialogs and results go through the enclosing
	 * activity.
	 */
	class UploadImgTask extends AsyncTask<String, Integer, String> {
		ProgressDialog mdialog = null;

		public UploadImgTask(Context context) {
		}

		protected void onPreExecute() {
			try { // 显示加载进度框
				// `mdialog` is null on a new task, so the progress dialog is built once and shown
				// before the background work begins.
				if (mdialog == null) {
					mdialog = new ProgressDialog(getContext());
					mdialog.setMessage("加载中...");
					mdialog.setIndeterminate(true);
					mdialog.setCancelable(false);
					mdialog.setCanceledOnTouchOutside(false);
					mdialog.setOnCancelListener(new OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							cancel(true);
						}
					});
				}
				mdialog.show();
			} catch (Exception e) {
			}

		}

		@Override
		protected String doInBackground(String... params) {
			
			// When no login id is present it starts auto-login and waits here before uploading.
			if (TextUtils.isEmpty(StatusUtils.getUserEntity().getLoginId())) {
				//还没登陆的，自动登录
				MainTabActivity.getInstance().autoLogin();
				// Polls once a second after starting auto-login, on the background thread, for at
				// most the 20 s a login waits for its answer. A login that fails leaves the login id
				// empty, and the upload's answer then tells the user.
				int waited = 0;
				while (TextUtils.isEmpty(StatusUtils.getUserEntity()
						.getLoginId()) && waited++ < 20) {// 循环判断是否登录状态，登录后执行下面逻辑
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			// Returns the raw server response string, which `onPostExecute` parses.
			return HttpRequestManager.create().uploadIm(params[0],
					StatusUtils.getUserEntity().getLoginId(),
					StatusUtils.getUserEntity().getCompanyName(), params[3],
					new File(params[4]));
		}

		/**
		 * A parsed result with error code 0 shows success and, when the user closes that dialog,
		 * finishes this screen and notifies the caller; a non-zero code shows the server message;
		 * a null parse shows a network error toast.
		 */
		protected void onPostExecute(String result) { // UI 展示，注意 try-catch
			try {
				BasicJio jio = ParserManager.getInstance().parseSendCaptcha(
						result);
				if (jio != null) {
					if (jio.getErrorCode() == 0) {
						UIUtils.showCustomDialog(getContext(), null, StringUtils.isEmpty(jio.getMessage())?"上传成功":jio.getMessage(),
								"确定", new OnclickListener() {

									@Override
									public void onClick(Dialog dialog) {
										dialog.dismiss();
										// Each "from" value gets its own message code (22, 33,
										// 555, 666) with the row position in `arg1`; a handler
										// that is null is skipped, so nothing is sent when that
										// screen is absent.
										CameraUpload.this.finish();
										if ("buyer_finished".equals(from)) {
											Message message = new Message();
											message.what = 22;
											message.arg1 = position;
											if (MyBusiness_buyer_FinishedOrder.handler != null) {
												MyBusiness_buyer_FinishedOrder.handler
														.sendMessage(message);
											}
										}else if("buyer_finished_detail".equals(from)){
											Message message = new Message();
											message.what = 33;
											message.arg1 = position;
											if (MyBusiness_buyer_FinishedOrder_Detail.handler != null) {
												MyBusiness_buyer_FinishedOrder_Detail.handler
														.sendMessage(message);
											}
										} else if ("seller_finished".equals(from)) {
											//成交订单
											Message message = new Message();
											message.what = 555;
											message.arg1 = position;
											if (MyBusiness_seller_Finished.handler != null) {
												MyBusiness_seller_Finished.handler
														.sendMessage(message);
											}
										}  else if ("seller_finished_detail".equals(from)) {
											//成交订单详情
											Message message = new Message();
											message.what = 666;
											message.arg1 = position;
											if (MyBusiness_seller_Finished_Detail.handler != null) {
												MyBusiness_seller_Finished_Detail.handler
														.sendMessage(message);
											}
										} else if ("UploadLicense".equals(from)) {
											//上传图片
											Message message = new Message();
											// The license screen gets the type as the message code
											// and no position.
											message.what = typePos;
											if (UserCenter_LicenseUpload.handler != null) {
												UserCenter_LicenseUpload.handler
														.sendMessage(message);
											}
										}else if ("HomeIndex".equals(from)) {
										}
									}
								});
					} else if (jio.getErrorCode() != 0) {
						UIUtils.showCustomDialog(getActivity(), null, StringUtils.isEmpty(jio.getMessage())?"上传失败":jio.getMessage(),
								"知道了", null);
					}
				} else {
					// The second argument 0 is passed unchanged to `showToast`.
					showToast("网络连接错误", 0);
				}
				LogUtils.info("result", result);
				// 关闭进度框
				dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
				if (e != null)
					dismissDialog();
			}
		}

		@Override
		protected void onCancelled() { // 若进度框未关闭，则关闭
			// Closes the progress dialog when the task is cancelled, since `onPostExecute` does
			// not run in that case.
			try {
				dismissDialog();
			} catch (Exception e) {
			}
		}

		/**
		 * Nulling `mdialog` means a later `onPreExecute` on this task would build a new dialog.
		 */
		private void dismissDialog() {
			if (mdialog != null && mdialog.isShowing()) {
				mdialog.dismiss();
			}
			mdialog = null;
		}
	}
	
	@Override
	protected Context getContext() {
		// Both overrides return this activity, so base-class helpers and the upload task's dialogs
		// attach to it.
		return this;
	}

	@Override
	protected Activity getActivity() {
		return this;
	}
}
