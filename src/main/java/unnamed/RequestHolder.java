/*
 * Groups the containers waiting on one cache key around the single request serving them, and
 * carries the bitmap or error until BatchDispatcher delivers it.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.LinkedList;

class RequestHolder {

	private final Request<?> request;

	final LinkedList<ImageContainer> containers;

	private RequestError error;
	
	final ImageLoader imageLoader;
	Bitmap responseBitmap;

	public RequestHolder(ImageLoader loader, Request<?> request, ImageContainer container) {
		imageLoader = loader;
		containers = new LinkedList<ImageContainer>();
		this.request = request;
		containers.add(container);
	}

	public RequestError getError() {
		return error;
	}

	public void addContainer(ImageContainer container) {
		containers.add(container);
	}

	public void setError(RequestError volleyError) {
		error = volleyError;

	}

	/**
	 * Cancels the request once the last container leaves and returns true in that case; removing a
	 * container that is not in the list changes nothing but still reports whether the list is
	 * empty.
	 */
	public boolean removeContainer(ImageContainer container) {
        containers.remove(container);
        // 说明该请求需要被取消
        if (containers.size() == 0) {
			request.cancel();
		}
        return containers.size() == 0;
	}

}
