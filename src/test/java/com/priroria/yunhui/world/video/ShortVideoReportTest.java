/*
 * Drives ShortVideoReportActivity through Robolectric against the shared test backend. It logs in
 * a fresh user, passes the first video of the app list as the REQUEST extra, then clicks through
 * the reason dialog, the screenshot grid and the save button. Picker answers are faked by replying
 * to the captured start-for-result intent with PictureSelector's result intent, which holds a
 * local copy of the backend's seed picture. The backend's server.api.reports() list confirms what
 * was sent. The second test also depends on the real-time gap that pickerGap waits out between
 * picker openings.
 */
package com.priroria.yunhui.world.video;

import static com.priroria.yunhui.world.TestBackend.call;
import static com.priroria.yunhui.world.TestBackend.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.priroria.commonlibrary.model.ShortVideoBean;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.TestBackend;
import com.priroria.yunhui.world.activity.home.ShortVideoReportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Report a video: a reason from the dictionary (required), a picture uploaded, the report sent. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoReportTest {

    @Before
    public void setUp() {
        // The backend must be running before the activity is built, so that backend.url is set
        // before any app code reads it.
        TestBackend.ensureStarted();
    }

    @Test
    public void report() throws Exception {
        TestBackend.login();
        // The first item of page 1 of the app list becomes the reported video; its videoId is
        // compared with the sent report at the end.
        ShortVideoBean video = new Gson().fromJson(call("video/appList?pageNum=1&isLike=0&userId=", null)
                .getAsJsonArray("data").get(0), ShortVideoBean.class);
        Intent intent = new Intent().putExtra("REQUEST", video);
        Activity report = Robolectric.buildActivity(ShortVideoReportActivity.class, intent).setup().get();

        // no reason chosen: its message, nothing sent
        report.findViewById(R.id.btn_save).performClick();
        // Only the toast is checked here; whether anything was sent shows at the end, where just
        // the last report is read.
        assertEquals(report.getString(R.string.short_video_report_reason_hint), ShadowToast.getTextOfLatestToast());

        report.findViewById(R.id.txt_reason).performClick();
        // The reason list arrives as a dialog that may show only after the looper has run, so the
        // test waits for a showing dialog instead of reading it at once.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog reasons = ShadowDialog.getLatestDialog();
        RecyclerView rows = reasons.findViewById(R.id.rv_reason);
        waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        // Row 1 is tapped, and the expected "违法犯罪" relies on the backend's reason list holding
        // that entry second.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_name).performClick();
        assertEquals("违法犯罪", ((TextView) report.findViewById(R.id.txt_reason)).getText().toString());
        ((EditText) report.findViewById(R.id.edit_content)).setText("抄袭");

        // the add tile opens the picture selector; it answers with one local picture
        shadowOf(report.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView pictures = report.findViewById(R.id.rv_screenshot);
        // While no picture is chosen, position 0 of the screenshot grid is the add tile.
        waitFor(() -> pictures.findViewHolderForAdapterPosition(0) != null);
        pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_item).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(report).getNextStartedActivityForResult();
        // The captured intent is reused below to deliver the answer, and this assertion pins the
        // request code that the picker is started with.
        assertEquals(909, pick.requestCode);
        // The bytes come from the backend's seed file so that the uploaded copy can later be
        // compared with them byte for byte.
        byte[] png = TestBackend.get(TestBackend.server.url + "/seed/v1.png");
        File file = new File(report.getCacheDir(), "proof.png");
        Files.write(file.toPath(), png);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        // The compressed flag and compress path point at the same file as path, so the activity
        // finds the same bytes whichever of the two it uploads.
        media.setCompressed(true);
        media.setCompressPath(file.getPath());
        List<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        shadowOf(report).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // Two items: the picked picture plus the add tile, which stays after it.
        assertEquals(2, pictures.getAdapter().getItemCount());

        report.findViewById(R.id.btn_save).performClick();
        // The activity finishing marks that the upload and the report call both went through;
        // waitFor keeps idling the main looper until then or fails after about 10 s.
        waitFor(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        List<Object> all = TestBackend.server.api.reports();
        // Reports pile up on the shared backend across tests, so only the last entry belongs to
        // this test.
        JsonObject sent = (JsonObject) all.get(all.size() - 1);
        assertEquals(video.videoId, sent.get("videoid").getAsInt());
        assertEquals("违法犯罪", sent.get("reason").getAsString());
        assertEquals("抄袭", sent.get("content").getAsString());
        // imgs holds the uploaded picture's URL; fetching it and matching the seed bytes shows
        // that the chosen file went up unchanged.
        assertArrayEquals(png, TestBackend.get(sent.get("imgs").getAsString()));
    }

    /** PictureSelector opens its picker at most once in 800 ms (real time). */
    private static void pickerGap() {
        // Wall-clock time is waited here, not looper time, because the throttle counts real
        // milliseconds; 900 leaves a 100 ms margin over the 800 ms gap.
        long end = System.currentTimeMillis() + 900;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Taps the tile at position and answers its picker with one local picture. */
    private static void pick(Activity report, RecyclerView pictures, int position, String name) throws Exception {
        // Waiting out the gap first lets every call open a picker, even right after an earlier
        // one.
        pickerGap();
        waitFor(() -> pictures.findViewHolderForAdapterPosition(position) != null);
        pictures.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_item).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(report).getNextStartedActivityForResult();
        File file = new File(report.getCacheDir(), name);
        // Each call writes the seed bytes under its own name, so each pick is a separate file.
        Files.write(file.toPath(), TestBackend.get(TestBackend.server.url + "/seed/v1.png"));
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        List<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        shadowOf(report).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
    }

    /** After a replace whose picker was cancelled the add tile still appends; leaving during the upload sends no report. */
    @Test
    public void cancelledReplaceThenAddAppendsAndLeavingStopsTheReport() throws Exception {
        TestBackend.login();
        ShortVideoBean video = new Gson().fromJson(call("video/appList?pageNum=1&isLike=0&userId=", null)
                .getAsJsonArray("data").get(0), ShortVideoBean.class);
        // The controller is kept so the activity can later be driven through pause, stop and
        // destroy.
        ActivityController<ShortVideoReportActivity> controller = Robolectric.buildActivity(ShortVideoReportActivity.class,
                new Intent().putExtra("REQUEST", video)).setup();
        Activity report = controller.get();
        shadowOf(report.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView pictures = report.findViewById(R.id.rv_screenshot);
        pick(report, pictures, 0, "first.png");
        pickerGap();
        waitFor(() -> pictures.findViewHolderForAdapterPosition(0) != null);
        // A long click on a chosen picture starts a replace pick, which is answered below with
        // RESULT_CANCELED and no data.
        pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_item).performLongClick();
        ShadowActivity.IntentForResult replace = shadowOf(report).getNextStartedActivityForResult();
        shadowOf(report).receiveResult(replace.intent, Activity.RESULT_CANCELED, null);
        // After the cancelled replace, position 1 must still be the add tile behind first.png;
        // picking there appends, giving two pictures plus the tile.
        pick(report, pictures, 1, "second.png");
        assertEquals(3, pictures.getAdapter().getItemCount());

        report.findViewById(R.id.txt_reason).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.rv_reason);
        waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_name).performClick();
        // The count is taken before saving, as the baseline for the final check.
        int sent = TestBackend.server.api.reports().size();
        report.findViewById(R.id.btn_save).performClick();
        // The activity is destroyed right after the tap, while the upload is still under way; then
        // 2 s of real time pass with the looper idled before the count is compared.
        controller.pause().stop().destroy();
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(sent, TestBackend.server.api.reports().size());
    }
}
