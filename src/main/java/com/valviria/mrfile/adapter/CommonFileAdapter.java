/*
 * Lists AdDetail file entries with title, size, source line, preview and checkbox; tapping the
 * check area flips the item's checked field and reports it to the listener, and tapping the row
 * background opens the file through an intent built by FileUtils. Previews depend on the item
 * type: images and videos are loaded from the file path by Glide, voice and other types show fixed
 * images, and APKs read their label and icon from the archive and replace the source line with an
 * age label. Each file's path comes from getPlacement().
 */
package com.valviria.mrfile.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valviria.mrfile.R;

import ad.model.AdDetail;
import app.plugin.base.util.DateUtil;
import app.util.SizeFormatter;
import app.data.FileUtils;
import app.plugin.cache.WeChatCacheCleaner;
import com.bumptech.glide.Glide;

import java.util.Date;
import java.util.List;

public class CommonFileAdapter extends RecyclerView.Adapter<CommonFileAdapter.FileViewHolder> {
    public List<AdDetail> items;
    public Context context;
    public OnFileCheckChangeListener listener;

    public CommonFileAdapter(Context context, List<AdDetail> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final FileViewHolder holder, int position) {
        final AdDetail item = items.get(position);
        holder.titleView.setText(item.getSlotId());
        // The item's start time is what is formatted and shown as the size.
        String size = SizeFormatter.formatSize(item.getStartTime());
        holder.sizeView.setText(size);
        // Set before loadPreview, which overwrites this text for APK items with an age label.
        holder.fromView.setText(context.getString(R.string.deep_clean_from) + item.getTitle());
        loadPreview(item, holder);
        holder.checkBox.setChecked(item.checked);
        // Both click handlers read the item back from this tag, so a recycled row acts on the item
        // it currently shows.
        holder.checkBox.setTag(item);
        holder.effectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox must lie inside the check_effect view, since the search starts from
                // the clicked view.
                final CheckBox checkBox = (CheckBox) v.findViewById(R.id.item_check);
                final AdDetail clicked = (AdDetail) checkBox.getTag();
                clicked.checked = !clicked.checked;
                checkBox.setChecked(clicked.checked);
                if (listener != null) {
                    listener.onCheckChanged(clicked.checked, clicked);
                }
            }
        });
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same tag lookup, which requires the checkbox to lie inside layoutItemBack.
                final AdDetail clicked = (AdDetail) v.findViewById(R.id.item_check).getTag();
                if (clicked != null) {
                    // Any failure while building or starting the intent, such as no app able to
                    // open the file, shows a toast; a null intent does nothing.
                    try {
                        Intent intent = FileUtils.getOpenFileIntent(clicked.getPlacement(), context);
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, context.getString(R.string.deep_clean_open_fail), Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        });
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_big_file_item, parent, false);
        FileViewHolder vh = new FileViewHolder(view);
        return vh;
    }

    /**
     * Decides the row's preview by file type; for APKs it also sets the title and source text,
     * which earlier binds of the recycled row may have set differently.
     */
    private void loadPreview(AdDetail item, FileViewHolder holder) {
        if (item.getType() == WeChatCacheCleaner.FileType.VIDEO ||
                item.getType() == WeChatCacheCleaner.FileType.IMAGE) {
            Glide.with(context)
                    .load(item.getPlacement())
                    .error(R.mipmap.wechat_item_file)
                    .into(holder.iconView);
        } else if (item.getType() == WeChatCacheCleaner.FileType.VOICE) {
            Glide.with(context).load(R.mipmap.deep_clean_music).into(holder.iconView);
        } else if (item.getType() == WeChatCacheCleaner.FileType.APK) {
            // Cancels any pending Glide request on this recycled view so an earlier image load
            // cannot replace the icon set directly below.
            Glide.clear(holder.iconView);
            WeChatCacheCleaner.AgeBucket bucket = item.getFormat();
            String fromText = formatDateLabel(bucket, item.getEndTime());
            holder.fromView.setText(fromText);

            PackageManager pm = context.getPackageManager();
            // Parses the APK file at the path; returns null when the file is not a readable
            // package, which falls through to the generic APK image.
            PackageInfo pkg = pm.getPackageArchiveInfo(item.getPlacement(), PackageManager.GET_ACTIVITIES);
            if (pkg != null) {
                ApplicationInfo info = pkg.applicationInfo;
                // Pointing both source paths at the archive lets loadLabel and loadIcon read
                // resources from an APK that is not installed.
                info.sourceDir = item.getPlacement();
                info.publicSourceDir = item.getPlacement();
                try {
                    holder.titleView.setText(info.loadLabel(pm));
                    Drawable icon = info.loadIcon(pm);
                    if (icon == null) {
                        holder.iconView.setImageResource(R.mipmap.file_apk);
                    } else {
                        holder.iconView.setImageDrawable(icon);
                    }
                } catch (Exception e) {
                    Log.e("ApkIconLoader", e.toString());
                    holder.iconView.setImageResource(R.mipmap.file_apk);
                }
            } else {
                holder.iconView.setImageResource(R.mipmap.file_apk);
            }

        } else {
            Glide.with(context).load(R.mipmap.wechat_item_file).into(holder.iconView);
        }
    }

    /**
     * Maps the age bucket to a fixed label; any other bucket shows the full date, with time taken
     * as seconds, e.g. 1,000 becomes new Date(1,000,000 ms).
     */
    private String formatDateLabel(WeChatCacheCleaner.AgeBucket bucket, long time) {
        switch (bucket) {
            case TOADY:
                return context.getString(R.string.wechat_filter_today);
            case YESTERDAY:
                return context.getString(R.string.wechat_filter_yesterday);
            case WEEK:
                return context.getString(R.string.wechat_filter_week);
            case MONTH:
                return context.getString(R.string.wechat_filter_month);
            default:
                return DateUtil.format(new Date(time * 1000));
        }
    }

    /**
     * Caches the row's views once per inflated layout so binding does not search the view tree
     * again.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {

        public TextView sizeView;
        public CheckBox checkBox;
        public ImageView iconView;
        public TextView titleView;
        public TextView fromView;
        public View effectView;
        public View backLayout;

        public FileViewHolder(View itemView) {
            super(itemView);
            backLayout = itemView.findViewById(R.id.layoutItemBack);
            sizeView = (TextView) itemView.findViewById(R.id.item_size);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_check);
            iconView = (ImageView) itemView.findViewById(R.id.item_icon);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            fromView = (TextView) itemView.findViewById(R.id.item_from);
            effectView = itemView.findViewById(R.id.check_effect);
        }
    }

    /**
     * Called after each toggle with the new checked value and the item it belongs to.
     */
    public interface OnFileCheckChangeListener {
        void onCheckChanged(boolean value, AdDetail item);
    }

    public void setListener(OnFileCheckChangeListener listener) {
        this.listener = listener;
    }
}
