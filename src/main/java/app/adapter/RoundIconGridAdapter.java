/*
 * Fills a grid with one cell per tracking item, each cell inflated from a caller-supplied layout
 * and showing a round icon loaded by Glide from the item's id, plus the item's name as a label.
 * Cells are recycled through a holder stored in the view tag. The parent must be a
 * FixedHeightGridView, because getView casts to it and checks whether it is measuring before it
 * binds any data.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.work.R;

import com.lornerex.view.RoundImageView;
import com.valviria.mrfile.ui.FixedHeightGridView;

import ad.model.TrackingInfo;
import com.bumptech.glide.Glide;

import java.util.List;

public class RoundIconGridAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public Context context;
	public List<TrackingInfo> items;
	/**
	 * The layout passed here must contain views with the ids icon and text, since getView looks
	 * both up in each new cell.
	 */
	public int layoutResId;
	
	
	public RoundIconGridAdapter(Context context,List<TrackingInfo> items,int layoutResId){
		this.context=context;
		this.items=items;
		this.layoutResId=layoutResId;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public class IconHolder{
		public RoundImageView icon;
		public TextView label;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IconHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(layoutResId, null);
			holder=new IconHolder();
			holder.icon=(RoundImageView) convertView.findViewById(R.id.icon);
			holder.label=(TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		}else{
			holder=(IconHolder) convertView.getTag();
		}
		// A ClassCastException is thrown here if the adapter is attached to any other kind of
		// parent.
		FixedHeightGridView gridView=(FixedHeightGridView) parent;
		// Skip image loading while the grid is only measuring its height
		if(gridView.isMeasuring()){
			// Returns before label and image are set, so a recycled cell still shows the item it
			// was last bound to.
			return convertView;
		}
		Glide.with(context)
		.load(items.get(position).getId())
		.into(holder.icon);
		holder.label.setText(items.get(position).getName());
		return convertView;
	}

	

}
