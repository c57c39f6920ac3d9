/*
 * Shows one WeChat scan section's files in a RecyclerView, using a grid for images and videos, a
 * list for other slots, and an empty-state picture and text when the section has no items. The
 * host passes the section through setData before the view is created, because onCreateView builds
 * the adapter from it. The host learns of select-all changes through SelectionListener. Tapping a
 * file opens images in a viewer over the paths of the same parent, toggles playback of .amr voice
 * clips, or hands other files to an opening intent. Three public methods forward to the adapter's
 * rebuild, select-all and deselect-all calls once the adapter exists.
 */
package com.valviria.mrfile.activity.wechatclean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valviria.mrfile.R;
import com.valviria.mrfile.adapter.WeChatBaseAdapter;
import com.valviria.mrfile.adapter.WeChatFileAdapter;
import com.valviria.mrfile.adapter.WeChatGridAdapter;

import app.plugin.cache.WeChatCacheCleaner;
import ad.model.AdDetail;
import ad.model.Section;
import app.config.ui.list.expandable.ExpandableItem;
import app.config.ui.list.expandable.BaseItem;
import app.config.ui.list.expandable.ItemCheckListener;
import app.shared.core.util.AudioPlayer;
import app.data.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class WeChatSelectFragment extends Fragment {

    public SelectionListener listener;
    public RelativeLayout emptyView;
    public ImageView emptyImage;
    public TextView emptyText;
    public RecyclerView recyclerView;
    public Context context;
    /**
     * Set by setData and read by setupAdapter, showEmptyState, refresh and trackPage; only
     * setupAdapter checks it for null.
     */
    public Section scanResult = null;
    /**
     * Stays null when the section is null or empty, so refresh and the forwarding methods check it
     * before use.
     */
    public WeChatBaseAdapter adapter = null;
    /**
     * The item whose voice clip was last started or stopped, used to toggle playback on a second
     * tap.
     */
    public ExpandableItem selectedItem;

    public WeChatSelectFragment() {
    }

    private void trackPage() {
        // Reads the section title, so setData must have been called before onResume.
        String title = scanResult.getTitle();
        String.format(getString(R.string.ga_wechat_child_activity), title);
    }

    /**
     * 设置数据
     */
    private void setupAdapter() {
        // With no section, nothing is bound and the empty view is not shown either.
        if (scanResult == null) {
            return;
        }
        if (scanResult.getItems() != null && scanResult.getItems().size() > 0) {
            // Image and video slots use the grid adapter; every other slot gets the file list
            // adapter.
            switch (scanResult.getSlot()) {
                case SCAN_IMG:
                case SCAN_VIDEO:
                    adapter = new WeChatGridAdapter(context, recyclerView, scanResult.getItems());
                    break;
                default:
                    adapter = new WeChatFileAdapter(context, recyclerView, scanResult.getItems());
                    break;
            }
            // Only the all-checked change reaches the host listener; single-child checks are
            // ignored here.
            adapter.setListener(new ItemCheckListener() {
                @Override
                public void onChildChecked(ExpandableItem item) {

                }

                @Override
                public void onAllChecked(boolean isChecked) {
                    if (listener != null) {
                        listener.onCheckedChanged(isChecked);
                    }
                }

                @Override
                public void onChildClick(ExpandableItem item) {
                    try {
                        if (item != null && item instanceof AdDetail) {
                            final AdDetail detail = (AdDetail) item;
                            String path = detail.getPlacement();
                            String ext = FileUtils.getFileExtension(path);
                            // A file deleted since the scan is marked closed on its item and
                            // reported with a toast instead of being opened.
                            if (!FileUtils.fileExists(detail.getPlacement())) {
                                detail.setClosed(true);
                                Toast.makeText(getHostContext(), (getHostContext().getString(R.string.no_find_file)), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Thumbnails and images both go to the image viewer.
                            if (detail.getType() == WeChatCacheCleaner.FileType.THUMB || detail.getType() == WeChatCacheCleaner.FileType.IMAGE) {
                                Intent i = new Intent(getHostContext(), WeChatImgViewActivity.class);
                                ArrayList<String> list = getPaths(item);
                                int index = indexOf(item);
                                // the viewer gets at most 100 paths on each side of the clicked one
                                int position = 100;
                                int startIndex;
                                // For index 250 with 400 paths, startIndex is 150, position is 100
                                // and endIdx is 350, so the viewer gets paths 150 to 349 with the
                                // tapped one at offset 100. For index 40, startIndex is 0,
                                // position is 40 and endIdx is 140.
                                if (index > 100) {
                                    startIndex = index - 100;
                                } else {
                                    position = index;
                                    startIndex = 0;
                                }
                                int endIdx = index + 100;
                                BaseItem baseItem = (BaseItem) item.getParent();
                                // Caps the window at the number of paths. For example, index
                                // 250 with 280 paths gives endIdx 280 instead of 350.
                                if (endIdx > list.size())
                                    endIdx = list.size();
                                List<String> strings = list.subList(startIndex, endIdx);
                                ArrayList<String> intentList = new ArrayList<>(strings);
                                i.putExtra("Position", position);
                                i.putStringArrayListExtra("ImgUrls", intentList);
                                // An empty path list gives subList(0, 0), so this check after the
                                // window maths only chooses between a toast and launching the
                                // viewer.
                                if (list.size() == 0) {
                                    Toast.makeText(getHostContext(), (getHostContext().getString(R.string.no_support_play)), Toast.LENGTH_SHORT).show();
                                } else {
                                    startActivity(i);
                                }

                            } else if (ext != null && ext.toLowerCase().equals(".amr")) {
                                boolean isOpen = false;
                                if (getAdapter() instanceof WeChatFileAdapter) {
                                    final WeChatFileAdapter fileAdapter = ((WeChatFileAdapter) getAdapter());
                                    // A second tap on the clip that is still playing stops it and
                                    // counts as handled. Any other tap marks the row as playing
                                    // and then plays, with isOpen taking play's result.
                                    if (selectedItem == item && AudioPlayer.isPlaying()) {
                                        AudioPlayer.stop();
                                        fileAdapter.stopVoicePlayback(detail);
                                        isOpen = true;
                                    } else {
                                        fileAdapter.startVoicePlayback(detail);
                                        isOpen = AudioPlayer.play(getHostContext(), detail.getPlacement(), new AudioPlayer.PlaybackCallback() {
                                            @Override
                                            public void onComplete() {
                                                // Clears the row's playing state once the clip
                                                // finishes.
                                                fileAdapter.stopVoicePlayback(detail);
                                            }
                                        });
                                    }
                                    // Remembered so the next tap on the same row can toggle
                                    // playback off.
                                    setSelectedItem(item);
                                }
                                // Also true when the adapter is not a WeChatFileAdapter, since no
                                // playback was tried.
                                if (!isOpen) {
                                    Toast.makeText(getHostContext(), (getHostContext().getString(R.string.no_support_play)), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Every other file type is handed to the open-file intent from
                                // FileUtils.
                                Intent i = FileUtils.getOpenFileIntent(detail.getPlacement(), getHostContext());
                                startActivity(i);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while opening, including startActivity finding no activity
                        // for the intent, ends in the same toast.
                        Toast.makeText(getHostContext(), getHostContext().getString(R.string.no_support_play), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            // A section with null or no items shows the empty state and gets no adapter.
            showEmptyState();
        }
    }

    /**
     * Calls rebuildVisibleItems on the adapter; does nothing before the adapter is built.
     */
    public void expandAll() {
        if (adapter != null) {
            adapter.rebuildVisibleItems();
        }
    }

    /**
     * Calls selectAll on the adapter; does nothing before the adapter is built.
     */
    public void collapseAll() {
        if (adapter != null) {
            adapter.selectAll();
        }
    }

    /**
     * Calls deselectAll on the adapter; does nothing before the adapter is built.
     */
    public void resetExpansion() {
        if (adapter != null) {
            adapter.deselectAll();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_wechat_fragment_select, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        emptyImage = (ImageView) v.findViewById(R.id.empty_image);
        emptyText = (TextView) v.findViewById(R.id.empty_text);
        emptyView = (RelativeLayout) v.findViewById(R.id.empty);
        // Cached for getHostContext and the adapters; it stays null until the view is created.
        context = getActivity();
        // Runs after the views are found, because setupAdapter binds to recyclerView and may fill
        // the empty view.
        setupAdapter();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPage();
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        // Skips work when the fragment is not attached; past this point, scanResult must be
        // non-null.
        if (!isAdded()) {
            return;
        }
        // Shows the empty state when the items are gone but still notifies the adapter below.
        if (scanResult.getItems() == null || scanResult.getItems().size() <= 0) {
            showEmptyState();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private Context getHostContext() {
        return this.context;
    }

    /**
     * Counts only ExpandableItem children, as getPaths does, so the index lines up with the path
     * list. Returns the count of such children when the item is not found, and 0 when there is no
     * parent or the walk throws.
     */
    private int indexOf(ExpandableItem item) {
        try {
            int index = 0;
            BaseItem baseItem = (BaseItem) item.getParent();
            if (baseItem != null) {
                for (Object o : baseItem.getChildren()) {
                    if (!(o instanceof ExpandableItem)) continue;
                    if (o == item) return index;
                    index++;
                }
            }
            return index;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取相同父项的元素
     */
    private ArrayList<String> getPaths(ExpandableItem item) {
        // Collects the placements of every ExpandableItem sibling in child order. A sibling that
        // is not an AdDetail throws a ClassCastException, which is caught here, so the paths
        // gathered so far are returned.
        ArrayList<String> paths = new ArrayList<>();
        try {
            BaseItem baseItem = (BaseItem) item.getParent();
            if (baseItem != null) {
                for (Object o : baseItem.getChildren()) {
                    if (!(o instanceof ExpandableItem)) continue;
                    paths.add(((AdDetail) o).getPlacement());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paths;
    }

    /**
     * 显示空视图
     */
    private void showEmptyState() {
        // Picks image, video or generic file artwork and text by slot; it needs the views found in
        // onCreateView.
        switch (scanResult.getSlot()) {
            case SCAN_IMG:
                emptyImage.setImageResource(R.mipmap.wechat_empty_image);
                emptyView.setVisibility(View.VISIBLE);
                emptyText.setText(getString(R.string.wechat_empty_image));
                break;
            case SCAN_VIDEO:
                emptyImage.setImageResource(R.mipmap.wechat_empty_video);
                emptyView.setVisibility(View.VISIBLE);
                emptyText.setText(getString(R.string.wechat_empty_video));
                break;
            default:
                emptyImage.setImageResource(R.mipmap.wechat_empty_file);
                emptyView.setVisibility(View.VISIBLE);
                emptyText.setText(getString(R.string.wechat_empty_file));
                break;
        }
    }

    /**
     * Only stores the section; the adapter is built from it in onCreateView, so it should be set
     * before then.
     */
    public void setData(Section scanResult) {
        this.scanResult = scanResult;
    }


    /**
     * Notified whenever the adapter reports that all items were checked or unchecked.
     */
    public interface SelectionListener {
        void onCheckedChanged(boolean isChecked);
    }

    public void setListener(SelectionListener selectionListener) {
        this.listener = selectionListener;
    }

    public WeChatBaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns the item it stores, as the value of the assignment.
     */
    public ExpandableItem setSelectedItem(ExpandableItem item) {
        return this.selectedItem = item;
    }
}
