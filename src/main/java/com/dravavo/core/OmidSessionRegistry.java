/*
 * Singleton that keeps every session and, in a second list, those marked active. It starts
 * OmidManager when the active list goes from empty to non-empty, and stops it when a removal
 * empties that list. Both getters return read-only live views, so callers see later changes but
 * cannot edit the lists.
 */
package com.dravavo.core;

import com.iab.omid.library.algorixco.adsession.h_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * OMID 会话注册器
 */
public class OmidSessionRegistry {

    private static OmidSessionRegistry instance = new OmidSessionRegistry();

    private final ArrayList<h_2> sessions = new ArrayList<>();
    private final ArrayList<h_2> activeSessions = new ArrayList<>();

    public static OmidSessionRegistry getInstance() {
        return instance;
    }

    private OmidSessionRegistry() {
        // 私有构造函数，确保单例模式
    }

    /**
     * 获取所有活跃会话
     */
    public Collection<h_2> getActiveSessions() {
        return Collections.unmodifiableCollection(activeSessions);
    }

    /**
     * 添加一个会话
     */
    public void addSession(h_2 session) {
        sessions.add(session);
    }

    /**
     * 获取所有会话
     */
    public Collection<h_2> getAllSessions() {
        return Collections.unmodifiableCollection(sessions);
    }

    /**
     * 移除一个会话
     */
    public void removeSession(h_2 session) {
        boolean hasActive = hasActiveSessions();

        // 移除会话
        sessions.remove(session);
        activeSessions.remove(session);
        // 如果之前有活跃会话，现在没有了，通知管理器
        if (hasActive && !hasActiveSessions()) {
            OmidManager.getInstance().stop();
        }
    }

    /**
     * 添加一个活跃会话
     */
    public void addActiveSession(h_2 session) {
        boolean hasActive = hasActiveSessions();
        // There is no duplicate check. A session added twice stays active after one removeSession,
        // because ArrayList.remove drops only the first match, so the manager stops only on the
        // second removal.
        activeSessions.add(session);
        // 如果之前没有活跃会话，现在有了，通知管理器
        if (!hasActive) {
            OmidManager.getInstance().start();
        }
    }

    /**
     * 是否还有活跃会话
     */
    public boolean hasActiveSessions() {
        return activeSessions.size() > 0;
    }
}
