package com.wellatro.lrst.ui.explore.data;

/**
 * Element type of ExploreCardData.recommendChannels; no code reads its members.
 */
public class ExploreRecommendChannels {
}
