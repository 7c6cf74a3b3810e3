/*
 * Walks the short-video posting flow end to end against the test backend. The first test goes from
 * the main screen's add button through the identity check, registers identity with a backend call,
 * logs in again, and opens the post screen from the Intent the main screen started. The picker
 * result is simulated with a real file in the cache and a frame registered with
 * ShadowMediaMetadataRetriever for the cover; after saving, the feed's newest entry is fetched and
 * both uploaded files are downloaded back and compared. The second test opens the screen while the
 * server fails, so its first save fails, and checks that a second save posts.
 */
package com.priroria.yunhui.world.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.TestBackend;
import com.priroria.yunhui.world.activity.MainActivity;
import com.priroria.yunhui.world.activity.add.PostShortVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/** Posting a short video from the add button: picker, cover frame, Qiniu upload and appAddVideo. */
@RunWith(RobolectricTestRunner.class)
public class PostShortVideoTest {

    @Before
    public void setUp() {
        TestBackend.ensureStarted();
    }

    @Test
    public void postsPickedVideoWithItsCover() throws Exception {
        // me keeps the phone number that is needed for the login after identity registration.
        UserLoginPreferencesInfo me = TestBackend.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // posting asks for a verified identity first
        main.findViewById(R.id.linear_issue).performClick();
        // The add button opens a dialog, and its video row is the action that checks identity.
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_post_video).performClick();
        assertEquals(main.getString(R.string.identity_authentication_hint), ShadowToast.getTextOfLatestToast());
        // Without a verified identity, no screen is started.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Registers identity for the logged-in user directly through the backend.
        TestBackend.call("registration/appAdd", "{\"realName\":\"A\",\"cardNumber\":\"1\",\"cardPositive\":\"p\",\"cardBack\":\"b\"}");
        // Logs in again with the same phone number so the saved session is refreshed after the
        // registration.
        TestBackend.login(me.getTel(), "123456");
        main.findViewById(R.id.linear_issue).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_post_video).performClick();
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(PostShortVideoActivity.class.getName(), post.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Builds the post screen from the exact Intent the main screen started.
        PostShortVideoActivity activity = Robolectric.buildActivity(PostShortVideoActivity.class, post).setup().get();

        // nothing picked yet
        activity.findViewById(R.id.btn_save).performClick();
        // Saving with no video picked only shows the error toast.
        assertEquals(activity.getString(R.string.add_post_short_video_error), ShadowToast.getTextOfLatestToast());

        // Tapping the video slot starts the picker activity, which the next line confirms.
        activity.findViewById(R.id.img_video).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertTrue(picker.getComponent().getClassName().endsWith("PictureSelectorActivity"));
        // the picker answers with a real local file; the host's retriever has no decoder, so it is handed the frame
        File video = new File(activity.getCacheDir(), "clip.mp4");
        // The contents do not need to be a real video; after upload they are only compared byte
        // for byte.
        byte[] bytes = "a short clip".getBytes();
        Files.write(video.toPath(), bytes);
        // Registers an 8x8 frame at time 1 for this path, so extracting a cover from the file
        // returns a bitmap.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        LocalMedia media = new LocalMedia();
        media.setPath(video.getPath());
        // Delivers the picker's result to the activity as if the picker had finished with one
        // item.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));

        ((EditText) activity.findViewById(R.id.edit_content)).setText("my clip");
        activity.findViewById(R.id.btn_save).performClick();
        // The activity finishes itself only after the whole post succeeds, so this wait covers
        // both the upload and appAddVideo.
        TestBackend.waitForTimed(activity::isFinishing);
        assertEquals(activity.getString(R.string.add_post_short_video_succ), ShadowToast.getTextOfLatestToast());

        // the feed's newest video is this one, with both files served back
        JsonObject posted = TestBackend.call("video/appList?pageNum=1&isLike=0&userId=", null)
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("my clip", posted.get("title").getAsString());
        // The href must serve exactly the bytes that were written.
        assertArrayEquals(bytes, TestBackend.get(posted.get("href").getAsString()));
        // Only the cover's first two bytes are checked.
        byte[] cover = TestBackend.get(posted.get("thumb").getAsString());
        assertEquals((byte) 0xFF, cover[0]);
        assertEquals((byte) 0xD8, cover[1]);
    }

    /** A save whose upload failed for want of a token (its request failed) gets a new token, so the next save posts. */
    @Test
    public void saveAfterAFailedTokenRequestPosts() throws Exception {
        TestBackend.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A one-element array lets the lambda pass the built activity out, because a local
        // captured by a lambda must be effectively final.
        PostShortVideoActivity[] opened = new PostShortVideoActivity[1];
        // The screen is built while the server fails, so its token request fails and shows a
        // toast; waitFor holds until that toast appears.
        TestBackend.whileServerFails(() -> {
            opened[0] = Robolectric.buildActivity(PostShortVideoActivity.class).setup().get();
            TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        });
        PostShortVideoActivity activity = opened[0];
        activity.findViewById(R.id.img_video).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        File video = new File(activity.getCacheDir(), "retry.mp4");
        Files.write(video.toPath(), "another clip".getBytes());
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        LocalMedia media = new LocalMedia();
        media.setPath(video.getPath());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        ((EditText) activity.findViewById(R.id.edit_content)).setText("retried clip");

        activity.findViewById(R.id.btn_save).performClick();
        // its upload fails (a toast after the token request's), and a new token is asked for
        TestBackend.waitForTimed(() -> ShadowToast.shownToastCount() == 2);
        // Allows half a second of wall time for the new token request before saving again.
        long end = System.currentTimeMillis() + 500;
        TestBackend.waitFor(() -> System.currentTimeMillis() > end);
        // This save has to use the new token and complete the post.
        activity.findViewById(R.id.btn_save).performClick();
        TestBackend.waitForTimed(activity::isFinishing);
        // The newest feed entry carries this save's title.
        assertEquals("retried clip", TestBackend.call("video/appList?pageNum=1&isLike=0&userId=", null)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("title").getAsString());
    }
}
