/*
 * Large floating panel that shows memory in use and cleanable memory, scans running apps, and then
 * kills the checked non-system processes when the arc progress is tapped, or at once when
 * autoClean is set, playing a rocket animation and a result text. The killing runs on background
 * threads that post their result to handler, which plays the result animations on the UI thread
 * and then starts closeThread to auto-close. The flags locked, shown, exiting and cleaning gate
 * taps and the back key, and each close path removes this big window and creates the small one
 * through FloatWindowManager. scanListener receives the scan result and fills processList, which
 * the kill threads read.
 */
package com.valviria.mrfile.floatwnd;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.SettingActivity;
import com.valviria.mrfile.aidl.IKillProgressCallback;
import com.valviria.mrfile.helper.junkhelper.JunkSimpleHelper;
import com.valviria.mrfile.model.AppProcessInfo;
import com.valviria.mrfile.model.JunkFileInfo;
import com.valviria.mrfile.model.JunkListInfo;
import com.valviria.mrfile.ui.progress.ArcProgress;

import app.adconfig.AdConfig;
import common.lib.base.floating.FloatWindowManager;
import app.core.base.util.AppInfo2;
import app.util.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowBigView extends LinearLayout {

	/**
	 * 记录大悬浮窗的宽度
	 */
	public static int defaultWidth;

	/**
	 * 记录大悬浮窗的高度
	 */
	public static int defaultHeight;

	/**
	 * Set once closing begins, it blocks further outside taps and back presses so the hide
	 * animation is not restarted.
	 */
	public boolean exiting = false;

	/**
	 * Filled by onScanAppMemCompleted, read by the kill threads and cleared by the msgClearResult
	 * handler; it also serves as their lock object.
	 */
	public ArrayList<AppProcessInfo> processList = new ArrayList<AppProcessInfo>();

	public JunkSimpleHelper junkHelper;

	/**
	 * Message code for the formatted result text that a kill thread sends to handler.
	 */
	public final int msgClearResult = 110;

	public Context hostContext = null;

	/**
	 * Message code that closeThread sends to swap this window for the small one.
	 */
	public final int msgAutoClose = 111;

	public Animation showAnimation, hideAnimation;

	/**
	 * Becomes true when the result animation ends; after that, closing skips the hide animation
	 * and swaps windows directly.
	 */
	public boolean cleaning = false;

	/**
	 * When true, scan completion starts cleaning without a tap, and an outside tap only sets
	 * exiting instead of playing the hide animation.
	 */
	public boolean autoClean = false;

	/**
	 * Created unstarted in the constructor and started when the smoke animation of the result
	 * ends.
	 */
	public Thread closeThread = null;

	/**
	 * Milliseconds closeThread sleeps before it asks handler to close the window.
	 */
	public final int autoCloseDelay = 3000;

	/**
	 * True from the start of a cleaning until the smoke animation ends, so taps and the back key
	 * cannot start a second cleaning or close mid-animation.
	 */
	public boolean locked = false;

	/**
	 * Stays false until the slide-in animation ends, so early taps are ignored.
	 */
	public boolean shown = false;

	public FloatWindowBigView(final Context context) {
		super(context);

		hostContext = context;

		LayoutInflater.from(context).inflate(R.layout.float_window_big, this);
		View view = findViewById(R.id.big_window_layout);
		// Sizes come from the inflated layout params, before any measuring.
		defaultWidth = view.getLayoutParams().width;
		defaultHeight = view.getLayoutParams().height;

		showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.power_bottom_in);
		showAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				findViewById(R.id.big_window_layout).setVisibility(View.VISIBLE);
				shown = true;
			}
		});

		hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.power_bottom_out);
		hideAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Stops a pending auto-close before swapping to the small window.
				if (closeThread != null)
					closeThread.interrupt();

				FloatWindowManager.removeBigWindow(context);
				FloatWindowManager.createSmallWindow(context);
			}
		});

		ImageView setting = ((ImageView) findViewById(R.id.setting));
		if (setting != null) {
			setting.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(hostContext, SettingActivity.class);
					// FLAG_ACTIVITY_NEW_TASK is required when the starting context is not an
					// Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					hostContext.startActivity(intent);
				}
			});
		}

		// Taps on the outer area close the panel; the empty listener on the inner view below
		// consumes taps on the panel itself so they do not reach this one.
		findViewById(R.id.big_window).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (locked || !shown || exiting)
					return;

				if (cleaning) {
					if (closeThread != null)
						closeThread.interrupt();

					FloatWindowManager.removeBigWindow(hostContext);
					FloatWindowManager.createSmallWindow(hostContext);
				} else {
					exiting = true;
					if (!autoClean)
						view.startAnimation(hideAnimation);
				}
			}
		});

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		Button btnClose = (Button) findViewById(R.id.close);
		ArcProgress btnClean = (ArcProgress) findViewById(R.id.back);
		btnClean.setProgress(FloatWindowManager.getUsedPercent(context));
		btnClean.setSolidColor(true);
		btnClean.setUnfinishedStrokeColor(getResources().getColor(R.color.candy_white_alpha47));

		btnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (closeThread != null)
					closeThread.interrupt();

				FloatWindowManager.removeBigWindow(context);
				FloatWindowManager.createSmallWindow(context);
			}
		});

		btnClean.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (locked || !shown)
					return;

				// Locking before the thread starts means a second tap cannot launch another kill.
				locked = true;

				startRocketAnimation();

				new Thread() {

					@Override
					public void run() {
						List<String> killPkgList = new ArrayList<String>();
						String percentage = "0";

						long before_clean_mem = 0;

						synchronized (processList) {
							// Sums memorySize over checked entries and collects their package
							// names; iterating backwards only affects the order of killPkgList.
							for (int index = processList.size() - 1; index >= 0; index--) {
								if (processList.get(index).checked) {
									killPkgList.add(processList.get(index).packageName);
									before_clean_mem += processList.get(index).memorySize;
								}
							}
						}

						// A null callback means no kill progress is reported.
						junkHelper.killProcesses(killPkgList, null);

						// Multiplying by 100 before dividing keeps small ratios: 300 MB freed of
						// 3000 MB total gives 30000/3000 = 10, whereas 300/3000 would truncate to
						// 0.
						int per = (int) (100 * before_clean_mem /
								AppInfo2.getTotalMemory(hostContext));
						// Clamps a negative result to 0.
						if (per <= 0)
							per = 0;
						percentage = String.valueOf(per);
						try {
							// Delays posting the result by 500 ms.
							Thread.sleep(500);
						} catch (Exception e) {
							e.printStackTrace();
						}

						Message msg = new Message();
						// The float_over string receives the number of killed packages, the
						// formatted freed size and the percent text.
						msg.obj = String.format(getResources().getString(R.string.float_over), killPkgList.size(),
								SizeFormatter.formatSize(before_clean_mem), percentage + "%");
						msg.what = msgClearResult;
						handler.sendMessage(msg);
					}
				}.start();

				// Hides the panel while the rocket shows.
				findViewById(R.id.big_window_layout).setVisibility(INVISIBLE);
			}
		});

		closeThread = new Thread() {

			@Override
			public void run() {
				try {
					Thread.sleep(autoCloseDelay);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(msgAutoClose);
			}
		};

		// Slides the panel in; shown turns true only when this animation ends.
		view.startAnimation(showAnimation);

		TextView mem_count = (TextView) findViewById(R.id.mem_count);
		TextView mem_suffix = (TextView) findViewById(R.id.mem_suffix);

		SizeFormatter.SizeResult clean_size = SizeFormatter.toSizeResult(AppInfo2
				.getCleanableMemory(context));

		// The size value is truncated to an int for display, so 1.7 shows as "1" next to its unit.
		mem_count.setText(String.valueOf((int) clean_size.value));
		mem_suffix.setText(clean_size.unit);

		// Field initializers for handler and scanListener run before this constructor body, so
		// both are already set here; scan results arrive through scanListener.
		junkHelper = new JunkSimpleHelper(context);
		junkHelper.setCallback(scanListener);
		junkHelper.scanAppMemory();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the view, so these
	 * cases run on that UI thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case msgClearResult:
					// Emptying the list means a later tap kills nothing until a new scan refills
					// it.
					synchronized (processList) { processList.clear(); }
					String text = (String) msg.obj;
					TextView tvMemClearResult = (TextView) findViewById(R.id.mem_clear_result);
					tvMemClearResult.setText(text);
					Animation rockFire = AnimationUtils.loadAnimation(hostContext, R.anim.animation_rocket_shot);
					rockFire.setDuration(1000);
					rockFire.setFillAfter(true);
					// Fire and smoke run for 1 s each and keep their end state because of
					// setFillAfter.
					findViewById(R.id.image_fire).startAnimation(rockFire);
					Animation mAnimationRocketShot = AnimationUtils.loadAnimation(hostContext,
							R.anim.animation_rocket_smoke);
					mAnimationRocketShot.setDuration(1000);
					mAnimationRocketShot.setFillAfter(true);
					mAnimationRocketShot.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							findViewById(R.id.layout_rocket).setVisibility(INVISIBLE);
							findViewById(R.id.layout_result_ok).setVisibility(VISIBLE);
							// Only here does cleaning end: the result replaces the rocket, the
							// lock is released and the auto-close countdown begins.
							cleaning = true;
							locked = false;
							closeThread.start();
							// 播放动画
							Animation animation1 = AnimationUtils.loadAnimation(hostContext,
									R.anim.animation_result_show);
							findViewById(R.id.layout_result_ok).startAnimation(animation1);
						}
					});
					findViewById(R.id.image_fire_smoke).startAnimation(mAnimationRocketShot);
					break;
				case msgAutoClose:
					// Auto-close after the countdown, with the same window swap as the close
					// button.
					FloatWindowManager.removeBigWindow(hostContext);
					FloatWindowManager.createSmallWindow(hostContext);
					break;
			}
		}
	};

	/**
	 * Only onScanAppMemCompleted acts; every other callback has an empty body.
	 */
	public JunkSimpleHelper.JunkCleanCallback scanListener = new JunkSimpleHelper.JunkCleanCallback() {

		@Override
		public void onClearCacheCompleted(long total_cleared_size, long frozen_size) {

		}

		@Override
		public void onScanSimpleCompleted(long junk, long cache, long obsolete_junk, long installed_apk, long mem,
										  long mem_total_size) {
		}

		@Override
		public void onScanStarted() {

		}

		@Override
		public void onScanButtonPressed(long size) {

		}

		@Override
		public void onScanSimpleUserCanceled(long junk, long cache, long obsolete_junk, long installed_apk, long mem,
											 long mem_total_size) {

		}

		@Override
		public void onScanCacheProgress(String path, long size) {

		}

		@Override
		public void onScanCacheCompleted(long gigers, long mem_available) {

		}

		@Override
		public void onScanAppJunkProgress(JunkListInfo junk, int index, int size) {

		}

		@Override
		public void onScanAppMemProgress(AppProcessInfo pkg, int index, int size) {
		}

		@Override
		public void onScanAppMemCompleted(List<AppProcessInfo> list, long available) {
			synchronized (processList) {
				processList.clear();
				for (AppProcessInfo p : list) {
					// Only non-system processes are listed. Whitelisted packages get checked=false,
					// so the kill loops leave them out of killProcesses and of the freed memory.
					if (!p.isSystem) {
						if (AdConfig.isInAdbKillWhiteList(hostContext, p.packageName)) {
							p.checked = false;
						}
						processList.add(p);
					}
				}
			}

			// Runs the same kill-and-report path as a tap, but without the 500 ms pause and with a
			// kill callback whose methods do nothing.
			if (autoClean) {
				locked = true;
				startRocketAnimation();

				new Thread() {

					@Override
					public void run() {
						List<String> killPkgList = new ArrayList<String>();
						String percentage = "0";

						long before_clean_mem = 0;

						for (int index = processList.size() - 1; index >= 0; index--) {
							if (processList.get(index).checked) {
								killPkgList.add(processList.get(index).packageName);
								before_clean_mem += processList.get(index).memorySize;
							}
						}

						junkHelper.killProcesses(killPkgList, new IKillProgressCallback.Stub() {
							@Override
							public void onKillStart() throws RemoteException {
							}

							@Override
							public void onKillCompleted() throws RemoteException {
							}

							@Override
							public void onKillProgress(String pkgName, int id, String process) throws RemoteException {
							}
						});

						int per = (int) (100 * before_clean_mem /
								AppInfo2.getTotalMemory(hostContext));
						if (per <= 0)
							per = 0;
						percentage = String.valueOf(per);

						Message msg = new Message();
						msg.obj = String.format(getResources().getString(R.string.float_over), killPkgList.size(),
								SizeFormatter.formatSize(before_clean_mem), percentage + "%");
						msg.what = msgClearResult;
						handler.sendMessage(msg);
					}
				}.start();

				findViewById(R.id.big_window_layout).setVisibility(INVISIBLE);

			} else {
				((TextView) findViewById(R.id.app_count)).setText(String.valueOf(processList.size()));
			}
		}

		@Override
		public void onScanFileProgress(JunkFileInfo pkg, int index, int size) {

		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Uses the same gating as an outside tap, but always plays the hide animation, even with
		// autoClean.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			View view = findViewById(R.id.big_window_layout);
			if (!locked && shown && !exiting) {
				if (cleaning) {
					if (closeThread != null)
						closeThread.interrupt();
					FloatWindowManager.removeBigWindow(hostContext);
					FloatWindowManager.createSmallWindow(hostContext);
				} else {
					exiting = true;
					view.startAnimation(hideAnimation);
				}
			}
		}
		// The key is still passed on to the default dispatch, whatever was done above.
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Releases the helper once the window is detached.
		junkHelper.release();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setAutoClean(boolean autoClean) {
		// onScanAppMemCompleted reads this flag when the scan finishes, so it must be set before
		// then to take effect.
		this.autoClean = autoClean;

		if (autoClean) {
			// Shows the rocket in place of the panel straight away for automatic cleaning.
			findViewById(R.id.big_window_layout).setVisibility(INVISIBLE);
			findViewById(R.id.layout_rocket).setVisibility(VISIBLE);
		}
	}

	public void startRocketAnimation() {
		findViewById(R.id.layout_rocket).setVisibility(VISIBLE);
		Animation mAnimationRocketShark = AnimationUtils.loadAnimation(hostContext, R.anim.animation_rocket_shark);
		mAnimationRocketShark.setFillAfter(false);
		// Shakes the rocket up to 50 extra times, and setFillAfter(false) returns it to its start
		// position afterwards.
		mAnimationRocketShark.setRepeatCount(50);
		findViewById(R.id.layout_rocket).startAnimation(mAnimationRocketShark);
	}

}
