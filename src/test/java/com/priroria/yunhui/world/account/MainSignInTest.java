/*
 * Checks the two popups MainActivity shows on start for a newly registered user. First comes the
 * version popup for the backend's optional 1.0.6 release; once that is dismissed, the daily
 * sign-in popup follows, and its reward reaches the server profile. A second start shows the
 * version popup again, and its update button opens the download.
 */
package com.priroria.yunhui.world.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.TestBackend;
import com.priroria.yunhui.world.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen's version check, then the daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MainSignInTest {

    @Before
    public void setUp() {
        TestBackend.ensureStarted();
        TestBackend.login();
    }

    /**
     * getLatestPopupWindow keeps returning the last popup, so the wait needs one that differs from
     * before and is showing. Passing null accepts the first.
     */
    private static PopupWindow waitForPopup(PopupWindow before) {
        TestBackend.waitFor(() -> latest() != before && latest() != null && latest().isShowing());
        return latest();
    }

    private static PopupWindow latest() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void optionalUpdateThenDailySignIn() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        PopupWindow version = waitForPopup(null);
        View v = version.getContentView();
        assertEquals("发现新版本 1.0.6", ((TextView) v.findViewById(R.id.txt_title)).getText().toString());
        // The update is optional here, so linear_must stays hidden.
        assertEquals(View.GONE, v.findViewById(R.id.linear_must).getVisibility());
        // The balance is read before the cancel tap, because the +10 is already on the server once
        // the sign-in popup shows, before its button is tapped.
        int diamonds = TestBackend.call("appUser/center", null).getAsJsonObject("data").get("diamonds").getAsInt();
        v.findViewById(R.id.txt_cancel).performClick();
        PopupWindow sign = waitForPopup(version);
        assertEquals("+10", ((TextView) sign.getContentView().findViewById(R.id.txt_diamond)).getText().toString());
        assertEquals(diamonds + 10, TestBackend.call("appUser/center", null).getAsJsonObject("data").get("diamonds").getAsInt());
        sign.getContentView().findViewById(R.id.linear_sign_in).performClick();
        assertFalse(sign.isShowing());

        // next start asks again; choosing the update opens the download the replacement serves
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        PopupWindow again = waitForPopup(sign);
        again.getContentView().findViewById(R.id.txt_ok).performClick();
        Intent view = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The intent's URL is fetched from the backend replacement and must return some bytes.
        assertTrue(TestBackend.get(view.getDataString()).length > 0);
    }
}
