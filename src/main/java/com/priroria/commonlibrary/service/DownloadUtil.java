/*
 * Downloads a URL into a named file under a given directory with OkHttp, and reports progress,
 * success or failure to an OnDownloadListener. download only enqueues the call and returns at
 * once, so listener methods run on OkHttp's callback thread, not the UI thread. One shared
 * instance, made on the first get() call, owns a single OkHttpClient.
 */
package com.priroria.commonlibrary.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil()
    {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url 下载连接
     * @param destFileDir 下载的文件储存目录
     * @param listener 下载监听
     */
    public void download(final String url, final String destFileDir, final String fileName, final OnDownloadListener listener) {
        // A malformed URL makes the builder throw here, in the caller's thread, before any
        // listener call.
        final Request request = new Request.Builder().url(url).build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors and cancellation end here, before the directory or the file is
                // touched.
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;

                // 储存下载文件的目录
                File dir = new File(destFileDir);
                // The mkdirs result is not checked; if the directory cannot be made, opening the
                // file below throws and the catch reports it.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);

                try {
                    is = response.body().byteStream();
                    // An error status (e.g. 404 or 500) is a failed download: its body is no file.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    // The file is opened only after the status check, so an error response leaves
                    // any existing file as it was, while a successful one overwrites it.
                    fos = new FileOutputStream(file);
                    long sum = 0;

                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Progress is a float percentage: with total 10000, the first 2048-byte
                        // chunk gives (int)(2048/10000*100) = 20 and the last chunk gives 100. It
                        // is reported once per chunk, so values can repeat.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        listener.onDownloading(progress);
                    }

                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    // Status errors, read or write failures and exceptions thrown by the
                    // listener's onDownloading all end here.
                    listener.onDownloadFailed(e);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException ignored) {
                    }

                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception e);

    }
}
