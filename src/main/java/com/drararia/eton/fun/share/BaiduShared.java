/*
 * Wraps the Baidu social share SDK for a single Activity. The constructor reads the Baidu client
 * ID, initializes SocialShare with it and prepares one reusable ShareContent stamped with the last
 * known location. pic_share_box_style fills that content and opens the share widget. SDK results
 * come back through the listener classes, which show toasts or post an alert through a Handler. A
 * separate double-press exit helper keeps a static flag that a static Handler clears after three
 * seconds.
 */
package com.drararia.eton.fun.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.oauth.SocialConfig;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.SocialShare;
import com.drararia.eton.fun.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaiduShared {
    private static final String TAG = BaiduShared.class.getSimpleName();
    private String clientID;
    private DefaultListener mDefaultListener;
    private AuthListener mAuthListener;
    /**
     * Shared by every share call; each call to pic_share_box_style overwrites the image, title,
     * content and link, but the location is set only once, in the constructor.
     */
    public  ShareContent mImageContent = new ShareContent();
    private Activity activity;
    
    private AlertDialog mAlertDialog;
    /**
     * Created on the thread that builds this object, which must have a Looper; showAlert posts
     * through it so dialog work runs on that thread.
     */
    final Handler handler = new Handler();
    private static final int MESSAGE_EXIT = 1;
    /**
     * Static, so shared by all instances; it stays true for the 3000 ms after a first exit press.
     */
    private static boolean isExit = false;
    public BaiduShared(Activity acti) {
        this.activity = acti;
        // This client ID is reused for every SocialShare.getInstance call in the class.
        clientID = SocialConfig.getInstance(acti).getClientId(MediaType.BAIDU);
        SocialShare.getInstance(acti,clientID );
        mDefaultListener = new DefaultListener();
        mAuthListener = new AuthListener();

        mImageContent.setNeedLoacation(true);
        // Captured once at construction; getLastKnownLocation returns null when no fix is known.
        mImageContent.setLocation(getLocation());
    }
    
    public void pic_share_box_style(String title,String content,Bitmap bm) {
        mImageContent.setImageData(bm);//设置本地图片位图
        mImageContent.setTitle(title);
        mImageContent.setContent(content);
        mImageContent.setLinkUrl("http://www.baidu.com");//用户点击分享后，跳转的链接
        // Anchors the share widget to the activity's decor view; the outcome arrives at
        // mDefaultListener.
        SocialShare.getInstance(activity, clientID).show(activity.getWindow().getDecorView(),
                mImageContent, SocialShare.UIWidgetStyle.DEFAULT, mDefaultListener);
    }
    
    /**
     * One dialog is reused: the first call builds and shows it, and later calls update the title
     * and message only if it is not showing, so a message that arrives while it is visible is
     * dropped. Nothing happens once the activity is finishing.
     */
    private void showAlert(final int rId, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    if (mAlertDialog == null) {
                        mAlertDialog = new AlertDialog.Builder(activity)
                                .setPositiveButton(R.string.ok, null)
                                .create();
                        mAlertDialog.setTitle(rId);
                        mAlertDialog.setIcon(android.R.drawable.ic_dialog_info);
                        mAlertDialog.setMessage(msg);
                        mAlertDialog.show();
                    } else if (mAlertDialog != null && !mAlertDialog.isShowing()) {
                        mAlertDialog.setTitle(rId);
                        mAlertDialog.setMessage(msg);
                        mAlertDialog.show();
                    }
                }
            }

        });
    }
    
    private Location getLocation() {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        // Passing false lets a disabled provider be chosen, so the last known location may be
        // stale or absent.
        String provider = locationManager.getBestProvider(criteria, false);
        return locationManager.getLastKnownLocation(provider);
    }
    
    /**
     * The first call sets isExit, shows a toast and schedules MESSAGE_EXIT in 3000 ms; a second
     * call inside that window sends the home intent and ends the process.
     */
    private void ToQuitTheApp() {
        if (isExit) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            activity.startActivity(intent);
            System.exit(0);
        } else {
            isExit = true;
            Toast.makeText(activity, R.string.press_exit, Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(MESSAGE_EXIT, 3000);
        }
    }
    
    /**
     * Share results: every completion overload shows the same share_complete toast, a cancel is
     * only logged, and an error shows an alert with the exception message.
     */
    private class DefaultListener implements IBaiduListener {

        @Override
        public void onComplete(JSONObject data) {
            Log.d(TAG, "onComplete" + data.toString());
            Toast.makeText(activity, R.string.share_complete, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(JSONArray data) {
            Log.d(TAG, "onComplete" + data.toString());
            Toast.makeText(activity, R.string.share_complete, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "onCancel");
        }

        @Override
        public void onError(BaiduException ex) {
            Log.d(TAG, "onError" + ex.toString());
            showAlert(R.string.share_failed, ex.getMessage());
        }

        @Override
        public void onComplete() {
            Log.d(TAG, "onComplete");
            Toast.makeText(activity, R.string.share_complete, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Authorization results, handled the same way as DefaultListener but with the
     * authorized_success and authorized_failed strings.
     */
    private class AuthListener implements IBaiduListener {

        @Override
        public void onComplete() {
            Log.d(TAG, "authorized onComplete");
            Toast.makeText(activity, R.string.authorized_success, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(JSONObject data) {
            Toast.makeText(activity, R.string.authorized_success, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(JSONArray data) {
            Toast.makeText(activity, R.string.authorized_success, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "authorized oncancel");
        }

        @Override
        public void onError(BaiduException ex) {
            Log.d(TAG, "authorized onerror =" + ex.toString());
            showAlert(R.string.authorized_failed, ex.getMessage());
        }

    }
    
    // 重置退出标识
    static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only MESSAGE_EXIT is handled; clearing the flag means the next exit press starts a
            // new three-second window.
            if (msg.what == MESSAGE_EXIT) {
                isExit = false;
            }
        }
    };
}
