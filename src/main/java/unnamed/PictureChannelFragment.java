package unnamed;

import com.wellatro.lrst.R;

/**
 * Page of a channel of type "picture": the same news list on a dark page, where the image cards
 * stand out.
 */
public class PictureChannelFragment extends ChannelContentFragment {

    /**
     * Only the layout differs from ChannelContentFragment.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.picture_channel_fragment;
    }
}
