package com.priroria.yunhui.world.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priroria.commonlibrary.model.ShortVideoBean;
import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.commonlibrary.model.response.LoginInfoRetInfo;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.TestBackend;
import com.priroria.yunhui.world.activity.home.UserHomePageActivity;
import com.priroria.yunhui.world.activity.home.UserWorksListActivity;
import com.priroria.yunhui.world.adapter.home.UserHomeVideoListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J11: a user's home page, follow, and a tapped work opening the works player. */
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

        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_live_video).performClick();
        Intent works = shadowOf(home).getNextStartedActivity();
        assertEquals(UserWorksListActivity.class.getName(), works.getComponent().getClassName());
        assertEquals(1, works.getIntExtra("position", -1));
        assertEquals(2, ((List<ShortVideoBean>) works.getSerializableExtra("shortVideoList")).size());
    }
}
