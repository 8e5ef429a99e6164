package unnamed;

import android.view.View;

import java.util.List;

/**
 * Cursor that tells the layout what item to display next.
 */
public class LayoutCursor {
    public int startPosition;
    public int endPosition;
    /**
     * During layout, this points to the next position.
     */
    public int currentPosition;
    /**
     * -1 or 1
     */
    public int itemDirection;

    public int  offset;
    
    public int scrollOffset;
    public boolean isActive = true;

    public int scrapViewCount = 0;

    /**
     * When searching for the next scrap view with position, removed holders are
     * skipped unless this field is set to true.
     */
    public boolean includeRemoved = false;

    /**
     * True only while currentPosition is within [0, itemCount).
     */
    public boolean hasMoreItems(State state) {
        return currentPosition >= 0 && currentPosition < state.getItemCount();
    }

    /**
     * Find the next view we need to layout. If we don't have this view but have a scrap list,
     * search in the list for a matching position. Otherwise, create a new view.
     * 
     * @return The next view to layout
     */
    public View getNextView(Recycler recycler) {
        // Once a scrap list is set, views come only from it. The recycler is not consulted, and
        // null is returned when nothing matches.
        if (scrapList != null) {
            return findNearestScrap();
        }
		
		View view = recycler.getViewForPosition(currentPosition);
		// Steps by itemDirection; for example, position 5 with direction -1 gives 4.
		currentPosition += itemDirection;
        return view;
    }

    /**
     * Find a view that is closest to current position. 
	 * The view may be found later in the list.
     *
     * @return The matching view
     */
    private View findNearestScrap() {
        BaseCard closest = null;
        int diff = Integer.MAX_VALUE;
        for (BaseCard card : scrapList) {
            if (!includeRemoved && card.isRemoved()) {
                continue;
            }
			// skip items that are positioned behind currentPosition
			int direction = (card.getPosition() - currentPosition) * itemDirection;
            if (direction >= 0 && direction < diff) {
                diff = direction;
                closest = card;
                // An exact position match cannot be beaten, so the search stops.
                if (diff == 0) {
                    break;
                }
            }
        }

        View view = null;
		if (closest != null) {
        	view = closest.view;
			// The cursor moves past the chosen card, so any positions skipped over are not laid
			// out.
			currentPosition = closest.getPosition() +itemDirection;
		}
        return view;
    }
	
	/** The list of scrap/cached views to reuse */
	public List<BaseCard>  scrapList = null;
}
