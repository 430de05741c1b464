/*
 * Static bridge that lets the game reach Android services through one Activity stored by init, so
 * onCreate must run before anything else and onStart/onStop must pair up around the network
 * receiver. The photo, camera, crop and QR flows share mCallback, mIsCutImage and
 * mIsOnActivityResult, and they rely on the host activity forwarding its own onActivityResult
 * here; the result is delivered once as msg.obj of a PlatformCallback. The recording and
 * speech-to-text methods run asynchronously and report back as JSON strings through
 * Gamejni.onEventCallBack rather than through return values. The web dialog, clipboard, vibration,
 * alarm and intent helpers are thin wrappers that post to the UI thread or to mHandler where
 * needed.
 */
package com.meldato.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.meldato.platform.qrcode.CaptureActivity;
import com.meldato.platform.qrcode.Config;
import com.meldato.platform.recordAudio.ZAudioRecorder;
import com.meldato.platform.recordAudio.ZMediaRecorder;
import com.meldato.third.ext.ZIFLYDelegate;
import com.meldato.third.ifly.ZIFLYTool;
import com.meldato.third.sdk.R;
import com.meldato.util.APNUtil;
import com.meldato.util.DeviceInfo;
import com.meldato.util.Util;
import com.meldato.util.WebviewDialog;
import com.meldato.util.WriteLog2;
import com.meldato.util.ZLog;

import io.kvh.media.amr.convertwav.Amr2wav;
import io.kvh.media.amr.convertwav.Wav2amr;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformUtils {

	/**
	 * Root folder under external storage, shared by getGarratecEnvironmentPath, getExtraPicPath
	 * and saveToPhotos.
	 */
	private static final String GAME_SD_PATH = "/zxhdyl/";

	private static final String picture_path = "garratec/";

	private static final String picture_name = "zxhead.png";

	/**
	 * Alarm broadcasts carry only this action, so nativePushMsg and delNativePushMsg build
	 * matching PendingIntents and the cancel finds the alarm that was set.
	 */
	private static final String NATIVE_PUSH_ACTION = "garratec.game.nativepush";

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them and returns
	 * false for any other code so the host can handle it.
	 */
	private static final int FROM_CAMERA = 100;

	private static final int FROM_PHOTO = 102;

	private static final int IMAGE_CUT = 103;

	private static final int QR_CAMERA = 104;

	/**
	 * Set by init; the methods that reach the system dereference it, so calling them before
	 * onCreate fails with a NullPointerException.
	 */
	private static Activity mActivity = null;

	private static QWYXUpdateManager manager = null;

	/**
	 * One receiver for the process: registered in onStart, unregistered in onStop, and muted
	 * between onPause and onResume.
	 */
	private static ZNetWorkReceiver mNetworkReceiver = new ZNetWorkReceiver();

	/**
	 * Gate for onActivityResult: set when a picker, camera, crop or QR activity is launched and
	 * cleared once a known request code is handled, so results of unrelated activities are passed
	 * back unclaimed.
	 */
	private static boolean mIsOnActivityResult = false;

	/**
	 * Created in init and bound to the looper of the thread that calls init; the delayed crop
	 * launch and the alarm work run there.
	 */
	private static Handler mHandler = null;

	/**
	 * Read only in init, so it must be set before onCreate; when false, WriteLog2 logging is
	 * started.
	 */
	public static boolean closeBug = false;

	/**
	 * 裁剪图片开关
	 * */
	private static boolean mIsCutImage = false;

	/**
	 * Single pending receiver for the photo, camera, crop and QR flows; each request overwrites it
	 * and it is cleared after one delivery, so a second request made before the first returns
	 * takes over the callback.
	 */
	private static PlatformCallback mCallback = null;

	private static int mCustomEvent = 0;

	/**
	 * The one dialog opened by openWebview; androidTojs and closeWebDialog do nothing while it is
	 * null.
	 */
	private static WebviewDialog mWebView = null;

	/**
	 * Stores the activity, makes the handler and, when offline, shows a dialog whose buttons open
	 * system settings or end the process.
	 */
	protected static void init(Activity context) {
		if (!closeBug) {
			WriteLog2 log = WriteLog2.getInstance();
			log.init(context);
			log.startLog();
		}
		mActivity = context;
		mHandler = new Handler();
		checkNetWork();
	}

	public static String getString(int id) {
		return Util.getString(mActivity, id);
	}

	/**
	 * Runs once from init. Settings is opened with request code 0, which onActivityResult does not
	 * claim, and the exit button ends the whole process through System.exit.
	 */
	private static void checkNetWork() {

		if (!APNUtil.isNetworkAvailable(mActivity)) {
			AlertDialog.Builder ab = new AlertDialog.Builder(mActivity);
			ab.setMessage("网络未连接,请设置网络");
			ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					mActivity.startActivityForResult(intent, 0);

				}
			});
			ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);

				}
			});
			ab.show();

		}

	}

	private static void registerReceiver() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mActivity.registerReceiver(mNetworkReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException; the catch
	 * only logs it, so onStop after a failed onStart does not crash.
	 */
	private static void unregisterReceiver() {
		try {
			mActivity.unregisterReceiver(mNetworkReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从相册中获取图片。
	 * 
	 * @param isCut
	 *            true:表示是否需要裁剪图片，false不需要
	 * @param call
	 *            返回时处理回调
	 * @note 返回数据为Uri格式，
	 * */
	public static final void openPhoto(final boolean isCut,
			final PlatformCallback call) {
		// Stored before launching because the answer arrives later in onActivityResult, which
		// reads these fields.
		mIsCutImage = isCut;
		mCallback = call;
		mCustomEvent = Gamejni.eventType.on_openPhoto;
		// Posted to the UI thread so the game may call this from its own thread.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				ZLog.e("A", "openPhoto..");
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");// 相片
				intent.putExtra("return-data", true);

				// Set before launching so the coming result is claimed instead of passed back to
				// the host.
				mIsOnActivityResult = true;
				mActivity.startActivityForResult(intent, FROM_PHOTO);
			}
		});
	}

	/**
	 * 调用系统相表并获取图片。
	 * 
	 * @param isCut
	 *            true:表示是否需要裁剪图片，false不需要
	 * @param call
	 *            返回时处理回调
	 * @note 返回数据为Uri格式，
	 * */
	protected static final void openCamera(final boolean isCut,
			final PlatformCallback call) {
		mCallback = call;
		mIsCutImage = isCut;
		mCustomEvent = Gamejni.eventType.on_openCamera;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				ZLog.e("A", "openCamera..");
				Intent intent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image into the shared picture file, and
				// onActivityResult derives the same Uri again instead of reading the result
				// intent.
				intent.putExtra("return-data", false);
				Uri uri = PlatformUtils.getExtraPicPath();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

				mIsOnActivityResult = true;
				mActivity.startActivityForResult(intent, FROM_CAMERA);
			}
		});
	}

	/**
	 * Always the same file under the game folder. Each camera, crop or album save overwrites the
	 * one before. Example: "/storage/emulated/0" gives
	 * "/storage/emulated/0/zxhdyl/garratec/zxhead.png".
	 */
	protected static final Uri getExtraPicPath() {
		// 图片存放的路径
		String strImgPath = getEnvironmentPath() + GAME_SD_PATH + picture_path;
		// 图片命名，用头像作为个人头像的名称
		String fileName = picture_name;
		// Only the folder is created here; the file itself is written by the camera app or by a
		// FileOutputStream later, and the mkdirs result is not checked.
		File f = new File(strImgPath, fileName);
		File path = new File(strImgPath);
		if (!path.exists()) {// 如果这个文件不存在就创建它
			path.mkdirs();
		}

		return Uri.fromFile(f);
	}

	/**
	 * Asks for a 1:1 crop scaled to 200 by 200 pixels, with return-data true so the cropped Bitmap
	 * comes back in the "data" extra that the IMAGE_CUT case reads.
	 */
	private static Intent getImageClipIntent(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);// 输出图片大小
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);// 去黑边
		intent.putExtra("scaleUpIfNeeded", true);// 去黑边
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		return intent;
	}

	/**
	 * Returns true when the result belongs to a pending flow. Example for a gallery pick with
	 * isCut true: FROM_PHOTO yields a content Uri, the crop is launched 100 ms later under
	 * IMAGE_CUT, its Bitmap is written as JPEG and the callback receives the file Uri. A cancelled
	 * result is still consumed, but the callback is never called.
	 */
	public static final boolean onActivityResult(int requestCode,
			int resultCode, final Intent data) {
		if (!mIsOnActivityResult) {
			return false;
		}

		ZLog.e("", "requestCode=" + requestCode + "/resultCode=" + resultCode
				+ "/data=" + data);
		switch (requestCode) {
		case FROM_CAMERA: {
			if (resultCode == Activity.RESULT_OK) {
				Toast.makeText(mActivity, "拍摄成功", Toast.LENGTH_SHORT).show();
				final Uri uri = PlatformUtils.getExtraPicPath();
				if (uri != null) {
					if (mIsCutImage) {
						// The end of this method clears the gate before the delayed task runs, so
						// the task sets it again right before launching the crop.
						mHandler.postDelayed(new Runnable() {
							public void run() {
								Intent in = getImageClipIntent(uri);
								mIsOnActivityResult = true;
								mActivity.startActivityForResult(in, IMAGE_CUT);
							}
						}, 100);
					} else {
						saveCallbackPhoto(uri);
					}
				}
			}

		}
			break;
		case FROM_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				final Uri uri = data.getData();
				ZLog.e("A", "openPhoto suc");
				if (uri != null) {
					if (mIsCutImage) {
						mHandler.postDelayed(new Runnable() {
							public void run() {
								Intent in = getImageClipIntent(uri);
								mIsOnActivityResult = true;
								mActivity.startActivityForResult(in, IMAGE_CUT);
							}
						}, 100);
					} else {
						saveCallbackPhoto(uri);
					}
				}
			}
			break;
		case IMAGE_CUT:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Only the bitmap returned in the "data" extra is used; without it the case ends
				// without calling back.
				Bitmap bm = data.getParcelableExtra("data");
				if (bm != null) {
					ZLog.e("A",
							"bm w.." + bm.getWidth() + ".." + bm.getHeight());
					Uri uri = PlatformUtils.getExtraPicPath();
					// The earlier picture is deleted and JPEG bytes at quality 60 are written
					// under the zxhead.png name, so the callback always gets the same Uri.
					File f = new File(uri.getPath());
					if (f.exists()) {
						f.delete();
					}
					try {
						FileOutputStream out = new FileOutputStream(f);

						bm.compress(Bitmap.CompressFormat.JPEG, 60, out);
						out.flush();
						out.close();
						// The file Uri goes in msg.obj and the callback is cleared, so it fires at
						// most once.
						if (mCallback != null) {
							Message msg = new Message();
							msg.obj = uri;
							mCallback.handleMessage(msg);
							mCallback = null;
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case QR_CAMERA:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The scanner activity returns its decoded text in the "qr_text" extra; that
				// string, possibly null, is passed as msg.obj.
				String qrText = data.getStringExtra("qr_text");
				ZLog.e("", "qr_text=" + qrText);
				// 传递扫描得到的字符串
				if (mCallback != null) {
					Message msg = new Message();
					msg.obj = qrText;
					mCallback.handleMessage(msg);
					mCallback = null;
				}
			}
			break;
		default: {
			return false;
		}
		}

		mIsOnActivityResult = false;
		return true;
	}

	/**
	 * Decodes the chosen image, re-encodes it as JPEG at quality 60 into the shared file and
	 * passes that file Uri on. For a camera shot the source and target are the same file, which
	 * works because the bitmap is decoded into memory before the file is deleted.
	 */
	private static void saveCallbackPhoto(Uri uri) {

		try {
			Bitmap saveBm = Util.getBitmapFormUri(mActivity, uri);
			Uri saveUri = PlatformUtils.getExtraPicPath();
			File f = new File(saveUri.getPath());
			if (f.exists()) {
				f.delete();
			}

			FileOutputStream out = new FileOutputStream(f);

			saveBm.compress(Bitmap.CompressFormat.JPEG, 60, out);
			out.flush();
			out.close();

			if (mCallback != null) {
				Message msg = new Message();
				msg.obj = saveUri;
				mCallback.handleMessage(msg);
				mCallback = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 安装apk
	 * */
	public static void installAPK(File file) {
		if (file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + file.toString()),
					"application/vnd.android.package-archive");
			mActivity.startActivity(intent);
		}
	}

	/**
	 * 打开默认拨打电话界面
	 * 
	 * @param phone
	 *            电话号码
	 * */
	public static void callPhone(String phone) {
		// An empty number is ignored; a null one throws NullPointerException here.
		if (phone.length() > 0) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phone));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mActivity.startActivity(intent);
		}
	}

	/**
	 * 复制到粘贴板
	 * 
	 * @param str
	 *            需要复制到粘贴板的字符串
	 * */
	public static void copyToClipboard(String str) {
		ClipboardManager clipboardManager = (ClipboardManager) mActivity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardManager.setText(str);
	}

	protected static void updateApp(final String url) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// A new manager is made per call and replaces the stored reference.
				manager = new QWYXUpdateManager(mActivity);
				manager.UpdateClient(url);
			}
		});
	}

	/**
	 * 震动
	 * */
	public static void onVibrator() {
		Vibrator vibrator = (Vibrator) mActivity
				.getSystemService(Service.VIBRATOR_SERVICE);
		// Wait 100 ms, vibrate 400 ms, wait 100 ms, vibrate 400 ms: one second in all, played
		// once.
		long[] pattern = { 100, 400, 100, 400 }; // 停止 开启 停止 开启
		vibrator.vibrate(pattern, -1);// 不重复
	}

	/**
	 * 判断应用是否安装
	 * 
	 * @param uri
	 *            包名
	 * @return true: 安装 false: 未安装
	 * */
	public static boolean isInstalled(String uri) {
		// getPackageInfo throws NameNotFoundException for an absent package; any exception yields
		// false.
		PackageManager pm = mActivity.getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (Exception e) {
			e.printStackTrace();
			installed = false;
		}
		return installed;
	}

	/**
	 * 打开另一个程序应用的地址，打开一个url 地址，uri参数
	 * */
	public static boolean runApp(final String uri) {
		// Returns true right after posting, before the launch is tried; a failed launch is only
		// logged.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(uri)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return true;
	}

	/**
	 * 创建一个Portrait 方向的webView
	 * */
	public static void openPortraitWebview(final String url) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				ZPortraitWebActivity.startActivity(mActivity, url);
			}
		});
	}

	/**
	 * 调用web 中的js方法
	 * */
	public static void androidTojs(String str) {
		// Only backslash, single quote, CR and LF are escaped; for example it's becomes it\'s
		// inside the quoted argument, and null becomes the text "null".
		if (mWebView != null) {
			// 转义参数，避免破坏js字符串
			String safe = String.valueOf(str).replace("\\", "\\\\")
					.replace("'", "\\'").replace("\n", "\\n")
					.replace("\r", "\\r");
			String js = "javascript:platformToJsFunction('" + safe + "');";
			mWebView.javaTojs(js);
		}
	}

	public static void closeWebDialog() {
		if (mWebView != null) {
			// Dismissing triggers the dismiss listener set in openWebview, so the game also
			// receives its close event.
			mWebView.dismiss();
			mWebView = null;
		}
	}

	public static void openWebview(final String url) {

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An open dialog is dismissed first, which fires its listener, so the game gets a
				// close event for the old page before the new one shows.
				if (mWebView != null) {
					mWebView.dismiss();
					mWebView = null;
				}
				mWebView = new WebviewDialog(mActivity, url);
				mWebView.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						try {
							JSONObject jso = new JSONObject();
							jso.put("cmd", 0);
							// Each dismissal reports {"cmd":0} under on_openWebview.
							Gamejni.onEventCallBack(Gamejni.eventType.on_openWebview, jso.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
				mWebView.show();
			}
		});

	}

	/**
	 * 用浏览器打开网页
	 * */
	public static void openBrowser(final String url) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					mActivity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 打开扫码界面,二维码返回字符串
	 * */
	public static void openQRcamera(PlatformCallback call) {
		// Set before the camera probe; when the probe fails a toast is shown and this callback
		// stays pending.
		mCallback = call;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					// Opening and releasing the camera at once probes it; a busy camera or refused
					// permission throws, and a null result when no back camera exists also ends in
					// the catch through the release call.
					Camera camera = Camera.open();
					camera.release();

					Intent scanIntent = new Intent();
					scanIntent.setClass(mActivity, CaptureActivity.class);
					scanIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					scanIntent.putExtra("cameraId", Config.BACK_CAMERA);
					scanIntent.putExtra("orientation",
							ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					mActivity.startActivityForResult(scanIntent, QR_CAMERA);
					// Both this and the result run on the UI thread, so setting the gate after the
					// launch still precedes onActivityResult.
					mIsOnActivityResult = true;
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, R.string.cameraNotOpend,
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * true:设置扬声器开，false：扬声器为关闭状态
	 * */
	public static void setSpeakerPhone(boolean b) {
		AudioManager audioManager = (AudioManager) mActivity
				.getSystemService(Service.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(b);
	}

	/******************************************************* Game Life */

	public static void onCreate(Activity act) {
		init(act);
	}

	public static void onNewIntent(Activity act, Intent intent) {

	}

	/**
	 * Unmutes the network receiver and calls ZStartParam.parse on resume.
	 */
	public static void onResume(Activity act) {
		try {
			mNetworkReceiver.setSilence(false);
			ZStartParam.parse(act);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void onPause(Activity act) {
		try {
			mNetworkReceiver.setSilence(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers the receivers that onStop removes; one failure skips the rest of this block.
	 */
	public static void onStart(Activity act) {
		try {
			registerReceiver();
			DeviceInfo.registeredPower();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void onRestart(Activity act) {

	}

	public static void onStop(Activity act) {
		try {
			unregisterReceiver();
			DeviceInfo.unRegisteredPower();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void onDestroy(Activity act) {

	}

	/**
	 * 获取剪切板上的内容
	 * */
	public static void getPasteBoardText() {
		ClipboardManager clip = (ClipboardManager) mActivity
				.getSystemService(Activity.CLIPBOARD_SERVICE); // 获取剪切板管理器

		// The game receives an empty string when the clipboard holds no text.
		String ret = "";
		if (clip.hasText()) { // 判断剪切板中是否有内容
			CharSequence chars = clip.getText();
			if (chars != null) {
				ret = chars.toString();
			}
		}
		Gamejni.onEventCallBack(Gamejni.eventType.on_getPasteBoard, ret);
	}

	/**
	 * 保存指定路径图片到本地相册
	 * 
	 * @param file
	 *            图片路径
	 * */
	public static void saveToPhotos(File file) {
		// Copies the file into the picture folder under its own name, then asks the media scanner
		// to index the copy so it appears in the gallery.
		try {
			String subFolder = getEnvironmentPath() + GAME_SD_PATH
					+ picture_path;
			File folder = new File(subFolder);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			File myCaptureFile = new File(subFolder, file.getName());
			if (!myCaptureFile.exists()) {
				// The empty target is created first so the copy has a destination.
				myCaptureFile.createNewFile();
			}
			// 保存图片
			Util.copyFileToPath(file, myCaptureFile);
			// 判断图片是否存在
			if (!myCaptureFile.exists()) {
				Toast.makeText(mActivity, "未找到要保存的图片", Toast.LENGTH_LONG)
						.show();
				return;
			}
			// 插入图库
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(myCaptureFile);
			intent.setData(uri);
			mActivity.sendBroadcast(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SdCardPath")
	public static final String getEnvironmentPath() {
		// Falls back to a fixed path when external storage is not mounted; the result is used as a
		// prefix for GAME_SD_PATH.
		boolean sdCardExist = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
		return sdCardExist ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard/";
	}

	public static final String getGarratecEnvironmentPath() {
		return getEnvironmentPath() + GAME_SD_PATH;
	}
	
	/**
	 * Returns null when the key is absent; a missing meta-data bundle throws inside the try and
	 * also ends as null.
	 */
	public static final String getApplicationMetaData(String name){
		String value;		
		try{
			ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(
					mActivity.getPackageName(), PackageManager.GET_META_DATA);
			value = appInfo.metaData.getString(name);
		}catch(Exception e){
			e.printStackTrace();
			value = null;		
		}
		return value;		
	}

	/**
	 * 推送离线本地消息
	 * */
	public static final void nativePushMsg(final String title,
			final String content, final long millis) {

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					AlarmManager alarm = (AlarmManager) mActivity
							.getSystemService(Context.ALARM_SERVICE);
					Intent intent = new Intent();
					intent.setAction(NATIVE_PUSH_ACTION);

					intent.putExtra("title", title);
					intent.putExtra("content", content);

					// Request code 0 and the same action for every message, with
					// FLAG_UPDATE_CURRENT, make each call replace the extras and the alarm of the
					// previous one, so one local message is pending at a time; millis is
					// wall-clock epoch time.
					PendingIntent pi = PendingIntent.getBroadcast(mActivity, 0,
							intent, PendingIntent.FLAG_UPDATE_CURRENT);
					alarm.set(AlarmManager.RTC_WAKEUP, millis, pi);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 删除离线推送
	 * 
	 * @param id
	 *            推送id
	 * */
	public static final void delNativePushMsg(final int id) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					AlarmManager alarm = (AlarmManager) mActivity
							.getSystemService(Context.ALARM_SERVICE);

					Intent intent = new Intent();
					intent.setAction(NATIVE_PUSH_ACTION);

					// PendingIntent matching ignores extras, so this finds the intent built by
					// nativePushMsg and cancels its alarm.
					PendingIntent pi = PendingIntent.getBroadcast(mActivity, 0,
							intent, PendingIntent.FLAG_UPDATE_CURRENT);
					alarm.cancel(pi);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Decodes the AMR file to WAV in memory and hands the bytes to the local recognizer; true
	 * means recognition started, while the text arrives later in onComplete.
	 */
	public static boolean iflyAmr2Text(File file) {
		boolean ret = false;
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();

			Amr2wav.convertAmrStream(file, os);

			ZIFLYDelegate.getInstance().iflyStartLocalListener(
					os.toByteArray(), new ZIFLYTool.iflyA2tListener() {

						@Override
						public void onVolume(int volume) {
						}

						@Override
						public void onComplete(int state, String text, File none) {
							try {
								JSONObject json = new JSONObject();
								// The reported state is always 1 and "text" is added only when the
								// recognizer reports kIFLYSuccess.
								json.put("state", 1);
								// The recording the text comes from.
								json.put("filename", file == null ? "" : file
										.getPath());
								if (state == ZIFLYTool.kIFLYSuccess) {
									json.put("text", text);
								}
								Gamejni.onEventCallBack(Gamejni.eventType.on_stopAudioRecording, json.toString());

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 本地讯飞pcm转文字转文字
	 * 
	 * @param file
	 *            录制pcm文件
	 * @return true:转换成功 false：转换失败
	 * */
	public static boolean iflyPCM2Text(File file) {
		// Same as iflyAmr2Text but feeds the raw file bytes, so it expects recorded PCM.
		boolean ret = false;
		try {
			byte[] buf = Util.getFileBytes(file);
			ZIFLYDelegate.getInstance().iflyStartLocalListener(buf,
					new ZIFLYTool.iflyA2tListener() {

						@Override
						public void onVolume(int volume) {
						}

						@Override
						public void onComplete(int state, String text, File none) {
							try {
								JSONObject json = new JSONObject();
								json.put("state", 1);
								// The recording the text comes from.
								json.put("filename", file == null ? "" : file
										.getPath());
								if (state == ZIFLYTool.kIFLYSuccess) {
									json.put("text", text);
								}
								Gamejni.onEventCallBack(Gamejni.eventType.on_stopAudioRecording, json.toString());

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 录制声音
	 * 
	 * @param maxTime
	 *            录音时的最大时间，单位：秒
	 * */
	public static void audioRecordStart(String maxTime) {
		// maxTime is seconds as text: "30" gives 30000 ms, and non-numeric input throws
		// NumberFormatException to the caller. Levels are forwarded under on_startAudioRecording
		// as they arrive.
		ZAudioRecorder.ZAudioRecordListener lis = new ZAudioRecorder.ZAudioRecordListener() {

			@Override
			public void onUpdate(int db) {
				Gamejni.onEventCallBack(Gamejni.eventType.on_startAudioRecording, "" + db);
			}

			@Override
			public void onComplete(int result, File file) {
				// Recognition runs only on a successful recording; when recording fails or
				// recognition cannot start, the recorder state and file path are reported instead.
				if (result == ZAudioRecorder.kRecordSuccess && PlatformUtils.iflyPCM2Text(file)) {
					ZLog.e("", "recordStart-" + "audio 2 text");

				} else {
					try {
						JSONObject json = new JSONObject();
						json.put("state", result);
						json
								.put("filename", file == null ? "" : file
										.getPath());
						Gamejni.onEventCallBack(Gamejni.eventType.on_stopAudioRecording, json.toString());

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		ZAudioRecorder.getInstance().recordStart("tempRecord.pcm",
				Integer.parseInt(maxTime) * 1000, lis);
	}

	public static void audioRecordStop() {
		ZAudioRecorder.getInstance().recordComplete();
	}

	/**
	 * 录制声音
	 * 
	 * @param maxTime
	 *            录音时的最大时间，单位：秒
	 * */
	public static void mediaRecordStart(String maxTime) {
		// Same flow as audioRecordStart, but recording AMR and converting it with iflyAmr2Text.
		ZMediaRecorder.ZMediaRecordListener lis = new ZMediaRecorder.ZMediaRecordListener() {

			@Override
			public void onUpdate(int db) {
				Gamejni.onEventCallBack(Gamejni.eventType.on_startAudioRecording, "" + db);
			}

			@Override
			public void onComplete(int result, File file) {
				if (result == ZMediaRecorder.kRecordSuccess && PlatformUtils.iflyAmr2Text(file)) {
					ZLog.e("", "recordStart-" + "audio 2 text");

				} else {
					try {
						JSONObject json = new JSONObject();
						json.put("state", result);
						json
								.put("filename", file == null ? "" : file
										.getPath());
						Gamejni.onEventCallBack(Gamejni.eventType.on_stopAudioRecording, json.toString());

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		ZMediaRecorder.getInstance().recordStart("tempRecord.amr",
				Integer.parseInt(maxTime) * 1000, lis);
	}

	public static void mediaRecordStop() {
		ZMediaRecorder.getInstance().recordComplete();
	}

	/**
	 * 在线讯飞语音转文字
	 * 
	 * @param maxTime
	 *            录音时的最大时间，单位：秒
	 * */
	public static void iflyRecordStart(String maxTime) {
		// The online recognizer records to tempRecord.wav; on completion the WAV is converted to
		// tempRecord.amr in the same folder, and the state, AMR path and text are reported
		// together.
		ZIFLYTool.iflyA2tListener lis = new ZIFLYTool.iflyA2tListener() {

			@Override
			public void onComplete(int result, String text, File file) {
				try {
					// A stale AMR from an earlier run is removed first; a null file throws here
					// and is caught, so nothing is reported.
					File outFile = new File(file.getParent(), "tempRecord.amr");
					if(outFile.exists()){
						outFile.delete();
					}
					Wav2amr.convertWav(file, outFile);
					JSONObject json = new JSONObject();
					json.put("state", result);
					json
							.put("filename", outFile == null ? "" : outFile
									.getPath());
					json.put("text", text);
					Gamejni.onEventCallBack(Gamejni.eventType.on_stopAudioRecording, json.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onVolume(int volume) {
				Gamejni.onEventCallBack(Gamejni.eventType.on_startAudioRecording, "" + volume);
			}
		};
		ZIFLYDelegate.getInstance()
				.iflyStartListener("tempRecord.wav",
						Integer.parseInt(maxTime) * 1000, lis);
	}

	public static void iflyRecordStop() {
		ZIFLYDelegate.getInstance().iflyStop();
	}

	public static void playAudio(String str) {
		// Playback ends by reporting state, fileName and msg under on_playAudioSpeech.
		ZMediaRecorder.getInstance().play(str, new ZMediaRecorder.PlayCompleteCallback() {

			@Override
			public void onCompletion(int state, String fileName, String msg) {
				try {
					JSONObject json = new JSONObject();
					json.put("state", state);
					json.put("fileName", fileName);
					json.put("msg", msg);
					Gamejni.onEventCallBack(Gamejni.eventType.on_playAudioSpeech, json.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 用于传递参数至 PlatformCallback.handleMessage()
	 * */
	public static interface PlatformCallback {
		void handleMessage(Message msg);
	}

}
