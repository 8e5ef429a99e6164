package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of the local document lists (favorites, joke bookmarks, reading history). Rows are read
 * with DocDatabase.fromCursor. In edit (sync) mode each row shows a check mark and a tap picks or
 * unpicks it; the picked doc ids are kept here.
 */
public abstract class CursorListAdapter extends CursorAdapter {
    protected final boolean nightMode;
    /** The DocDatabase dtype this list reads: 1 news, 10 jokes. */
    protected final int dtype;
    protected String keyword;
    protected boolean syncing = false;
    /**
     * A LinkedHashSet keeps the picks in the order they were made, with no duplicates, and
     * getSelectedIds returns them in that order.
     */
    private final Set<String> selectedIds = new LinkedHashSet<String>();
    private AdapterCallback adapterCallback;

    public CursorListAdapter(Context context, Cursor c, int dtype) {
        // With autoRequery off, the cursor is not requeried when the data changes. The list
        // changes only through applyFilter, changeCursor or the filter.
        super(context, c, false);
        this.dtype = dtype;
        // Read once. A later night mode switch needs a new adapter.
        nightMode = com.wellatro.lrst.HipuApplication.getInstance().nightMode;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setAdapterCallback(AdapterCallback callback) {
        this.adapterCallback = callback;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
        // Redraws every row so each check mark appears or hides.
        notifyDataSetChanged();
    }

    public boolean isSyncing() {
        return syncing;
    }

    /**
     * The row at position as a NewsItem, or null past the end.
     */
    @Override
    public NewsItem getItem(int position) {
        Cursor cursor = getCursor();
        // moveToPosition is false for any position out of range, negative ones included.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        return DocDatabase.fromCursor(cursor);
    }

    public boolean isSelected(String docId) {
        return selectedIds.contains(docId);
    }

    public void toggleSelection(String docId) {
        // A null id changes nothing, and the callback is not told.
        if (docId == null) {
            return;
        }
        // remove is false when the id was not picked, so one call flips the state either way.
        if (!selectedIds.remove(docId)) {
            selectedIds.add(docId);
        }
        notifyDataSetChanged();
        if (adapterCallback != null) {
            // The callback hears the new count after the rows are redrawn.
            adapterCallback.onSelectionChanged(selectedIds.size());
        }
    }

    public void clearSelection() {
        selectedIds.clear();
        notifyDataSetChanged();
        if (adapterCallback != null) {
            adapterCallback.onSelectionChanged(0);
        }
    }

    public List<String> getSelectedIds() {
        // A copy, so changes made by the caller do not reach the picks.
        return new ArrayList<String>(selectedIds);
    }

    /**
     * Requeries with the keyword at once, so the count is right when this returns.
     */
    public void applyFilter(String keyword) {
        this.keyword = keyword;
        // The query runs on the calling thread. changeCursor closes the old cursor. Picks of rows
        // the filter hides stay picked.
        changeCursor(DocDatabase.searchDocs(keyword, dtype));
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // The adapter's filter calls this on a worker thread. A null constraint reaches searchDocs
        // as null.
        return DocDatabase.searchDocs(constraint == null ? null : constraint.toString(), dtype);
    }

    /**
     * Shows the row's check mark in edit mode only, checked when the row is picked.
     */
    protected void bindCheck(ImageView check, NewsItem item) {
        if (check == null) {
            return;
        }
        // A null item, such as a row past the end, hides the mark as outside edit mode.
        if (syncing && item != null) {
            check.setVisibility(View.VISIBLE);
            check.setImageResource(isSelected(item.docId)
                    ? com.wellatro.lrst.R.drawable.bt_checkbox_offline_check
                    : com.wellatro.lrst.R.drawable.bt_checkbox_offline_uncheck);
        } else {
            check.setVisibility(View.GONE);
        }
    }
}
