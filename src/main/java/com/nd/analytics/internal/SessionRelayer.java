/*
 * Tracks one analytics session shared by nested start and stop callers through a reference count,
 * so only the first start and the last stop do real work. The first start either resumes the
 * session stored by an earlier stop or begins a new one whose id is the current time in
 * milliseconds. Before a new one begins, any stale stored session is uploaded through the weakly
 * held NdAnalyticsImpl. The last stop saves the session's start and stop times in NdPreferenceFile
 * so that a later start can resume it or upload it.
 */
package com.nd.analytics.internal;

import android.content.Context;

import com.nd.analytics.internal.entity.Session;

import java.lang.ref.WeakReference;

/**
 * 用户会话链接持有者。采用引用计数的方式描述当前使用中的会话状态。
 */
public class SessionRelayer {

    /**
     * Counts start calls not yet matched by stop; it never goes below zero because stop ignores
     * calls at zero.
     */
    public int refCount = 0;
    /**
     * Start time in milliseconds of the active session, and 0 while none is active.
     */
    public long sessionId = 0;
    /**
     * Held weakly so this object does not keep the implementation alive; uploads are skipped once
     * it has been collected.
     */
    public WeakReference<NdAnalyticsImpl> mImplRef = null;

    /**
     * 构造函数。
     */
    public SessionRelayer(NdAnalyticsImpl nd) {
        mImplRef = new WeakReference<NdAnalyticsImpl>(nd);
    }

    /**
     * 删除暂时存放用户上次用户离线记录。
     * @param start 用户上次启动时间（毫秒）。
     * @param stop 用户上次离线时间（毫秒）。
     */
    private void _deleteRelaySession(long start, long stop) {
        NdPreferenceFile.deleteTmpSession(start, stop);
    }

    /**
     * 设置暂时存放用户离线记录。
     * @param start 用户上次启动时间（毫秒）。
     * @param stop 用户上次离线时间（毫秒）。
     */
    private void _recordRelaySession(long start, long stop) {
        NdPreferenceFile.recordTmpSession(start, stop, Constant.uid);
    }

    /**
     * 试图恢复用户上次离线记录。
     * @return 用户离线记录。
     */
    private Session _resumeLastSession(long curMills) {
        Session lastSession = NdPreferenceFile.getTmpSession();
        if( null != lastSession ) {
            // A stored stop time later than now means the clock moved back, so the record is
            // dropped and a new session begins.
            if( curMills < lastSession.stop ) {
                _deleteRelaySession(lastSession.start, lastSession.stop);
                return null;
            } else {
                // 在一定的间隔内重现打开程序
                if( curMills - lastSession.stop < Constant.continueSessionMills ) {
                    return lastSession;
                } else {
                    // 上传离线记录
                    _deleteRelaySession(lastSession.start, lastSession.stop);
                    // The stale session is uploaded as finished and null is returned, so start
                    // opens a fresh session.
                    onNewSession(lastSession);
                }
            }
        }

        return null;
    }

    /**
     * 上传离线记录到服务器。
     * @param session 用户上次离线记录。
     */
    private void onNewSession(Session session) {
        NdAnalyticsImpl impl = mImplRef.get();
        if (null != impl) {
            impl.postSession(session);
        }
    }

    /**
     * 当用户重新启动时上传用户数据。
     */
    private void onStartup() {
        NdAnalyticsImpl impl = mImplRef.get();
        if (null != impl) {
            impl.postStartup();
        }
    }

    /**
     * 获得当前会话Id。
     * @return 当前会话Id。
     */
    public synchronized long getSessionId() {
        return sessionId;
    }

    /**
     * 会话起动处理。
     * @param context 当前应用程序的<see>Context</see>。
     */
    public synchronized void start(Context context) {
        refCount++;
        // Nested starts only raise the count; resuming or starting happens once.
        if( refCount > 1 ) return;
        long curMills = System.currentTimeMillis();
        Session lastSession = _resumeLastSession(curMills);
        if( null == lastSession ) {
            LogUtil.log("9Analytics", "Start new session.");
            sessionId = curMills;
            onStartup();
        } else {
            LogUtil.log("9Analytics", "Resume last session.");
            sessionId = lastSession.start;
        }
    }

    /**
     * 停止会话。
     * @param context 当前应用程序的<see>Context</see>。
     */
    public synchronized void stop(Context context) {
        if( refCount <= 0 ) return;
        refCount--;
        // Only the stop that brings the count back to zero records the session and clears the id.
        if( refCount > 0 ) return;
        LogUtil.log("9Analytics", "Stop session.");
        _recordRelaySession(sessionId, System.currentTimeMillis());
        sessionId = 0;
    }
}
