package unnamed;

/**
 * Colours a list item may carry for its title row: textColor for the title, tagColor for the side
 * tag. Either may be empty, and a card then uses its default colour. Values are colour strings
 * read by ColorUtils (e.g. "#3366cc").
 */
public class ItemStyle {
    /**
     * Kept as strings; they are parsed only when a card applies them.
     */
    public String textColor;
    public String tagColor;
}
