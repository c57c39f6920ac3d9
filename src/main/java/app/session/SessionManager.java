/*
 * Caches one BusinessRequest per business id and connection id, and cancels and drops a
 * connection's sessions when ConnectionManager reports its Owner gone. getInstance is
 * unsynchronized and keeps the Context from its first call.
 */
package app.session;

import android.content.Context;

import app.connection.ConnectionManager;

import events.StateEvent;
import events.StateListener;

import java.util.ArrayList;

public class SessionManager {

	public static SessionManager instance;

	public Context context;
	public ArrayList<BusinessRequest> sessions;

	public static SessionManager getInstance(Context context) {
		if (instance == null) {
			instance = new SessionManager(context);
		}
		return instance;
	}

	public SessionManager(Context context) {
		this.context = context;
		sessions = new ArrayList<>();
		//当连接关闭后，取消还在处理中的business request请求
		ConnectionManager.getInstance().addListener(new StateListener() {
			@Override
			public void onEnter(StateEvent arg) {
			}

			@Override
			public void onExit(StateEvent arg) {
				// Walks backwards so removing an entry does not shift ones not yet visited; each
				// matching session is cancelled before removal.
				for (int i = sessions.size() - 1; i >= 0; i--) {
					BusinessRequest session = sessions.get(i);
					if (session.getConnectionType() == arg.getOwner().getId()) {
						session.cancelAll();
						sessions.remove(session);
					}
				}
			}
		});
	}

	/**
	 * 返回该业务ID的business service对象，如果已经存在，直接返回
	 *
	 * @param businessId 业务ID
	 */
	public BusinessRequest getOrCreateSession(int businessId, int connectionType) {

		// A new session is added only on a miss, so this method never creates two for the same
		// pair.
		BusinessRequest session = findSession(businessId, connectionType);

		if (session == null) {
			session = new BusinessRequest(context, businessId, connectionType);
			sessions.add(session);
		}

		return session;
	}

	private BusinessRequest findSession(int businessId, int connectionType) {
		for (int i = 0; i < sessions.size(); i++) {
			BusinessRequest session = sessions.get(i);
			if (session.getBusinessId() == businessId
					&& session.getConnectionType() == connectionType) {
				return session;
			}
		}
		return null;
	}

}
