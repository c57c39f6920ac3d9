package com.nd.analytics.internal.entity;

/** A startup that could not be reported, kept for the next upload. */
public class Login {
	public long time;
	public String uid;
	public int netType;
	public boolean recall;
}
