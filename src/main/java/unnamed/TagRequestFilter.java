/*
 * Selects queued requests whose tag, as a string, equals the given tag ignoring case; a null on
 * either side never matches.
 */
package unnamed;

class TagRequestFilter implements RequestFilter {
    final ImageRequestManager outer;
    final String tag;

    TagRequestFilter(ImageRequestManager outer, final String tag) {
        this.outer = outer;
        this.tag = tag;
    }

    @Override
    public boolean apply(Request<?> request) {
        return null != tag && null != request.getTag() && tag.equalsIgnoreCase(request.getTag().toString());
    }
}
