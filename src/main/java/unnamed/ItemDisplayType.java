package unnamed;

/**
 * How a NewsListItem is drawn in a news list, one card view kind each. NewsListAdapter uses the
 * ordinal as the ListView view type.
 */
public enum ItemDisplayType {
    /** NewsNoImageCardView: title, source and counts only. */
    NEWS_NO_IMAGE,
    /** NewsSmallImageCardView: one thumbnail beside the title. */
    NEWS_ONE_IMAGE,
    /** NewsBigImageCardView: one large cover image. */
    NEWS_BIG_IMAGE,
    /** MultiImageNewsCardView: a row of three thumbnails. */
    NEWS_MULTI_IMAGE,
    /** JokeCardView: the joke text with like, comment and share. */
    JOKE,
    /** PKCardView: a yes/no question with its votes. */
    PK,
    /** TestingCardView. */
    TESTING,
    /** BaikeCardView: an encyclopedia entry with related entries. */
    BAIKE,
    /** HotSearchCardView: up to six hot keywords. */
    HOT_SEARCH,
    /** FunctionCardView: an icon, a title and an action label. */
    FUNCTION,
    /** Ad cards, one per template (see NewsListAdapter.adDisplayTypeOf): AdCardBasedTemplate. */
    AD_BASED,
    /** AdCardTemplate2x. */
    AD_2X,
    /** AdCardTemplate3. */
    AD_3,
    /** AdCardTemplate3x. */
    AD_3X,
    /** AdCardTemplate4. */
    AD_4,
    /** AdCardTemplate4x. */
    AD_4X,
    /** AdAppTemplate5. */
    AD_APP5,
    /** AdCardTemplate10. */
    AD_10
}
