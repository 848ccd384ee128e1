/*
 * Pairs a title TextView with an icon ImageView; both are set once in the constructor and kept as
 * final fields.
 */
package app.cache;

import android.widget.ImageView;
import android.widget.TextView;

public class ChannelImageTarget implements d.d.a.q.c_2<String, d.d.a.m.k.e.b_2> {

	public final TextView titleView;

	public final ImageView iconView;

	public ChannelImageTarget(TextView titleView, ImageView iconView) {
		this.titleView = titleView;
		this.iconView = iconView;
	}
}
