/*
 * Delivers each batched image result on the main thread: every waiting container with a listener
 * gets either the holder's shared bitmap or its shared error, then the whole batch is emptied.
 */
package unnamed;

class BatchDispatcher implements Runnable {
	
	final ImageLoader imageLoader;
	
	BatchDispatcher(ImageLoader loader) {
		
		imageLoader = loader;
	}

	@Override
	public void run() {

		for (RequestHolder calHolder : imageLoader.batchedResponses.values()) {
			for (ImageContainer container : calHolder.containers) {

				// Containers without a listener are skipped.
				if (container.listener == null) {
					continue;
				}
				if (calHolder.getError() == null) {
					container.bitmap = calHolder.responseBitmap;
					container.listener.onResponse(container, false);
				} else {
					container.listener.onErrorResponse(calHolder
							.getError());
				}
			}
		}

		// Clearing the map and nulling batchRunnable lets ImageLoader.enqueueBatch post a fresh
		// dispatcher for the next response.
		imageLoader.batchedResponses.clear();
		imageLoader.batchRunnable = null;

	}
	
}
