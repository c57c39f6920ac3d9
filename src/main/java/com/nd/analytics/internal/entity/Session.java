package com.nd.analytics.internal.entity;

/** One user session: start and stop times (ms) and the user id. */
public class Session {
	public long start;
	public long stop;
	public String uid;
}
