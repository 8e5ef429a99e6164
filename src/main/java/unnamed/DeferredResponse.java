/*
 * Replays a container to an ImageViewListener later, posted on the view, passing false so the
 * listener treats it as a non-immediate result.
 */
package unnamed;

class DeferredResponse implements Runnable{

    final ImageViewListener listener;

    final ImageContainer response;


    DeferredResponse(ImageViewListener listener, ImageContainer response) {
        this.listener = listener;
        this.response = response;
    }


    @Override
    public void run() {
        listener.onResponse(response, false);
    }

}
