/*
 * One page of the slide viewer: a FrameLayout that inflates a gesture image view, a loading label
 * and a circular progress view. setImageUrl works out cache paths from the URL and shows a cached
 * full image if one decodes. Otherwise it shows a large cached copy or a placeholder, then starts
 * an ImageLoadTask with the URL and cache path. loadImageFor lets other classes run the private
 * showImage with a decoded file path. getImageFileName reports which local file backs the page,
 * for saving and sharing.
 */
package com.wellatro.lrst.ui.content;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.pinch2zoom.GestureImageView;
import com.wellatro.lrst.ui.widgets.CircleProgress;

import java.io.File;
import java.util.concurrent.RejectedExecutionException;

import unnamed.CacheCleaner;
import unnamed.ThreadPoolManager;
import unnamed.LruBitmapCache;
import unnamed.ImageLoadTask;
import unnamed.Logger2;
import unnamed.FileStorage;

public class SlideViewItem extends FrameLayout {
	GestureImageView imageView = null;
	TextView loadingText = null;
	public CircleProgress progressView = null;
	String imageUrl = null;
	String originalUrl = null;
	/**
	 * Set by cancelLoad and never cleared here.
	 */
	boolean cancelled = false;
	public boolean largeImageLoaded = false;
	/**
	 * cached means the exact cachePath file decoded; largeImageLoaded means the copy at
	 * largeCachePath did. getImageFileName prefers cachePath.
	 */
	public boolean cached = false;
	public String cachePath = null;
	String largeCachePath = null;
	ImageLoadTask loadTask = null;
	/**
	 * Root that cachePath is moved under; initViews picks it.
	 */
	String cacheDir = null;
    private boolean lowResEnabled = false;

	/**
	 * Static entry point to the private showImage.
	 */
	public static void loadImageFor(SlideViewItem item, String path) {
		item.showImage(path);
	}
	
	/**
	 * First reads only the bounds, then halves the longer side until it fits 2048, doubling
	 * inSampleSize each time. For 5000x3000: 5000→2500 (scale 2)→1250 (scale 4), so the image
	 * decodes at about 1250x750. A missing file, a decode failure or OutOfMemoryError gives null.
	 */
	private Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;
        
		if(new File(path).exists()) {
	        BitmapFactory.Options opts = null;
	        int scale = 1;
	        int targetSize = 2048;
	        try {    	
		        if(true) {
			        opts = new BitmapFactory.Options();
			        opts.inJustDecodeBounds = true;
			        BitmapFactory.decodeFile(path, opts);
			        int maxValue = Math.max(opts.outWidth, opts.outHeight);
			        while(maxValue > targetSize) {
			        	maxValue >>= 1;
			        	scale <<= 1; 
			        }
		        }
		 		opts.inJustDecodeBounds = false;
		 		opts.inSampleSize = scale;
		 		bitmap = BitmapFactory.decodeFile(path, opts);
	        } catch(OutOfMemoryError e) {	
	        	e.printStackTrace();
	        } catch(Exception e) {
	        	e.printStackTrace();
	        }
		}		
        return bitmap;
	}
	
	/**
	 * Clears the current resource before setting the bitmap. When decoding fails, the loading
	 * label shows only if no large image is already on screen.
	 */
	private void showImage(String path) {
		Bitmap bitmap = decodeBitmap(path);
		if(bitmap != null) {
			imageView.setImageResource(-1);
			imageView.setImageBitmap(bitmap);
		} else {
			if(!largeImageLoaded) {
				loadingText.setVisibility(View.VISIBLE);			
			}
		}
	}
	
	public SlideViewItem(Context context) {
		this(context, null);
	}

	public SlideViewItem(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
	}
	
	public SlideViewItem(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    initViews();
	}
	
	@SuppressWarnings("deprecation")
	private Drawable loadPlaceholder(int resid) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(resid));
		BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
		return bd;
	}
	
	/**
	 * cacheDir is the app's files directory by default. With external storage mounted it becomes
	 * the external dir if that exists, else /sdcard/.lrst if that exists.
	 */
	private void initViews() {
		this.setBackgroundColor(Color.TRANSPARENT);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.slideview_item, this, true);
		
		imageView = (GestureImageView)view.findViewById(R.id.imgView);
		loadingText = (TextView)view.findViewById(R.id.IndicatorInfoText);
		progressView = (CircleProgress)view.findViewById(R.id.progress);
		
		// calculate cache directory
		cacheDir = getContext().getFilesDir().getAbsolutePath();
		if(FileStorage.isExternalStorageMounted()) {
			String path = FileStorage.getExternalDirPath();
			if(!(new File(path).exists())) {
				if((new File("/sdcard/.lrst")).exists()) {
					cacheDir = "/sdcard/.lrst";
				}
			} else {
				cacheDir = path;
			}	
		}
	}
	
	/**
	 * Clears the image and cancels the running load task with interruption.
	 */
	public void cancelLoad() {
		if(imageView != null) {
			imageView.setImageResource(-1);
		}
		cancelled = true;
		if(loadTask != null) {
			loadTask.cancel(true);
		}
	}

    /**
     * Must be called before setImageUrl, which is the only code that reads this flag.
     */
    public void enableLowResolution() {
        this.lowResEnabled = true;
    }

	public String getImageFileName() {
		if(cached) {
			return cachePath;
		} else if(largeImageLoaded) {
			return largeCachePath;
		} else {
			return null;
		}
	}
	
	public GestureImageView getImageView() {
		return imageView;
	}
	
	@TargetApi(11)
	public void setImageUrl(String url) {
		this.originalUrl = url;
		if(!url.contains("http://images.example/image.php?") && !url.startsWith("http:")) {
			this.originalUrl  = url;				
			url = "http://images.example/image.php?url=" + url;
		}				
		
		imageUrl = url;

		// The type-0 cache path is moved from the external dir into cacheDir; paths under
		// /data/data also lose their "/image/" segment.
		cachePath = FileStorage.getCachePath(imageUrl, 0);
		cachePath = cachePath.replace(FileStorage.getExternalDirPath(), this.cacheDir);
		if(cachePath.startsWith("/data/data")) {
			cachePath = cachePath.replace("/image/", "/");
		}
		Bitmap bitmap = decodeBitmap(cachePath);

		if(bitmap != null) {
			imageView.setImageBitmap(bitmap);
			cached = true;
		} else {
			// The large copy is keyed on the raw URL with type 6.
			largeCachePath = FileStorage.getCachePath(originalUrl, 6);
			bitmap = decodeBitmap(largeCachePath);
            if(bitmap != null) {
				Logger2.debug("SlideViewItem", "large Image find");
				largeImageLoaded = true;
				imageView.setImageBitmap(bitmap);
			}
			
			// The task is created and started even when a large copy is already shown, so the full
			// image is still fetched.
			loadTask = new ImageLoadTask(this);
			if(!largeImageLoaded) {
                boolean placeholderSet = false;

                //support low resolution thumbnail
                if (this.lowResEnabled) {
                    // Checks the bitmap memory cache first, then the stored bytes; only a non-null
                    // decode counts as found.
                    String lowResFileName = FileStorage.buildFileName(imageUrl, 7);
                    Bitmap lowResBitmap = LruBitmapCache.getInstance().getBitmap(lowResFileName);
                    boolean lowResFound = false;
                    if (lowResBitmap == null) {
                        byte[] data = CacheCleaner.loadBytes(lowResFileName);
                        if (data != null && data.length > 0) {
                            lowResBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            if (lowResBitmap != null) {
                                lowResFound = true;
                            }
                        }
                    } else {
                        lowResFound = true;
                    }

                    if (lowResFound) {
                        Logger2.debug("SlideViewItem", "low resolution image found.");
                        imageView.setPlaceHolderImage(lowResBitmap);
                        placeholderSet = true;
                    }
                }


                // Falls back to the default icon when no low-resolution thumbnail was shown.
                if (!placeholderSet) {
                    Drawable bd = loadPlaceholder(R.drawable.appwall_default_appicon);
                    imageView.setImageDrawable(bd);
                }

				progressView.setVisibility(View.VISIBLE);
			}
			
	        // Above API 10 the load runs on the shared pool; a rejected submit is only logged,
	        // leaving the progress view showing.
	        if(android.os.Build.VERSION.SDK_INT > 10) {
	        	try {
	        		loadTask.executeOnExecutor(ThreadPoolManager.getInstance().
	        				getExecutor(), new String[]{imageUrl, cachePath});
	        	} catch(RejectedExecutionException reject) {
	    			Logger2.debug("SlideViewItem", "** AsyncTask Reject Execution occur.");
	    		}
	        } else {
	        	loadTask.execute(new String[]{imageUrl, cachePath});
	        	Logger2.debug("***", "url = " + imageUrl);
	        }
		}
	}
}
