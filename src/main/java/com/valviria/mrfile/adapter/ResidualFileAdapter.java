/*
 * Lists junk file entries as rows with name, formatted size, a fixed icon and a check box, using
 * the list_big_file_item layout with its source line hidden. Each bind stores the JunkListInfo in
 * the check box tag; tapping the check overlay reads it back, flips its checked flag, updates the
 * box and reports the new state to the listener registered with setListener.
 */
package com.valviria.mrfile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.model.JunkListInfo;

import app.util.SizeFormatter;

import java.util.List;

public class ResidualFileAdapter extends RecyclerView.Adapter<ResidualFileAdapter.ResidualViewHolder> {
    public Context context;
    public List<JunkListInfo> junkList; //data
    /**
     * Optional; taps still toggle items while it is null.
     */
    public OnItemCheckListener listener;

    public class ResidualViewHolder extends RecyclerView.ViewHolder{
        public View itemBack; //展示该项所在的item容器
        public TextView titleView;
        public View checkEffect;
        public ImageView iconView;
        public TextView fromView;
        public TextView sizeView;
        public CheckBox checkBox;

        public ResidualViewHolder(View itemView) {
            super(itemView);

            itemBack = itemView.findViewById(R.id.layoutItemBack);
            sizeView = (TextView) itemView.findViewById(R.id.item_size);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_check);
            iconView = (ImageView) itemView.findViewById(R.id.item_icon);
            //显示文件属性
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            //来源
            fromView = (TextView) itemView.findViewById(R.id.item_from);
            checkEffect = itemView.findViewById(R.id.check_effect);
        }

    }

    /**
     * Called after the toggle with the item's new checked value.
     */
    public interface OnItemCheckListener {
        void onItemChecked(boolean checked, JunkListInfo junk);
    }

    public ResidualFileAdapter(Context context, List<JunkListInfo> junk) {
        this.context = context;
        junkList = junk;
    }

    @Override
    public ResidualViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row layout params from the
        // RecyclerView while leaving attachment to the RecyclerView.
        View rootView = LayoutInflater.from(context).inflate(R.layout.list_big_file_item, parent, false);
        return new ResidualViewHolder(rootView);
    }


    @Override
    public void onBindViewHolder(ResidualViewHolder holder, int position) {
        JunkListInfo info = junkList.get(position);
        holder.titleView.setText(info.name);

        String sizeStr = SizeFormatter.formatSize(info.size);
        holder.sizeView.setText(sizeStr);

        //隐藏来源
        holder.fromView.setVisibility(View.GONE);
        holder.iconView.setImageResource(R.mipmap.wechat_recv_file);
        holder.checkBox.setChecked(info.checked);
        // The tag is overwritten on every bind, so a tap on a recycled row acts on the item it now
        // shows.
        holder.checkBox.setTag(info);

        //点击条目
        holder.checkEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.item_check);
                JunkListInfo junk = (JunkListInfo) checkBox.getTag();

                // The model flag is flipped first and the box is set from it, so model, view and
                // listener all see the same value; e.g. an unchecked item becomes checked and the
                // listener receives true.
                junk.checked = !junk.checked;
                checkBox.setChecked(junk.checked);

                if (listener != null) {
                    listener.onItemChecked(junk.checked, junk);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // junkList is used as passed and must be non-null; changes to it show only after a notify
        // call.
        return junkList.size();
    }

    public void setListener(OnItemCheckListener listener) {
        this.listener = listener;
    }
}
