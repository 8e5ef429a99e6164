package unnamed;

/**
 * One row of the city database: the city's name, its id and its sort key.
 */
public class CityItem {
    /**
     * The name is what the list rows and the done message show.
     */
    public String name;
    public String cid;
    public String seq;
}
