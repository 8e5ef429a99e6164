/*
 * A ViewHolderPool that holds its NewsActivity and hands out recycled cards exactly as the base
 * pool does.
 */
package unnamed;

import com.wellatro.lrst.ui.content.NewsActivity;

public class NewsPagerAdapter extends ViewHolderPool {
    final NewsActivity activity;

    public NewsPagerAdapter(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public BaseCard getRecycledView(int position) {
        return super.getRecycledView(position);
    }
}
