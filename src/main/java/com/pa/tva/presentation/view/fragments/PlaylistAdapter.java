/*
 * Shows playlist items as one-line rows and paints the row at selection.position in the accent
 * colour while move mode is on.
 */
package com.pa.tva.presentation.view.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.data.model.playlist.PlaylistItem;

import com.pa.tva.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The playlist's rows; in move mode the selected row is marked.
 */
public class PlaylistAdapter extends ArrayAdapter<PlaylistItem> {

    /**
     * Written by the fragment on long press and read here when rows are drawn.
     */
    public static class Selection {
        public int position;
    }

    public final Selection selection = new Selection();
    private boolean moveMode;

    public PlaylistAdapter(Context context, List<? extends PlaylistItem> items) {
        // Copies the items, so the adapter's own changes to its list leave the caller's list
        // untouched.
        super(context, android.R.layout.simple_list_item_1, new ArrayList<PlaylistItem>(items));
    }

    public void setMoveMode(boolean moveMode) {
        this.moveMode = moveMode;
        notifyDataSetChanged();
    }

    public void notifyItemChanged(int position) {
        // Ignores the position and redraws every row.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Colour 0 is transparent; resetting it is needed because recycled row views keep the
        // background of the row they showed before.
        view.setBackgroundColor(moveMode && position == selection.position
                ? getContext().getColor(R.color.colorAccent) : 0);
        return view;
    }
}
