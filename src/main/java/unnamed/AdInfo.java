package unnamed;

import java.io.Serializable;

/**
 * Picture ad carried in NewsItem.extra.
 */
public class AdInfo implements Serializable {
    /**
     * The only field; renaming it changes the serialized form of copies already stored.
     */
    public String picUrl;
}
