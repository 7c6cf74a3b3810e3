/*
 * Drives the short-video player fragment through most of its actions against the test backend.
 * feed seeds extra videos, hosts the fragment logged out and loads a second page. It then checks
 * playback of item 0, like and follow (first routed to login, then sent after login), the share
 * dialog's share, copy, save and report rows, the author-page message to the host, and a reload
 * after logout and login. The second test seeds a video whose file the server lacks and checks
 * that saving it fails without leaving a file behind.
 */
package com.priroria.yunhui.world.video;

import com.priroria.yunhui.world.FragmentHost;
import static com.priroria.yunhui.world.TestBackend.call;
import static com.priroria.yunhui.world.TestBackend.waitFor;
import static com.priroria.yunhui.world.TestBackend.waitForTimed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.priroria.commonlibrary.listener.ListenerManager;
import com.priroria.commonlibrary.model.ShortVideoBean;
import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.TestBackend;
import com.priroria.yunhui.world.activity.home.ShortVideoReportActivity;
import com.priroria.yunhui.world.activity.login.LoginActivity;
import com.priroria.yunhui.world.shortvideo.fragment.ShortVideoPlayFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The short-video feed: pages, play, like, follow, share, copy, save, report, author's page. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoFeedTest {

    @Before
    public void setUp() {
        TestBackend.ensureStarted();
    }

    @Test
    public void feed() {
        // an author with 5 more videos: the feed has more than one page of 10
        TestBackend.login();
        // Five more videos push the feed past 10 items, which the load-more check needs.
        for (int i = 0; i < 5; i++) {
            call("video/appAddVideo", "{\"title\":\"v" + i + "\",\"href\":\"" + TestBackend.server.url + "/seed/v1.mp4\"}");
        }
        FragmentHost.logout();
        FragmentHost host = FragmentHost.host(new ShortVideoPlayFragment());
        RecyclerView pages = host.findViewById(R.id.rv_super_short_video);
        // An unchecked cast; the adapter is only read through getData and getItem.
        BaseQuickAdapter<ShortVideoBean, ?> feed = (BaseQuickAdapter<ShortVideoBean, ?>) pages.getAdapter();
        waitFor(() -> pages.findViewHolderForAdapterPosition(0) != null);
        assertEquals(10, feed.getData().size());
        FragmentHost.settle();
        SmartRefreshLayout refresh = host.findViewById(R.id.refreshLayout);
        // Loads page two; the check only needs the size to grow past 10.
        TestBackend.pull(refresh, refresh::autoLoadMore);
        waitFor(() -> feed.getData().size() > 10);
        View page = pages.findViewHolderForAdapterPosition(0).itemView;
        // video holds item 0's values from before any action and serves as the baseline for ids
        // and the share count.
        ShortVideoBean video = feed.getItem(0);
        VideoView player = page.findViewById(R.id.tcv_video_view);
        // The VideoView's path matches the item's href once the page plays it.
        waitFor(() -> video.href.equals(shadowOf(player).getVideoPath()));
        assertEquals(video.userNicename, ((TextView) page.findViewById(R.id.txt_username)).getText().toString());

        // logged out: a like goes to the login screen
        page.findViewById(R.id.linear_like).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        UserLoginPreferencesInfo me = TestBackend.login();
        // After login the same click sends the like, and the liked list's first entry is this
        // video.
        page.findViewById(R.id.linear_like).performClick();
        waitFor(() -> page.findViewById(R.id.linear_like).isSelected());
        assertEquals(video.videoId, call("video/appList?pageNum=1&isLike=1&userId=" + me.getUserId(), null)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("videoId").getAsInt());
        // img_add follows the author and hides once the follow succeeds.
        page.findViewById(R.id.img_add).performClick();
        waitFor(() -> page.findViewById(R.id.img_add).getVisibility() == View.GONE);
        assertEquals(video.userId, call("appUser/followsList?pageNum=1", null)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("userId").getAsString());

        // share to WeChat through the share stand-in: the share is counted
        page.findViewById(R.id.linear_repost).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.linear_wechat).performClick();
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The share count must rise by exactly one from the baseline taken before any action.
        waitFor(() -> sharesOf(video.videoId) == video.shares + 1);

        share.findViewById(R.id.linear_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link puts the video's href on the clipboard.
        assertEquals(video.href, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // save: downloaded through DownloadUtil into the app's video folder
        share.findViewById(R.id.linear_save_local).performClick();
        TextView local = share.findViewById(R.id.txt_local);
        waitFor(() -> host.getString(R.string.short_video_share_save_local_succ).equals(local.getText().toString()));
        // The saved file is named videoId + ".mp4" under the app's external "video" folder; a
        // length above 0 shows bytes were written.
        assertTrue(new File(host.getExternalFilesDir("video"), video.videoId + ".mp4").length() > 0);

        share.findViewById(R.id.linear_report).performClick();
        Intent report = shadowOf(host).getNextStartedActivity();
        assertEquals(ShortVideoReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(video.videoId, ((ShortVideoBean) report.getSerializableExtra("REQUEST")).videoId);

        // the author's page: the host gets message 1004 with the video
        page.findViewById(R.id.img_head).performClick();
        // host.messages records what the fragment sends to its host; the first message carries the
        // video under the key ShortVideoBean.
        assertEquals(1004, host.messages.get(0).what);
        assertEquals(video.userId, ((ShortVideoBean) host.messages.get(0).getData().getSerializable("ShortVideoBean")).userId);

        // logging out and in again reloads the feed with the current user's like
        FragmentHost.logout();
        ListenerManager.getInstance().sendLogoutUIBroadCast();
        // After the logged-out reload, item 0 is not shown as liked.
        waitForTimed(() -> !pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linear_like).isSelected());
        TestBackend.login(me.getTel(), "123456");
        ListenerManager.getInstance().sendLoginUIBroadCast();
        waitForTimed(() -> pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linear_like).isSelected());
        // The reload keeps the same video at item 0, so the restored like belongs to it.
        assertEquals(video.videoId, feed.getItem(0).videoId);
    }

    /**
     * Scans only the first page of the general feed and returns -1 if the video is not there, so
     * the wait at the share check also needs the video on page 1.
     */
    private static int sharesOf(int videoId) {
        for (com.google.gson.JsonElement v : call("video/appList?pageNum=1&isLike=0&userId=", null).getAsJsonArray("data")) {
            if (v.getAsJsonObject().get("videoId").getAsInt() == videoId) return v.getAsJsonObject().get("shares").getAsInt();
        }
        return -1;
    }

    /** Saving a video the server no longer has (404) reports the failure; nothing is marked or kept as saved. */
    @Test
    public void savingAMissingVideoReportsTheFailure() {
        TestBackend.login();
        // The video is seeded with a path that has no file on the server.
        call("video/appAddVideo", "{\"title\":\"gone\",\"href\":\"" + TestBackend.server.url + "/seed/gone.mp4\"}");
        FragmentHost host = FragmentHost.host(new ShortVideoPlayFragment());
        RecyclerView pages = host.findViewById(R.id.rv_super_short_video);
        waitFor(() -> pages.findViewHolderForAdapterPosition(0) != null);
        ShortVideoBean video = ((BaseQuickAdapter<ShortVideoBean, ?>) pages.getAdapter()).getItem(0);
        assertEquals("gone", video.title);

        pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linear_repost).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.linear_save_local).performClick();
        // Waits for the download-failure toast.
        waitFor(() -> "视频下载异常，请重新下载！".equals(ShadowToast.getTextOfLatestToast()));
        // The save row's label must not change to its success text.
        assertNotEquals(host.getString(R.string.short_video_share_save_local_succ),
                ((TextView) share.findViewById(R.id.txt_local)).getText().toString());
        // No file is left under the name a successful save would use.
        assertFalse(new File(host.getExternalFilesDir("video"), video.videoId + ".mp4").exists());
    }
}
