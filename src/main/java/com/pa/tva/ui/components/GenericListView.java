/*
 * Extends ListView with a move mode. setMoveMode gives the starting row, and up and down keys
 * report each step to OnMoveItemListener and move the selection with it. Centre or enter leaves
 * move mode and reports the final row. Outside move mode, keys go to ListView as usual.
 */
package com.pa.tva.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;

/**
 * A list that can move one item: in move mode D-pad up and down move it, centre or enter confirms
 * its new position.
 */
public class GenericListView extends ListView {

    public interface OnMoveItemListener {
        void onMoveItem(int from, int to);
    }

    public interface OnConfirmPositionListener {
        void onConfirmPosition(int position);
    }

    private boolean moveMode;
    /**
     * The row of the moving item; each accepted key changes it by one.
     */
    private int movePosition;
    private OnMoveItemListener onMoveItemListener;
    private OnConfirmPositionListener onConfirmPositionListener;

    public GenericListView(Context context) {
        super(context);
    }

    public GenericListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMoveMode(boolean moveMode, int position) {
        this.moveMode = moveMode;
        this.movePosition = position;
    }

    public void setOnMoveItemListener(OnMoveItemListener listener) {
        onMoveItemListener = listener;
    }

    public void setOnConfirmPositionListener(OnConfirmPositionListener listener) {
        onConfirmPositionListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!moveMode) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            // Cleared before the listener runs, so a listener that calls setMoveMode again is not
            // undone.
            moveMode = false;
            if (onConfirmPositionListener != null) {
                onConfirmPositionListener.onConfirmPosition(movePosition);
            }
            return true;
        }
        // Any key other than up or down maps to -1, which the range check rejects.
        int to = keyCode == KeyEvent.KEYCODE_DPAD_UP ? movePosition - 1
                : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? movePosition + 1 : -1;
        // Keeps the item inside the list: from row 0, up gives -1, and from the last row, down
        // gives getCount(); both are ignored. From row 3, up calls onMoveItem(3, 2) and selects
        // row 2.
        if (to >= 0 && to < getCount()) {
            if (onMoveItemListener != null) {
                onMoveItemListener.onMoveItem(movePosition, to);
            }
            movePosition = to;
            setSelection(to);
        }
        // Other keys do nothing while an item moves.
        return true;
    }
}
