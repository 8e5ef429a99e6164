package unnamed;

/**
 * Opens the slide view for the article picture the page reported tapped, on the UI thread.
 */
class JsSlideViewTask implements Runnable {
    final NewsWebCard card;
    final String imageUrl;
    final int position;

    JsSlideViewTask(NewsWebCard card, String imageUrl, int position) {
        this.card = card;
        this.imageUrl = imageUrl;
        this.position = position;
    }

    @Override
    public void run() {
        // Values are passed on exactly as the page reported them.
        card.openSlideView(imageUrl, position);
    }
}
