/*
 * A RelativeLayout for ad cards that logs a "view" tracking event each time it is attached to a
 * window, reading the ad data from its own tag. The constructors only pass through to
 * RelativeLayout. The tag must hold an AdCardData before attachment; otherwise only a debug line
 * is written and nothing is tracked.
 */
package com.wellatro.lrst.ui.comment.card.ad;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.AdCardData;
import unnamed.AdTracker;
import unnamed.Logger2;

public class ContentAdBasedCard extends RelativeLayout {
    public ContentAdBasedCard(Context context) {
        super(context);
    }

    public ContentAdBasedCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentAdBasedCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ContentAdBasedCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // This runs on every attach, so a card that is detached and attached again reports another
        // view.
        Object cardData = getTag();
        // instanceof already rejects null, so the null check does not change the outcome.
        if (cardData != null && cardData instanceof AdCardData) {
            AdCardData adCardData = (AdCardData)cardData;
            AdTracker.trackEvent(adCardData, "view");
        } else {
            Logger2.debug("AdvertisementLog", "No AdCard data in view");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
