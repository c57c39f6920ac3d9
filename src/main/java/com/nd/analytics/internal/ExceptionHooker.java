/*
 * Captures crashes. hookSys installs an UncaughtHandler as the process default and keeps the
 * previous default. On a crash the handler first stores the stack trace, time and app version
 * through NdBufferData, then passes the same exception on to the kept handler.
 */
package com.nd.analytics.internal;

import com.nd.analytics.internal.entity.ExceptionStack;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** 异常处理器 */
public class ExceptionHooker {
	
	public Thread.UncaughtExceptionHandler mSysHandler;
	
	public Thread.UncaughtExceptionHandler mHookHandler;
	
	/**
	 * 有钩子的异常处理器
	 */
	public final class UncaughtHandler implements Thread.UncaughtExceptionHandler {
		
		@Override
		public void uncaughtException(Thread t, Throwable e) {
			// Recording comes before relaying because the kept handler may end the process.
			hook(t, e);
			relayToSys(t, e);
		}

	}
	
	public ExceptionHooker() {
		mHookHandler = new UncaughtHandler();
	}
	
	/**
	 * 将异常调用栈写入缓存数据
	 */
	private void hook(Thread t, Throwable e) {
		final String info = formatError(t, e);
		ExceptionStack exStack = new ExceptionStack();
		exStack.content = info;
		if (exStack.content == null) {
			exStack.content = "";
		}
		exStack.time = System.currentTimeMillis();
		exStack.version = PhoneProperty.getAppVersion();
		NdBufferData.writeException(exStack);
	}
	
	/**
	 * 转发至系统处理器
	 */
	private void relayToSys(final Thread t, final Throwable e) {
		if (null != mSysHandler) {
			// Restoring the kept handler and then clearing the field means the relay happens at
			// most once. With no kept handler nothing is relayed.
			Thread.setDefaultUncaughtExceptionHandler(mSysHandler);
			mSysHandler.uncaughtException(t, e);
			mSysHandler = null;
		}
		
	}
	
	/**
	 * 挂钩到系统异常处理器
	 */
	public void hookSys() {
		// The null check stops a second call from saving this object's own handler as the previous
		// one, which would make the relay call back into itself.
		if (null == mSysHandler) {
			mSysHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(mHookHandler);
		}
	}
	
	/**
	 * 将 Exception 的调用栈解析成字符串
	 * @param t - 发生异常的线程
	 * @param e - 异常信息
	 * @return 异常调用栈
	 */
	public static String formatError(Thread t, Throwable e) {
		final ByteArrayOutputStream outBuffer = new ByteArrayOutputStream(256);
		final PrintStream out = new PrintStream(outBuffer, false);
		e.printStackTrace(out);
		out.flush();
		out.close();
		return outBuffer.toString();
	}
	
}
