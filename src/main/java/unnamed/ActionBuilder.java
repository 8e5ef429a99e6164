/*
 * Maps an action name onto a SelectedMessage type by comparing it with fixed aliases, and carries
 * the optional parameter through unchanged.
 */
package unnamed;

/**
 * Turns a notice's "action" name and "actionParam" into a SelectedMessage. An empty or unknown
 * action gives type NONE, which opens nothing.
 */
public class ActionBuilder {
    private final String action;
    private String param;

    public ActionBuilder(String action) {
        this.action = action;
    }

    public ActionBuilder withParam(String param) {
        this.param = param;
        return this;
    }

    public SelectedMessage build() {
        SelectedMessage.Type type = SelectedMessage.Type.NONE;
        if (action != null) {
            // Case and surrounding spaces are ignored, so " OpenDoc " becomes "opendoc" and gives
            // OPENDOC.
            String a = action.trim().toLowerCase();
            if (a.equals("url") || a.equals("web") || a.equals("webview") || a.equals("openwebview")) {
                type = SelectedMessage.Type.OPENWEBVIEW;
            } else if (a.equals("doc") || a.equals("opendoc")) {
                type = SelectedMessage.Type.OPENDOC;
            } else if (a.equals("channel") || a.equals("openchannel")) {
                type = SelectedMessage.Type.OPENCHANNEL;
            } else if (a.equals("apk") || a.equals("download") || a.equals("downloadapk")) {
                type = SelectedMessage.Type.DOWNLOADAPK;
            }
        }
        // param stays null unless withParam was called first.
        return new SelectedMessage(type, param);
    }
}
