/*
 * Forwards update callbacks to the RecyclerView it wraps. Each range callback passes its positions
 * to one method on the view and then sets a flag. dispatchUpdate chooses a call on the object
 * returned by RecyclerView.d from the event's type, and onUpdateEvent and onPendingUpdate both
 * route through it.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public class RecyclerViewUpdateAdapter implements RecyclerViewUpdateCallback {
	final RecyclerView recyclerView;

	public RecyclerViewUpdateAdapter(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}

	@Override
	public BaseCard findViewHolder(int position) {
		return recyclerView.a(position, true);
	}

	@Override
	public void onItemRangeInserted(int positionStart, int itemCount) {
		// Insert and remove share this call and differ only in the final boolean, true for
		// inserts.
		recyclerView.a(positionStart, itemCount, true);
		recyclerView.g = true;
		// Inserts also add itemCount to f.h, e.g. inserting 3 items raises it by 3; removals leave
		// f.h untouched.
		recyclerView.f.h += itemCount;
	}

	@Override
	public void onUpdateEvent(UpdateEvent updateEvent) {
		dispatchUpdate(updateEvent);
	}

	@Override
	public void onItemRangeRemoved(int positionStart, int itemCount) {
		recyclerView.a(positionStart, itemCount, false);
		recyclerView.g = true;
	}

	@Override
	public void onPendingUpdate(UpdateEvent updateEvent) {
		dispatchUpdate(updateEvent);
	}

	@Override
	public void onItemRangeMoved(int fromPosition, int toPosition) {
		recyclerView.g(fromPosition, toPosition);
		// Moves set h instead of the g flag that the other range callbacks set.
		recyclerView.h = true;
	}

	void dispatchUpdate(UpdateEvent updateEvent) {
		// Types 0 to 3 each pick one call, with type 3 using the four-argument form with 1; any
		// other type is ignored.
		switch (updateEvent.type) {
			case 0:
				RecyclerView.d(recyclerView).a(recyclerView, updateEvent.positionStart, updateEvent.itemCount);
				break;
			case 1:
				RecyclerView.d(recyclerView).b(recyclerView, updateEvent.positionStart, updateEvent.itemCount);
				break;
			case 2:
				RecyclerView.d(recyclerView).c(recyclerView, updateEvent.positionStart, updateEvent.itemCount);
				break;
			case 3:
				RecyclerView.d(recyclerView).a(recyclerView, updateEvent.positionStart, updateEvent.itemCount, 1);
				break;
		}
	}

	@Override
	public void onItemRangeUpdated(int positionStart, int itemCount) {
		recyclerView.f(positionStart, itemCount);
		recyclerView.g = true;
	}

	@Override
	public void onItemRangeChanged(int positionStart, int itemCount) {
		recyclerView.e(positionStart, itemCount);
		recyclerView.g = true;
	}
}
