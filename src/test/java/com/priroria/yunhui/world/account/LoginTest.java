/*
 * Drives LoginActivity and RegisterActivity as a user would, while the backend replacement from
 * TestBackend answers their requests and supplies the SMS codes it sent. The static helpers find
 * views by id on any activity and are also used by SettingTest. A finished screen plus the login
 * SharePreferenceManager then holds marks success. A failed check is judged by the toast the tap
 * produces, and WeChat is simulated through umeng.wechat.* system properties.
 */
package com.priroria.yunhui.world.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priroria.commonlibrary.util.SharePreferenceManager;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.FragmentHost;
import com.priroria.yunhui.world.TestBackend;
import com.priroria.yunhui.world.activity.information.InformationFragment;
import com.priroria.yunhui.world.activity.login.LoginActivity;
import com.priroria.yunhui.world.activity.login.RegisterActivity;
import com.priroria.yunhui.world.activity.mine.MineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Logging in by password, SMS code and WeChat, and registering, on the real screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {


    @Before
    public void setUp() {
        // The backend must be up, with backend.url set, before any activity built below makes its
        // first request.
        TestBackend.ensureStarted();
    }

    @After
    public void tearDown() {
        // System properties outlive a test, so the union id is removed for the tests whose WeChat
        // tap must fail.
        System.clearProperty("umeng.wechat.unionid");
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Clicks and waits for the toast the click leads to. */
    static void expectToast(Activity a, int id, String toast) {
        // Without the reset, an earlier toast with the same text would satisfy the wait before the
        // click had any effect.
        ShadowToast.reset();
        click(a, id);
        TestBackend.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void passwordAndCodeLoginAreStoredAndAnnounced() {
        // the mine tab shows account A, which then logs out
        String first = "ID：" + TestBackend.login().getNumber();
        // Hosted while account A is logged in, and kept attached through the logout and the next
        // login.
        FragmentHost mine = FragmentHost.host(new MineFragment());
        TestBackend.waitFor(() -> first.equals(text(mine, R.id.txt_id)));
        FragmentHost.logout();

        // the message tab, logged out and empty, hears of the login through ListenerManager
        ActivityController<FragmentHost> host = Robolectric.buildActivity(FragmentHost.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new InformationFragment()).commitNow();
        RecyclerView messages = host.get().findViewById(R.id.rv_information);
        assertEquals(0, messages.getAdapter().getItemCount());

        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // each agreement link opens the page named by the words it covers
        TextView agreement = a.findViewById(R.id.txt_agreement);
        Spanned links = (Spanned) agreement.getText();
        ClickableSpan[] spans = links.getSpans(0, links.length(), ClickableSpan.class);
        // There are two links. The one whose words contain login_agreement_title opens yszc.html
        // and the other opens yhxy.html, each passing its bracketed words as the REQUEST title.
        assertEquals(2, spans.length);
        for (ClickableSpan link : spans) {
            link.onClick(agreement);
            Intent page = shadowOf(a).getNextStartedActivity();
            String words = links.subSequence(links.getSpanStart(link), links.getSpanEnd(link)).toString();
            assertEquals("《" + page.getStringExtra("REQUEST") + "》", words);
            assertTrue(page.getStringExtra("PARAM").endsWith(words.contains(string(R.string.login_agreement_title)) ? "yszc.html" : "yhxy.html"));
        }
        // Checks come in order. With the agreement unticked the tap only shows the hint, and once
        // it is ticked an empty phone is reported next.
        expectToast(a, R.id.txt_login, string(R.string.login_hint));
        click(a, R.id.img_agree);
        expectToast(a, R.id.txt_login, string(R.string.login_phone_hint));
        type(a, R.id.edit_phone, "13800000002");
        type(a, R.id.edit_pwd, "123456");
        click(a, R.id.txt_login);
        TestBackend.waitFor(a::isFinishing);
        SharePreferenceManager prefs = new SharePreferenceManager();
        assertTrue(prefs.isLogin());
        assertEquals("13800000002", prefs.getLoginInfo().getTel());
        // The fragment built while logged out now holds one item without being rebuilt.
        TestBackend.waitFor(() -> messages.getAdapter().getItemCount() == 1);
        // and the mine tab shows account B without a pull
        String second = "ID：" + prefs.getLoginInfo().getNumber();
        TestBackend.waitFor(() -> second.equals(text(mine, R.id.txt_id)));
        host.destroy();

        // SMS code: the send button counts down, a wrong code shows the server's message
        String tel = TestBackend.login().getTel();
        a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a, R.id.img_agree);
        // Switches the screen to code login. The agreement was ticked first, as the login tap
        // requires.
        click(a, R.id.linear_code);
        type(a, R.id.edit_phone, tel);
        click(a, R.id.txt_send);
        // a is reassigned above, so the lambdas need this effectively final copy.
        LoginActivity b = a;
        TestBackend.waitFor(() -> !b.findViewById(R.id.txt_send).isEnabled());
        assertTrue(text(a, R.id.txt_send).startsWith(string(R.string.register_second)));
        expectToast(a, R.id.txt_login, string(R.string.login_code_hint));
        // Picks a code that differs from the one sent: "111111" if the real code is "000000",
        // otherwise "000000".
        type(a, R.id.edit_code, "000000".equals(TestBackend.server.api.code(tel)) ? "111111" : "000000");
        expectToast(a, R.id.txt_login, "验证码错误");
        type(a, R.id.edit_code, TestBackend.server.api.code(tel));
        click(a, R.id.txt_login);
        TestBackend.waitFor(b::isFinishing);
        assertEquals(tel, prefs.getLoginInfo().getTel());
    }

    @Test
    public void wechatIdentityLogsInThroughTheApp() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        expectToast(a, R.id.img_wechat, string(R.string.login_hint));
        click(a, R.id.img_agree);
        // With no union id property set, authorisation fails and its error text is shown after the
        // fixed prefix.
        expectToast(a, R.id.img_wechat, "微信授权失败：no WEIXIN account signed in");
        // newTel only makes the union id unique, so no earlier test in this JVM has used it.
        System.setProperty("umeng.wechat.unionid", "union-" + TestBackend.newTel());
        System.setProperty("umeng.wechat.name", "微信用户");
        System.setProperty("umeng.wechat.gender", "1");
        click(a, R.id.img_wechat);
        TestBackend.waitFor(a::isFinishing);
        SharePreferenceManager prefs = new SharePreferenceManager();
        assertEquals("微信用户", prefs.getLoginInfo().getNickname());
        // The gender property "1" comes back as sex "1" in the stored login, and the server
        // profile holds the same nickname.
        assertEquals("1", prefs.getLoginInfo().getSex());
        assertEquals("微信用户", TestBackend.call("appUser/center", null).getAsJsonObject("data").get("nickname").getAsString());
    }

    @Test
    public void passwordLoginAfterAFailedWechatAuthorisation() {
        // The WeChat failure comes first, and the password login on the same activity must still
        // go through afterwards.
        String tel = TestBackend.login().getTel();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a, R.id.img_agree);
        expectToast(a, R.id.img_wechat, "微信授权失败：no WEIXIN account signed in");
        type(a, R.id.edit_phone, tel);
        type(a, R.id.edit_pwd, "123456");
        click(a, R.id.txt_login);
        TestBackend.waitFor(a::isFinishing);
        assertEquals(tel, new SharePreferenceManager().getLoginInfo().getTel());
    }

    @Test
    public void registerChecksEachFieldThenShowsTheServerMessage() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each tap below meets the first unmet check, in this order: phone, code, password,
        // matching confirmation, then the agreement.
        expectToast(a, R.id.txt_send, string(R.string.login_phone_hint));
        String tel = TestBackend.newTel();
        type(a, R.id.edit_phone, tel);
        expectToast(a, R.id.txt_register, string(R.string.login_code_hint));
        click(a, R.id.txt_send);
        TestBackend.waitFor(() -> !a.findViewById(R.id.txt_send).isEnabled());
        type(a, R.id.edit_code, TestBackend.server.api.code(tel));
        expectToast(a, R.id.txt_register, string(R.string.register_pwd_hint));
        type(a, R.id.edit_pwd, "abc123");
        type(a, R.id.edit_confirm_pwd, "abc12");
        expectToast(a, R.id.txt_register, string(R.string.register_confirm_pwd_hint));
        type(a, R.id.edit_confirm_pwd, "abc123");
        expectToast(a, R.id.txt_register, string(R.string.register_hint));
        click(a, R.id.img_agree);
        // The girl option is stored as sex "0", which the login at the end reads back.
        click(a, R.id.linear_girl);
        // The success text comes from the server, and the screen has finished by the time the
        // toast is seen.
        expectToast(a, R.id.txt_register, "注册成功");
        assertTrue(a.isFinishing());
        assertEquals("0", TestBackend.login(tel, "abc123").getSex());
    }
}
