/*
 * Screen that lists installed apps in two expandable groups and disables, through shell pm disable
 * commands, the entries of the first group whose isVisible flag is set. onCreate builds the two
 * lists and their group headers, hands them to the adapter and starts a timed scan animation. Both
 * the animation's end and a delayed MSG_SCAN_FINISHED message reveal the list and grow the header.
 * The clear button starts a worker thread that kills processes and runs the disable commands, then
 * reports back through handler, whose MSG_CLEAR_RESULT case refreshes the button. The lists are
 * shared with the adapter, so they are changed in place rather than replaced.
 */
package com.valviria.mrfile.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.valviria.mrfile.R;
import com.valviria.mrfile.base.BaseActivity;
import com.valviria.mrfile.ui.expandable.PinnedHeaderExpandableListView;
import com.valviria.mrfile.ui.expandable.StickyLayout;
import com.valviria.mrfile.ui.loading.ArcLoadingView;

import app.adapter.AutoStartAdapter;
import ad.model.AppItem;
import ad.model.IconItem;
import app.core.lib.util.AppListUtils;
import app.core.lib.util.AppProcessUtils;
import app.util.ShellUtils;
import wifi.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AutoStartClearActivity extends BaseActivity implements
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
		PinnedHeaderExpandableListView.OnHeaderUpdateListener,
		StickyLayout.OnGiveUpTouchEventListener {

	public Context selfContext;
	public AutoStartAdapter adapter;


	/**
	 * The codes are 111 to 115 and 120. handler is also passed to the adapter, so any change to a
	 * value must keep the cases in handleMessage distinct.
	 */
	public static final int MSG_REFRESH_LIST = 111;
	public static final int MSG_CLEAR_RESULT = MSG_REFRESH_LIST + 1;
	public static final int MSG_ALREADY_RUNNING = MSG_REFRESH_LIST + 2;
	public static final int MSG_SCAN_FINISHED = MSG_REFRESH_LIST + 3;
	public static final int MSG_SHOW_ERROR = MSG_REFRESH_LIST + 4;
	public static final int MSG_FORBID_FAILED = MSG_REFRESH_LIST + 9;

	@Bind(R.id.ani_icon)
	public RelativeLayout imageLayout;

	public Animation rotateAnim, fadeInAnim, bottomInAnim, bottomOutAnim;
	
	@Bind(R.id.header)
	public LinearLayout header;

    @Bind(R.id.sticky_layout)
    public StickyLayout stickyLayout;

	@Bind(R.id.expandablelist)
	public PinnedHeaderExpandableListView listview;

	@Bind(R.id.clear_button)
	public Button bottom_btn;

	@Bind(R.id.show_auto_num)
	public TextView mAppsText;

	@Bind(R.id.loading_circle)
	public ArcLoadingView loading_circle;

	@Bind(R.id.auto_icon)
	public ImageView mAutoicon;

	@Bind(R.id.shade)
	public RelativeLayout mShade;
	
	/**
	 * Number of user-group entries with isVisible set, recomputed by updateBottomButton and shown
	 * in the button text.
	 */
	public int selectedCount;

	/**
	 * Holds the entries whose isSelected is true, while userAppList holds the rest minus this
	 * app's own entry. Both lists stay null until initGroups runs, and the adapter keeps
	 * references to these same list objects.
	 */
	public ArrayList<AppItem> systemAppList = null;

	public ArrayList<AppItem> userAppList = null;
	
	/**
	 * Two headers: index 0 for userAppList and index 1 for systemAppList. width holds that list's
	 * size, not a pixel value.
	 */
	public ArrayList<IconItem> groupList = null;

	/**
	 * Header row for the pinned list header, given the AbsListView layout params that list rows
	 * take, with full width and content height.
	 */
	@Override
	public View createHeaderView() {
		View header = (ViewGroup) getLayoutInflater().inflate(R.layout.listview_autostart_head, null);
		header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
		return header;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.autostart_activity);

		selfContext = AutoStartClearActivity.this;

		// Starts the loading spinner about 650 ms after creation from a background thread, without
		// holding up the rest of onCreate.
		new Thread() {
			public void run() {
				SystemClock.sleep(650);
				loading_circle.start();
			}
		}.start();

        stickyLayout.setSticky(false);

		// Order matters: initGroups creates the lists, loadAppLists fills them, and only then are
		// they handed to the adapter and counted by startScanAnimation.
		initGroups();

		loadAppLists();

		bottomInAnim = AnimationUtils.loadAnimation(this,
				R.anim.power_bottom_in);
		bottomOutAnim = AnimationUtils.loadAnimation(this,
				R.anim.power_bottom_out);
		// The slide-in animation makes the button visible only once it has finished, so
		// updateBottomButton can start it while the button is still hidden.
		bottomInAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				bottom_btn.setVisibility(View.VISIBLE);
			}
		});

		adapter = new AutoStartAdapter(this, userAppList,
				systemAppList, groupList, handler);
		listview.setAdapter(adapter);

		startScanAnimation();

		// An empty listener makes the shade consume taps, so the list beneath it cannot be touched
		// while it is shown.
		mShade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		bottom_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The shade is shown only when the adapter reports root. The button stays disabled
				// and relabelled until updateBottomButton restores it after the clear result
				// arrives.
				if (adapter.hasRoot) {
					mShade.setVisibility(View.VISIBLE);
				}
				bottom_btn.setTextColor(getResources().getColor(
						R.color.candy_white_alpha79));
				bottom_btn.setEnabled(false);
				bottom_btn.setText(getResources().getString(R.string.cleaning));
				new Thread() {
					@Override
					public void run() {
						// The work runs off the main thread. If a clean is already in progress,
						// only a toast is requested through handler.
						if (!adapter.isBusy()) {
							AppProcessUtils.killAppProcesses(selfContext);
							disableSelectedApps();
						} else {
							handler.sendEmptyMessage(MSG_ALREADY_RUNNING);
						}
					};
				}.start();
			}
		});
		listview.setOnHeaderUpdateListener(this);
		listview.setOnChildClickListener(this);
		listview.setOnGroupClickListener(this);
		stickyLayout.setOnGiveUpTouchEventListener(this);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Makes the two groups behave as an accordion: clicking a closed group collapses the other
		// one first, and clicking an open group closes it. Returning true stops the list's own
		// toggle from undoing this.
		if (groupPosition == 1) {
			if (listview.isGroupExpanded(1)) {
				listview.collapseGroup(1);
			} else {
				listview.collapseGroup(0);
				listview.expandGroup(1);
				listview.setSelection(0);
			}
		} else {
			if (listview.isGroupExpanded(0)) {
				listview.collapseGroup(0);
			} else {
				listview.collapseGroup(1);
				listview.expandGroup(0);
				listview.setSelection(1);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Steps the header height on a worker thread and posts each step to the header's thread.
	 * frames is about 30 per second plus one, so 500 ms gives 16 frames. From 0 to 320 px the step
	 * is 20: frames 0 to 14 set 0 to 280, and the last frame sets exactly 320, so no rounding loss
	 * remains. Each frame waits 10 ms, so the change takes about frames times 10 ms rather than
	 * animationTime.
	 */
	public void animateHeaderHeight(final int startHeight,
                                    final int endHeight, final long animationTime) {
		final int frames = (int) (animationTime / 1000f * 30) + 1;
		final float to = (endHeight - startHeight) / (float) frames;
		new Thread("Thread#smoothSetHeaderHeight") {
			@Override
			public void run() {
				for (int i = 0; i < frames; ++i) {
					final int height = i == frames - 1 ? endHeight
							: (int) (startHeight + to * i);
					header.post(new Runnable() {
						@Override
						public void run() {
							header.getLayoutParams().height = height;
							header.requestLayout();
						}
					});
					try {
						Thread.sleep(10);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}

				}
			};
		}.start();
	}

	/**
	 * Fills the pinned header for a group. The count shows the matching list's entries with
	 * isVisible set, and the total shows the group's width, the list size stored at scan end.
	 * Totals under 10 get three trailing spaces, so 7 shows as "/7   ".
	 */
	@Override
	public void updateHeaderView(View headerView, int groupPosition) {
		IconItem item = (IconItem) adapter.getGroup(groupPosition);
		TextView mainTitle = (TextView) headerView
				.findViewById(R.id.main_title);
		mainTitle.setText(item.name + "            ");
		TextView numText = (TextView) headerView.findViewById(R.id.select_num);
		TextView totalNumText = (TextView) headerView
				.findViewById(R.id.select_total_num);
		int currentCount = 0;
		if (groupPosition == 0) {
			for (AppItem app : userAppList) {
				if (app.isVisible()) {
					currentCount++;
				}
			}
		} else {
			for (AppItem app : systemAppList) {
				if (app.isVisible()) {
					currentCount++;
				}
			}
		}
		numText.setText(String.format("%d", currentCount));
		totalNumText.setText(String.format(
				(item.width < 10 ? "/%d" + "   " : "/%d"), item.width));
	}

	/**
	 * Returns true only when the list shows its first row and that row's top is at or below the
	 * list's top edge, that is, when the list is scrolled fully up.
	 */
	@Override
	public boolean onGiveUpTouchEvent(MotionEvent event) {
		if (listview.getFirstVisiblePosition() == 0) {
			View view = listview.getChildAt(0);
			if (view != null && view.getTop() >= 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {
		// Returning false leaves child clicks to the list's default handling.
		return false;
	}

	/**
	 * Runs on the worker thread started by the clear button. The busy flag stays raised for the
	 * whole run, so a second tap only gets MSG_ALREADY_RUNNING.
	 */
	private void disableSelectedApps() {

        adapter.setBusy(true);

		List<String> disableCmds = new ArrayList<>();
		Message msg = new Message();

		// getCategory holds one or more package names separated by semicolons, and each name gets
		// its own pm disable command. Dollar signs are quoted for the shell, so com.a.B$C becomes
		// com.a.B"$"C and is not expanded as a variable.
		for (AppItem child : userAppList) {
			if (child.isVisible()) {
				String packegeName = child.getCategory().toString();
				String packages[] = packegeName.split(";");
				for (String pkg : packages) {
					disableCmds.add(("pm disable " + pkg).replace("$","\"$\""));
				}
			}
		}
		ShellUtils.CommandResult commandResult = ShellUtils.execute(disableCmds,
				true, true);

		// A zero result counts as success and clears isVisible on every user entry, so the next
		// count is zero. Any other result leaves the selection unchanged.
		if (commandResult.result == 0) {
			for (AppItem child : userAppList) {
				child.setVisible(false);
			}
		}
		// The result code travels in arg1 so that the main thread can choose between the success
		// toast and the needs-root toast.
		msg.what = MSG_CLEAR_RESULT;
		msg.arg1 = commandResult.result;
		handler.sendMessage(msg);

        adapter.setBusy(false);
	}

	/**
	 * Runs on the thread that created the activity, where views may be changed. The worker threads
	 * in this class only post messages to it.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_REFRESH_LIST:
					updateBottomButton();
					adapter.notifyDataSetChanged();
					break;
				case MSG_CLEAR_RESULT:
					if (msg.arg1 == 0) {
						ToastUtil.showToastIn(getSelfContext(),
								getResources().getString(R.string.mem_clear_success));
						adapter.notifyDataSetChanged();
					}else {
						ToastUtil.showToastIn(getSelfContext(),
								getResources().getString(R.string.auto_need_root));
					}
					updateBottomButton();
					break;
				case MSG_ALREADY_RUNNING:
					ToastUtil.showToastIn(getSelfContext(),
							getResources().getString(R.string.auto_is_running));
					break;
				case MSG_SCAN_FINISHED:
					// Reveals the list once the scan delay is over, repeating the steps that the
					// fade-in animation's end runs. Both paths set each group's width from its
					// list size before notifying the adapter.
					stickyLayout.setVisibility(View.VISIBLE);
					findViewById(R.id.layout_scaning).setVisibility(View.INVISIBLE);
					if (loading_circle != null) {
						loading_circle.stop();
					}

					imageLayout.setVisibility(View.INVISIBLE);
					imageLayout.removeAllViews();

                    stickyLayout.setHeaderHeight(
                            getSelfContext().getResources().getDimensionPixelSize(
                                    R.dimen.dp_150));
					groupList.get(0).width = userAppList.size();
					groupList.get(1).width = systemAppList.size();
					adapter.notifyDataSetChanged();
					updateBottomButton();
					listview.expandGroup(0);


					animateHeaderHeight(header.getLayoutParams().height,
							getSelfContext().getResources().getDimensionPixelSize(
                                    R.dimen.dp_150), 500);
					getToolbar().setBackgroundColor(getResources().getColor(R.color.candy_blue));
					break;

				case MSG_SHOW_ERROR:
					String error = (String) msg.obj;
					ToastUtil.showToastIn(getAppContext(), error);
					break;

				case MSG_FORBID_FAILED:
					String name = (String) msg.obj;
					ToastUtil.showToastIn(getActivityContext(), String.format(
							getResources().getString(R.string.mem_forbiden_failed), name));

					break;

			}
		}
	};

	/**
	 * Needs the lists created by initGroups. Entries with isSelected set go to the system group.
	 * The rest go to the user group unless their category contains this app's package name, so the
	 * screen never lists itself.
	 */
	private void loadAppLists() {
		List<AppItem> allApps = AppListUtils.getInstalledApps(this);
		for (AppItem item : allApps) {
			if (item.isSelected()) {
				systemAppList.add(item);
			} else {
				if (!item.getCategory().contains(getPackageName()))
					userAppList.add(item);
			}
		}
	}

	/**
	 * Animates the icon for a time scaled by the user-list size: 80 ms per entry plus 30, with a
	 * rotation of a quarter of that value in degrees. For example, 10 entries give 830 ms and 207
	 * degrees. When the rotation ends, the icon layout fades in, and the end of the fade reveals
	 * the list.
	 */
	private void startScanAnimation() {

		String string = String.format(
				getResources().getString(R.string.auto_appfromstart),
				userAppList.size());

		mAppsText.setText(string);

		mAutoicon.setVisibility(View.VISIBLE);

		int count = userAppList.size();
		int duration = count * 80 + 30;

		rotateAnim = new RotateAnimation(0f, duration / 4, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setDuration(duration);
		imageLayout.setVisibility(View.VISIBLE);
		fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.listview_fade_in_scale);
		fadeInAnim.setDuration(300);
		if (userAppList.size() > 0) {
			bottom_btn.setVisibility(View.VISIBLE);
		}
		fadeInAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				stickyLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.layout_scaning).setVisibility(View.INVISIBLE);
				if (loading_circle != null) {
					loading_circle.stop();
				}

				imageLayout.setVisibility(View.INVISIBLE);
				imageLayout.removeAllViews();

                stickyLayout.setHeaderHeight(
                        getSelfContext().getResources().getDimensionPixelSize(
                                R.dimen.dp_150));
				groupList.get(0).width = userAppList.size();
				groupList.get(1).width = systemAppList.size();
				adapter.notifyDataSetChanged();
				if (userAppList.size() > 0) {
					bottom_btn.setVisibility(View.VISIBLE);
				}
				updateBottomButton();
				listview.expandGroup(0);

				animateHeaderHeight(header.getLayoutParams().height,
						getSelfContext().getResources().getDimensionPixelSize(
                                R.dimen.dp_150), 500);

			}
		});

		rotateAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				imageLayout.startAnimation(getFadeInAnimation());
			}
		});

		mAutoicon.startAnimation(rotateAnim);

		// Posts MSG_SCAN_FINISHED after 1000 ms whether or not the animations have finished.
		new Thread() {
			public void run() {
				SystemClock.sleep(1000);
				getHandler().sendEmptyMessage(MSG_SCAN_FINISHED);
			};
		}.start();
	}

	/**
	 * Creates both lists and the two group headers, user group first as the other methods index
	 * them, with widths of zero until the scan ends.
	 */
	private void initGroups() {
		userAppList = new ArrayList<AppItem>();
		systemAppList = new ArrayList<AppItem>();
		groupList = new ArrayList<IconItem>();
		IconItem group = new IconItem();
		group.name = getResources().getString(R.string.auto_user_app);
		group.width = 0;
		groupList.add(group);
		IconItem group1 = new IconItem();
		group1.name = getResources().getString(R.string.auto_system_app);
		group1.width = 0;
		groupList.add(group1);
		updateBottomButton();
	}

	/**
	 * Recounts user entries with isVisible set. It slides the button in when the button is hidden
	 * and the count is positive, or slides it out and hides it when the count is zero. It also
	 * hides the shade and re-enables and relabels the button, undoing what the clear button's
	 * click set.
	 */
	private void updateBottomButton() {

		selectedCount = 0;
		for (AppItem app : userAppList) {
			if (app.isVisible()) {
				selectedCount++;
			}
		}
		groupList.get(0).width = userAppList.size();

		if (selectedCount > 0) {
			if (bottom_btn.getVisibility() != View.VISIBLE) {
				bottom_btn.startAnimation(bottomInAnim);
			}
		} else {
			if (bottom_btn.getVisibility() == View.VISIBLE) {
				bottom_btn.startAnimation(bottomOutAnim);
				bottom_btn.setVisibility(View.GONE);
			}
		}

		mShade.setVisibility(View.GONE);

		bottom_btn.setTextColor(getResources().getColor(R.color.candy_white));

		bottom_btn.setEnabled(true);

		String number = String.format(getResources().getString(R.string.auto_can_clean), selectedCount);
		bottom_btn.setText(number);

	}

	/**
	 * getAppContext and getActivityContext both return the same inherited context field.
	 */
	private Context getAppContext() {

		return context;
	}

	private Context getActivityContext() {

		return context;
	}

	private Context getSelfContext() {
		return selfContext;
	}

	private Handler getHandler() {
		return handler;
	}

	private Animation getFadeInAnimation() {
		return fadeInAnim;
	}


}
