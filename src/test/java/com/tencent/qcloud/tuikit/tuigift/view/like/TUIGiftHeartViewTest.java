package com.tencent.qcloud.tuikit.tuigift.view.like;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.tencent.qcloud.tuikit.tuigift.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TUIGiftHeartViewTest {

    @Test
    public void setColorTintsTheHeartOnItsBorder() {
        Context context = RuntimeEnvironment.getApplication();
        // another view's own drawables first: this view still draws the default heart
        new TUIGiftHeartView(context).setColorAndDrawables(Color.RED,
                com.priroria.yunhui.world.R.mipmap.live_lock, com.priroria.yunhui.world.R.mipmap.dialog_agree);
        TUIGiftHeartView view = new TUIGiftHeartView(context);
        view.setColor(Color.BLUE);

        Bitmap image = ((BitmapDrawable) view.getDrawable()).getBitmap();
        Bitmap border = BitmapFactory.decodeResource(context.getResources(), R.drawable.tuigift_heart1);
        assertEquals(border.getWidth(), image.getWidth());
        assertEquals(border.getHeight(), image.getHeight());
        assertEquals(Color.BLUE, image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
        // the left lobe of the border, outside the smaller heart
        int x = border.getWidth() / 10;
        int y = border.getHeight() / 3;
        assertEquals(255, Color.alpha(border.getPixel(x, y)));
        assertNotEquals(Color.BLUE, border.getPixel(x, y));
        assertEquals(border.getPixel(x, y), image.getPixel(x, y));
    }
}
