package unnamed;

/**
 * Holds no state. WidgetUpdateReceiver ignores the passed value, so callers may pass null.
 */
public class ConstructorMarker {
	// Marker parameter type for the receiver's public constructor.
}
