/*
 * Robolectric tests that drive the app's ApiHttpClient and ApiHttpFileClient against TestBackend
 * and check what reaches their callbacks. record makes a callback that appends each answer to got,
 * and next blocks until one more entry arrives and then returns it. Each request is therefore
 * followed by one next call, in order. The tests cover sign-up with a server-issued code, login
 * and the user centre, the failures for a wrong code, a wrong password and a missing login, and an
 * upload whose URL is then fetched.
 */
package com.priroria.yunhui.world;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.commonlibrary.model.request.LoginInfo;
import com.priroria.commonlibrary.model.request.RegisterInfo;
import com.priroria.commonlibrary.model.response.LoginInfoRetInfo;
import com.priroria.commonlibrary.model.response.PostFileListRetInfo;
import com.priroria.commonlibrary.service.ApiCallBack;
import com.priroria.commonlibrary.service.ApiHttpClient;
import com.priroria.commonlibrary.service.ApiHttpFileClient;
import com.priroria.commonlibrary.service.BaseResponse;
import com.priroria.commonlibrary.util.SharePreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** The app's own HTTP clients against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    /**
     * Shared by every callback that record makes, and filled in arrival order.
     */
    private final List<Object> got = new ArrayList<>();
    private ApiHttpClient client;

    @Before
    public void setUp() {
        TestBackend.ensureStarted();
        client = ApiHttpClient.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Keeps each answer: the response on success, "code:msg" on failure. */
    private <T> ApiCallBack<T> record() {
        return new ApiCallBack<T>() {
            @Override
            public void onSuccess(T t, int code) {
                got.add(t);
            }

            @Override
            public void onFailure(int code, String msg) {
                got.add(code + ":" + msg);
            }
        };
    }

    private Object next() {
        // For example, with two answers already in got, next waits until a third arrives and
        // returns got.get(2).
        int n = got.size();
        TestBackend.waitFor(() -> got.size() > n);
        return got.get(n);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void registersWithSentCodeLogsInAndReadsUserCentre() {
        String tel = TestBackend.newTel();
        client.sendCode(tel, record());
        // The send-code answer is only awaited; the code itself is read from the backend's side.
        next();
        RegisterInfo register = new RegisterInfo();
        register.tel = tel;
        register.code = TestBackend.server.api.code(tel);
        register.password = "secret";
        // Sent as the int 1 and checked at the end as the string "1" from the user centre.
        register.sex = 1;
        client.register(register, record());
        assertEquals("注册成功", ((BaseResponse) next()).getMsg());

        LoginInfo login = new LoginInfo();
        login.type = 0;
        login.tel = tel;
        login.password = "secret";
        client.login(login, record());
        LoginInfoRetInfo user = ((BaseResponse<LoginInfoRetInfo>) next()).getData();
        assertNotNull(user.getSecretKey());

        UserLoginPreferencesInfo saved = new UserLoginPreferencesInfo();
        saved.setUserId(user.getUserId());
        saved.setSecretKey(user.getSecretKey());
        // The user centre answers with data only after the id and secret key from login are saved
        // in preferences. The failure test, which saves none, gets 401.
        new SharePreferenceManager().save(saved);
        client.getUserCenter("", record());
        LoginInfoRetInfo centre = ((BaseResponse<LoginInfoRetInfo>) next()).getData();
        assertEquals(tel, centre.getTel());
        assertEquals(user.getNumber(), centre.getNumber());
        assertEquals("1", centre.getSex());
    }

    @Test
    public void wrongCodeAndWrongPasswordReachOnFailure() {
        String tel = TestBackend.newTel();
        client.sendCode(tel, record());
        next();
        RegisterInfo register = new RegisterInfo();
        register.tel = tel;
        // The leading x makes sure the code differs from the one the backend issued.
        register.code = "x" + TestBackend.server.api.code(tel);
        register.password = "secret";
        client.register(register, record());
        assertEquals("500:验证码错误", next());

        LoginInfo login = new LoginInfo();
        login.type = 0;
        // Logging in with a fixed number and a wrong password must end in a 500 failure, not a
        // success.
        login.tel = "13800000001";
        login.password = "wrong";
        client.login(login, record());
        assertEquals("500:手机号或密码错误", next());

        client.getUserCenter("", record());
        assertEquals("401:请先登录", next());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void uploadedFileIsServedAtItsUrl() throws Exception {
        TestBackend.login();
        byte[] bytes = "picture bytes".getBytes(StandardCharsets.UTF_8);
        File file = File.createTempFile("upload", ".jpg");
        Files.write(file.toPath(), bytes);
        // Sent as a part named files with an image media type; the first entry of the reply
        // carries the stored file's URL.
        MultipartBody.Part part = MultipartBody.Part.createFormData("files", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        ApiHttpFileClient.getInstance(RuntimeEnvironment.getApplication()).postFileList(Collections.singletonList(part), record());
        String url = ((BaseResponse<List<PostFileListRetInfo>>) next()).getData().get(0).getUrl();
        // Fetching that URL must return exactly the bytes that were written to the temp file.
        assertArrayEquals(bytes, TestBackend.get(url));
    }
}
