/*
 * Shows a list of icon-and-title items in a focusable popup placed below an anchor view. addItem
 * and clearItems only change the shared items list and mark it stale. show then builds a new
 * adapter when needed, and that adapter reads the same list directly. Tapping a row dismisses the
 * popup and then reports the item and its position to the optional item listener.
 */
package popup;

import app.net.AppUtils;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valviria.mrfile.R;

import app.util.DisplayUtils;

import java.util.ArrayList;

public class PopupMenu extends PopupWindow
{
	public Context context;

	public ListView listView;

	/**
	 * Screen rectangle of the last anchor; show uses only its bottom edge, as the popup's y
	 * position.
	 */
	public Rect bounds = new Rect();

	/**
	 * Margin in pixels between the popup and the right screen edge.
	 */
	public final int gap = 10;

	/**
	 * 0 equals Gravity.NO_GRAVITY when passed to showAtLocation.
	 */
	public int gravity = 0;

	public final int[] location = new int[2];

	public int screenHeight;

	public int screenWidth;

	public ArrayList<PopupMenuItem> items = new ArrayList<PopupMenuItem>();

	/**
	 * Set by addItem and clearItems, and reset in bindAdapter; show rebuilds the adapter only
	 * while this is true.
	 */
	public boolean needsRebuild;

	public MenuItemListener itemListener;

	public PopupMenu(Context context)
	{
		this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public interface MenuItemListener
	{
		void onItemSelected(PopupMenuItem item, int position);
	}

	public PopupMenu(Context context, int width, int height)
	{
		this.context = context;
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		screenWidth = DisplayUtils.getScreenWidth(context);
		screenHeight = DisplayUtils.getScreenHeight(context);
		setWidth(width);
		setHeight(height);
		// A non-null background lets touches outside the popup dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(LayoutInflater.from(context).inflate(R.layout.popup_menu_layout, null));
		setupListView();
	}

	private void setupListView()
	{
		listView = (ListView) getContentView().findViewById(R.id.popupmenu_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The popup is dismissed before the listener runs.
				dismiss();
				if (itemListener != null)
				{
					itemListener.onItemSelected(items.get(position), position);
				}

			}
		});

	}

	public void show(View anchor)
	{
		if (anchor == null)
		{
			return;
		}

		anchor.getLocationOnScreen(location);
		bounds.set(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		if (needsRebuild)
		{
			bindAdapter();
		}

		// x is the screen width minus gap minus half the popup width, and y is the anchor's
		// bottom. For a 1080-px screen and a 400-px popup, x = 1080 - 10 - 200 = 870.
		this.showAtLocation(anchor, gravity, screenWidth - gap - (getWidth() / 2), bounds.bottom);
	}

	private void bindAdapter()
	{
		needsRebuild = false;
		listView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount()
			{
				return items.size();
			}

			@Override
			public Object getItem(int position)
			{
				return items.get(position);
			}

			@Override
			public long getItemId(int position)
			{
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				TextView tv;

				// New rows get the fixed style once; recycled rows already carry it, so only the
				// title and icon are set again below.
				if (convertView == null)
				{

					tv = new TextView(context);

					tv.setTextColor(context.getResources().getColor(R.color.candy_grey));
					tv.setTextSize(14.0f);
					tv.setGravity(Gravity.LEFT);

					int p = (int) AppUtils.dpToPxFloat(context.getResources(), 18.0f);
					tv.setPadding(p, p, p, p);

					tv.setSingleLine(true);
				} else
				{
					tv = (TextView) convertView;
				}

				PopupMenuItem item = items.get(position);

				tv.setText(item.getTitle());
				tv.setCompoundDrawablePadding(10);
				tv.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);

				return tv;
			}

		});

	}

	public void addItem(PopupMenuItem item)
	{
		// Null items are ignored and do not mark the list stale.
		if (item != null)
		{
			items.add(item);
			needsRebuild = true;
		}
	}

	public void clearItems()
	{
		// Clearing a list that is already empty does not force a rebuild.
		if (!items.isEmpty())
		{
			items.clear();
			needsRebuild = true;
		}

	}

	public PopupMenuItem getItem(int index)
	{
		// An index out of range returns null instead of throwing.
		if (index < 0 || index >= items.size())
		{
			return null;
		}
		return items.get(index);
	}

	public void setItemListener(MenuItemListener listener)
	{
		this.itemListener = listener;
	}
}
