/*
 * Holds a menu row's fixed id, title and icon for PopupMenu. Two constructors resolve the title or
 * icon from resource ids through the given context when the item is built. The third takes them
 * ready-made. The id is only stored and returned.
 */
package popup;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class PopupMenuItem
{
	public final int id;

	public CharSequence title;

	public Drawable icon;

	public Drawable getIcon()
	{
		return icon;
	}

	public int getId()
	{
		return id;
	}

	public CharSequence getTitle()
	{
		return title;
	}

	public PopupMenuItem(Context context, int id, int titleId, int iconId)
	{
		this.id = id;
		this.title = context.getResources().getText(titleId);
		this.icon = context.getResources().getDrawable(iconId);
	}

	public PopupMenuItem(Context context, int id, CharSequence title, int iconId)
	{
		this.id = id;
		this.title = title;
		this.icon = context.getResources().getDrawable(iconId);
	}

	public PopupMenuItem(int id, Drawable icon, CharSequence title)
	{
		this.id = id;
		this.icon = icon;
		this.title = title;
	}
}
