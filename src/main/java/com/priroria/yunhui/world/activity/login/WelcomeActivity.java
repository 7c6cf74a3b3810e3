/*
 * Shows a splash screen that either goes straight to MainActivity or first shows an optional
 * configured image. The agreement flag and the image settings are read from
 * SharePreferenceManager. Without a stored agreement, an AgreeDialog is shown after a one-second
 * background wait. Accepting it stores the flag and continues, and declining it closes the app
 * screen. initViewWelcome waits 500 ms, then either opens MainActivity or shows the image and lets
 * a Timer do so after 3 s. The skip button and the Timer both end in doFinish, which guards
 * against opening the next screen twice.
 */
package com.priroria.yunhui.world.activity.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.priroria.commonlibrary.base.BaseApplication;
import com.priroria.commonlibrary.model.response.GetScreenRetInfo;
import com.priroria.commonlibrary.util.SharePreferenceManager;
import com.priroria.commonlibrary.util.StatusBarUtil;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.activity.MainActivity;
import com.priroria.yunhui.world.component.AgreeDialog;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends FragmentActivity {

    private String TAG = WelcomeActivity.class.getSimpleName();
    private ImageView img_screen;
    private TextView txt_skip;
    private RelativeLayout linear_first;
    private RelativeLayout linear_scond;
    private RelativeLayout linear_welcome;
    private GetScreenRetInfo screenInfo;
    public SharePreferenceManager preferenceManager;
    private AgreeDialog agreeDialog;
    /**
     * Read once in onCreate; a true value skips the dialog entirely.
     */
    private boolean isAgreement;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.activity_welcome);
        linear_welcome = findViewById(R.id.linear_welcome);
        linear_first = findViewById(R.id.linear_first);
        linear_scond = findViewById(R.id.linear_scond);
        img_screen = findViewById(R.id.img_screen);
        txt_skip = findViewById(R.id.txt_skip);
        // Skip can be pressed at any time and goes through the same guarded doFinish as the timer.
        txt_skip.setOnClickListener(v -> doFinish());
        linear_first.setVisibility(View.VISIBLE);
        linear_scond.setVisibility(View.GONE);
        preferenceManager= new SharePreferenceManager();
        isAgreement = preferenceManager.isAgree();
        screenInfo=preferenceManager.getScreenImgInfo();
        // The same check as in initViewWelcome. Loading here lets the image fetch run during the
        // waits, before linear_scond is made visible. DiskCacheStrategy.ALL keeps both the source
        // and the transformed image on disk.
        if (!TextUtils.isEmpty(screenInfo.getImg())&&screenInfo.getIsShow()==1) {
            Glide.with(this).load(screenInfo.getImg())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(img_screen);
        }
        if(isAgreement){
            initViewWelcome();
            return;
        }
        // Reached only when no agreement is stored.
        agreeDialog = new AgreeDialog(this);
        agreeDialog.setOnAgreementListener(new AgreeDialog.OnAgreementListener() {
            @Override
            public void onOk() {
                // The flag is saved before continuing, so the next launch takes the isAgreement
                // path. setThirdSetting is called only on this accept path, not when the flag was
                // already stored.
                preferenceManager.setAgree(true);
                agreeDialog.dismiss();
                BaseApplication.getInstance().setThirdSetting();
                initViewWelcome();
            }

            @Override
            public void onCancel() {
                agreeDialog.dismiss();
                finish();
            }

            @Override
            public void onAgreementClick(String request,String params) {
                // The link's request and params are passed on as the "REQUEST" and "PARAM" extras.
                Intent intent = new Intent(WelcomeActivity.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("REQUEST", request);
                bundle.putString("PARAM", params);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // The sleep runs on the AsyncTask's background thread, so the main thread is not blocked.
        // onPostExecute then shows the dialog on the main thread, one second after onCreate.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The user may have left within the second; a gone window takes no popup.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                agreeDialog.showAtLocation(linear_welcome, Gravity.CENTER, 0, 0);
            }
        }.execute();

    }

    /**
     * The 500 ms wait runs off the main thread, and the decision is made in onPostExecute. With an
     * image configured (non-empty URL and isShow equal to 1), the second layout is shown and the
     * task is scheduled for 3000 ms. Otherwise MainActivity opens at once.
     */
    private void initViewWelcome() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The user may have left within the 500 ms, and onDestroy may have cancelled the
                // timer already.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if(!TextUtils.isEmpty(screenInfo.getImg())&&screenInfo.getIsShow()==1) {
                    linear_first.setVisibility(View.GONE);
                    linear_scond.setVisibility(View.VISIBLE);
                    timer.schedule(task, 3000);
                }else{
                    doFinish();
                }
            }
        }.execute();
    }

    /**
     * The Timer runs its task on its own thread, which is why doFinish is synchronized. The single
     * TimerTask instance is scheduled at most once per initViewWelcome call.
     */
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            doFinish();
        }
    };

    private synchronized void doFinish() {
        // Skip on the main thread and the task on the Timer thread can both get here; only the
        // first one opens MainActivity.
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling drops the pending task and ends the Timer thread. A task already running
        // finds the screen finishing in doFinish and opens nothing.
        if (timer != null) {
            timer.cancel();
        }
    }

}
