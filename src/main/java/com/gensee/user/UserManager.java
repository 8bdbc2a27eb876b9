/*
 * Process-wide singleton holding members keyed by user id in a LinkedHashMap, so iteration follows
 * first insertion, together with the local user's id. userJoin adds or replaces a member and
 * records the local id, userUpdate only replaces members already known, and userLeave removes one.
 * All map access is synchronized on the instance, and the lists it returns are fresh copies.
 */
package com.gensee.user;

import com.gensee.routine.UserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The room's members in join order, and which of them is this user.
 */
public class UserManager {
    private static final UserManager ins = new UserManager();
    private final Map<Long, UserInfo> users = new LinkedHashMap<Long, UserInfo>();
    private long myUserId;

    public static UserManager getIns() {
        return ins;
    }

    public synchronized void userJoin(UserInfo user, long myId) {
        if (user == null) {
            return;
        }
        // Overwritten on every join with the myId argument, which need not be the joining user's
        // id.
        myUserId = myId;
        // A rejoin with a known id replaces the entry but keeps its first position, since put on
        // an existing key does not reorder a LinkedHashMap.
        users.put(user.getId(), user);
    }

    public synchronized void userUpdate(UserInfo user, int flag) {
        if (user != null && users.containsKey(user.getId())) {
            users.put(user.getId(), user);
        }
    }

    public synchronized void userLeave(long userId) {
        users.remove(userId);
    }

    public synchronized UserInfo getUserByUserId(long userId) {
        return users.get(userId);
    }

    public synchronized UserInfo getMyUserInfo() {
        return users.get(myUserId);
    }

    public synchronized List<UserInfo> getUserList() {
        return new ArrayList<UserInfo>(users.values());
    }

    /**
     * Hosts first, then panelists, then everyone else, each group in join order.
     */
    public synchronized List<UserInfo> getSortUserList() {
        List<UserInfo> hosts = new ArrayList<UserInfo>();
        List<UserInfo> panelists = new ArrayList<UserInfo>();
        List<UserInfo> others = new ArrayList<UserInfo>();
        // Example: join order A host, B, C panelist, D host gives A, D, C, B; a member flagged
        // both host and panelist counts as a host.
        for (UserInfo u : users.values()) {
            (u.IsHost() ? hosts : u.IsPanelist() ? panelists : others).add(u);
        }
        hosts.addAll(panelists);
        hosts.addAll(others);
        return hosts;
    }

    /**
     * Not synchronized itself; it takes one locked snapshot through getMyUserInfo.
     */
    public boolean isHost() {
        UserInfo me = getMyUserInfo();
        return me != null && me.IsHost();
    }

    public boolean isPanlist() {
        UserInfo me = getMyUserInfo();
        return me != null && me.IsPanelist();
    }

    public synchronized void clear() {
        users.clear();
        // After this, getMyUserInfo returns null unless a member with id 0 is later added.
        myUserId = 0;
    }
}
