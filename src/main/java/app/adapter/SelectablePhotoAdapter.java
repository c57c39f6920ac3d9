/*
 * Backs a photo picker grid: each cell shows a thumbnail loaded by Glide at a fixed square size,
 * with a checkmark and a mask marking selection, and an optional leading camera cell that carries
 * no photo. Selection is kept as file paths in selectedPaths, toggled by one shared click listener
 * that reads the FileInfo stored in the image view's tag, and reported to an optional
 * SelectionListener. setColumnCount is the only place that creates the path list and the listener,
 * so until it is called, cells get a null listener and none shows as selected.
 */
package app.adapter;

import app.net.AppUtils;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valviria.mrfile.R;

import app.media.FileInfo;
import app.util.DisplayUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * photoadapter
 */
public class SelectablePhotoAdapter extends BaseAdapter {

    /**
     * The camera type is used only for position 0 when the header is shown; getViewTypeCount
     * returns 2 so recycled views are matched by type.
     */
    public static final int VIEW_TYPE_PHOTO = 1;
    public static final int VIEW_TYPE_CAMERA = 0;

    public Context context;
    public List<FileInfo> photos;
    public int columnCount = 1;
    /**
     * Pixel size used for both sides of each decoded thumbnail; if dpToPx gives 12 for 4dp, a
     * 1080-pixel width yields (1080 - 12) / 3 = 356.
     */
    public int itemSize;
    public boolean showHeader = false;
    public View.OnClickListener itemClickListener;
    public List<String> selectedPaths;
    public SelectionListener selectionListener;

    /**
     * The click listener fills the long argument from FileInfo.size.
     */
    public static interface SelectionListener {
        public void onPhotoSelected(String photoPath, long photoId);

        public void onPhotoDeselected(String photoPath, long photoId);
    }

    public SelectablePhotoAdapter(Context context, List<FileInfo> photos) {
        super();
        this.photos = photos;
        this.context = context;
        // Width of one of three columns
        itemSize = (int) ((DisplayUtils.getScreenWidth(this.context) - AppUtils.dpToPx(this.context, 4f)) / 3f);

    }

    public void setPhotos(List<FileInfo> photos) {
        this.photos = photos;
    }

    public boolean isHeaderShown() {
        return showHeader;
    }

    public void setHeaderShown(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        // Recreates the selection list, so calling it again drops every current selection without
        // notifying the listener.
        initClickListener();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    private void initClickListener() {
        selectedPaths = new ArrayList<String>();
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag read here is the FileInfo that getView stored under photo_image_info;
                // the camera cell gets no listener, so clicks reach here only from photo cells.
                Log.e("test", v.findViewById(R.id.imageview_photo).getTag(R.id.photo_image_info).toString());
                FileInfo photo = (FileInfo) v.findViewById(R.id.imageview_photo).getTag(R.id.photo_image_info);
                final String path = photo.path;
                // Paths are matched with equals, so toggling a path clears it and its mask; remove
                // takes out one matching entry.
                if (selectedPaths.contains(path)) {
                    v.findViewById(R.id.mask).setVisibility(View.GONE);
                    v.findViewById(R.id.checkmark).setSelected(false);
                    selectedPaths.remove(path);
                    if (selectionListener != null) {
                        selectionListener.onPhotoDeselected(photo.path, photo.size);
                    }
                } else {
                    selectedPaths.add(path);
                    v.findViewById(R.id.mask).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.checkmark).setSelected(true);
                    if (selectionListener != null) {
                        selectionListener.onPhotoSelected(photo.path, photo.size);
                    }
                }
            }
        };
    }

    @Override
    public int getCount() {
        // The camera cell adds one slot: 10 photos with the header shown gives 11 cells.
        return showHeader ? photos.size() + 1 : photos.size();
    }

    @Override
    public FileInfo getItem(int position) {
        // With the header on, position 0 is the camera cell and position n shows photos index n -
        // 1; position 3, for example, shows index 2.
        if (showHeader) {
            if (position == 0) {
                return null;
            }
            return photos.get(position - 1);
        }
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        FileInfo photo = getItem(position);
        // The media type is returned rather than a unique value, so photos of the same type share
        // an id, and the camera cell gets 0.
        return photo == null ? 0 : photo.mediaType;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && showHeader)
            return VIEW_TYPE_CAMERA;

        return VIEW_TYPE_PHOTO;
    }

    public class SelectPhotoHolder {
        public FrameLayout wrapLayout;
        public ImageView photoView;
        public ImageView checkmark;
        public View mask;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectPhotoHolder holder;
        View view = null;
        if (convertView == null) {
            holder = new SelectPhotoHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_grid_photo_item, null);
            holder.photoView = (ImageView) view.findViewById(R.id.imageview_photo);
            holder.checkmark = (ImageView) view.findViewById(R.id.checkmark);
            holder.mask = view.findViewById(R.id.mask);
            holder.wrapLayout = (FrameLayout) view.findViewById(R.id.wrap_layout);
            view.setTag(holder);
        } else {
            holder = (SelectPhotoHolder) convertView.getTag();
            view = convertView;
        }
        // Reset to a placeholder first so a recycled cell doesn't keep the previous photo while
        // Glide loads or if loading throws.
        holder.photoView.setImageResource(R.mipmap.about_logo);

        final FileInfo photo = getItem(position);
        // Listener and tag are cleared so the camera cell can't toggle a selection and doesn't
        // keep a photo from its last binding.
        if (photo == null) {
            holder.wrapLayout.setOnClickListener(null);
            holder.photoView.setTag(R.id.photo_image_info, null);
            holder.checkmark.setVisibility(View.GONE);
            holder.mask.setVisibility(View.GONE);
            return view;
        }

        holder.wrapLayout.setOnClickListener(this.itemClickListener);
        holder.photoView.setTag(R.id.photo_image_info, photo);

        holder.checkmark.setVisibility(View.VISIBLE);
        // selectedPaths is null until setColumnCount runs, and then every cell is drawn
        // unselected.
        if (selectedPaths != null && selectedPaths.contains(photo.path)) {
            holder.checkmark.setSelected(true);
            holder.mask.setVisibility(View.VISIBLE);

        } else {
            holder.checkmark.setSelected(false);
            holder.mask.setVisibility(View.GONE);
        }
        try {
            // override makes Glide decode each image at itemSize by itemSize pixels, whatever size
            // the cell is laid out at; if the call throws, the error is logged and the placeholder
            // stays.
            Glide.with(context).load(photo.path).asBitmap().override(itemSize, itemSize).into(holder.photoView);
        } catch (Exception e) {
            Log.e("ImageLoader", "\u52a0\u8f7d\u56fe\u7247\u5931\u8d25" + e.toString());
        }

        return view;
    }

}
