/*
 * Tests WelcomeActivity's first-run consent under Robolectric, with an Application subclass that
 * counts setThirdSetting calls. Each test launches the splash screen, takes the consent
 * PopupWindow from the application's shadow and clicks through it. It then checks
 * SharePreferenceManager's agree flag, the count and the next started activity. leaveAtOnce
 * catches the activity's AsyncTask instead of running it, so the task runs only after the activity
 * has been destroyed.
 */
package com.priroria.yunhui.world.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.priroria.commonlibrary.base.BaseApplication;
import com.priroria.commonlibrary.model.response.GetScreenRetInfo;
import com.priroria.commonlibrary.util.SharePreferenceManager;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.TestBackend;
import com.priroria.yunhui.world.activity.MainActivity;
import com.priroria.yunhui.world.activity.login.WebViewActivity;
import com.priroria.yunhui.world.activity.login.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** The splash screen's consent dialog, its agreement links and the way on to MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WelcomeActivityTest.App.class)
public class WelcomeActivityTest {

    /** The app's Application, counting the calls of setThirdSetting. */
    public static class App extends BaseApplication {
        /**
         * Starts at 0 in each test, since Robolectric creates a new application per test; 1 means
         * consent ran the setup once.
         */
        int thirdSettings;

        @Override
        public void setThirdSetting() {
            super.setThirdSetting();
            thirdSettings++;
        }
    }

    private App app;

    @Before
    public void setUp() {
        TestBackend.ensureStarted();
        // The cast holds because @Config names App as the application.
        app = (App) RuntimeEnvironment.getApplication();
    }

    /** Launches the splash screen and waits for its consent dialog. */
    private PopupWindow launch(PopupWindow before) {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Passing the previous dialog as before makes the wait skip it and accept only a newly
        // shown one; null accepts the first.
        TestBackend.waitFor(() -> latestPopup() != before && latestPopup().isShowing());
        return latestPopup();
    }

    private PopupWindow latestPopup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    private static WelcomeActivity welcome(PopupWindow dialog) {
        // The dialog's content view carries the activity as its context, which this cast relies
        // on.
        return (WelcomeActivity) dialog.getContentView().getContext();
    }

    @Test
    public void refusedConsentClosesAndAsksAgain() {
        PopupWindow dialog = launch(null);
        dialog.getContentView().findViewById(R.id.txt_cancel).performClick();
        // Refusing finishes the splash screen, saves no consent and runs no third-party setup.
        assertTrue(welcome(dialog).isFinishing());
        assertFalse(dialog.isShowing());
        assertFalse(new SharePreferenceManager().isAgree());
        assertEquals(0, app.thirdSettings);

        // Because nothing was saved, a new launch must ask again with a new dialog.
        PopupWindow again = launch(dialog);
        assertNotSame(dialog, again);
    }

    @Test
    public void givenConsentIsSavedAndOpensMain() {
        PopupWindow dialog = launch(null);
        WelcomeActivity activity = welcome(dialog);
        dialog.getContentView().findViewById(R.id.txt_agree).performClick();
        assertTrue(new SharePreferenceManager().isAgree());
        assertEquals(1, app.thirdSettings);
        // The activity finishes after a delay, so the wait comes before reading the started
        // intent.
        TestBackend.waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // 下次启动不再询问；有开屏图时先显示开屏图，跳过后进入主页
        new SharePreferenceManager().setScreenImgInfo(new Gson().fromJson(
                TestBackend.call("openScreenImg/info", null).get("data"), GetScreenRetInfo.class));
        // With the screen image saved, the launch shows it (linear_scond) instead of asking; the
        // latest popup still being the first dialog proves no new consent was asked.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity next = controller.get();
        TestBackend.waitFor(() -> next.findViewById(R.id.linear_scond).getVisibility() == View.VISIBLE);
        assertEquals(dialog, latestPopup());
        next.findViewById(R.id.txt_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        controller.destroy();
    }

    @Test
    public void agreementLinkOpensWebView() {
        PopupWindow dialog = launch(null);
        TextView content = dialog.getContentView().findViewById(R.id.txt_content);
        Spanned text = (Spanned) content.getText();
        String privacy = app.getString(R.string.login_agreement_title);
        // Only the span whose covered text contains the privacy title is clicked; the other
        // agreement links are skipped.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().contains(privacy)) {
                link.onClick(content);
            }
        }
        Intent intent = shadowOf(welcome(dialog)).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(privacy, ((TextView) web.findViewById(R.id.txt_title)).getText().toString());
        // The privacy page is loaded by its URL, checked only by its ending.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("yszc.html"));
    }

    /** Leaves the splash screen by back before its delayed step (an AsyncTask) runs, then runs that step. */
    private static WelcomeActivity leaveAtOnce() {
        // overrideExecutor collects the task instead of running it, so it can run after destroy.
        List<Runnable> delayed = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(delayed::add);
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // The splash screen queues exactly one delayed task.
        assertEquals(1, delayed.size());
        delayed.get(0).run();
        // Idling the main looper lets anything the task posted run against the destroyed activity.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void leavingBeforeTheConsentDialogShowsNoDialog() {
        leaveAtOnce();
        // latestPopup is null when no popup was ever created.
        assertTrue(latestPopup() == null || !latestPopup().isShowing());
    }

    @Test
    public void leavingWithinHalfASecondOpensNothing() {
        // With consent saved no dialog appears; even so, the delayed step must start nothing once
        // the activity is destroyed.
        new SharePreferenceManager().setAgree(true);
        assertNull(shadowOf(leaveAtOnce()).getNextStartedActivity());
        // 有开屏图时：计时器已在 onDestroy 取消，不再安排任务
        new SharePreferenceManager().setScreenImgInfo(new Gson().fromJson(
                TestBackend.call("openScreenImg/info", null).get("data"), GetScreenRetInfo.class));
        assertNull(shadowOf(leaveAtOnce()).getNextStartedActivity());
    }
}
