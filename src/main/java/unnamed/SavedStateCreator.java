/*
 * Parcelable creator that rebuilds LinearLayoutManager.SavedState objects from a Parcel and
 * allocates typed arrays for them; the raw Creator methods hand off to the typed helpers.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;

public final class SavedStateCreator implements Parcelable.Creator {
  public LinearLayoutManager.SavedState createState(Parcel parcelable) {
    return new LinearLayoutManager.SavedState(parcelable);
  }


  public LinearLayoutManager.SavedState[] createStateArray(int param) {
    return new LinearLayoutManager.SavedState[param];
  }

  @Override
  public Object createFromParcel(Parcel parcel) {
    return this.createState(parcel);
  }

  @Override
  public Object[] newArray(int param) {
    return this.createStateArray(param);
  }
}
