/*
 * Drives the result screen after a junk scan. It binds the activity's junk list to a RecyclerView
 * and keeps the selected total and the clean button label in step with adapter changes. On a clean
 * request it hands the selected entries to the activity's scan helper, routed by their depth code.
 * showResult must run first, because initViews and bindListeners create the views, adapter and
 * animation that later calls use. After cleaning, a background thread posts removal messages to
 * CleanHandler, which drops list items one at a time and finally hides the result views and asks
 * the activity to scan again.
 */
package app.junk.ui;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.junk.JunkFilesActivity;
import com.valviria.mrfile.adapter.JunkItemAdapter;
import com.valviria.mrfile.helper.junkhelper.JunkSimpleHelper;
import com.valviria.mrfile.ui.animator.SlideInLeftAnimator;
import com.valviria.mrfile.ui.recyclerview.layoutmanager.CatchedLinearLayoutManager;

import app.util.Analytics;
import app.data.AppDataStore;
import ad.model.ProcessNode;
import app.core.base.handler.WeakHandler;
import app.core.base.util.EventLogger;
import app.util.SizeFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JunkCleanController {
    /**
     * JunkScanController sends this key as the sendScanEvent command when a scan has reported a
     * positive size.
     */
    public static final String LIST_KEY = "list";
    /**
     * Removal steps carry a 1-based step count in arg1, which CleanHandler checks for the tenth
     * step.
     */
    public static final int MSG_REMOVE_ITEM = 1;
    public static final int MSG_FINISH = 2;
    public RecyclerView recyclerView;
    public JunkItemAdapter adapter;
    public View resultLayout;
    public Button cleanButton;
    public TextView totalSizeView;
    public TextView suffixView;

    public JunkItemAdapter.AdapterCallback adapterListener = null;
    public Handler handler;
    /**
     * Total captured in initViews before any selection change; doClean compares it with the
     * current total to choose which analytics event to send.
     */
    public long lastTotalSize = 0;
    public JunkFilesActivity activity;
    public TranslateAnimation resultAnimation;

    public JunkCleanController(JunkFilesActivity junkActivity) {
        this.activity = junkActivity;
        handler = new CleanHandler(this);
    }

    /**
     * Receives messages with the controller passed in as owner, so both the removal steps and the
     * delayed auto clean change the list and views on the handler's looper rather than on the
     * sender's thread.
     */
    public static class CleanHandler extends WeakHandler<JunkCleanController> {

        public CleanHandler(JunkCleanController owner) {
            super(owner);
        }

        @Override
        public void handleMessage(JunkCleanController owner, Message msg) {
            switch (msg.what) {
                case MSG_REMOVE_ITEM:
                    // Removes the head item and tells the adapter about that one position; the
                    // size check keeps a late message from failing on an empty list.
                    if (owner.getActivity().junkItems.size() > 0) {
                        owner.getActivity().junkItems.remove(0);
                        owner.getAdapter().notifyItemRangeRemoved(0, 1);
                    }
                    // Ends the removal either when the list is empty or at step ten, the last step
                    // animateRemovalLoop sends. Any remaining items are then cleared at once.
                    // Example: with 25 items, steps 1 to 9 each remove one, and step 10 removes
                    // one more, clears the other 15 and restarts the scan.
                    if (owner.getActivity().junkItems.size() == 0 || msg.arg1 == 10) {
                        owner.getActivity().junkItems.clear();
                        owner.getRecyclerView().setVisibility(View.GONE);
                        owner.getCleanButton().setVisibility(View.GONE);
                        owner.getResultLayout().setVisibility(View.GONE);
                        owner.getActivity().findViewById(R.id.layoutScan).setVisibility(View.GONE);
                        owner.getActivity().restartScan();
                    }
                    break;
                // Sent with a delay from showResult; it runs the same clean as the button.
                case MSG_FINISH:
                    animateRemovalStatic(owner);
                    break;
            }
        }

    }

    private static void animateRemovalStatic(JunkCleanController cleanController) {
        cleanController.doClean();
    }


    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public View getResultLayout() {
        return resultLayout;
    }

    public JunkFilesActivity getActivity() {
        return activity;
    }

    public Button getCleanButton() {
        return cleanButton;
    }

    public JunkItemAdapter getAdapter() {
        return adapter;
    }

    /**
     * Sums durations of selected entries into activity.junkTotal. A top-level item with the
     * expanded flag and a nonzero depth counts itself; any other item counts only its children
     * that have the flag set. Example: a depth-0 folder with children of 5 and 3, where only the
     * first is flagged, adds 5. A null or empty list stores 0.
     */
    private void computeTotalSize() {
        List<ProcessNode> items = activity.junkItems;
        long total = 0;
        if (items != null && items.size() > 0) {
            for (ProcessNode node : items) {
                if (node.isExpanded() && node.getDepth() != 0) {
                    total += node.getDuration();
                } else {
                    List<ProcessNode> nodes = node.getChildren();
                    if (nodes != null) {
                        for (ProcessNode child : nodes) {
                            if (child.isExpanded()) {
                                total += child.getDuration();
                            }
                        }
                    }
                }
            }
        }
        activity.junkTotal = total;
    }

    private void computeTotalStatic(JunkCleanController cleanController) {
        cleanController.computeTotalSize();
    }


    /**
     * Disabling the button first keeps the user from starting the clean again while removal runs.
     */
    private void doClean() {
        cleanButton.setEnabled(false);
        // A different total means the selection was edited after the result screen opened.
        if (activity.junkTotal != lastTotalSize) {
            Analytics.getInstance().trackEvent(activity, 220007);
        } else {
            Analytics.getInstance().trackEvent(activity, 220006);
        }
        AppDataStore.setCleanJunkTime(activity, System.currentTimeMillis());

        recyclerView.setItemAnimator(new SlideInLeftAnimator());
        // do clean the junk
        List<String> paths = new ArrayList<>();
        List<String> files = new ArrayList<>();
        boolean cleanOld = false, cleanEmpty = false;
        // Only folders with the expanded flag are processed. A folder without children is treated
        // as its own single child, so top-level leaf entries are still cleaned.
        for (ProcessNode folder : activity.junkItems) {
            if (folder.isExpanded()) {
                List<ProcessNode> children = folder.getChildren();
                if (children == null) {
                    children = new ArrayList<>();
                    children.add(folder);
                }
                for (ProcessNode node : children) {
                    int depth = node.getDepth();
                    // Depth codes choose the cleanup route. The first three are gathered as paths
                    // and 29 as files. 17 and 18 only set flags for cleanSpecial. For each node at
                    // 19, its package is killed on a separate thread.
                    if (depth == 11 || depth == 12 || depth == 15) {
                        paths.add(node.getDescription());
                    } else if (depth == 19) {
                        final ProcessNode n = node;
                        new Thread(new Runnable() {
                            public void run() {
                                getActivity().junkScanHelper.killProcesses(Collections.singletonList(n.getProcessInfo().packageName), null);
                            }
                        }).start();
                    } else if (depth == 29) {
                        files.add(node.getDescription());
                    } else if (depth == 17) {
                        cleanOld = true;
                    } else if (depth == 18) {
                        cleanEmpty = true;
                    }
                }
            }
        }
        // Each helper call runs only when it has work, and only after the whole list has been
        // walked, so paths and files go out in one batch each.
        if (paths.size() > 0) {
            activity.junkScanHelper.cleanPaths(paths, null);
        }
        if (cleanOld || cleanEmpty) {
            activity.junkScanHelper.cleanSpecial(cleanOld, cleanEmpty);
        }
        if (files.size() > 0) {
            activity.junkScanHelper.cleanFiles(files, (JunkSimpleHelper.SimpleHelperCallback) null);
        }

        // animate the results
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The removal loop runs off the UI thread because it sleeps between messages; the
                // list itself is changed only in CleanHandler.
                animateRemoval(JunkCleanController.this);
            }
        }).start();

    }

    private static void animateRemoval(JunkCleanController cleanController) {
        cleanController.animateRemovalLoop();
    }

    private void animateRemovalLoop() {
        // Caps the steps at ten; with fewer items there is one step per item. arg1 counts from 1,
        // so the handler can recognise the tenth step.
        int num = 10;
        if (activity.junkItems.size() < 10) {
            num = activity.junkItems.size();
        }
        for (int i = 0; i < num; i++) {
            Message msg = new Message();
            msg.what = MSG_REMOVE_ITEM;
            msg.arg1 = i + 1;
            handler.sendMessage(msg);
            try {
                // The 100 ms gap lets each slide-out animation show before the next item goes; an
                // interrupt only skips the wait.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    public void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new CatchedLinearLayoutManager(rootView.getContext()));
        // setItems stores the list back on the activity unchanged and returns it, so the adapter
        // gets the activity's own list object.
        adapter = new JunkItemAdapter(setItems(activity.junkItems));
        recyclerView.setAdapter(adapter);
        cleanButton = (Button) rootView.findViewById(R.id.btnClean);
        // This snapshot is taken before the adapter callback is bound, so it holds the total as
        // the scan left it.
        lastTotalSize = activity.junkTotal;
        resultLayout = rootView.findViewById(R.id.layoutResult);
        totalSizeView = (TextView) rootView.findViewById(R.id.tvSizeTotal);
        suffixView = (TextView) rootView.findViewById(R.id.tvSuffix);

    }

    /**
     * Needs initViews to have run first, since it uses cleanButton and adapter.
     */
    public void bindListeners(View rootView) {
        cleanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Drops any pending delayed auto clean so the clean does not run a second time.
                handler.removeMessages(MSG_FINISH);
                animateRemovalStatic(JunkCleanController.this);
                EventLogger.logEvent(activity, "junk_clean_do_clean");
            }
        });
        // Each adapter change recomputes the total and then refreshes the button label and enabled
        // state.
        adapterListener = new JunkItemAdapter.AdapterCallback() {
            public void onAdapterChanged() {
                computeTotalStatic(JunkCleanController.this);
                updateCleanButton();
            }
        };
        adapter.setCallback(adapterListener);
        //-- init animation
        resultAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
                0.0f);
        // The animation starts one full own height below and slides up to rest in 500 ms;
        // fill-after keeps it there.
        resultAnimation.setDuration(500);
        resultAnimation.setFillAfter(true);
        //-- init the total size
        computeTotalSize();
        updateCleanButton();

    }

    /**
     * Views and listeners are rebuilt from the activity's content view on every call. When the
     * activity got a clean-by-PC message, the clean starts on its own after 1.5 s unless a tap
     * removes the pending message first.
     */
    public void showResult() {
        this.initViews(activity.getContentView());
        this.bindListeners(activity.getContentView());
        resultLayout.startAnimation(resultAnimation);
        if (activity.hasReceivedCleanByPcMessage) {
            handler.sendEmptyMessageDelayed(MSG_FINISH, 1500);
        }
    }

    private List<ProcessNode> setItems(List<ProcessNode> items) {
        this.activity.junkItems = items;
        return items;
    }

    /**
     * Values above 100 lose their decimals and others keep one. Example: 150.3 gives 150 and 12.34
     * gives 12.3, each followed by the unit; 0 shows 0 and disables the button.
     */
    public void updateCleanButton() {
        SizeFormatter.SizeResult result = SizeFormatter.toSizeResult(activity.junkTotal);
        if (result.value > 100) {
            cleanButton.setText(activity.getString(
                    R.string.clean_button, new DecimalFormat("#").format(result.value).toString() + result.unit
            ));
        } else {
            cleanButton.setText(activity.getString(
                    R.string.clean_button, (result.value > 0 ? new DecimalFormat("#.0").format(result.value).toString() : "0") + result.unit
            ));
        }
        totalSizeView.setText(String.format(result.value > 100 ? "%.0f" : "%.1f", result.value));
        suffixView.setText(result.unit);
        // A negative value matches neither branch and leaves the enabled state unchanged.
        if (result.value == 0) {
            cleanButton.setEnabled(false);
        } else if (result.value > 0) {
            cleanButton.setEnabled(true);
        }
    }


}
