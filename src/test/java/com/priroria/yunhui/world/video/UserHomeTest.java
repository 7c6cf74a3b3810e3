package com.priroria.yunhui.world.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.priroria.commonlibrary.model.ShortVideoBean;
import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.commonlibrary.model.response.LoginInfoRetInfo;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.TestBackend;
import com.priroria.yunhui.world.activity.MainActivity;
import com.priroria.yunhui.world.activity.home.UserHomePageActivity;
import com.priroria.yunhui.world.activity.home.UserWorksListActivity;
import com.priroria.yunhui.world.adapter.home.UserHomeVideoListAdapter;
import com.priroria.yunhui.world.shortvideo.adapter.ShortVideoPlayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J11: a user's home page (own screen and MainActivity's second page), follow, the works player handing back a like. */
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
        TestBackend.login();
        LoginInfoRetInfo request = new LoginInfoRetInfo();
        request.setUserId(author.getUserId());
        Intent intent = new Intent().putExtra("REQUEST", request);
        UserHomePageActivity home = Robolectric.buildActivity(UserHomePageActivity.class, intent).setup().get();

        RecyclerView rv = home.findViewById(R.id.rv_user_home);
        UserHomeVideoListAdapter adapter = (UserHomeVideoListAdapter) rv.getAdapter();
        View header = adapter.getHeaderLayout();
        TestBackend.waitForTimed(() -> adapter.getData().size() == 2);
        assertEquals(author.getNickname(), ((TextView) header.findViewById(R.id.txt_username)).getText().toString());
        assertEquals("2", ((TextView) header.findViewById(R.id.txt_work_num)).getText().toString());
        assertEquals("second", adapter.getData().get(0).title);

        TextView follow = header.findViewById(R.id.btn_follow);
        follow.performClick();
        TestBackend.waitForTimed(() -> follow.isSelected());
        assertEquals(home.getString(R.string.user_home_follow_cancel), follow.getText().toString());
        assertEquals(1, TestBackend.call("appUser/center?userId=" + author.getUserId(), null)
                .getAsJsonObject("data").get("isFollow").getAsInt());

        TestBackend.waitForTimed(() -> rv.findViewHolderForAdapterPosition(2) != null);
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_live_video).performClick();
        Intent works = shadowOf(home).getNextStartedActivity();
        assertEquals(UserWorksListActivity.class.getName(), works.getComponent().getClassName());
        assertEquals(1, works.getIntExtra("position", -1));
        assertEquals(2, ((List<ShortVideoBean>) works.getSerializableExtra("shortVideoList")).size());
        // the works player plays from the tapped (older) video
        UserWorksListActivity player = Robolectric.buildActivity(UserWorksListActivity.class, works).setup().get();
        RecyclerView pages = player.findViewById(R.id.rv_super_short_video);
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
        assertEquals("newest", video.title);

        // the author's avatar pages over to the home page beside the feed
        feedPage.findViewById(R.id.img_head).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager_home_first)).getCurrentItem());
        RecyclerView rv = main.findViewById(R.id.rv_user_home);
        UserHomeVideoListAdapter adapter = (UserHomeVideoListAdapter) rv.getAdapter();
        TestBackend.waitForTimed(() -> adapter.getData().size() == 1);
        assertEquals(author.getNickname(), ((TextView) adapter.getHeaderLayout().findViewById(R.id.txt_username)).getText().toString());
        TestBackend.waitForTimed(() -> rv.findViewHolderForAdapterPosition(1) != null);
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_live_video).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();

        // the works player starts at the tapped video; a like there comes back to the feed
        UserWorksListActivity works = Robolectric.buildActivity(UserWorksListActivity.class, open).setup().get();
        RecyclerView pages = works.findViewById(R.id.rv_super_short_video);
        TestBackend.waitForTimed(() -> pages.findViewHolderForAdapterPosition(0) != null);
        View like = pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linear_like);
        like.performClick();
        TestBackend.waitForTimed(like::isSelected);
        works.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(works).getResultCode());
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(works).getResultIntent());
        main.onBackPressed();
        TestBackend.waitForTimed(() -> feedPage.findViewById(R.id.linear_like).isSelected());
        assertEquals(1, ((ShortVideoPlayAdapter) feed.getAdapter()).getItem(0).likes);
    }
}
