/*
 * Exercises the comment dialog of the short-video player fragment with backend-seeded data: one
 * video with 11 top-level comments. It opens the dialog from the first page and loads the second
 * comment page. It then checks that adding while logged out routes to login, that the send button
 * hides for empty text, and that a new comment, a reply and a like each show up both in the dialog
 * and on the backend. firstComment reads the newest comment through the backend's list call, so
 * server state can be compared after each action.
 */
package com.priroria.yunhui.world.video;

import com.priroria.yunhui.world.FragmentHost;
import static com.priroria.yunhui.world.TestBackend.call;
import static com.priroria.yunhui.world.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.commonlibrary.util.SharePreferenceManager;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.TestBackend;
import com.priroria.yunhui.world.activity.login.LoginActivity;
import com.priroria.yunhui.world.shortvideo.fragment.ShortVideoPlayFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A video's comments: pages, add (not when empty), reply, like; the video's count follows. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoCommentTest {

    @Before
    public void setUp() {
        TestBackend.ensureStarted();
    }

    @Test
    public void comments() {
        UserLoginPreferencesInfo me = TestBackend.login();
        // The href is built on the test server's own URL.
        call("video/appAddVideo", "{\"title\":\"c\",\"href\":\"" + TestBackend.server.url + "/seed/v1.mp4\"}");
        // This user's newest video is the one just added, which supplies the id for the comment
        // calls.
        int videoId = call("video/appList?pageNum=1&isLike=0&userId=" + me.getUserId(), null)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("videoId").getAsInt();
        // Eleven comments are one more than a page of 10, so the dialog needs a load-more to show
        // them all.
        for (int i = 0; i < 11; i++) {
            call("comment/appComment", "{\"videoId\":" + videoId + ",\"content\":\"c" + i + "\",\"level\":0}");
        }
        FragmentHost host = FragmentHost.host(new ShortVideoPlayFragment());
        RecyclerView pages = host.findViewById(R.id.rv_super_short_video);
        waitFor(() -> pages.findViewHolderForAdapterPosition(0) != null);
        View page = pages.findViewHolderForAdapterPosition(0).itemView;
        // txt_news on the player page shows the video's comment count.
        assertEquals("11", ((TextView) page.findViewById(R.id.txt_news)).getText().toString());

        page.findViewById(R.id.linear_news).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog list = ShadowDialog.getLatestDialog();
        RecyclerView rows = list.findViewById(R.id.rv_comment);
        TextView count = list.findViewById(R.id.txt_comment_number);
        assertEquals("11条评论", count.getText().toString());
        // Only the first page of 10 is loaded at first.
        assertEquals(10, rows.getAdapter().getItemCount());
        FragmentHost.settle();
        SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        TestBackend.pull(refresh, refresh::autoLoadMore);
        waitFor(() -> rows.getAdapter().getItemCount() == 11);

        // logged out: adding a comment goes to the login screen
        FragmentHost.logout();
        list.findViewById(R.id.btn_comment).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Restores the session, so the next click opens the add dialog instead of login.
        new SharePreferenceManager().save(me);

        list.findViewById(R.id.btn_comment).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        EditText edit = add.findViewById(R.id.edit_comment);
        View send = add.findViewById(R.id.img_send);
        // an empty comment is not sent
        assertEquals(View.GONE, send.getVisibility());
        // Clicking the hidden button must send nothing; the count checked below rises by only one.
        send.performClick();
        edit.setText("好看");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        // 11 + 1 gives 12, and the player page's own count follows it.
        waitFor(() -> "12条评论".equals(count.getText().toString()));
        assertEquals("12", ((TextView) page.findViewById(R.id.txt_news)).getText().toString());
        // The newest comment comes first, so it is the one just added.
        assertEquals("好看", firstComment(videoId).get("content").getAsString());

        // reply to the new comment, then like it
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        // Reply reuses the same edit field and send button and only changes the hint to address
        // the comment's author.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_reply).performClick();
        assertEquals("回复@" + me.getNickname() + ":", edit.getHint().toString());
        edit.setText("谢谢");
        send.performClick();
        // A reply counts toward the total: 12 + 1 gives 13.
        waitFor(() -> "13条评论".equals(count.getText().toString()));
        assertEquals("谢谢", firstComment(videoId).getAsJsonArray("childComments").get(0).getAsJsonObject().get("content").getAsString());
        // Waits until row 0 is rebound with its reply section shown.
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null
                && rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linear_reply).getVisibility() == View.VISIBLE);

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linear_like).performClick();
        // isLike comes from the backend list read as the logged-in user.
        waitFor(() -> firstComment(videoId).get("isLike").getAsInt() == 1);
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null
                && "1".equals(((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_like_num)).getText().toString()));
    }

    /**
     * Returns the first entry of page 1 of the video's comments.
     */
    private static JsonObject firstComment(int videoId) {
        return call("comment/appVideoCommentList?pageNum=1&videoId=" + videoId, null).getAsJsonArray("data").get(0).getAsJsonObject();
    }

}
