/*
 * Static Android helpers with no shared state: permission and resource lookups, bitmap encoding,
 * decoding and scaling, file copying and reading, main-process detection, URL scheme lookup and
 * recursive file listing. Most methods catch exceptions, print the stack trace and return null or
 * false, while getBitmapFormUri and getAssetsFileBytes let I/O exceptions reach the caller.
 * getBitmapFormUri decodes at a reduced sample size and then hands the result to zoomBitmap.
 * GetAllFile recurses through directories and adds entries through addFile.
 */
package com.meldato.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import com.meldato.platform.PlatformUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Util
{
	/** 
	 * 检查是否被允许的权限.<br> 
	 */  
	public static boolean checkPermission(Activity act, String permission){
		PackageManager pm = act.getPackageManager();
		// The check is made against this app's own package name, so it reports whether the app
		// itself holds the permission.
		if(pm.checkPermission(permission, act.getPackageName()) == PackageManager.PERMISSION_GRANTED)
			return true;
		return false;
	}
	
	/*检查路径存不存在，不存在将建立*/
	public static void checkParentPath(File file)
	{
		if(file == null)
			return;
		
		// Only the parent directory is created, not the file itself; mkdirs also creates missing
		// ancestors, and its result is not checked.
		File filePath = new File(file.getParent());
		if(!filePath.exists())
		{
			filePath.mkdirs();
		}
	}
	
	/** 
	 * 获取app的icon.<br> 
	 */  
	public static int getLaunchIconID(Context con)
	{
		// getIdentifier returns 0 when the package has no drawable named "icon".
		return con.getResources().getIdentifier("icon", "drawable", con.getPackageName());
	}
	
	/** 
	 * 获取string资源.<br> 
	 */  
	public static String getString(Activity act, int id){
		return act.getResources().getString(id);
	}
	
	/** 
	 * byte数组生成Bitmap
	 */
	public static Bitmap Bytes2Bimap(byte[] b) {  
		// An empty array gives null without decoding, and decodeByteArray also returns null for
		// bytes it cannot decode.
		return (b.length != 0) ? BitmapFactory.decodeByteArray(b, 0, b.length) : null; 
	}	
	
	/** 
	 * Bitmap转成byte数组
	 */
	public static byte[] Bitmap2Bytes(Bitmap bmp, CompressFormat cf) {  
		byte[] bs = null;
		if(bmp == null) {
			return bs;
		}
		
	    try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			// Quality 60 applies to lossy formats such as JPEG; lossless formats like PNG ignore
			// it.
			bmp.compress(cf, 60, baos); 
			bs = baos.toByteArray();
			baos.close();
	    } catch (IOException e) {
		 	e.printStackTrace();
	    }
	    return bs;
	}  
	
	public static boolean saveBitmap(Bitmap bmp, String path)
	{
		boolean bret = false;

		   try {
		        FileOutputStream fos = new FileOutputStream(path);
				// The file is always written as JPEG at quality 60, whatever extension the path
				// has; true is returned only if no exception occurred.
				bmp.compress(CompressFormat.JPEG, 60, fos); // 把位图输出到指定的文件中
 		        fos.flush();
		        fos.close();
		        bret = true;
		   } catch (Exception e) {
		       e.printStackTrace();
		   }
		
		return bret;
	}
	
	/*
	 * 取图片资源 
	 */
	public static Bitmap getBitmap(Context act, String path)
	{
		Bitmap btmap = null;
		InputStream is = null;
		try
		{
			String sdpath = PlatformUtils.getEnvironmentPath();
			// Paths under the external storage root are read from the file system; any other path
			// is treated as a name inside the app's assets.
			if(path.startsWith(sdpath))
			{
				btmap = BitmapFactory.decodeFile(path);
			}else
			{
				is = act.getAssets().open(path);
				btmap = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return btmap;
	}
	
	/** 
	 * 创建订单号.<br> 
	 */  
	public static String buildTransaction(String type){
		// With type "wx" and a clock of 12345 ms the result is "wx12345"; a null type gives just
		// the digits.
		return type == null ? String.valueOf(System.currentTimeMillis()) : type+System.currentTimeMillis();
    }

	/**
	 * 从URI中取出bitmap.为节省内存
	 * 
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static Bitmap getBitmapFormUri(Activity ac, Uri uri)
			throws FileNotFoundException, IOException {
		// The stream is opened twice because the bounds-only pass consumes it before the real
		// decode.
		InputStream input = ac.getContentResolver().openInputStream(uri);
		// 将内存中的图像置为空，以获得空闲内存。
		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		// With inJustDecodeBounds the decoder only fills outWidth and outHeight and returns a null
		// bitmap.
		onlyBoundsOptions.inJustDecodeBounds = true;
		onlyBoundsOptions.inDither = true;// optional
		onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional

		// 获取这个图片的宽和高，注意此处的bitmap为null
		Bitmap bitmap = BitmapFactory.decodeStream(input, null,
				onlyBoundsOptions);
		input.close();

		int originalWidth = onlyBoundsOptions.outWidth;
		int originalHeight = onlyBoundsOptions.outHeight;
		// A size of -1 means the stream could not be decoded as an image.
		if ((originalWidth == -1) || (originalHeight == -1))
			return null;
		
		// dpi宽
		float ww = 640f;

		// dpi高
		float hh = 960f;

		// dpi
		int be = 1;
		// 横宽大于竖高
		if (originalWidth > originalHeight && originalWidth > ww) {
			// Example: a 2000x1000 image gives be = (int)(2000/640) = 3, which the decoder rounds
			// down to a power of two, 2. Square images match neither branch and keep be = 1.
			be = (int) (originalWidth / ww);
		} else if (originalWidth < originalHeight && originalHeight > hh) {
			be = (int) (originalHeight / hh);
		}
		if (be <= 0)
			be = 1;

		// 比例压缩
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = be;// 设置缩放比例
		bitmapOptions.inDither = true;// optional
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional

		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		input = ac.getContentResolver().openInputStream(uri);
		bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
		input.close();

		// The 960x640 box is passed as width 960, height 640; zoomBitmap swaps it to 640x960 for
		// portrait sources.
		return zoomBitmap(bitmap, (int) hh, (int) ww);
	}

	/***
	 * 图片的缩放方法
	 * 
	 * @param bitmap
	 *           ：源图片资源
	 * @param width
	 *           ：缩放后宽度
	 * @param height
	 *           ：缩放后高度
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		if(bitmap == null) {
			return null;
		}
		
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		
		// The target box is turned to match the source's orientation, and a square source counts
		// as portrait.
		if( (w > h) != (width > height)) {
			int t = width;
			width = height;
			height = t;
		}
		
		Matrix matrix = new Matrix();

		float wx = (float)width/w;
		float wy = (float)height/h;
		// The smaller ratio keeps the aspect ratio inside the box, and images smaller than the box
		// are enlarged. Example: 1000x500 into 960x640 gives 0.96 and 1.28, so the scale is 0.96
		// and the result is 960x480.
		if(wx > wy) {
			wx = wy;
		}
		matrix.postScale(wx, wx); // 长和宽放大缩小的比例
		
		return Bitmap.createBitmap(bitmap, 0, 0, w, h,
					matrix, true);
	}
	
	public static int[] getIntArray(JSONArray jsr)
	{
		int[] ary = new int[jsr.length()];
		try 
		{
			for(int i=0; i<ary.length; i++)
			{
					// Each element must be an Integer; only a JSONException from get turns the
					// whole result into null.
					ary[i] = (Integer) jsr.get(i);
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			ary = null;
		}
		return ary;
	}
	
	/*
	 *复制文件 
	 */
	public static boolean copyFileToPath(File src, File dst)
	{
		boolean ret = false;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try
		{
			fis = new FileInputStream(src);

			fos = new FileOutputStream(dst);
			
			byte[] bt = new byte[2048];
			
			int count = 0;
			
			// read returns -1 at end of file, which ends the loop.
			while((count = fis.read(bt)) >0)
			{
				fos.write(bt, 0, count);
			}
			fos.flush();
			fos.close();
			fis.close();
			// True only after every byte is written and both streams are closed.
			ret = true;
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return ret;
	}
	
	/**
	 * 判断是否是app的主进程.<br> 
	 */
	public static boolean isMainProcess(Context con) {
		boolean ret = false;
		if(con != null) {
			ActivityManager am = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
			// getRunningAppProcesses can return null, which leaves the result false.
			List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
			if(runningApps != null) {
				int pid = android.os.Process.myPid();
				String packageName = con.getPackageName();
				for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
					if (procInfo.pid == pid) {
						// The main process is named exactly as the package, so a secondary process
						// such as "pkg:remote" gives false.
						ret = packageName.equals(procInfo.processName);
						break;
					}
				}
			}
		}
		
		return ret;
	}	
	
	/**
	 * Unlike getFileBytes, I/O failures propagate to the caller instead of giving null.
	 */
	public static byte[] getAssetsFileBytes(Context con, String file) throws IOException {
		InputStream is = con.getAssets().open(file);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		
		byte[] buf = new byte[2048];
		
		int len = 0;
		while((len=is.read(buf)) > 0) {
			os.write(buf, 0, len);
		}
		is.close();
		os.flush();
		os.close();
		
		return os.toByteArray();
	}
	
	public static byte[] getFileBytes(File file) {
		byte[] bs = null;
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			FileInputStream fis = new FileInputStream(file);
			
			byte[] buf = new byte[2048];
			
			int len = 0;
			while((len=fis.read(buf)) > 0) {
				os.write(buf, 0, len);
			}
			os.flush();
			fis.close();
			
			bs = os.toByteArray();
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return bs;
	}
	
	@SuppressWarnings("deprecation")
	public static Drawable getDrawable(Context con, int resid) {
		// Context.getDrawable exists from API 21; older versions fall back to the deprecated
		// Resources.getDrawable.
		if (Build.VERSION.SDK_INT >= 21) {
			return con.getDrawable(resid);
		} else {
			return con.getResources().getDrawable(resid);
		}
	}
	
	public static String getScheme(Activity act) {
		String scheme = null;
		try {
			PackageManager pm = act.getPackageManager();
			Intent ite = new Intent();
			ite.setPackage(act.getPackageName());
			// The intent names the calling activity's own class, so the query returns that
			// activity's manifest entry, and GET_INTENT_FILTERS fills its filter.
			ite.setClassName(act, act.getClass().getName());
			List<ResolveInfo> rs = pm.queryIntentActivities(ite, PackageManager.GET_INTENT_FILTERS);
			if(rs.size() > 0) {
				ResolveInfo rinfo = rs.get(0);
				IntentFilter ft = rinfo.filter;
				// Takes the first data scheme of the first filter; a missing filter or scheme
				// throws inside the try, and null is returned.
				scheme = ft.getDataScheme(0);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return scheme;
	}

	private static void addFile(ArrayList<File> alist, File fileF) {
		// Only regular files are kept, so directories passed here are dropped.
		if (fileF.isFile()) {
			alist.add(fileF);
		}
	}

	public static void GetAllFile(File file, ArrayList<File> alist,
			FileFilter filter) {
		// Hidden files and directories are skipped at every level.
		if (file != null && !file.isHidden()) {
			if (!file.isDirectory() && (filter == null || filter.accept(file))) {
				addFile(alist, file);
			} else {
				// The filter is also passed to listFiles, so subdirectories it rejects are neither
				// listed nor descended. listFiles returns null for non-directories and for
				// unreadable directories.
				File filesF[] = file.listFiles(filter);
				if (filesF == null) {
					if (filter == null || filter.accept(file)) {
						addFile(alist, file);
					}
				} else {
					for (int i = 0; i < filesF.length; i++) {
						if(filesF[i] == null || filesF[i].isHidden()) {
							continue;
						}
						
						if (filesF[i].isDirectory()) {
							// This adds nothing for a directory, and the recursion collects the
							// files inside it.
							addFile(alist, filesF[i]);
							GetAllFile(filesF[i], alist, filter);
						} else {
							addFile(alist, filesF[i]);
						}
					}
				}
			}
		}
	}

}
