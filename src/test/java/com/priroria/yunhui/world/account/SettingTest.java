/*
 * Runs the settings, profile and password screens as a freshly registered user and checks each
 * change twice: on screen, and in the profile the server returns from appUser/center. Screens
 * started for a result are built from the recorded intent, and their result is fed back to
 * SettingActivity by hand, since Robolectric only records started activities. Popups and dialogs
 * are reached through Robolectric's latest-popup and latest-dialog shadows, so each tap must
 * follow the click that opened them.
 */
package com.priroria.yunhui.world.account;

import static com.priroria.yunhui.world.account.LoginTest.click;
import static com.priroria.yunhui.world.account.LoginTest.expectToast;
import static com.priroria.yunhui.world.account.LoginTest.string;
import static com.priroria.yunhui.world.account.LoginTest.text;
import static com.priroria.yunhui.world.account.LoginTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.priroria.commonlibrary.util.SharePreferenceManager;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.TestBackend;
import com.priroria.yunhui.world.activity.login.WebViewActivity;
import com.priroria.yunhui.world.activity.mine.SettingActivity;
import com.priroria.yunhui.world.activity.mine.UnsubscribeActivity;
import com.priroria.yunhui.world.activity.mine.UpdatePasswordActivity;
import com.priroria.yunhui.world.activity.mine.UpdatePictureActivity;
import com.priroria.yunhui.world.activity.mine.UpdateUserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/** Settings and profile screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * Kept for reading the SMS code the backend sent to this number, and for registering the
     * number again after the account is cancelled.
     */
    private String tel;

    @Before
    public void setUp() {
        TestBackend.ensureStarted();
        tel = TestBackend.login().getTel();
    }

    /**
     * Uses the secret key of the login stored at that moment, so it reads whichever account is
     * logged in then.
     */
    private static JsonObject me() {
        return TestBackend.call("appUser/center", null).getAsJsonObject("data");
    }

    /** Clicks a button of the popup the last click opened. */
    private static void clickPopup(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    @Test
    public void nicknameSexAgreementAndVersion() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(a);
        // Waits for the version check to answer with the seed's 1.0.6.
        TestBackend.waitFor(() -> text(a, R.id.txt_version).equals(string(R.string.mine_setting_version_update_hint2) + "1.0.6"));

        click(a, R.id.linear_username);
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        assertEquals(UpdateUserActivity.class.getName(), edit.intent.getComponent().getClassName());
        UpdateUserActivity u = Robolectric.buildActivity(UpdateUserActivity.class, edit.intent).setup().get();
        // The edit screen starts filled with the name shown in settings.
        assertEquals(text(a, R.id.txt_username), text(u, R.id.edit_value));
        type(u, R.id.edit_value, "新昵称");
        expectToast(u, R.id.btn_save, "修改成功");
        assertTrue(u.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(u).getResultCode());
        assertEquals("新昵称", me().get("nickname").getAsString());
        // Feeding the result back by hand stands in for the return from the edit screen, after
        // which settings shows the new name.
        shadow.receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals("新昵称", text(a, R.id.txt_username));

        click(a, R.id.linear_sex);
        // The boy option shows as 男 and is stored as "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_boy).performClick();
        TestBackend.waitFor(() -> text(a, R.id.txt_sex).equals("男"));
        assertEquals("1", me().get("sex").getAsString());

        click(a, R.id.linear_agreemente);
        Intent page = shadow.getNextStartedActivity();
        WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(string(R.string.login_service_title), text(w, R.id.txt_title));
        // The service agreement row opens the page titled with the service title, loading
        // yhxy.html.
        assertEquals("https://app.example/yhxy.html", shadowOf((WebView) w.findViewById(R.id.web_view)).getLastLoadedUrl());

        // seed: 1.0.6 is an optional update; its download is served by the replacement
        click(a, R.id.linear_version);
        clickPopup(R.id.txt_ok);
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(TestBackend.get(view.getDataString()).length > 0);
    }

    @Test
    public void clearCacheAndLogOut() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.bin");
        // 4096 bytes in an otherwise empty cache show as 4096 / 1024 = 4.00KB. After clearing, the
        // empty cache shows as 0K, a different format.
        Files.write(cached.toPath(), new byte[4096]);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("4.00KB", text(a, R.id.txt_clear));
        click(a, R.id.linear_clear);
        clickPopup(R.id.txt_ok);
        assertFalse(cached.exists());
        assertEquals("0K", text(a, R.id.txt_clear));

        click(a, R.id.linear_logout);
        // Confirming logout blanks the stored login and hides the logout row while the screen
        // stays open.
        clickPopup(R.id.txt_ok);
        assertFalse(new SharePreferenceManager().isLogin());
        assertEquals(View.GONE, a.findViewById(R.id.linear_logout).getVisibility());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // The result code is 1, not RESULT_OK (-1), and account cancellation below ends with the
        // same code.
        assertEquals(1, shadowOf(a).getResultCode());
    }

    @Test
    public void avatarUploadIsStored() throws Exception {
        // REQUEST 1 opens the screen in its avatar mode, whose button carries the header-change
        // text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdatePictureActivity.class).putExtra("REQUEST", 1);
        UpdatePictureActivity a = Robolectric.buildActivity(UpdatePictureActivity.class, intent).setup().get();
        assertEquals(string(R.string.mine_setting_update_header), text(a, R.id.txt_btn));
        // Permissions are granted before the tap, which then starts the picker activity checked
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a, R.id.txt_btn);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());

        // answer as PictureSelector does: the compressed copy of the chosen picture
        byte[] png = Files.readAllBytes(new File("src/main/res/mipmap-xxhdpi/login_bg.png").toPath());
        File picked = File.createTempFile("avatar", ".png");
        Files.write(picked.toPath(), png);
        LocalMedia media = new LocalMedia();
        media.setPath(picked.getPath());
        media.setCompressed(true);
        // The original and compressed paths point to one file, so the upload sends these bytes
        // whichever path the screen uses.
        media.setCompressPath(picked.getPath());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_save).getVisibility());
        click(a, R.id.txt_save);
        TestBackend.waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The file behind the profile's iconUrl must equal the picked bytes exactly.
        assertArrayEquals(png, TestBackend.get(me().get("iconUrl").getAsString()));
    }

    @Test
    public void passwordChangeWithCodeThenUnsubscribe() {
        UpdatePasswordActivity a = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        // With no code typed, save stops at the code hint before any code is sent.
        expectToast(a, R.id.btn_save, string(R.string.login_code_hint));
        click(a, R.id.txt_send);
        TestBackend.waitFor(() -> !a.findViewById(R.id.txt_send).isEnabled());
        type(a, R.id.edit_code, TestBackend.server.api.code(tel));
        type(a, R.id.edit_pwd, "654321");
        type(a, R.id.edit_confirm_pwd, "65432");
        expectToast(a, R.id.btn_save, string(R.string.register_confirm_pwd_hint));
        type(a, R.id.edit_confirm_pwd, "654321");
        expectToast(a, R.id.btn_save, "密码修改成功");
        assertTrue(a.isFinishing());
        // TestBackend.call asserts a 200 answer, so logging in with the new password checks that
        // the change took effect. It also stores the new login for the screens below.
        TestBackend.login(tel, "654321");

        // 设置 → 注销账号 leaves the app logged out, as 退出登录 does
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(s, R.id.linear_unsubscribe);
        // The cancel row starts UnsubscribeActivity for a result, and that activity is built from
        // the same intent.
        ShadowActivity.IntentForResult cancel = shadowOf(s).getNextStartedActivityForResult();
        UnsubscribeActivity u = Robolectric.buildActivity(UnsubscribeActivity.class, cancel.intent).setup().get();
        expectToast(u, R.id.btn_save, "账号已注销");
        assertTrue(u.isFinishing());
        assertFalse(new SharePreferenceManager().isLogin());
        // The result code the unsubscribe screen set is passed back the way Android would deliver
        // it.
        shadowOf(s).receiveResult(cancel.intent, shadowOf(u).getResultCode(), null);
        assertEquals(View.GONE, s.findViewById(R.id.linear_logout).getVisibility());
        s.onBackPressed();
        assertEquals(1, shadowOf(s).getResultCode());
        // the number is free again
        TestBackend.call("appUser/sendCode?tel=" + tel, null);
        // call asserts a 200 answer, so a refused registration fails the test here.
        TestBackend.call("appUser/register", "{\"tel\":\"" + tel + "\",\"code\":\"" + TestBackend.server.api.code(tel) + "\",\"password\":\"1\"}");
    }
}
