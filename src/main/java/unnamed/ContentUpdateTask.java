/*
 * Runnable that defers a call to the card's loadContent, passing the reload flag fixed at
 * construction.
 */
package unnamed;

class ContentUpdateTask implements Runnable {
    final NewsWebCard card;
    final boolean reload;

    ContentUpdateTask(NewsWebCard card, boolean reload) {
        this.card = card;
        this.reload = reload;
    }

    @Override
    public void run() {
        card.loadContent(reload);
    }
}
