/*
 * Checks the user's published-video screen against videos added directly through the backend. The
 * first test opens the second video on the works screen, then long-presses it to raise a confirm
 * popup and deletes it, checking both the adapter and the server list. The second test adds 11
 * videos so a second page exists, makes load-more and refresh fail, and checks that the page
 * number passed to the player stays 1 before a working load-more brings in the 11th video.
 */
package com.priroria.yunhui.world.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.TestBackend;
import com.priroria.yunhui.world.activity.home.UserWorksListActivity;
import com.priroria.yunhui.world.activity.mine.PublishVideoListActivity;
import com.priroria.yunhui.world.adapter.home.UserHomeVideoListAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** My published videos, opening one and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class PublishVideoListTest {

    @Before
    public void setUp() {
        TestBackend.ensureStarted();
    }

    @Test
    public void listOpensAndDeletesOwnVideos() {
        String userId = TestBackend.login().getUserId();
        // The two are added in this order, so the list shows "new" first.
        TestBackend.call("video/appAddVideo", "{\"title\":\"old\",\"href\":\"http://localhost/1.mp4\"}");
        TestBackend.call("video/appAddVideo", "{\"title\":\"new\",\"href\":\"http://localhost/2.mp4\"}");
        PublishVideoListActivity activity = Robolectric.buildActivity(PublishVideoListActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv_live_video);
        UserHomeVideoListAdapter adapter = (UserHomeVideoListAdapter) rv.getAdapter();
        TestBackend.waitForTimed(() -> adapter.getData().size() == 2);
        assertEquals("new", adapter.getData().get(0).title);

        // Row 1 has to be bound before its image can be clicked.
        TestBackend.waitForTimed(() -> rv.findViewHolderForAdapterPosition(1) != null);
        View second = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_live_video);
        second.performClick();
        Intent works = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserWorksListActivity.class.getName(), works.getComponent().getClassName());
        // position carries the clicked adapter index, 1; mUserInfo is left unset here.
        assertEquals(1, works.getIntExtra("position", -1));
        assertNull(works.getSerializableExtra("mUserInfo"));

        // a long press only asks (lifting the finger opens no player), and the delete button
        // removes the video here and on the server
        long down = SystemClock.uptimeMillis();
        second.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Idling the main looper for a full second passes the long-press timeout, so the long
        // click fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        second.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs anything the up event posted before checking that no screen was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        PopupWindow dialog = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // Confirming deletes the long-pressed video at index 1, "old", leaving "new" as the only
        // entry.
        dialog.getContentView().findViewById(R.id.txt_ok).performClick();
        TestBackend.waitForTimed(() -> adapter.getData().size() == 1);
        assertEquals("new", adapter.getData().get(0).title);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The server check passes the user's own id, so only this user's videos are counted.
        JsonArray left = TestBackend.call("video/appList?pageNum=1&isLike=0&userId=" + userId, null).getAsJsonArray("data");
        assertEquals(1, left.size());
        assertEquals("new", left.get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void failedPagesFinishAndPageOneGoesToThePlayer() {
        TestBackend.login();
        // Eleven videos give a first page of 10 and a second page of 1.
        for (int i = 0; i < 11; i++) {
            TestBackend.call("video/appAddVideo", "{\"title\":\"v" + i + "\",\"href\":\"http://localhost/" + i + ".mp4\"}");
        }
        PublishVideoListActivity activity = Robolectric.buildActivity(PublishVideoListActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv_live_video);
        UserHomeVideoListAdapter adapter = (UserHomeVideoListAdapter) rv.getAdapter();
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        TestBackend.waitForTimed(() -> adapter.getData().size() == 10);
        // 加载更多与下拉刷新失败：底部结束加载，页码仍为1，传给播放页的也是第1页
        TestBackend.failedPull(refresh, refresh::autoLoadMore);
        TestBackend.failedPull(refresh, refresh::autoRefresh);
        TestBackend.waitForTimed(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_live_video).performClick();
        // After both failures, the pageNum passed to the player is still 1.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("pageNum", -1));
        // With the server working again, the same load-more brings in page two's single video.
        TestBackend.pull(refresh, refresh::autoLoadMore);
        TestBackend.waitForTimed(() -> adapter.getData().size() == 11);
    }
}
