package unnamed;

/**
 * What a comment page shows above its comments: a news article (web view card) or a joke.
 */
public enum CommentType {
    /**
     * The header above the comments depends on this value: a web view card for News.
     */
    News,
    Joke
}
