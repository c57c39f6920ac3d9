package com.nd.analytics.internal.entity;

/** An uncaught exception's stack trace with the app version it happened in. */
public class ExceptionStack {
	public String content;
	public long time;
	public String version;
}
