package unnamed;

/**
 * The action of a tapped notice row: what to open (type) and with what (value: a URL, a doc id,
 * a channel name or an APK URL). Built by ActionBuilder from the notice's "action" and
 * "actionParam".
 */
public class SelectedMessage {

    public enum Type {
        NONE, OPENWEBVIEW, OPENDOC, OPENCHANNEL, DOWNLOADAPK
    }

    /**
     * The default is always overwritten by the constructor. How value is read depends on type.
     */
    public Type type = Type.NONE;
    public String value;

    public SelectedMessage(Type type, String value) {
        this.type = type;
        this.value = value;
    }
}
