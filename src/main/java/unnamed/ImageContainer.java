/*
 * Handle for one image lookup: it holds the bitmap once known and lets the caller withdraw its
 * interest. Cancelling first looks the key up among in-flight requests, then among results waiting
 * for batch delivery, and detaches the container from whichever holder it finds.
 */
package unnamed;

import android.graphics.Bitmap;

public class ImageContainer {
	
	final ImageLoader imageLoader;
    Bitmap bitmap;
    private final String requestUrl;
    private final String cacheKey;
    final ImageListener listener;
    
    public ImageContainer(ImageLoader imageLoader, Bitmap bitmap,
            String requestUrl, String cacheKey, ImageListener listener) {
  	  this.imageLoader = imageLoader;
        this.bitmap = bitmap;
        this.requestUrl = requestUrl;
        this.cacheKey = cacheKey;
        this.listener = listener;
    }
    
    public void cancelRequest() {
       // Memory-cache hits are built with no listener and no key, so there is nothing to detach.
       if (listener == null) {
    	   return;
       }
       
       RequestHolder requestContainer = imageLoader.inFlight.get(cacheKey);
       if (requestContainer != null) {
    	   boolean canceled = requestContainer.removeContainer(this);
    	   // True only when this was the last container; the request has then been cancelled and
    	   // its holder is dropped.
    	   if (canceled) {
    		   imageLoader.inFlight.remove(cacheKey);
    	   }
       } else {
    	   requestContainer = imageLoader.batchedResponses.get(cacheKey);
    	   if (requestContainer != null) {
    		   // Here the response has already arrived, so removal only stops delivery to this
    		   // container.
    		   requestContainer.removeContainer(this);
    		   if (requestContainer.containers.size() == 0) {
    			   imageLoader.batchedResponses.remove(cacheKey);
    		   }
    	   }
       }
    }
    
    public Bitmap getBitmap() {
        return bitmap;
     }

     /**
      * Returns the requested URL for this container.
      */
     public String getRequestUrl() {
         return requestUrl;
     }
}
