/*
 * Exercises a user's home page in two forms: UserHomePageActivity, and the UserHomePageFragment
 * that MainActivity pages in beside its feed, both against the shared test backend. Each test logs
 * in a fresh author, adds videos through the API, then logs in a second fresh user, so that follow
 * and like act on someone else's content. Network behaviour is changed per step with
 * TestBackend.withService or whileServerFails. withSlowProfile wraps the real ApiNetService in a
 * dynamic proxy that delays one user's profile and counts those requests in the shared profiles
 * counter. Outcomes are checked both on views and by direct backend calls.
 */
package com.priroria.yunhui.world.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.priroria.commonlibrary.model.ShortVideoBean;
import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.commonlibrary.model.response.LoginInfoRetInfo;
import com.priroria.commonlibrary.service.ApiNetService;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.TestBackend;
import com.priroria.yunhui.world.activity.MainActivity;
import com.priroria.yunhui.world.activity.home.UserHomePageActivity;
import com.priroria.yunhui.world.activity.home.UserHomePageFragment;
import com.priroria.yunhui.world.activity.home.UserWorksListActivity;
import com.priroria.yunhui.world.adapter.home.UserHomeVideoListAdapter;
import com.priroria.yunhui.world.shortvideo.adapter.ShortVideoPlayAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

/** A user's home page (own screen and MainActivity's second page), follow, the works player handing back a like. */
@RunWith(RobolectricTestRunner.class)
public class UserHomeTest {

    @Before
    public void setUp() {
        TestBackend.ensureStarted();
    }

    @Test
    public void homePageShowsProfileWorksAndFollows() {
        UserLoginPreferencesInfo author = TestBackend.login();
        TestBackend.call("video/appAddVideo", "{\"title\":\"first\",\"href\":\"http://localhost/1.mp4\"}");
        TestBackend.call("video/appAddVideo", "{\"title\":\"second\",\"href\":\"http://localhost/2.mp4\"}");
        // This second login replaces the stored one, so the page is viewed by someone other than
        // the author.
        TestBackend.login();
        LoginInfoRetInfo request = new LoginInfoRetInfo();
        request.setUserId(author.getUserId());
        Intent intent = new Intent().putExtra("REQUEST", request);
        UserHomePageActivity home = Robolectric.buildActivity(UserHomePageActivity.class, intent).setup().get();

        RecyclerView rv = home.findViewById(R.id.rv_user_home);
        UserHomeVideoListAdapter adapter = (UserHomeVideoListAdapter) rv.getAdapter();
        View header = adapter.getHeaderLayout();
        // waitForTimed advances the looper clock as well, so the refresh layout's animated start
        // and delayed finish run; size 2 means both uploaded works are loaded.
        TestBackend.waitForTimed(() -> adapter.getData().size() == 2);
        assertEquals(author.getNickname(), ((TextView) header.findViewById(R.id.txt_username)).getText().toString());
        assertEquals("2", ((TextView) header.findViewById(R.id.txt_work_num)).getText().toString());
        // Index 0 holds "second", so works are listed newest first.
        assertEquals("second", adapter.getData().get(0).title);

        TextView follow = header.findViewById(R.id.btn_follow);
        follow.performClick();
        TestBackend.waitForTimed(() -> follow.isSelected());
        assertEquals(home.getString(R.string.user_home_follow_cancel), follow.getText().toString());
        // The backend is queried as the stored viewer; isFollow 1 shows that the follow was saved,
        // not only drawn.
        assertEquals(1, TestBackend.call("appUser/center?userId=" + author.getUserId(), null)
                .getAsJsonObject("data").get("isFollow").getAsInt());

        TestBackend.waitForTimed(() -> rv.findViewHolderForAdapterPosition(2) != null);
        // Adapter position 2 is the second work, because position 0 is the profile header.
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_live_video).performClick();
        Intent works = shadowOf(home).getNextStartedActivity();
        assertEquals(UserWorksListActivity.class.getName(), works.getComponent().getClassName());
        // The position extra is the index in the data list, without the header: adapter position 2
        // gives 1, and the whole list of 2 works is handed over.
        assertEquals(1, works.getIntExtra("position", -1));
        assertEquals(2, ((List<ShortVideoBean>) works.getSerializableExtra("shortVideoList")).size());
        // the works player plays from the tapped (older) video
        UserWorksListActivity player = Robolectric.buildActivity(UserWorksListActivity.class, works).setup().get();
        RecyclerView pages = player.findViewById(R.id.rv_super_short_video);
        // Page 1 must be bound with the older video's href, read through the VideoView's shadow.
        TestBackend.waitForTimed(() -> pages.findViewHolderForAdapterPosition(1) != null && "http://localhost/1.mp4".equals(
                shadowOf((VideoView) pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tcv_video_view)).getVideoPath()));
    }

    @Test
    public void authorPageBesideTheFeedHandsBackALike() {
        UserLoginPreferencesInfo author = TestBackend.login();
        TestBackend.call("video/appAddVideo", "{\"title\":\"newest\",\"href\":\"http://localhost/3.mp4\"}");
        TestBackend.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.rv_super_short_video);
        TestBackend.waitForTimed(() -> feed.findViewHolderForAdapterPosition(0) != null);
        View feedPage = feed.findViewHolderForAdapterPosition(0).itemView;
        ShortVideoBean video = ((ShortVideoPlayAdapter) feed.getAdapter()).getItem(0);
        // The feed's first page must be the video the author just added, so its avatar leads to
        // that author.
        assertEquals("newest", video.title);

        // the author's avatar pages over to the home page beside the feed
        feedPage.findViewById(R.id.img_head).performClick();
        // Tapping the avatar moves the home ViewPager to page 1, where the author's home page
        // sits.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager_home_first)).getCurrentItem());
        RecyclerView rv = main.findViewById(R.id.rv_user_home);
        UserHomeVideoListAdapter adapter = (UserHomeVideoListAdapter) rv.getAdapter();
        TestBackend.waitForTimed(() -> adapter.getData().size() == 1);
        assertEquals(author.getNickname(), ((TextView) adapter.getHeaderLayout().findViewById(R.id.txt_username)).getText().toString());
        TestBackend.waitForTimed(() -> rv.findViewHolderForAdapterPosition(1) != null);
        // With the header at position 0, position 1 is the author's only work.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_live_video).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();

        // the works player starts at the tapped video; a like there comes back to the feed
        UserWorksListActivity works = Robolectric.buildActivity(UserWorksListActivity.class, open).setup().get();
        RecyclerView pages = works.findViewById(R.id.rv_super_short_video);
        // The player opens at that tapped work, and since the author has only one work it is page
        // 0.
        TestBackend.waitForTimed(() -> pages.findViewHolderForAdapterPosition(0) != null);
        View like = pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linear_like);
        like.performClick();
        TestBackend.waitForTimed(like::isSelected);
        works.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(works).getResultCode());
        // Robolectric does not carry results between activities by itself, so the player's result
        // is handed to main with the original intent.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(works).getResultIntent());
        main.onBackPressed();
        // The feed page view captured earlier must show the like that came back from the player,
        // and the item's likes count must become 1.
        TestBackend.waitForTimed(() -> feedPage.findViewById(R.id.linear_like).isSelected());
        assertEquals(1, ((ShortVideoPlayAdapter) feed.getAdapter()).getItem(0).likes);
    }

    /**
     * Shared by all callers of withSlowProfile, which resets it at the start of each step.
     */
    private static final AtomicInteger profiles = new AtomicInteger();

    /** Runs the step while the profile of userId answers half a second late, as on a slow network; profiles counts its requests. */
    private static void withSlowProfile(String userId, Runnable step) {
        profiles.set(0);
        // The proxy forwards every call to the real service and returns its answer unchanged for
        // every method except getUserCenter.
        TestBackend.withService(real -> (ApiNetService) Proxy.newProxyInstance(ApiNetService.class.getClassLoader(), new Class<?>[]{ApiNetService.class}, (proxy, m, args) -> {
            Object answer = m.invoke(real, args);
            // Only getUserCenter calls whose second argument equals userId are counted and
            // delayed; Observable.delay holds back the emission by 500 ms of scheduler time.
            if (!m.getName().equals("getUserCenter") || !userId.equals(args[1])) return answer;
            profiles.incrementAndGet();
            return ((Observable<?>) answer).delay(500, TimeUnit.MILLISECONDS);
        }), step);
    }

    /** Lets the main looper and its clock run for about the given real time. */
    private static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // waitForTimed moves both real time and the looper clock, so delayed posts and animations
        // run during the wait.
        TestBackend.waitForTimed(() -> System.currentTimeMillis() > end);
    }

    /** Hands MainActivity an author as the feed does (1007), for its home page beside the feed. */
    private static void showAuthor(MainActivity main, String userId) {
        ShortVideoBean video = new ShortVideoBean();
        // Only userId is filled in, because the home page beside the feed needs nothing else from
        // the video.
        video.userId = userId;
        Message msg = new Message();
        msg.what = 1007;
        Bundle bundle = new Bundle();
        bundle.putSerializable("ShortVideoBean", video);
        msg.setData(bundle);
        // onChanged is called directly with the message, instead of through the feed's adapter.
        main.onChanged(msg);
    }

    private static View authorPage(MainActivity main) {
        // The fragment is looked up among MainActivity's fragments; if none is found the test
        // fails with an AssertionError.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserHomePageFragment) return f.getView();
        }
        throw new AssertionError("no UserHomePageFragment");
    }

    /** A late profile (after the works) starts no new refresh of its own; follow before it does nothing. */
    @Test
    public void lateProfileLoadsOnceAndFollowWaitsForIt() throws Exception {
        UserLoginPreferencesInfo author = TestBackend.login();
        TestBackend.call("video/appAddVideo", "{\"title\":\"late\",\"href\":\"http://localhost/5.mp4\"}");
        TestBackend.login();
        LoginInfoRetInfo request = new LoginInfoRetInfo();
        request.setUserId(author.getUserId());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment's view is taken before the slow service is in place; only the requests made
        // inside the step are delayed.
        View page = authorPage(main);
        withSlowProfile(author.getUserId(), () -> {
            // Both screens are opened inside withSlowProfile, so each of their profile requests is
            // late by 500 ms.
            UserHomePageActivity home = Robolectric.buildActivity(UserHomePageActivity.class, new Intent().putExtra("REQUEST", request)).setup().get();
            showAuthor(main, author.getUserId());
            // follow tapped while the profile is still on its way
            for (View screen : new View[]{home.findViewById(R.id.rv_user_home), page.findViewById(R.id.rv_user_home)}) {
                ((UserHomeVideoListAdapter) ((RecyclerView) screen).getAdapter()).getHeaderLayout().findViewById(R.id.btn_follow).performClick();
            }
            // Once each screen's work has loaded, the follow button must still be unselected: a
            // tap before the profile arrives changes nothing.
            for (View screen : new View[]{home.findViewById(R.id.rv_user_home), page.findViewById(R.id.rv_user_home)}) {
                UserHomeVideoListAdapter adapter = (UserHomeVideoListAdapter) ((RecyclerView) screen).getAdapter();
                TestBackend.waitForTimed(() -> adapter.getData().size() == 1);
                assertFalse(adapter.getHeaderLayout().findViewById(R.id.btn_follow).isSelected());
            }
            // the refresh's own (late) profile request starts no further refresh
            runFor(1500);
            // After 1.5 s the pending late profiles have arrived; the count is sampled, and a
            // further 1.5 s must add no profile request, which shows a late profile starts no new
            // refresh.
            int asked = profiles.get();
            runFor(1500);
            assertEquals(asked, profiles.get());
        });
        // isFollow 0 on the backend confirms that neither early tap reached the server.
        assertEquals(0, TestBackend.call("appUser/center?userId=" + author.getUserId(), null)
                .getAsJsonObject("data").get("isFollow").getAsInt());
    }

    /** A failed load-more finishes the footer; an author whose works are gone (or who has none) shows the empty view under the profile. */
    @Test
    public void failedLoadMoreFinishesAndNoWorksShowEmpty() {
        UserLoginPreferencesInfo author = TestBackend.login();
        TestBackend.call("video/appAddVideo", "{\"title\":\"gone\",\"href\":\"http://localhost/6.mp4\"}");
        // The id of the author's only work, found by filtering the list by userId, so it can be
        // deleted later.
        int videoId = TestBackend.call("video/appList?pageNum=1&isLike=0&userId=" + author.getUserId(), null)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("videoId").getAsInt();
        LoginInfoRetInfo request = new LoginInfoRetInfo();
        request.setUserId(author.getUserId());
        UserHomePageActivity home = Robolectric.buildActivity(UserHomePageActivity.class, new Intent().putExtra("REQUEST", request)).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        showAuthor(main, author.getUserId());
        // The activity's decor view and the fragment's view serve as roots, so the same lookups
        // work on both screens.
        View[] screens = {home.getWindow().getDecorView(), authorPage(main)};
        for (View screen : screens) {
            UserHomeVideoListAdapter adapter = (UserHomeVideoListAdapter) ((RecyclerView) screen.findViewById(R.id.rv_user_home)).getAdapter();
            SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
            // Each screen must have its one work and a resting layout before a load-more can be
            // started.
            TestBackend.waitForTimed(() -> adapter.getData().size() == 1 && refresh.getState() == RefreshState.None);
        }
        for (View screen : screens) {
            SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
            TestBackend.whileServerFails(() -> {
                refresh.autoLoadMore();
                // The layout must leave None at once; otherwise the later wait for None would pass
                // without any load having run.
                assertNotEquals(RefreshState.None, refresh.getState());
                // Getting back to None while every request gets 502 shows that the failure
                // finishes the footer instead of leaving it loading.
                TestBackend.waitForTimed(() -> refresh.getState() == RefreshState.None);
            });
        }
        // After the only work is deleted, the activity is refreshed, while the fragment is given a
        // new fresh user; that login also becomes the stored one.
        TestBackend.call("video/delVideo?videoId=" + videoId, null);
        ((SmartRefreshLayout) screens[0].findViewById(R.id.refreshLayout)).autoRefresh();
        // beside the feed: another author, without works
        showAuthor(main, TestBackend.login().getUserId());
        for (View screen : screens) {
            UserHomeVideoListAdapter adapter = (UserHomeVideoListAdapter) ((RecyclerView) screen.findViewById(R.id.rv_user_home)).getAdapter();
            TestBackend.waitForTimed(() -> adapter.getData().isEmpty());
            assertTrue(adapter.hasEmptyView());
            // The empty data still gives 2 items: the profile header and the empty view below it.
            assertEquals(2, adapter.getItemCount());
        }
    }
}
