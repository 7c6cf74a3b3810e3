/*
 * Resolves storage folders and picker paths, grabs a video frame, writes bitmaps into the cache
 * dir and copies videos into the shared media store. getPath turns a picker uri into a path.
 * bitmapToFile and saveVideo print IO errors instead of throwing them, so callers get no failure
 * signal.
 */
package com.priroria.commonlibrary.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class FileOperation {

    /**
     * 应用的外部存储目录下名为dirName的文件夹，不存在时创建
     */
    public static String getSaveFileDir(Context context, String dirName) {
        File dir = context.getExternalFilesDir(dirName);
        // getExternalFilesDir returns null when shared storage is unavailable, and this line then
        // throws NullPointerException.
        return dir.getAbsolutePath();
    }

    public static boolean fileIsExists(String path) {
        // Also returns true for a directory, not only for a file.
        return new File(path).exists();
    }

    /**
     * 选择器返回的uri转为文件路径：content uri从媒体库查询，其它直接取路径
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks
                    // the DATA column, and the column value itself can be null.
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            }
            // Reached when the cursor is null or empty; try-with-resources has already closed the
            // cursor by this point.
            return null;
        }
        return uri.getPath();
    }

    //取视频第一帧作为封面
    public static Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // setDataSource throws IllegalArgumentException for an unusable path; getFrameAtTime
            // returns null if no frame can be decoded.
            return retriever.getFrameAtTime();
        } finally {
            try {
                // release is declared to throw IOException, hence the inner catch. It runs in
                // finally, whether or not extraction succeeded.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 图片保存为缓存目录下的jpg文件，返回文件路径
     */
    public static String bitmapToFile(Context context, Bitmap bitmap) {
        // The file is named by the current milliseconds, so two calls in the same millisecond
        // write to the same file.
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Quality is 90 out of 100. The compress result is not checked, and the path is
            // returned even when writing failed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * 下载的视频复制到系统相册（媒体库）
     */
    public static void saveVideo(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        ContentResolver resolver = context.getContentResolver();
        // insert returns null when the media store refuses the row, and the method then stops
        // without copying.
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return;
        }
        // Both streams are closed after the copy, the output stream first.
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            // Copies in 8 KB chunks; len says how many bytes of buf the last read filled.
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
