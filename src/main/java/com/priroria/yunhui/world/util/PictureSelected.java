/*
 * Static entry points to PictureSelector. Two methods open a gallery whose picks come back to the
 * activity's onActivityResult under their own request codes, and two preview media already chosen.
 * Every gallery call loads thumbnails and previews through the shared GlideEngine instance.
 */
package com.priroria.yunhui.world.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.util.List;

/**
 * 图片、视频选择与预览
 */
public class PictureSelected {

    /**
     * 选图片的请求码，结果在onActivityResult里用PictureSelector.obtainMultipleResult读取
     */
    private static final int REQUEST_PICTURE = 909;

    /**
     * 选图片，压缩后返回
     *
     * @param maxNum 最多张数
     * @param isCrop 是否裁剪（头像、背景、证件、封面）
     */
    public static void checkPicture(Activity activity, int maxNum, boolean isCrop) {
        // Compression is always requested, whatever isCrop is.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.INSTANCE)
                .maxSelectNum(maxNum)
                .isEnableCrop(isCrop)
                .isCompress(true)
                .forResult(REQUEST_PICTURE);
    }

    /**
     * 选一个视频，请求码PictureConfig.CHOOSE_REQUEST(188)
     */
    public static void checkVideo(Activity activity) {
        // Selection is capped at one, and no crop or compression is requested.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .imageEngine(GlideEngine.INSTANCE)
                .maxSelectNum(1)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 预览已选图片
     */
    public static void scanPicture(Activity activity, List<LocalMedia> list, int position) {
        // position is the index in list where the preview opens; for example, 0 opens at the first
        // picture.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.INSTANCE)
                .openExternalPreview(position, list);
    }

    /**
     * 播放已选视频
     */
    public static void scanVideo(Activity activity, String path) {
        // Hands path straight to the selector's player without building a gallery.
        PictureSelector.create(activity).externalPictureVideo(path);
    }

    /**
     * 选择器用Glide加载图片
     */
    private static class GlideEngine implements ImageEngine {

        /**
         * One shared instance; the engine holds no state.
         */
        private static final GlideEngine INSTANCE = new GlideEngine();

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            // Makes the same Glide call into imageView as the three-argument overload.
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            // Folder covers and grid cells are center-cropped so each fills its cell, while full
            // images above are loaded uncropped.
            Glide.with(context).load(url).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).centerCrop().into(imageView);
        }
    }
}
