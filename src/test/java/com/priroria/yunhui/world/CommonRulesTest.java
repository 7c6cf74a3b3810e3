/*
 * Checks shared rules from the common library by calling them directly: version comparison,
 * shortening counts and nicknames, a stored login read back, cancelling requests by tag, how an
 * HTTP error status reaches an API callback, and the send-code countdown. Each test stands alone.
 * The failure test swaps ApiHttpClient's service through TestBackend.whileServerFails, and the
 * countdown test moves the main looper's clock by hand.
 */
package com.priroria.yunhui.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.commonlibrary.model.response.CheckVersionRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.ApiHttpClient;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.service.RxDisposeManager;
import com.priroria.commonlibrary.util.AppUtil;
import com.priroria.commonlibrary.util.CommonMethod;
import com.priroria.commonlibrary.util.SharePreferenceManager;
import com.priroria.commonlibrary.util.TimeCounter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

/** The common rules the screens rest on where the screens' tests pass through one branch only. */
@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    /** MainActivity and SettingActivity offer an update only for a newer version, compared number by number. */
    @Test
    public void versionIsComparedNumericallyAndEqualIsNotNewer() {
        // Parts compare as numbers, so 10 beats 9 even though plain string order would rank
        // "1.0.9" higher. Equal versions are not newer, and an extra trailing part makes a version
        // newer.
        assertTrue(AppUtil.comparisonVersion("1.0.10", "1.0.9"));
        assertFalse(AppUtil.comparisonVersion("1.0.9", "1.0.10"));
        assertFalse(AppUtil.comparisonVersion("1.0.5", "1.0.5"));
        assertTrue(AppUtil.comparisonVersion("1.0.5.1", "1.0.5"));
    }

    /** Counts on the feed, comments and profiles, and nicknames on the live lists. */
    @Test
    public void countsAndNicknamesAreShortenedForDisplay() {
        // A zero count with a label shows only the label, and with an empty label it shows "0".
        assertEquals("赞", CommonMethod.getNumFormat(0, "赞"));
        assertEquals("0", CommonMethod.getNumFormat(0, ""));
        // 9999 stays in full, while 12345 is 1.2345 ten-thousands and shows with one decimal as
        // "1.2w".
        assertEquals("9999", CommonMethod.getNumFormat(9999, "赞"));
        assertEquals("1.2w", CommonMethod.getNumFormat(12345, ""));
        // Eight characters pass unchanged, a ninth cuts the name to its first eight plus "...",
        // and null gives an empty string.
        assertEquals("12345678", CommonMethod.getUserNicename("12345678"));
        assertEquals("12345678...", CommonMethod.getUserNicename("123456789"));
        assertEquals("", CommonMethod.getUserNicename(null));
    }

    /** Every field LoginActivity and MineFragment store comes back under its own key and type. */
    @Test
    public void storedLoginReturnsEveryField() throws Exception {
        UserLoginPreferencesInfo in = new UserLoginPreferencesInfo();
        // Each int setter gets the next counter value (1, 2, 3, ...) and each other setter gets
        // its own method name as a String. No two fields share a value, so a field stored under
        // the wrong key shows up as a mismatch. invoke throws IllegalArgumentException for a
        // setter whose parameter can take neither.
        int n = 0;
        for (Method m : UserLoginPreferencesInfo.class.getDeclaredMethods()) {
            if (m.getName().startsWith("set")) {
                m.invoke(in, m.getParameterTypes()[0] == int.class ? (Object) (++n) : m.getName());
            }
        }
        SharePreferenceManager prefs = new SharePreferenceManager();
        prefs.save(in);
        UserLoginPreferencesInfo out = prefs.getLoginInfo();
        // getDeclaredMethods has no fixed order, but both objects are read through the same
        // getters, so the order the counter ran in does not matter. The getter's name is the
        // failure message, and getters starting with "is" are not checked.
        for (Method m : UserLoginPreferencesInfo.class.getDeclaredMethods()) {
            if (m.getName().startsWith("get")) {
                assertEquals(m.getName(), m.invoke(in), m.invoke(out));
            }
        }
    }

    /** BaseActivity/BaseFragment keep one request per page tag and cancel it when the page goes. */
    @Test
    public void cancelDisposesTheLatestRequestOfATagAndCancelAllEveryTag() {
        RxDisposeManager manager = RxDisposeManager.get();
        Disposable first = Disposables.empty(), second = Disposables.empty(), other = Disposables.empty();
        manager.add("page", first);
        manager.add("page", second);
        manager.add("other", other);
        // The second add under "page" takes the first's place: cancel disposes only the later one
        // and leaves the first untouched.
        manager.cancel("page");
        assertTrue(second.isDisposed());
        assertFalse(first.isDisposed());
        manager.add("page", first);
        manager.cancelAll();
        assertTrue(first.isDisposed());
        assertTrue(other.isDisposed());
    }

    /** An HTTP error status (no body code at all) reaches the screen once, as code -1 with a message, on the main thread. */
    @Test
    public void serverErrorStatusReachesOnFailureOnce() {
        ApiHttpClient client = ApiHttpClient.getInstance(RuntimeEnvironment.getApplication());
        List<String> got = new ArrayList<>();
        // While this step runs, the client talks to a local server that answers every path with
        // 502 and no body. The real service is put back afterwards.
        TestBackend.whileServerFails(() -> {
            client.checkVersion("1.0.5", new ApiCallBack<BaseResponse<CheckVersionRetInfo>>() {
                @Override
                public void onSuccess(BaseResponse<CheckVersionRetInfo> data, int code) {
                    got.add("success");
                }

                @Override
                public void onFailure(int code, String msg) {
                    // A callback that runs off the main thread appends " off main", which fails
                    // the final assertion.
                    got.add(code + ":" + msg + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
                }
            });
            TestBackend.waitFor(() -> !got.isEmpty());
            // After the first callback the main looper is drained once more. A second onSuccess or
            // onFailure queued behind it would then land in the list and fail the single-element
            // check.
            shadowOf(Looper.getMainLooper()).idle();
        });
        assertEquals(List.of("-1:网络错误(502)"), got);
    }

    /** The send-code text of LoginActivity/RegisterActivity/UpdatePasswordActivity counts seconds, then can be tapped again. */
    @Test
    public void countdownShowsSecondsThenEnablesSendAgain() {
        Application app = RuntimeEnvironment.getApplication();
        TextView send = new TextView(app);
        // The counter runs 3000 ms in steps of 1000 ms. After one second, 3000 - 1000 = 2000 ms
        // remain and show as 2, and the text stays disabled until all three seconds have passed.
        new TimeCounter(app, send, 3000, 1000).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(app.getString(R.string.register_second) + "2）", send.getText().toString());
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(app.getString(R.string.register_verify_no), send.getText().toString());
        assertTrue(send.isEnabled());
    }
}
