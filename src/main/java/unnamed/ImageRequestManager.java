/*
 * Process-wide owner of the image request queue and the ImageLoader built on it, created on first
 * use. Construction picks an HTTP stack and a worker count, backs the queue with ByteArrayCache
 * for response bytes, starts it, and gives the loader the memory bitmap cache. buildImageUrl turns
 * a source URL, size type and format into the address actually fetched; loadImage and addRequest
 * feed the queue directly, and cancelRequests drops requests by tag.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.text.TextUtils;

import com.wellatro.lrst.HipuApplication;

public class ImageRequestManager {
    private static volatile ImageRequestManager instance;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private ImageRequestManager() {
        Context context = HipuApplication.getInstance();
        String packageName = context.getPackageName();
        int versionCode = 0;
        // Kept as the user agent when the package lookup fails.
        String userAgent = "volley/0";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
            userAgent = packageName + "/" + versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HttpStack stack;
        // API level 9 and later use DefaultHttpStack; older levels wrap an AndroidHttpClient
        // carrying the user agent built above.
        if (Build.VERSION.SDK_INT >= 9) {
            stack = new DefaultHttpStack();
        } else {
            stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
        }

        Network network = new Network(stack);
        int threadCount;
        // High-end devices get three network workers, others two.
        if (HipuApplication.getInstance().isHighEndDevice()) {
            threadCount = 3;
        } else {
            threadCount = 2;
        }
        requestQueue = new RequestQueue(ByteArrayCache.getInstance(), network, threadCount);
        requestQueue.start();
        imageLoader = new ImageLoader(requestQueue, LruBitmapCache.getInstance());
    }

    public static ImageRequestManager getInstance() {
        if (instance == null) {
            synchronized (ImageRequestManager.class) {
                if (instance == null) {
                    instance = new ImageRequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * An empty source gives null, and direct requests or type 0 return the source unchanged.
     * Otherwise the format parameter goes in for any non-zero type, then a size parameter chosen
     * by type, the source URL and the network class, and the result passes through
     * ApiRequest.follow. Type 5 returns null, and a type outside 0 to 7 gets no size parameter;
     * for example type 2 with WEBP yields the WEBP parameter, 290x150, url= and net=.
     */
    public static String buildImageUrl(String originUrl, ImageFormat format, int type, boolean isDirectly) {
        String requestUrl = null;
        if (!TextUtils.isEmpty(originUrl)) {
            if (isDirectly) {
                requestUrl = originUrl;
            } else {
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append("http://img.example/image.php?");
                // 非原图,添加webp参数
                if (type != 0) {
                    switch (format) {
                        case WEBP:
                            urlBuilder.append(ImageFormat.WEBP.urlParam);
                            break;
                        case JPEG:
                        default:
                            urlBuilder.append(ImageFormat.JPEG.urlParam);
                            break;
                    }
                }

                switch (type) {
                    case 0:
                        requestUrl = originUrl;
                        return requestUrl;
                    case 1:
                        urlBuilder.append("640x390&");
                        break;
                    case 2:
                        urlBuilder.append("290x150&");
                        break;
                    case 3:
                        urlBuilder.append("180x120&");
                        break;
                    case 4:
                        urlBuilder.append("136x136&");
                        break;
                    case 5:
                        return null;
                    case 6:
                        urlBuilder.append("580x000&");
                        break;
                    case 7:
                        urlBuilder.append("300x000&");
                        break;
                }

                urlBuilder.append("url=");
                urlBuilder.append(originUrl);
                urlBuilder.append("&net=");
                // Network type 1 is sent as wifi, and every other value as 2g.
                if (HipuApplication.getInstance().getNetworkType() == 1) {
                    urlBuilder.append("wifi");
                } else {
                    urlBuilder.append("2g");
                }
                requestUrl = ApiRequest.follow(urlBuilder.toString());
            }
        }
        return requestUrl;
    }

    /**
     *
     * @param tag 需要取消请求的id
     *
     */
    public void cancelRequests (final String tag) {
        // Each request's tag, as a string, is compared with the given tag ignoring case; a null
        // tag matches nothing.
        requestQueue.cancelAll(new TagRequestFilter(this, tag));
    }


    public void loadImage(String requestUrl, ImageFormat format, int type, boolean isDirectly) {
        // Uses the same key ImageLoader.get builds, so a prefetch and a later get for the same URL
        // and type share one cache key.
        final String cacheKey = FileStorage.buildFileName(requestUrl, type);
        final String url = buildImageUrl(requestUrl, format, type, isDirectly);
        Request<Bitmap> request = new ImageDecodeRequest(url, null, 0, 0, Bitmap.Config.RGB_565, null, cacheKey);
        addRequest(request);
    }
    
    public void addRequest(Request request) {
        requestQueue.add(request);
    }
    
    public ImageLoader getImageLoader() {
        return imageLoader;
    }

}
