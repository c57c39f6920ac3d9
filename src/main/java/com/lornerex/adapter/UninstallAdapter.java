/*
 * Lists installed apps for uninstalling. Each row shows the app's icon, name and size/version
 * text, and its button opens the system uninstall screen. A receiver registered in the constructor
 * watches package installs and removals. It updates the apps list and a running totalSize, which
 * it reports to the optional UninstallListener. The owner must call unregisterStatusReceiver when
 * finished, because the receiver stays registered on the context until then.
 */
package com.lornerex.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerex.util.UninstallUtil;
import com.valviria.mrfile.R;

import app.store.model.UninstallAppInfo;
import wifi.util.Logger;
import app.util.Analytics;
import app.core.base.util.EventLogger;

import java.util.List;

public class UninstallAdapter extends RecyclerView.Adapter<UninstallAdapter.UninstallHolder> {
    public final Context context;
    public List<UninstallAppInfo> apps;
    /**
     * Running size total in bytes. It starts at 0 until setTotalSize seeds it, and after that the
     * receiver adds or subtracts per package event.
     */
    public long totalSize = 0;
    public UninstallListener listener;
    public AppStatusReceiver statusReceiver;

    public UninstallAdapter(Context context, List<UninstallAppInfo> apps) {
        this.context = context;
        this.apps = apps;

        statusReceiver = new AppStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // The package scheme is required because these broadcasts carry a package: URI, and a
        // filter without a data scheme would not match them.
        filter.addDataScheme("package");
        this.context.registerReceiver(statusReceiver, filter);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    private void startUninstallActivity(final String packageName) {
        try {
            // ACTION_DELETE with a package: URI opens the system uninstall confirmation; the
            // removal itself is reported later through AppStatusReceiver.
            Uri packageUri = Uri.parse("package:" + packageName);
            Intent uninstallIntent =
                    new Intent(Intent.ACTION_DELETE, packageUri);
            context.startActivity(uninstallIntent);

        } catch (Exception e) {
            // If no activity handles the intent, startActivity throws and the user sees a short
            // failure toast instead of a crash.
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.appstore_tab_uninstall_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public UninstallAdapter.UninstallHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewGroup.inflate(context, R.layout.listview_appstore_uninstallitem, null);
        return new UninstallHolder(view);
    }

    public void unregisterStatusReceiver() {
        // Must be called once the adapter is no longer used; calling it a second time makes
        // unregisterReceiver throw.
        context.unregisterReceiver(statusReceiver);
    }

    @Override
    public void onBindViewHolder(final UninstallHolder holder, int position) {
        final UninstallAppInfo appInfo = apps.get(position);
        // Falls back to the bundled APK icon when the package manager cannot supply one.
        if (loadAppIcon(appInfo.getPackageName()) != null) {
            holder.icon.setImageDrawable(loadAppIcon(appInfo.getPackageName()));
        } else {
            holder.icon.setImageResource(R.mipmap.file_apk);
        }
        holder.uninstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUninstallActivity(appInfo.getPackageName());
                // These events are logged when the dialog opens, so they count uninstall attempts
                // rather than completed removals.
                Analytics.getInstance().trackEventWithLabel(context, 300006, appInfo.getPackageName());
                EventLogger.logEvent(context, "appstore_uninstall_do_uninstall", "app_name", appInfo.getName());
            }
        });

        holder.title.setText(appInfo.getName());

        // The format takes two arguments in order: a size text, then the version name.
        String format = context.getResources().getString(R.string.appstore_uninstall_info);
        String infoRes;
        // A negative size means unknown and shows the unknown-size text; otherwise Formatter
        // renders the bytes, e.g. 1536 as roughly 1.5 kB.
        if (appInfo.getSize() < 0) {
            infoRes = String.format(format, context.getString(R.string.appreset_appdatasize_unknown), appInfo.getVersionName());
        } else {
            infoRes = String.format(format, Formatter.formatFileSize(context, appInfo.getSize()), appInfo.getVersionName());
        }
        holder.info.setText(infoRes);
    }

    /**
     * Sets the base value that later package events add to and subtract from.
     */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    private Drawable loadAppIcon(String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Any lookup failure, such as a package that is not installed, is logged and returned
            // as null.
            return pm.getApplicationIcon(packageName);
        } catch (Exception e) {
            Logger.error(e.getMessage(), "");
            return null;
        }
    }

    public void setListener(UninstallListener l) {
        this.listener = l;
    }

    public interface UninstallListener {
        void onTotalSizeChanged(long size);

        void onDataChanged();
    }

    public class AppStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_PACKAGE_ADDED: {
                    // The data string has the form package:com.example.app, so the text after the
                    // first colon is the package name.
                    String pkg = intent.getDataString().substring(intent.getDataString().indexOf(":") + 1);
                    UninstallUtil.getInstance().loadAppInfo(UninstallAdapter.this.context, pkg, new UninstallUtil.ProgressCallback() {
                        @Override
                        public void onProgress(int progress, long size) {
                        }

                        @Override
                        public void onComplete(List<UninstallAppInfo> list) {
                            // Only the first loaded entry is used: it goes to the top of the list
                            // and its size is added to the total. The adapter is not notified
                            // here, so redrawing depends on the listener's onDataChanged.
                            totalSize += list.get(0).getSize();
                            apps.add(0, list.get(0));
                            if (listener != null) {
                                listener.onDataChanged();
                                listener.onTotalSizeChanged(totalSize);
                            }
                        }
                    });
                    break;
                }

                case Intent.ACTION_PACKAGE_REMOVED: {
                    // Finds the first entry whose package: URI equals the broadcast's data;
                    // breaking right after removal keeps the index valid.
                    for (int i = 0; i < apps.size(); ++i) {
                        if (apps.get(i).getPackageName() != null && ("package:" + apps.get(i).getPackageName()).equals(intent.getDataString())) {
                            // Example: a total of 500 and a removed app of size 200 leave 300,
                            // which is then reported.
                            totalSize -= (apps.get(i).getSize());
                            apps.remove(i);
                            UninstallAdapter.this.notifyItemRemoved(i);

                            if (listener != null) {
                                listener.onTotalSizeChanged(totalSize);
                            }
                            break;
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    public class UninstallHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title, info, uninstallButton;

        public UninstallHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            uninstallButton = (TextView) itemView.findViewById(R.id.uninstall);
            info = (TextView) itemView.findViewById(R.id.info);
        }
    }
}
