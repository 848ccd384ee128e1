/*
 * Binds ChannelMenuItem rows into channel_menu_item views. Each row shows the toggled or normal
 * title and icon, and the icon is tinted with the accent colour and drawn at 24dp to the left of
 * the text. Recycled rows reuse a holder stored in the view tag.
 */
package app.ui.channelmenu;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.cache.DisplayUtils;

import com.pa.tva.R;

import java.util.List;

public class ChannelMenuAdapter extends ArrayAdapter<ChannelMenuItem> {

	public ChannelMenuAdapter(List<ChannelMenuItem> data, Context context) {
		super(context, R.layout.channel_menu_item, data);
	}

	@Override
	public View getView(int position, View line, ViewGroup parent) {
		final ChannelMenuItem channelMenuItem = getItem(position);
		if (channelMenuItem == null) {
			// A null item at a valid position would leave nothing to bind, so it fails loudly
			// instead of showing an empty row.
			throw new IllegalStateException("Unable to get object from item position");
		}

		CustomViewHolder viewHolder;
		final View result;

		// Only a fresh view needs inflating and a holder; a recycled view already carries its
		// holder in the tag.
		if (line == null) {
			viewHolder = new CustomViewHolder();
			LayoutInflater inflater = LayoutInflater.from(getContext());
			line = inflater.inflate(R.layout.channel_menu_item, parent, false);

			viewHolder.title = line.findViewById(R.id.channel_menu_list_item);
			result = line;

			line.setTag(viewHolder);
		} else {
			viewHolder = (CustomViewHolder) line.getTag();
			result = line;
		}

		viewHolder.title.setText(channelMenuItem.toggled ? channelMenuItem.toggledTitle : channelMenuItem.title);
		Context context = getContext();
		int iconRes = channelMenuItem.toggled ? channelMenuItem.toggledIcon : channelMenuItem.icon;
		TextView titleView = viewHolder.title;
		try {
			Drawable drawable = context.getResources().getDrawable(iconRes);
			// mutate() keeps the colour filter from spreading to other users of the same drawable
			// resource.
			drawable.mutate()
				.setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
			float size = 24;
			// setCompoundDrawables draws at the drawable's bounds, so 24dp is converted to pixels
			// and set first.
			drawable.setBounds(0, 0, DisplayUtils.dpToPx(context, size), DisplayUtils.dpToPx(context, size));
			titleView.setCompoundDrawables(drawable, null, null, null);
			titleView.setCompoundDrawablePadding(10);
		} catch (Throwable ignored) {
		}

		return result;
	}

	public static class CustomViewHolder {
		public TextView title;

		public CustomViewHolder() {
		}
	}
}
