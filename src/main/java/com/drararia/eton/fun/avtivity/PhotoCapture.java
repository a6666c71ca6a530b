/*
 * Launches the camera once and relays its Bitmap back to the caller under result code 100 and
 * extra "data", then always finishes.
 */
package com.drararia.eton.fun.avtivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * 拍头像：相机返回的Bitmap以结果码100、extra "data" 交给调用者
 */
public class PhotoCapture extends Activity {
	private static final int TAKE_PHOTO = 1;
	/** UserInfoActivity和UserInfoFragment比较的结果码 */
	private static final int RESULT_PHOTO = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skips the launch when the activity is recreated, since the first camera request is still
		// pending.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && data != null) {
			Bitmap photo = data.getParcelableExtra("data");
			if (photo != null) {
				Intent result = new Intent();
				result.putExtra("data", photo);
				setResult(RESULT_PHOTO, result);
			}
		}
		// When the shot is cancelled or brings no bitmap, setResult is never called and the caller
		// receives RESULT_CANCELED.
		finish();
	}
}
