package com.priroria.yunhui.world;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.commonlibrary.base.BaseFragment;
import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.commonlibrary.util.SharePreferenceManager;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Hosts one home-tab fragment as MainActivity does (a BaseActivity taking its messages). */
public class FragmentHost extends BaseActivity implements BaseFragment.CallBacks {
    public final List<Message> messages = new ArrayList<>();

    @Override
    public void onChanged(Message msg) {
        messages.add(msg);
    }

    public static FragmentHost host(BaseFragment fragment) {
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** Lets delayed UI work (refresh layout animations, finishRefresh's delay) run. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Logs out as the settings screen does: the stored secret key blanked. */
    public static void logout() {
        UserLoginPreferencesInfo info = new SharePreferenceManager().getLoginInfo();
        info.setSecretKey("");
        new SharePreferenceManager().save(info);
    }
}
