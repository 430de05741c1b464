/*
 * Downloads an updated APK on a background thread, reports progress to native code, then hands the
 * file to the system installer. UpdateClient stores the URL and starts a new thread running
 * mdownApkRunnable. That runnable checks the HTTP response, writes the body to a fixed file in the
 * app's files directory, and posts DOWN_UPDATE, DOWN_OVER or DOWN_FAILED messages to mHandler.
 * mHandler forwards progress through Gamejni.updateVersion, using 0 to 100 or -1 on failure, and
 * launches the install on DOWN_OVER. showNoticeDialog is a separate path that only shows a prompt
 * to the user.
 */
package com.meldato.platform;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.meldato.util.ZLog;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class QWYXUpdateManager {
	
	/* 下载保存路径: 应用自己的目录，别的应用改不了安装包 */
	private final String savePath;

	/**
	 * Every download writes to this same path, replacing the previous package.
	 */
	private final String saveFileName;

	private Context mContext;
	private Thread downLoadThread;
	private Dialog noticeDialog;
	private String updateMsg = "有最新的软件包哦，亲快下载吧~";

	private String mApkUrl = "";

	/**
	 * Checked after each chunk is written; once it is true, the copy loop stops and whatever was
	 * written so far is treated as a finished download.
	 */
	private boolean interceptFlag = false;

	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAILED = 3;

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs this manager. That thread needs a Looper, and the Toast and installer launch run
	 * there rather than on the download thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				ZLog.e("", "process=" + msg.arg1);
				Gamejni.updateVersion(msg.arg1);
				break;
			case DOWN_OVER:
				ZLog.e("", "process=100");
				Gamejni.updateVersion(100);
				installApk();
				break;
			case DOWN_FAILED:
				Gamejni.updateVersion(-1);
				Toast.makeText(mContext, "下载安装包失败",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	public QWYXUpdateManager(Context context) {
		this.mContext = context;
		savePath = context.getFilesDir().getPath() + "/";
		// For example, a files directory of /data/x/files gives a savePath of /data/x/files/ and
		// places the APK at /data/x/files/dzso.apk.
		saveFileName = savePath + "dzso.apk";
	}

	/**
	 * Starts the download right away without a prompt; each call spawns a new download thread.
	 */
	public void UpdateClient(String updateUrl) {
		mApkUrl = updateUrl;
		showLoadingDialog();
	}

	//显示软件更新对话框
	public void showNoticeDialog() {
		// 构造对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setMessage(updateMsg);

		// 更新
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 显示下载对话框
				showDownloadDialog();
			}
		});
		// 稍后更新
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * 显示软件下载对话框
	 */
	private void showDownloadDialog() {
		// 构造软件下载对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
	}
	private void showLoadingDialog(){
		downloadApk();
	}

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(mApkUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// Any status other than 200, such as 206 or 404, is reported as DOWN_FAILED.
				if (conn.getResponseCode() != 200) {
					mHandler.sendEmptyMessage(DOWN_FAILED);
					return;
				}
				ZLog.e("","down.content="+conn.getContent());

				InputStream is = conn.getInputStream();
				String contentEncoding = conn.getContentEncoding();
				ZLog.e("","down.contentEncoding="+contentEncoding);
				if(contentEncoding != null){
					// For gzip or deflate, a fresh getInputStream is wrapped in the matching
					// decompressor; with any other encoding, or none, the raw stream opened above
					// is used.
					if(contentEncoding.equalsIgnoreCase("gzip")){//如果服务器返回gzip指令
					    is = new GZIPInputStream(conn.getInputStream());
					}else if(contentEncoding.equalsIgnoreCase("deflate")){
						is = new InflaterInputStream(conn.getInputStream());
					}
				}

				String contentType = conn.getContentType();
				ZLog.e("","down.contentType="+contentType);
				// Only APK or octet-stream bodies are saved. An HTML body is read once with
				// readUTF, just for the log, and is still reported as failure.
				if(contentType.startsWith("application/vnd.android") ||
					contentType.startsWith("application/octet-stream")){
					if (downLoadApkFile(is, conn))
						mHandler.sendEmptyMessage(DOWN_OVER);
					else
						mHandler.sendEmptyMessage(DOWN_FAILED);
				}else if(contentType.startsWith("text/html")){
					DataInputStream dis = new DataInputStream(is);
					String text = dis.readUTF();
					ZLog.e("","down.text="+text);
					mHandler.sendEmptyMessage(DOWN_FAILED);
				}else{
					mHandler.sendEmptyMessage(DOWN_FAILED);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAILED);
			}
		}

		// Returns true when the copy loop ends, and false on a non-positive Content-Length or any
		// exception; the runnable turns this into DOWN_OVER or DOWN_FAILED.
		private boolean downLoadApkFile(InputStream is,HttpURLConnection conn) {
			FileOutputStream fos = null;
			try {
				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdir();
				}
				File apkFile = new File(saveFileName);
				fos = new FileOutputStream(apkFile);
				int count = 0;
				 // Progress is computed against this length, so a body of unknown length is
				 // refused; the finally block still closes the file that was already opened.
				 int length = conn.getContentLength();
				 if(length <= 0)
					 return false;

				byte[] buf = new byte[4*1024];
				// 每次读取后都上报进度
				do {
					int numread = is.read(buf);
					count += numread;
					// Percentage of bytes read so far, sent after every read; for example, 4096 of
					// 10240 bytes gives 0.4 * 100 = 40.
					int progress = (int) (((float) count / length) * 100);
					Message msg = new Message();
					msg.what = DOWN_UPDATE;
					msg.arg1 = progress;
					mHandler.sendMessage(msg);
					// 下载完成
					if (numread <= 0) {
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);
				fos.flush();
				fos.close();
				is.close();
				// 安装器要能读到应用目录里的安装包
				apkFile.setReadable(true, false);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}finally {
				// Always disconnects; closing fos a second time after the normal close is
				// harmless.
				conn.disconnect();
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	/**
	 * 下载apk
	 */
	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * 安装apk
	 */
	private void installApk() {
		// Runs on mHandler's thread after DOWN_OVER and does nothing if the file is missing.
		// FLAG_ACTIVITY_NEW_TASK is needed whenever mContext is not an Activity.
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
