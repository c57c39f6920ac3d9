/*
 * Shows installed apps in a RecyclerView, each row with icon, name, install date and a size value,
 * and leads the user to the system app-details settings screen after two confirmation dialogs.
 * Tapping a row opens a TipDialog, whose confirm button opens a PermissionGuideDialog; that
 * dialog's button notifies the delete listener, logs an event and starts the settings activity. A
 * receiver registered in the constructor watches package removals and removes the matching row
 * from the shared items list, so the owner must call release() to unregister it. The context must
 * be an Activity, because the last step casts it to one.
 */
package com.valviria.mrfile.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valviria.mrfile.R;

import ad.model.ExtraInfo;
import app.core.base.util.EventLogger;
import app.ui.dialog.PermissionGuideDialog;
import app.ui.dialog.TipDialog;
import wifi.util.Logger;

import java.util.List;

public class AppResetAdapter extends RecyclerView.Adapter<AppResetAdapter.AppResetViewHolder> {

    /**
     * Held by reference, not copied, so the caller's list is changed when AppStatusReceiver
     * removes a row.
     */
    public List<ExtraInfo> items;
    public Context context;
    public AppStatusReceiver statusReceiver;

    /**
     * Registering here means every adapter instance must be paired with one call to release(), or
     * the receiver stays registered on the context.
     */
    public AppResetAdapter(Context context, List<ExtraInfo> items) {
        this.context = context;
        this.items = items;
        statusReceiver = new AppStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" URI as their data, so without this scheme the
        // filter would match none of them.
        filter.addDataScheme("package");
        this.context.registerReceiver(statusReceiver, filter);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Optional; while null, confirmed deletions are not reported to anyone.
     */
    public OnItemDeleteListener listener;


    @Override
    public AppResetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_appreset_item, parent, false);
        AppResetViewHolder vh = new AppResetViewHolder(contentView);
        return vh;
    }

    /**
     * Call once, when the owner is done with the adapter; unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    public void release() {
        context.unregisterReceiver(statusReceiver);
    }

    @Override
    public void onBindViewHolder(final AppResetViewHolder holder, final int position) {
        // Reads the row through the holder's current adapter position, not the position argument.
        final ExtraInfo info = items.get(holder.getAdapterPosition());
        // Falls back to the generic APK image when loadAppIcon returns null, for example when the
        // package is no longer installed.
        if (loadAppIcon(info.getTag()) != null) {
            holder.iconView.setImageDrawable(loadAppIcon(info.getTag()));
        } else {
            holder.iconView.setImageResource(R.mipmap.file_apk);
        }
        holder.nameView.setText(info.getKey());
        holder.installDateView.setText(String.format(context.getString(R.string.appreset_install_date), info.getValue()));
        // The timestamp field holds the size in bytes here; anything above 500 * 1024 * 1024 =
        // 524,288,000 bytes (500 MiB) is shown in red.
        if (info.getTimestamp() > (500 * 1024 * 1024)) {
            holder.sizeView.setTextColor(Color.parseColor("#f44343"));
        } else {
            holder.sizeView.setTextColor(Color.parseColor("#333333"));
        }
        // Positive sizes are formatted, negative ones mean the size is unknown, and zero means it
        // is still loading.
        if (info.getTimestamp() > 0) {
            holder.sizeView.setText(Formatter.formatFileSize(context, info.getTimestamp()));
        } else if (info.getTimestamp() < 0) {
            holder.sizeView.setText(context.getString(R.string.appreset_appdatasize_unknown));
        } else {
            holder.sizeView.setText(context.getString(R.string.appreset_status_loading));
        }
        // The listener captures this row's info and holder, so it must be replaced on every bind
        // of a recycled holder.
        holder.cardView.setOnClickListener(new DeleteClickListener(this, info, holder));
    }

    /**
     * First step of the two-dialog flow: asks whether to reset the app named in the row.
     */
    private class DeleteClickListener implements View.OnClickListener {
        private final AppResetAdapter adapter;
        private final ExtraInfo info;
        private final AppResetViewHolder holder;

        public DeleteClickListener(AppResetAdapter adapter, ExtraInfo info, AppResetViewHolder holder) {
            this.adapter = adapter;
            this.info = info;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            final TipDialog dialog = new TipDialog(context, R.style.style_common_dialog, String.format(context.getString(R.string.dialog_appreset_tip_content), info.getKey()));
            dialog.setConfirmListener(new ConfirmClickListener(this, dialog));
            dialog.show();
        }

        private class ConfirmClickListener implements View.OnClickListener {

            private final DeleteClickListener deleteListener;
            private final TipDialog dialog;

            private ConfirmClickListener(DeleteClickListener deleteListener, TipDialog dialog) {
                this.deleteListener = deleteListener;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View view) {
                // The position is read again at confirm time, because rows may have moved or been
                // removed since the row was bound.
                adapter.showDeleteDialog(info, holder.getAdapterPosition());
                dialog.cancel();
            }
        }
    }

    /**
     * Second step: the button reports the position to the listener before the settings screen
     * opens; any removal that follows is picked up by AppStatusReceiver, not here.
     */
    private void showDeleteDialog(final ExtraInfo info, final int position) {
        final PermissionGuideDialog dialog = new PermissionGuideDialog(context);
        dialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws ClassCastException if the adapter was built with a non-Activity context.
                final Activity activity = (Activity) context;
                if (listener != null) {
                    listener.onDelete(position);
                }
                EventLogger.logEvent(context, "deep_clean_reset_go", "app_name", info.getKey());
                Intent in = new Intent();
                in.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The item's tag is used as the package name, giving a URI such as
                // package:com.example.app for the details screen.
                Uri uri = Uri.fromParts("package", info.getTag(), null);
                in.setData(uri);
                // Request code 0; any result comes back to the activity's onActivityResult.
                activity.startActivityForResult(in, 0);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Returns null on any failure. That includes a package that is not installed
     * (NameNotFoundException). Any kind of icon drawable is returned as is.
     */
    private Drawable loadAppIcon(String packege) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationIcon(packege);
        } catch (Exception e) {
            Logger.error(e.getMessage(), "");
        }
        return null;
    }

    public void setListener(OnItemDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnItemDeleteListener {
        void onDelete(int position);
    }

    public class AppResetViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView nameView;
        public TextView installDateView;
        public TextView sizeView;
        public RelativeLayout cardView;

        public AppResetViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.app_name);
            installDateView = (TextView) itemView.findViewById(R.id.app_install_date);
            sizeView = (TextView) itemView.findViewById(R.id.data_size);
            cardView = (RelativeLayout) itemView.findViewById(R.id.app_card);
        }
    }

    public class AppStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_PACKAGE_REMOVED:
                    // EXTRA_REPLACING is true when the package is being updated rather than
                    // removed, so the row is kept.
                    if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                        break;
                    }
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getTag() != null) {
                            // The broadcast data string has the form "package:<name>", so the
                            // stored tag gets the same prefix before comparing.
                            if (("package:" + items.get(i).getTag()).equals(intent.getDataString())) {
                                // Stopping at the first match removes at most one row and avoids
                                // walking the list after its indices have shifted.
                                items.remove(i);
                                notifyItemRemoved(i);
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    }
}
