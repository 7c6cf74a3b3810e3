/*
 * Drives the live-video list fragment against the test backend: it puts extra anchors on air so
 * the list needs two pages, hosts the fragment logged out, then loads the second page by pull-up.
 * Login and logout broadcasts from ListenerManager are sent after the stored session is changed,
 * and the test waits for the followed header to appear or disappear. A locked room is entered
 * through a password popup, while an open room starts the player directly; each started Intent is
 * read back from the host's shadow. In finally, each anchor's session is saved back before its
 * live/stopLive call.
 */
package com.priroria.yunhui.world.video;

import com.priroria.yunhui.world.FragmentHost;
import static com.priroria.yunhui.world.TestBackend.call;
import static com.priroria.yunhui.world.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priroria.commonlibrary.listener.ListenerManager;
import com.priroria.commonlibrary.model.PushVideoBean;
import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.commonlibrary.util.SharePreferenceManager;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.TestBackend;
import com.priroria.yunhui.world.activity.home.LiveVideoListFragment;
import com.priroria.yunhui.world.adapter.home.LiveVideoHeaderListAdapter;
import com.priroria.yunhui.world.adapter.home.LiveVideoListAdapter;
import com.priroria.yunhui.world.shortvideo.activity.LiveVideoPlayActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Live list with its followed header, paging, login/logout reload and entering a room. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoListTest {

    @Before
    public void setUp() {
        // Every test here logs in and calls this backend, so it has to be up before each test.
        TestBackend.ensureStarted();
    }

    @Test
    public void liveList() {
        // 9 more anchors on air: 11 lives, two pages of 10
        List<UserLoginPreferencesInfo> anchors = new ArrayList<>();
        // Each pass logs in a fresh user and starts a live for that user; with those already on
        // the backend the total is 11, so the first page holds 10 and the second holds 1.
        for (int i = 0; i < 9; i++) {
            anchors.add(TestBackend.login());
            call("live/startLive", "{\"title\":\"t" + i + "\",\"type\":0}");
        }
        // The finally block runs even when an assertion fails, so the started lives are ended and
        // list sizes seen by other tests are not changed.
        try {
            // Starting logged out means the first load has no followed lives, so the header should
            // stay hidden.
            FragmentHost.logout();
            LiveVideoListFragment fragment = new LiveVideoListFragment();
            FragmentHost host = FragmentHost.host(fragment);
            // Marks the fragment as visible to the user, as a pager would, before waiting for its
            // first page.
            fragment.setUserVisibleHint(true);
            RecyclerView grid = host.findViewById(R.id.rv_live_video);
            LiveVideoListAdapter lives = (LiveVideoListAdapter) grid.getAdapter();
            // The first page holds 10 of the 11 lives.
            waitFor(() -> lives.getData().size() == 10);
            // the header's views, held before load-more may scroll the header off the screen
            View follow = host.findViewById(R.id.linear_follow);
            RecyclerView followed = host.findViewById(R.id.rv_live_follow);
            TextView followNum = host.findViewById(R.id.txt_follow);
            assertEquals(View.GONE, follow.getVisibility());
            FragmentHost.settle();
            SmartRefreshLayout refresh = host.findViewById(R.id.refreshLayout);
            // Only one live is left for page two, so the list grows from 10 to 11.
            TestBackend.pull(refresh, refresh::autoLoadMore);
            waitFor(() -> lives.getData().size() == 11);
            // Index 10 is the single entry loaded by page two.
            assertEquals("小鱼", lives.getData().get(10).getAppUser().getNickname());

            // login: 13800000001 follows 13800000002, whose room is locked
            FragmentHost.settle();
            // Stores a session for a seeded user who follows one anchor whose room is locked; the
            // broadcast on the next line is what makes the fragment reload.
            TestBackend.login("13800000001", "123456");
            ListenerManager.getInstance().sendLoginUIBroadCast();
            // The header only becomes visible once the reload finds a followed live.
            waitFor(() -> follow.getVisibility() == View.VISIBLE);
            LiveVideoHeaderListAdapter heads = (LiveVideoHeaderListAdapter) followed.getAdapter();
            assertEquals("阿杰", heads.getData().get(0).getAppUser().getNickname());
            // The text is the followed count, 1, followed by a localized suffix.
            assertEquals("1" + host.getString(R.string.live_video_list_follow_num), followNum.getText().toString());
            // The header is item 0 of the grid, so scrolling to the top lets its inner list bind a
            // row.
            grid.scrollToPosition(0);
            waitFor(() -> followed.findViewHolderForAdapterPosition(0) != null);
            // Clicking a locked room's head opens a password popup instead of starting the player.
            followed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_head).performClick();
            View dialog = shadowOf(host.getApplication()).getLatestPopupWindow().getContentView();
            EditText password = dialog.findViewById(R.id.edit_password);
            // Three confirm clicks cover three cases: an empty entry gives a prompt toast, a wrong
            // value gives an error toast, and the accepted value starts the player.
            dialog.findViewById(R.id.txt_ok).performClick();
            assertEquals(host.getString(R.string.live_video_list_password), ShadowToast.getTextOfLatestToast());
            password.setText("1234");
            dialog.findViewById(R.id.txt_ok).performClick();
            assertEquals(host.getString(R.string.live_video_list_password_error), ShadowToast.getTextOfLatestToast());
            password.setText("8888");
            dialog.findViewById(R.id.txt_ok).performClick();
            // getNextStartedActivity removes the Intent it returns from the queue, so the later
            // check sees only the start that follows.
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(LiveVideoPlayActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("阿杰", ((PushVideoBean) started.getSerializableExtra("REQUEST")).getAppUser().getNickname());

            // an open room from the grid goes straight in (position 0 is the header)
            grid.scrollToPosition(1);
            waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
            // Grid row 1 holds data index 0 because the header takes row 0, which is why the title
            // is compared with getData().get(0).
            grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_enter).performClick();
            started = shadowOf(host).getNextStartedActivity();
            assertEquals(lives.getData().get(0).getTitle(), ((PushVideoBean) started.getSerializableExtra("REQUEST")).getTitle());

            // logout hides the followed header again
            FragmentHost.settle();
            // The stored session is cleared first; the broadcast then triggers the reload that
            // hides the header.
            FragmentHost.logout();
            ListenerManager.getInstance().sendLogoutUIBroadCast();
            waitFor(() -> follow.getVisibility() == View.GONE);
        } finally {
            // Saving each anchor back as the current session makes live/stopLive end that anchor's
            // own live.
            for (UserLoginPreferencesInfo a : anchors) {
                new SharePreferenceManager().save(a);
                call("live/stopLive", null);
            }
        }
    }

    /** A load-more that fails finishes the footer and keeps the list. */
    @Test
    public void failedLoadMoreFinishes() {
        UserLoginPreferencesInfo anchor = TestBackend.login();
        call("live/startLive", "{\"title\":\"on air\",\"type\":0}");
        try {
            LiveVideoListFragment fragment = new LiveVideoListFragment();
            FragmentHost host = FragmentHost.host(fragment);
            fragment.setUserVisibleHint(true);
            LiveVideoListAdapter lives = (LiveVideoListAdapter) ((RecyclerView) host.findViewById(R.id.rv_live_video)).getAdapter();
            SmartRefreshLayout refresh = host.findViewById(R.id.refreshLayout);
            // Waits until the first load has data and the layout is idle, so the state checks
            // below start from None.
            TestBackend.waitForTimed(() -> !lives.getData().isEmpty() && refresh.getState() == RefreshState.None);
            int shown = lives.getData().size();
            // While the server fails, the load-more must first leave None and then return to it,
            // which shows the footer was finished rather than left loading.
            TestBackend.whileServerFails(() -> {
                refresh.autoLoadMore();
                assertNotEquals(RefreshState.None, refresh.getState());
                TestBackend.waitForTimed(() -> refresh.getState() == RefreshState.None);
            });
            // The failed page neither adds nor removes entries.
            assertEquals(shown, lives.getData().size());
        } finally {
            // Restores the anchor's session so live/stopLive ends its live.
            new SharePreferenceManager().save(anchor);
            call("live/stopLive", null);
        }
    }
}
