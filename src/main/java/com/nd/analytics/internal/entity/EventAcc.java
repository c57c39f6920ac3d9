package com.nd.analytics.internal.entity;

/** An accumulated event: counted per day instead of recorded one by one. */
public class EventAcc {
	public int moduleId;
	public int eventId;
	public String label;
	public String uid;
	public int netType;
	public long time;
	public long session;
}
