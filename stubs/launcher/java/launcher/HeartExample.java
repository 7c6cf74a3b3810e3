// The like heart's example, run like the start launcher (Robolectric is the host): it puts two
// TUIGiftHeartViews on a screen, gives each a colour with setColor and writes target/screens/heart.png.
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.qcloud.tuikit.tuigift.view.like.TUIGiftHeartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HeartExample {

    @Test
    public void hearts() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        TUIGiftHeartView red = new TUIGiftHeartView(activity);
        red.setColor(Color.RED);
        screen.addView(red);
        TUIGiftHeartView blue = new TUIGiftHeartView(activity);
        blue.setColor(Color.BLUE);
        screen.addView(blue);
        activity.setContentView(screen);

        shadowOf(Looper.getMainLooper()).idle();

        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File screens = new File("target/screens");
        screens.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(screens, "heart.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + new File(screens, "heart.png").getAbsolutePath());
    }
}
