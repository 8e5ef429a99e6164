// Stands in for DynamicGridView of the DynamicGrid fork the app was built with
// (org.askerov.dynamicgrid; the published library lacks setScrollViewIntegation and LockableScrollView,
// and the fork's start/stop/isEditMode are the obfuscated a(int), a() and b()). A GridView with an
// edit mode in which a pressed item is dragged with the finger: each cell it passes over moves it
// there in the adapter (DynamicGridAdapterInterface.reorderItems); lifting the finger drops it.
// Item clicks are not passed on in edit mode. Only the members the app calls.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

public class DynamicGridView extends GridView {

    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public interface OnSelectedItemBitmapCreationListener {
        void onPreSelectedItemBitmapCreation(View selectedView, int position, long itemId);

        void onPostSelectedItemBitmapCreation(View selectedView, int position, long itemId);
    }

    private boolean editMode = false;
    private boolean wobble = true;
    /** Position of the item being dragged, or -1. */
    private int dragPosition = -1;
    private LockableScrollView scrollView;
    private OnDropListener dropListener;
    private OnDragListener dragListener;
    private OnSelectedItemBitmapCreationListener bitmapListener;
    private AdapterView.OnItemClickListener userClickListener;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWobbleInEditMode(boolean wobble) {
        this.wobble = wobble;
    }

    /** The scroll view the grid sits in: locked while an item is dragged. */
    public void setScrollViewIntegation(LockableScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setOnDropListener(OnDropListener listener) {
        dropListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    public void setOnSelectedItemBitmapCreationListener(OnSelectedItemBitmapCreationListener listener) {
        bitmapListener = listener;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        userClickListener = listener;
        super.setOnItemClickListener(listener == null ? null : new EditModeClickFilter());
    }

    /** startEditMode(position): edit mode, and the item at position (if it may move) is picked up. */
    public void a(int position) {
        editMode = true;
        if (position >= 0 && canReorder(position)) {
            startDrag(position);
        }
    }

    /** stopEditMode(). */
    public void a() {
        if (dragPosition >= 0) {
            drop();
        }
        editMode = false;
    }

    /** isEditMode(). */
    public boolean b() {
        return editMode;
    }

    private boolean canReorder(int position) {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DynamicGridAdapterInterface && position < adapter.getCount()
                && ((DynamicGridAdapterInterface) adapter).canReorder(position);
    }

    private View viewAt(int position) {
        return getChildAt(position - getFirstVisiblePosition());
    }

    private void startDrag(int position) {
        dragPosition = position;
        View view = viewAt(position);
        long id = getAdapter().getItemId(position);
        if (bitmapListener != null) {
            bitmapListener.onPreSelectedItemBitmapCreation(view, position, id);
            bitmapListener.onPostSelectedItemBitmapCreation(view, position, id);
        }
        if (scrollView != null) {
            scrollView.setScrollingEnabled(false);
        }
        if (dragListener != null) {
            dragListener.onDragStarted(position);
        }
    }

    private void moveTo(int target) {
        if (target == INVALID_POSITION || target == dragPosition || !canReorder(target)) {
            return;
        }
        int from = dragPosition;
        ((DynamicGridAdapterInterface) getAdapter()).reorderItems(from, target);
        dragPosition = target;
        if (dragListener != null) {
            dragListener.onDragPositionsChanged(from, target);
        }
    }

    private void drop() {
        dragPosition = -1;
        if (scrollView != null) {
            scrollView.setScrollingEnabled(true);
        }
        if (dropListener != null) {
            dropListener.onActionDrop();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition >= 0) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    moveTo(pointToPosition((int) ev.getX(), (int) ev.getY()));
                    return true;
                case MotionEvent.ACTION_UP:
                    moveTo(pointToPosition((int) ev.getX(), (int) ev.getY()));
                    drop();
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    drop();
                    return true;
                default:
                    return true;
            }
        }
        if (editMode && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position != INVALID_POSITION && canReorder(position)) {
                startDrag(position);
            }
        }
        return super.onTouchEvent(ev);
    }

    /** Passes item clicks on only outside edit mode. */
    private class EditModeClickFilter implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!editMode && isEnabled() && userClickListener != null) {
                userClickListener.onItemClick(parent, view, position, id);
            }
        }
    }
}
