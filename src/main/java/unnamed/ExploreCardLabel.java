/*
 * Plain holder of a label string with its detail text and link.
 */
package unnamed;

public class ExploreCardLabel {
	public String label;
	public String detail;
	public String link;
}
