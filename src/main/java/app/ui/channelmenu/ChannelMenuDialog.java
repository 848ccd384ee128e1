/*
 * Shows a channel action menu as a dialog with a transparent background, placed near the top of
 * the screen and 320dp wide. The caller fills playlist, channels and pendingAction before the view
 * is created. The title and list are bound only when a playlist is present, and the adapter only
 * when channels are present. Item clicks go to ChannelMenuItemClickListener, which reads adapter,
 * playlist and pendingAction back from this dialog.
 */
package app.ui.channelmenu;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.data.model.playlist.PlaylistItem;

import com.pa.tva.R;
import com.pa.tva.ui.components.GenericListView;

import java.util.List;

public class ChannelMenuDialog extends DialogFragment {
	public ChannelMenuAdapter adapter;
	public GenericListView listView;
	public TextView channelMenuTitleView;
	/**
	 * The click listener casts this to PlaylistActionState, so it must hold that type.
	 */
	public ChannelMenuCallback pendingAction;
	public PlaylistItem playlist;
	public List<ChannelMenuItem> channels;
	public int selectedPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_channel_menu, container, false);
		Window window = this.getDialog().getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
			WindowManager.LayoutParams params = window.getAttributes();
			// The dialog sits 10% of the screen height below the top; for example, 1920px tall
			// gives y = 192.
			params.y = (int) (getResources().getDisplayMetrics().heightPixels * 0.1f);
			window.setAttributes(params);
		}

		// Without a playlist the list gets no adapter, and clicks cannot reach the listener.
		if (playlist != null) {
			channelMenuTitleView = view.findViewById(R.id.channel_menu_title);
			listView = view.findViewById(R.id.channel_menu_list);
			listView.setFastScrollEnabled(false);
			listView.setFastScrollAlwaysVisible(false);
			channelMenuTitleView.setText(playlist.name);

			if (channels != null) {
				adapter = new ChannelMenuAdapter(channels, getActivity());
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new ChannelMenuItemClickListener(this));
			}
		}

		return view;
	}

	@Override
	public void onResume() {
		// 320dp in pixels; at density 2.0 this is 640px.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320.f, getActivity().getResources().getDisplayMetrics());
		try {
			Window window = getDialog().getWindow();
			WindowManager.LayoutParams params = window.getAttributes();

			// Only the width is forced; the height keeps its current layout value.
			getDialog().getWindow().setLayout(width, params.height);
		} catch (Exception e) {
		}

		super.onResume();
	}

	/**
	 * Declares no methods; the click listener reaches the real state by casting.
	 */
	public interface ChannelMenuCallback {
	}
}
