/*
 * Copies UCENTER_APK from assets to the root of external storage, overwriting any earlier copy,
 * then opens it with the system package installer. If the copy fails, the error is logged and no
 * installer is started.
 */
package com.drararia.eton.fun.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 安装用户中心：把 assets 中的安装包复制到 SD 卡，交给系统安装程序
 */
public class InstallApkUtil {
	private static final String TAG = "InstallApkUtil";
	/** assets 中用户中心安装包的文件名 */
	public static final String UCENTER_APK = "ucenter.apk";

	public static void Install(Context context) {
		File apk = new File(Environment.getExternalStorageDirectory(), UCENTER_APK);
		try {
			InputStream in = context.getAssets().open(UCENTER_APK);
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			LogUtil.logE(TAG, "用户中心安装包复制失败:" + e.getMessage());
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets this start from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
