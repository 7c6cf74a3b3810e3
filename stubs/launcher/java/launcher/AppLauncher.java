// The start command's launcher: Robolectric is the host, and this class does a device's part. It starts
// the backend replacement, opens the manifest's launcher activity and then each activity the app
// starts, and taps as a user would (consent, the bottom tabs, a log-in for the tabs that need one).
// It writes a PNG of each tab to target/screens.
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    private static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        TestBackend.ensureStarted();
        System.out.println("backend: " + TestBackend.server.url);
        Application app = RuntimeEnvironment.getApplication();

        ActivityController<? extends Activity> welcome = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        TestBackend.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.txt_agree).performClick();
        ActivityController<? extends Activity> main = next(welcome);

        Activity activity = main.get();
        settle(4000);
        shot(activity, "home");
        ((TabLayout) activity.findViewById(R.id.tableLayout)).getTabAt(0).select();
        settle(3000);
        shot(activity, "home_live");
        activity.findViewById(R.id.linear_shopping).performClick();
        settle(3000);
        shot(activity, "shopping");

        // 消息和我的需要登录：点击打开登录页，用种子用户登录后返回
        activity.findViewById(R.id.linear_info).performClick();
        ActivityController<? extends Activity> login = next(main);
        Activity loginActivity = login.get();
        ((EditText) loginActivity.findViewById(R.id.edit_phone)).setText("13800000001");
        ((EditText) loginActivity.findViewById(R.id.edit_pwd)).setText("123456");
        loginActivity.findViewById(R.id.img_agree).performClick();
        loginActivity.findViewById(R.id.txt_login).performClick();
        TestBackend.waitFor(loginActivity::isFinishing);
        login.pause().stop().destroy();
        main.restart().resume();

        activity.findViewById(R.id.linear_info).performClick();
        settle(3000);
        shot(activity, "information");
        activity.findViewById(R.id.linear_mine).performClick();
        settle(3000);
        shot(activity, "mine");
        System.out.println("screens: " + SCREENS.getAbsolutePath());
    }

    /** Creates and resumes the activity an intent names. */
    private static ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Waits for the activity to start another, brings that one to the front and stops or ends this one. */
    private static ActivityController<? extends Activity> next(ActivityController<? extends Activity> from) throws ClassNotFoundException {
        TestBackend.waitFor(() -> shadowOf(from.get()).peekNextStartedActivity() != null);
        from.pause();
        ActivityController<? extends Activity> to = open(shadowOf(from.get()).getNextStartedActivity());
        from.stop();
        if (from.get().isFinishing()) {
            from.destroy();
        }
        return to;
    }

    /** Lets the main looper's clock run with real time, so network answers, images and timers land. */
    private static void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static void shot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
