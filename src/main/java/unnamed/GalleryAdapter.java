/*
 * Builds the category tabs for CategoryChannelListActivity's gallery from the activity's category
 * list, read on every call rather than copied. Each tab gets the activity's shared
 * tabClickListener. After a selection, GalleryItemClickListener calls notifyDataSetChanged so the
 * highlight is redrawn.
 */
package unnamed;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.wellatro.lrst.ui.search.CategoryChannelListActivity;

import java.util.LinkedList;

/**
 * The category tabs of CategoryChannelListActivity's gallery: one text per category, itemWidth
 * (scaled by the density) wide, the selected one highlighted. A tab's tag is its position.
 */
public class GalleryAdapter extends BaseAdapter {

    final CategoryChannelListActivity activity;

    public GalleryAdapter(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    private LinkedList<CategoryItem> categories() {
        return CategoryChannelListActivity.getCategories(activity);
    }

    @Override
    public int getCount() {
        LinkedList<CategoryItem> categories = categories();
        // A null list counts as no tabs.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tab = (TextView) convertView;
        // Size, gravity and text size are set only on a new tab; a recycled tab keeps them.
        if (tab == null) {
            tab = new TextView(activity);
            // Example: an item width of 60 at density 1.5 gives a 90-pixel tab; the cast drops any
            // fraction.
            int width = (int) (CategoryChannelListActivity.getItemWidth(activity)
                    * CategoryChannelListActivity.getDensity(activity));
            tab.setLayoutParams(new Gallery.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(CategoryChannelListActivity.getTextSize(activity));
        }
        boolean selected = position == CategoryChannelListActivity.getSelectedIndex(activity);
        boolean night = CategoryChannelListActivity.isNightMode(activity);
        tab.setText(categories().get(position).name);
        // Text and colour are set on every call because tabs are recycled across positions.
        if (selected) {
            tab.setTextColor(night ? Color.rgb(0xa8, 0x32, 0x32) : Color.rgb(0xd3, 0x3b, 0x3b));
        } else {
            tab.setTextColor(night ? Color.rgb(0x8a, 0x8a, 0x8a) : Color.rgb(0x33, 0x33, 0x33));
        }
        // The tag carries the position for the shared tabClickListener.
        tab.setTag(position);
        tab.setOnClickListener(activity.tabClickListener);
        return tab;
    }
}
