// Stand-in for Tencent IM's V2TIMManager: no IM server here. Every call succeeds and what it is
// given (the signed-in user, joined groups, own profile) is kept in memory. Groups also carry the
// in-process signals between an anchor's pusher view and its audience's player views (link
// requests, end of the push). Answers arrive on the main looper, as the SDK's do.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class V2TIMManager {

    /** No anchor holds the group the signal was sent to. */
    public static final int ERR_NO_GROUP_OWNER = 10015;

    private static final V2TIMManager instance = new V2TIMManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private V2TIMSDKListener sdkListener;
    private String userID;
    private final Set<String> joinedGroups = new HashSet<>();
    private V2TIMUserFullInfo selfInfo;

    private final Map<String, SignalListener> groupOwners = new HashMap<>();
    private final Map<String, List<SignalListener>> groupMembers = new HashMap<>();

    public static V2TIMManager getInstance() {
        return instance;
    }

    public void initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        sdkListener = listener;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        this.userID = userID;
        answer(callback);
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        joinedGroups.add(groupID);
        answer(callback);
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        selfInfo = info;
        answer(callback);
    }

    private void answer(V2TIMCallback callback) {
        if (callback != null) {
            handler.post(callback::onSuccess);
        }
    }

    /**
     * Receives the signals of a group. answer is given when the sender waits for one, else null.
     */
    public interface SignalListener {
        void onSignal(String fromUserID, String signal, V2TIMCallback answer);
    }

    /** The anchor's view holds its group; null gives it up. */
    public void setGroupOwner(String groupID, SignalListener owner) {
        if (owner == null) {
            groupOwners.remove(groupID);
        } else {
            groupOwners.put(groupID, owner);
        }
    }

    public void addGroupMember(String groupID, SignalListener member) {
        List<SignalListener> members = groupMembers.get(groupID);
        if (members == null) {
            members = new ArrayList<>();
            groupMembers.put(groupID, members);
        }
        members.add(member);
    }

    public void removeGroupMember(String groupID, SignalListener member) {
        List<SignalListener> members = groupMembers.get(groupID);
        if (members != null) {
            members.remove(member);
        }
    }

    /**
     * Sends a signal from the signed-in user to the group's anchor, who answers through answer.
     */
    public void signalGroupOwner(String groupID, String signal, V2TIMCallback answer) {
        String fromUserID = userID;
        handler.post(() -> {
            SignalListener owner = groupOwners.get(groupID);
            if (owner != null) {
                owner.onSignal(fromUserID, signal, answer);
            } else if (answer != null) {
                answer.onError(ERR_NO_GROUP_OWNER, "no anchor in group " + groupID);
            }
        });
    }

    /** Sends a signal from the signed-in user to every member of the group. */
    public void signalGroupMembers(String groupID, String signal) {
        String fromUserID = userID;
        handler.post(() -> {
            List<SignalListener> members = groupMembers.get(groupID);
            if (members != null) {
                for (SignalListener member : new ArrayList<>(members)) {
                    member.onSignal(fromUserID, signal, null);
                }
            }
        });
    }
}
