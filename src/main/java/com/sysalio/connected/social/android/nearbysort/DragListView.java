package com.sysalio.connected.social.android.nearbysort;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sysalio.widget.base.draglist.IDropListener;

/**
 * A list whose rows can be dragged to another place: a row pressed and released over another row
 * is moved there. The move is handed to the adapter, which must implement {@link IDropListener}.
 */
public class DragListView extends ListView {

    private int mDragPosition = AdapterView.INVALID_POSITION;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDragPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragPosition != AdapterView.INVALID_POSITION) {
                    // a row is being dragged: the list itself does not scroll
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                int dropPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                int dragPosition = mDragPosition;
                mDragPosition = AdapterView.INVALID_POSITION;
                if (dragPosition != AdapterView.INVALID_POSITION
                        && dropPosition != AdapterView.INVALID_POSITION
                        && dropPosition != dragPosition) {
                    drop(dragPosition, dropPosition);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragPosition = AdapterView.INVALID_POSITION;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void drop(int source, int target) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof IDropListener) {
            ((IDropListener) adapter).onDrop(source, target);
            if (adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        }
    }
}
