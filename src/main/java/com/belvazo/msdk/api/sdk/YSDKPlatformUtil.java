/*
 * Ensures the Tencent payment plugin package is installed and current, with supporting file-copy,
 * preference, package-version and MD5 helpers. When the plugin is missing, checkPayPlugin copies
 * the bundled TencentUnipay.apk from assets to the external storage root and opens the system
 * installer. It does the same when the host app's versionCode has risen above the value stored in
 * the sqPrefs preferences and the bundled plugin is newer than the installed one. The stored
 * version is only updated after the plugin is found current, so the check repeats on later calls
 * until then.
 */
package com.belvazo.msdk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.ralrotia.core.SQResultListener;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 腾讯平台内部工具类
 *
 */
public class YSDKPlatformUtil {
	
	public final static String MULTI_PREFS = "sqPrefs";
	/**
	 * Preference key holding the app versionCode recorded at the last check that found the plugin
	 * current.
	 */
	private static final String APP_VERSION = "sqAppVersion";
	 
	/**
	 * 1.接入平台判断是否安装了支付插件，如果没有安装，提示用户安装支付插件
	 * 2.检查是否已经安装了支付插件，判断安装插件与APP的插件版本，如果APP插件版本大于安装插件版本提示更新
	 */
	public static  boolean checkPayPlugin(final Context context, SQResultListener listener){
		//判断是否安装支付插件，未安装提示安装
		String installedPayPlugin = "com.tencent.unipay";
		boolean isInstalledPlugin = MultiSDKUtils.checkPackInstalled(context, installedPayPlugin);
		// Missing plugin: the listener is told of the failure, and false is returned whether or
		// not the install could be started.
		if (!isInstalledPlugin) {
			showToastView(context,"您没有安装腾讯支付插件，需要先安装");
			listener.onFailture(-1, "没有安装支付插件");
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				installAssetsApk(context,"TencentUnipay.apk");
			} else {
				showToastView(context,"没有发现存储设备,或已经连接USB存储模式");
			}
			return false;
		}else {
			//检查已安装的插件版本，是否与APP版本一致，否则覆盖安装
			
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// With a default of 0, the first call runs the plugin comparison whenever the
				// app's versionCode is positive.
				int commonPrefsAppVersion  = getCommonPrefsInt(context, APP_VERSION,0);
				int currentAppVersion  = getInstalledAppVersion(context, context.getPackageName());
				BelvaZoCore.sendLog("记录的APP版本号:" + commonPrefsAppVersion + "  当前App版本号:" + currentAppVersion);
				//如果有版本更新，则判断插件版本号是否是最新，不是则重新安装
				if(currentAppVersion > commonPrefsAppVersion){
					String apkPath = moveAssetsApp2SD(context, "TencentUnipay.apk");
					int installedPayPluginVersion = getInstalledAppVersion(context, installedPayPlugin);
					// A failed copy yields "" and thus a bundled version of 1. That is normally
					// not newer than the installed plugin, so no install starts and nothing is
					// recorded.
					int uninstalledPayPluginVersion = getUnInstalledAppVersion(context, apkPath);
					BelvaZoCore.sendLog("当前支付插件版本号:" + installedPayPluginVersion + "  App中的插件版本号:" + uninstalledPayPluginVersion);
					// For example, bundled 5 against installed 3 opens the installer and returns
					// false without recording the app version, so the next call compares again.
					if(uninstalledPayPluginVersion > installedPayPluginVersion){
						showToastView(context,"您安装的插件版本较低，需要更新");
						listener.onFailture(-1, "更新支付插件");
						installApkByPath(context, apkPath);
						return false;
					}
					//插件已是最新，更新本地记录的APP版本号；复制失败时不记录，下次再检查
					if (!"".equals(apkPath)) {
						setCommonPrefsInt(context, APP_VERSION,currentAppVersion);
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * The context is cast to Activity, so callers must pass an Activity or a ClassCastException is
	 * thrown.
	 */
	public static void showToastView(final Context context,final String text) {
		((Activity)context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, text,Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 从assets目录复制Apk到SD卡并启动安装
	 *  @param assetsApk assets目录下的Apk文件名，也作为sd卡中保存的文件名
	 */
	public static boolean  installAssetsApk(Context context,String assetsApk){
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			Intent intent = new Intent();
			// NEW_TASK lets the installer start from a context that is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			is = context.getAssets().open(assetsApk);
			//获取SD卡根目录
			String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			File saveFile = new File(sdPath, assetsApk);
			System.out.println("插件保存路径:" + saveFile.getAbsolutePath());
			fos = new FileOutputStream(saveFile);
			byte[] buffer = new byte[1024];
			int len = 0;
			while((len = is.read(buffer)) != -1){
				fos.write(buffer, 0, len);
			}
			fos.flush();
			is.close();
			fos.close();
			String filePath = sdPath + "/" + assetsApk;
			File loadFile = new File(filePath);
			if(loadFile.exists()){
				System.out.println("支付插件存在：" + loadFile.getAbsolutePath());
				// A file URI with the package-archive MIME type opens the system package
				// installer.
				intent.setDataAndType(Uri.fromFile(loadFile),
						"application/vnd.android.package-archive");
				context.startActivity(intent);
			}else {
				System.out.println("支付插件不存在!");
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			// These closes release the streams when an exception skipped the explicit closes
			// above; after a success they close again and any error is ignored.
			closeQuietly(is);
			closeQuietly(fos);
		}
	}
	
	/**
	 * 从asset目录复制文件到SD卡
	 *  @param assetsApk assets目录下的Apk文件名，也作为sd卡中保存的文件名
	 */
	public static String  moveAssetsApp2SD(Context context,String assetsApk){
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			//获取assets目录下的文件
			is = context.getAssets().open(assetsApk);
			//获取SD卡根目录
			String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			File saveFile = new File(sdPath, assetsApk);
			System.out.println("文件保存路径:" + saveFile.getAbsolutePath());
			fos = new FileOutputStream(saveFile);
			byte[] buffer = new byte[1024];
			int len = 0;
			while((len = is.read(buffer)) != -1){
				fos.write(buffer, 0, len);
			}
			fos.flush();
			is.close();
			fos.close();
			String filePath = sdPath + "/" + assetsApk;
			File finalFile = new File(filePath);
			if(finalFile.exists()){
				System.out.println("文件复制成功："+finalFile.getAbsolutePath());
				return finalFile.getAbsolutePath();
			}else{
				System.out.println("文件复制不成功!");
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(is);
			closeQuietly(fos);
		}
		return "";
	}
	
	/**
	 * Close errors are swallowed so they cannot replace the method's own result.
	 */
	private static void closeQuietly(Closeable stream) {
		try {
			if (stream != null) stream.close();
		} catch (Exception e) {
		}
	}
	
	public static void setCommonPrefsInt(Context context, String key,int value){
		SharedPreferences prefs = context.getSharedPreferences(MULTI_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	/**
	 * 获取本地Prefs中存储的数据
	 */
	public static int getCommonPrefsInt(Context context,String key,int defaultValue){
		SharedPreferences prefs = context.getSharedPreferences(MULTI_PREFS, Context.MODE_PRIVATE);
		return prefs.getInt(key, defaultValue);
	}
	
	/**
	 * 获取已安装应用版本号
	 * @param packageName 应用包名
	 */
	public static int getInstalledAppVersion(Context context,String packageName){
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if(packInfo != null){
			return packInfo.versionCode;
		}
		return 1;
	}
	
	/**
	 * 获取未安装Assets的应用版本号
	 */
	public static int getUnInstalledAppVersion(Context context,String apkPath){
		if(apkPath != null && "" != apkPath){
			PackageManager packageManager   = context.getPackageManager();
			//传过来的apkInfo的路径
			PackageInfo info=packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
			if(info!=null){
				return info.versionCode;
			}
		}
		return 1;
	}
	
	/**
	 * 从磁盘安装APK
	 * @param apkPath apk文件路径
	 */
	public static boolean installApkByPath(Context context,String apkPath){
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			File loadFile = new File(apkPath);
			if(loadFile.exists() && apkPath.endsWith(".apk")){
				System.out.println("文件存在，开始安装" + loadFile.getAbsolutePath());
				intent.setDataAndType(Uri.fromFile(loadFile),
						"application/vnd.android.package-archive");
				context.startActivity(intent);
			}else {
				System.out.println("文件不存在,或者不是apk文件!");
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * MD5摘要，返回小写十六进制字符串
	 */
	public static String md5(String md5) {  
	    try {  
	        MessageDigest md = MessageDigest.getInstance("MD5");  
	        byte[] array = md.digest(md5.getBytes("UTF-8"));  
	        StringBuilder sb = new StringBuilder(array.length * 2);  
	        for (byte b : array) {  
	            int value = b & 0xFF;  
	            if (value < 16) {  
	                sb.append("0");  
	            }  
	            sb.append(Integer.toHexString(value));  
	        }  
	        return sb.toString();  
	    } catch (NoSuchAlgorithmException e) {  
	        throw new RuntimeException("Huh, MD5 should be supported?", e);  
	    } catch (UnsupportedEncodingException e) {  
	        throw new RuntimeException("Huh, UTF-8 should be supported?", e);  
	    }  
	}  
}
