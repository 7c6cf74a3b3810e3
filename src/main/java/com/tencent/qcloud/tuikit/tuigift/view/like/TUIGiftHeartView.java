/*
 * Builds a heart image by drawing a border bitmap and then centring a second bitmap, tinted with a
 * given color, on top of it, and shows the result as this view's image. The decoded source
 * bitmaps, the canvas and the paint are static, so all instances share them. A source bitmap is
 * decoded again when it is null or its cached resource id differs from this view's id.
 * setColorAndDrawables updates the ids and calls setColor, which calls createHeart.
 */
package com.tencent.qcloud.tuikit.tuigift.view.like;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.tencent.qcloud.tuikit.tuigift.R;

/**
 *<pre>
 * 点赞的爱心图片
 *
 * 重用创建爱心图片bitmap的画布和画笔
 * 重用爱心素材bitmap
 *
 *</pre>
 */
public class TUIGiftHeartView extends AppCompatImageView {
    /**
     * Shared by every instance and decoded again only when a view draws with other resource ids
     * than the ones they were decoded from (sHeartResId, sHeartBorderResId).
     */
    private static Bitmap sHeart;
    private static Bitmap sHeartBorder;
    private static int sHeartResId;
    private static int sHeartBorderResId;
    /**
     * Shared by every draw, so a color filter set during createHeart must be cleared before the
     * method returns.
     */
    private static final Paint sPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private static final Canvas sCanvas = new Canvas();
    /**
     * Default resources, used until setColorAndDrawables replaces them.
     */
    private int mHeartResId = R.drawable.tuigift_heart0;
    private int mHeartBorderResId = R.drawable.tuigift_heart1;

    public TUIGiftHeartView(Context context) {
        super(context);
    }

    public TUIGiftHeartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TUIGiftHeartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawable(BitmapDrawable drawable) {
        setImageDrawable(drawable);
    }

    public void setColor(int color) {
        Bitmap bitmap = createHeart(color);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        setImageDrawable(drawable);
    }

    public void setColorAndDrawables(int color, @DrawableRes int mHeartResId,
                                     @DrawableRes int mHeartBorderResId) {
        // Clears the shared bitmap when this view's id changes, so the next createHeart decodes it
        // from the new id.
        if (mHeartResId != this.mHeartResId) {
            sHeart = null;
        }
        if (mHeartBorderResId != this.mHeartBorderResId) {
            sHeartBorder = null;
        }
        this.mHeartResId = mHeartResId;
        this.mHeartBorderResId = mHeartBorderResId;
        setColor(color);
    }

    /**
     * 创建爱心图标
     *
     * @param color 主图的色值
     * @return 爱心bitmap，或者null
     */
    public Bitmap createHeart(int color) {
        if (sHeart == null || sHeartResId != mHeartResId) {
            sHeart = BitmapFactory.decodeResource(getResources(), mHeartResId);
            sHeartResId = mHeartResId;
        }
        if (sHeartBorder == null || sHeartBorderResId != mHeartBorderResId) {
            sHeartBorder = BitmapFactory.decodeResource(getResources(), mHeartBorderResId);
            sHeartBorderResId = mHeartBorderResId;
        }
        Bitmap heart = sHeart;
        Bitmap heartBorder = sHeartBorder;
        // The result takes the border's size, and the heart is placed inside it; for example, a
        // 100x100 border and an 80x80 heart draw the heart at offset (10, 10).
        Bitmap result = createBitmapSafely(heartBorder.getWidth(), heartBorder.getHeight());
        if (result == null) {
            return null;
        }
        //画底层
        Canvas canvas = sCanvas;
        canvas.setBitmap(result);
        Paint paint = sPaint;
        canvas.drawBitmap(heartBorder, 0, 0, paint);
        //画上层
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(heart, (heartBorder.getWidth() - heart.getWidth()) / 2f,
                (heartBorder.getHeight() - heart.getHeight()) / 2f, paint);
        // Removes the tint so the shared paint does not carry it into later draws.
        paint.setColorFilter(null);
        // Detaches the result so the shared canvas no longer points at it.
        canvas.setBitmap(null);
        return result;
    }

    /**
     * 创建bitmap
     *
     * @param width  宽
     * @param height 高
     * @return bitmap，或者null
     */
    private static Bitmap createBitmapSafely(int width, int height) {
        try {
            // ARGB_8888 uses four bytes per pixel, so allocation can run out of memory; that error
            // is caught here and null is returned.
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

}
