package com.nd.analytics.internal.entity;

import java.util.Map;

/** One tracked event, buffered until it is uploaded. */
public class Event {
	public int moduleId;
	public int eventId;
	public String label;
	public String uid;
	public int netType;
	public long time;
	public long session;
	public String extra;
	public Map<String, String> map;
	/** map as a JSON object, filled before the event is buffered. */
	public String params;
}
