/*
 * Shows media entries as an expandable list in which each group header shows the entry's artist
 * text with an up or down arrow, and the group's only child is a grid of that entry's tracks.
 * getChildrenCount returns 1 whatever the track count, and getChildView binds a new
 * PhotoGridAdapter over the group's track list each time the child is drawn. The inner grid
 * adapter takes its inflater from the outer adapter's context. Only the four-argument constructor
 * supplies groups and the list view; the two-argument one leaves both null, so the group methods
 * fail until groups is set.
 */
package app.adapter;

import app.net.AppUtils;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valviria.mrfile.R;

import app.media.FileInfo;
import app.media.MediaEntry;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumAdapter extends BaseExpandableListAdapter {
	
	public ExpandableListView listView=null;
	public LayoutInflater inflater=null;
	public Context context;
	
	public Handler handler;
	public List<MediaEntry> groups;
	
	
	/**
	 * Static, so one list is shared by all instances; each constructor replaces it with a new
	 * empty list, which clears what an earlier adapter stored.
	 */
	public static List<Integer> selectedPositions;
	
	public PhotoAlbumAdapter(Context context,Handler handler){
		this.inflater=LayoutInflater.from(context);
		this.context=context;
		this.handler=handler;
		selectedPositions=new ArrayList<Integer>();
	}
	
	public PhotoAlbumAdapter(Context context,Handler handler,ExpandableListView listView,List<MediaEntry> groups){
		this.inflater=LayoutInflater.from(context);
		this.context=context;
		this.handler=handler;
		this.listView=listView;
		selectedPositions=new ArrayList<Integer>();
		this.groups=groups;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Picks a track by child position; with one child per group, the list only ever asks for
		// position 0, which is the group's first track.
		return groups.get(groupPosition).getTracks().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// One child per group: the whole track list goes into a single grid row rather than one
		// row per track.
		return 1;
	}
	
	public class GridHolder{
		public GridView gridView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		GridHolder holder;
		// On a recycled view the holder comes back from the tag; on a new one it starts empty and
		// is filled just below.
		if(convertView==null){
			holder=new GridHolder();
			convertView=inflater.inflate(R.layout.listview_grid_photo, null);
			convertView.setTag(holder);
		}else{
			holder=(GridHolder) convertView.getTag();
		}
		// Looked up on every call, even on reuse, because the holder is filled only here.
		holder.gridView=(GridView) convertView.findViewById(R.id.gridPhoto);
		// A new grid adapter on each bind, so a recycled grid switches to this group's tracks
		// instead of keeping the last group's.
		PhotoGridAdapter adapter=new PhotoGridAdapter(groups.get(groupPosition).getTracks());
		holder.gridView.setAdapter(adapter);
		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	public class GroupHolder{
		public TextView titleView;
		public ImageView arrowView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		// Title and arrow views are found once per inflated header and reused through the tag.
		if(convertView==null){
			holder=new GroupHolder();
			convertView=inflater.inflate(R.layout.listview_photo_head, null);
			holder.titleView=(TextView) convertView.findViewById(R.id.main_title);
			holder.arrowView=(ImageView) convertView.findViewById(com.evtatra.wifi.R.id.image);
			convertView.setTag(holder);
		}else{
			holder=(GroupHolder) convertView.getTag();
		}
		MediaEntry entry=(MediaEntry) getGroup(groupPosition);
		holder.titleView.setText(entry.getArtist());
		// The arrow is set only when a list view was passed in; with the short constructor the
		// header keeps the layout's image.
		if(listView!=null){
			boolean isExpand=listView.isGroupExpanded(groupPosition);
			// Looked up again from the view rather than taken from holder.arrowView; both use the
			// same id.
			ImageView imageView=(ImageView) convertView.findViewById(com.evtatra.wifi.R.id.image);
			imageView.setImageResource(isExpand?R.mipmap.up:R.mipmap.down);
		}
		return convertView;
	}
	public class PositionClickListener implements View.OnClickListener{
		/**
		 * Position the listener was created for, kept so a click handler can tell which item was
		 * tapped.
		 */
		public int position;
		public  PositionClickListener(int position){
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			
		}
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	public class PhotoGridAdapter extends BaseAdapter{
		public List<FileInfo> photos;
		/**
		 * Field initializers run when the inner adapter is constructed and read the outer
		 * adapter's context, which both outer constructors set.
		 */
		public LayoutInflater inflater = LayoutInflater.from(PhotoAlbumAdapter.this.context);
		public PhotoGridAdapter(List<FileInfo> photos){
			this.photos=photos;
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		public class GridPhotoHolder{
			public ImageView photoView;
			public RadioButton choiceRadio;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridPhotoHolder holder;
			// Image and radio views are fetched only when a cell is first inflated; recycled cells
			// reuse them through the tag.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.gridview_select_photo, null);
				holder=new GridPhotoHolder();
				holder.photoView=(ImageView) convertView.findViewById(com.evtatra.wifi.R.id.image);
				holder.choiceRadio=(RadioButton) convertView.findViewById(R.id.choice_radio);
				convertView.setTag(holder);
			}else{
				holder=(GridPhotoHolder) convertView.getTag();
			}
			FileInfo file=photos.get(position);
			int width=(int) AppUtils.dpToPx(PhotoAlbumAdapter.this.context, 80.0F);
			
			return convertView;
		}
		
	}

	
}
