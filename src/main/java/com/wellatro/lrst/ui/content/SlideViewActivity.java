/*
 * Shows a full-screen, swipeable gallery of images in a ViewPager. In data-source mode the pages
 * come from the shared news list through NewsImageAdapter; otherwise they come from one article's
 * images through ArticleImageAdapter, with the URLs taken from the item or parsed from its HTML.
 * onCreate reads the launch extras, fills imageUrls and pageCount, clamps the start page and wires
 * up the pager; currentIndex, pageCount and imageUrls are public state. Save and share both take
 * the local file of the visible page from its SlideViewItem, and save copies that file into the
 * DCIM folder. A tap shows or hides the control overlay.
 */
package com.wellatro.lrst.ui.content;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseActivity;
import com.wellatro.lrst.ui.share.ShareAppPicker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.NewsItem;
import unnamed.AdInfo;
import unnamed.ThreadPoolManager;
import unnamed.StatEvents;
import unnamed.PageChangeListener;
import unnamed.NewsImageAdapter;
import unnamed.ArticleImageAdapter;
import unnamed.NewsListBase;
import unnamed.ShareData;
import unnamed.ShareType;
import unnamed.ToastUtils;
import unnamed.FileStorage;
import unnamed.RealTimeLogRequest;

public class SlideViewActivity extends HipuBaseActivity implements View.OnClickListener{
    public String url = null;
	NewsItem news = null;
	String pendingUrl = null;
	public ProgressBar progressBar = null;
	/**
	 * Tracks whether controlsLayout is visible; onClick flips it together with the layout, so the
	 * two must stay in step.
	 */
	Boolean controlsVisible = true;	
	RelativeLayout controlsLayout = null;
	public TextView pageIndicator = null; 
	TextView titleView = null; 	
	private View bottomBar;
	boolean imagesLoaded = false;
	boolean sharing = false;
	boolean saving = false;
	/**
	 * Zero-based position of the visible page; getCurrentImageFileName matches pager children
	 * against it.
	 */
	public int currentIndex = 0;
	ViewPager viewPager = null;
	/**
	 * Starts at 1 and is raised back to 1 after parsing, so the indicator never reads "x/0" in
	 * article mode.
	 */
	public int pageCount = 1;
	public int startIndex = 0;
	public List<String> imageUrls = null;	
	float lastTouchX = 0.0F;
	float lastTouchY = 0.0F;
	private PagerAdapter adapter;
	private boolean useDataSource;
	
    public SlideViewActivity() {};

    /**
     * Gives outside classes access to the private pager adapter.
     */
    public static PagerAdapter getAdapter (SlideViewActivity slideViewActivity) {
    	return slideViewActivity.adapter;
    }
    
    /**
     * Opens the gallery over the shared news list; request code 12 returns to the caller's
     * onActivityResult, and onBack sets RESULT_OK before finishing.
     */
    public static void launchForResult(Activity activty, boolean useDataSource, int index) {
		Intent intent = new Intent(activty, SlideViewActivity.class);
		intent.putExtra("dataSource", useDataSource);
		intent.putExtra("index", index);
		activty.startActivityForResult(intent, 12);
    }
    
    /**
     * Opens the gallery for one article; onCreate reads url, news and index back, and clamps index
     * to the last page.
     */
    public static void launch(Context context, String url, NewsItem news, int index) {
		Intent intent = new Intent(context, SlideViewActivity.class);
		intent.putExtra("url", url);
        intent.putExtra("news", news);
		intent.putExtra("index", index);
		context.startActivity(intent);
	}
    
    private void parseImageUrls(String content) {
    	if(TextUtils.isEmpty(content)) {
    		return;
    	}
    	if(content.startsWith("{") && content.endsWith("}")) {
    		// content may be a JSON object carrying the HTML in its "content" field
    		try {
    			JSONObject jsonObject = new JSONObject(content);
    			if(jsonObject != null) {
    				content = jsonObject.optString("content", "");
    			}
    		} catch (Exception e) {}
    	}
    	// build a list of images first
    	imageUrls = new LinkedList<String>();
    	String startPattern = "alt=\"http://legacy-images.example/image.php?";
    	String endPattern = "\" ";
    	int startIndex = 0;
    	int endIndex = 0;
    	while( (startIndex = content.indexOf(startPattern, startIndex)) >= 0) {
    		// A match with no closing quote-space ends the scan, so a cut-off last tag is dropped;
    		// resuming after the end pattern stops one tag from matching twice.
    		if( (endIndex = content.indexOf(endPattern, startIndex) ) > 0) {
    			String imageUrl = "http://images.example/image.php?" + content.substring(startIndex + startPattern.length(), endIndex);
    			imageUrls.add(imageUrl);
    			startIndex = endIndex + endPattern.length();
    		} else {
    			break;
    		}
    	}
    	pageCount = imageUrls.size();
    	if(pageCount < 1) {
    		pageCount = 1;
    	}
    }
    
    /**
     * Creates dest, then copies src into it in 2 KB chunks. An exception from opening or reading
     * goes up to onSave before either stream is closed.
     */
    private void copyFile(String src, String dest) throws IOException {
    	File srcFile = new File(src);
    	File destFile = new File(dest);
    	destFile.createNewFile();
    	FileInputStream fis = new FileInputStream(srcFile);
    	FileOutputStream fos = new FileOutputStream(destFile);
    	int nread = 0;
    	byte data[] = new byte[2048];
    	while((nread = fis.read(data)) > 0) {
    		fos.write(data, 0, nread);
    	}
    	fis.close();
    	fos.close();
    }
    
    /**
     * Looks for the pager child whose Integer tag equals currentIndex, so each child is cast to a
     * SlideViewItem. Returns null when that page isn't among the current children or its image has
     * no local file yet.
     */
    private String getCurrentImageFileName() {
    	for(int i = 0; i < viewPager.getChildCount(); i++) {
    		View view = viewPager.getChildAt(i);
    		if(((Integer)view.getTag()).intValue() == currentIndex) {
    			SlideViewItem svi = (SlideViewItem)view;
    			return svi.getImageFileName();
    		}
    	}
    	return null;
    }
    
    /**
     * Casts the adapter to NewsImageAdapter, so it fits data-source mode only, which is how onSave
     * and onShare call it. Returns the ad picture URL for an ad item and an empty string for any
     * other item.
     */
    private String getCurrentImageUrl() {
    	NewsItem item = ((NewsImageAdapter)adapter).getNewsItem(viewPager.getCurrentItem());
    	if(item.extra instanceof AdInfo) {
    		AdInfo adInfo = (AdInfo)item.extra;
    		if(adInfo != null) {
    			return adInfo.picUrl;
    		}
    	}
    	return "";
    }
    
    public void onBack(View view) {
    	setResult(RESULT_OK);
    	finish();
    }
    
	@Override
	public void onClick(View v) {
		if (controlsVisible)
			controlsLayout.setVisibility(View.INVISIBLE);
		else
			controlsLayout.setVisibility(View.VISIBLE);		
		
		controlsVisible = !controlsVisible;
	}

	@Override 
    protected void onCreate(Bundle savedInstanceState) {
		// Assigned before the base onCreate runs, so it is already set during that call.
		super.pageName = "uiImageSlide";
        super.onCreate(savedInstanceState);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		 WindowManager.LayoutParams.FLAG_FULLSCREEN);        
        setContentView(R.layout.slideview);

    	viewPager = (ViewPager)findViewById(R.id.viewpager);
    	controlsLayout = (RelativeLayout)findViewById(R.id.control_layout);		
    	pageIndicator = (TextView)findViewById(R.id.indicator_index);
    	titleView = (TextView)findViewById(R.id.text_top_centre);
    	progressBar = (ProgressBar)findViewById(R.id.action_action);
    	bottomBar = findViewById(R.id.bottom_bar);
    	
        url = getIntent().getStringExtra("url");        
        useDataSource = getIntent().getBooleanExtra("dataSource", false);
        startIndex = getIntent().getIntExtra("index", 0);
        news = (NewsItem)getIntent().getSerializableExtra("news");
        
        // In article mode, images come from the item's own list when it has one, otherwise from
        // parsing its HTML; an http url skips both. news is null after launchForResult, so the
        // check stops before url is read.
        if(news != null && !url.startsWith("http:")) {
            if (news.imageUrls != null && news.imageUrls.size() >= 1) {
                imageUrls = news.imageUrls;
                pageCount = imageUrls.size();
            } else {
                parseImageUrls(news.content);
            }
        }
        
        // Resets the shared pool that SlideViewItem submits its image loads to, before any page
        // exists.
        ThreadPoolManager.getInstance().reset();
        
        if(useDataSource) {
        	NewsListBase newsListBase = AccountManager.getInstance().newsListBase;
        	NewsImageAdapter ad = new NewsImageAdapter(this, newsListBase);
			adapter = ad;
			// Here pageCount follows the list size and replaces any value set above. A start page
			// of 0 is not reported as a picture click.
			pageCount = newsListBase.getItems().size();

            if(startIndex > 0 && startIndex < ad.getCount()) {
           		StatEvents.reportClickPic(this, ad.getNewsItem(startIndex));
        	}
        } else {
        	if(news != null && news.imageUrls != null && news.imageUrls.size() >= 1) {
        		pageCount = news.imageUrls.size();
        		imageUrls = news.imageUrls;
        	}
        	adapter = new ArticleImageAdapter(this);	
        }

        // Clamps a start page past the end: index 7 with 5 pages becomes 4.
        if (startIndex > pageCount - 1) {
        	startIndex = pageCount - 1;
        }

        currentIndex = startIndex;
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(startIndex);
        // Also publishes the start position to AccountManager's shared state.
        AccountManager.getInstance().nextIndex = startIndex;
        // The indicator is one-based: page 0 of 5 shows "1/5".
        pageIndicator.setText(String.format("%d/%d", currentIndex+1, pageCount));
        if(news != null) {
        	titleView.setText(news.title);
        }
        // The listener is given this activity; currentIndex must follow the visible page for save
        // and share to pick the right file.
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
		if(useDataSource) {
			StatEvents.reportEventWithAction(this,"PageSlideView", "pic");
		} else {
			StatEvents.reportEvent(this,"PageSlideView");
		}	        
    }	    
	
	@Override
	protected void onDestroy() {
        super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Hides the bottom bar that onShare shows, so it is gone again when the user comes back
		// from the share picker.
		bottomBar.setVisibility(View.GONE);
	}	

	/**
	 * Copies the visible page's local image into DCIM under a name built from the time, then asks
	 * the media scanner to index it. When storage is not mounted it only shows a toast; the save
	 * carries on.
	 */
	public void onSave(View view) {
		 if (!FileStorage.isExternalStorageMounted())  {
			 ToastUtils.showToastResId(R.string.string_sdcard_not_mounted, false);
		 }
		String fileName = getCurrentImageFileName();
 		if(fileName == null || new File(fileName).exists()) {
			// In article mode the stats extras hold the doc id and the image URL at the pager's
			// position, falling back to the launch url when the list is shorter. In data-source
			// mode they hold the ad picture URL, if there is one.
			ContentValues extra = new ContentValues();
 			if(news != null) {
 				if(!useDataSource) {
 					extra.put("docid", news.docId);
 					int currentImageIndex = viewPager.getCurrentItem();
 					String imageUrl = (imageUrls != null && imageUrls.size() > currentImageIndex) ?
 							imageUrls.get(currentImageIndex) : url;
 					extra.put("imgUrl", imageUrl);
 				} else {
 					String imageUrl = getCurrentImageUrl();
 					if(!TextUtils.isEmpty(imageUrl)) {
 						extra.put("imgUrl", imageUrl);
 					}
 					extra.put("actionSrc", "pic");
 				}
			}	

			StatEvents.reportEventWithValues(this, "saveImage", "slideView", extra);
			// Joins the raw Date fields (year counted from 1900, zero-based month) with no padding
			// or separators.
			Date now = new Date();
			String strDateTime = String.format("photo_%d%d%d%d%d%d", 
					now.getYear(), now.getMonth(), now.getDate(), 
					now.getHours(), now.getMinutes(), now.getSeconds());
			String destPath1 = Environment.getExternalStorageDirectory().getAbsolutePath() +
					"/" + Environment.DIRECTORY_DCIM + "/" + strDateTime + ".jpg";
			String dirPath1 =  Environment.getExternalStorageDirectory().getAbsolutePath() +
					"/" + Environment.DIRECTORY_DCIM;
			String destPath2 = "/sdcard/" + Environment.DIRECTORY_DCIM + "/" + strDateTime + ".jpg";
			String dirPath2 =  "/sdcard/" + Environment.DIRECTORY_DCIM;
			boolean usePath1 = true;
			// Uses the external storage path when that directory exists and the literal /sdcard
			// path otherwise; the DCIM folder is created if missing.
			File dir = Environment.getExternalStorageDirectory();
			if(!dir.exists()) {
				usePath1 = false;
			}
			String destPath = usePath1? destPath1 : destPath2;
			String destDirPath = usePath1? dirPath1 : dirPath2;			
			File destFile = new File(destPath);
        	dir = new File(destDirPath);
			if(!dir.exists()) {
        		dir.mkdirs();
        	}
        	
		    try {
				copyFile(fileName, destPath);
				Uri uri = Uri.fromFile(new File(destPath));
			    // The scan broadcast lets gallery apps see the new file. A copy failure is only
			    // logged, so the user gets no toast.
			    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			    ToastUtils.showToast(getString(R.string.image_save_msg, destPath), true);
		    } catch(FileNotFoundException e) {
		    	e.printStackTrace();
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		}
	}
	
	/**
	 * Opens the share picker for the visible image. The bottom bar shown here is hidden again by
	 * onResume. In data-source mode the image URL comes from the current ad item, and the title
	 * falls back to fixed text when the item has none.
	 */
	public void onShare(View view) {		
		bottomBar.setVisibility(View.VISIBLE);
		Intent intent = new Intent(this, ShareAppPicker.class);
		ShareData shareData = new ShareData(news);
		if(useDataSource) {
			shareData.imageUrl = getCurrentImageUrl();
		}
        if (TextUtils.isEmpty(shareData.title)) {
            shareData.title = "\u6bcf\u65e5\u7cbe\u9009\u7f8e\u5973\u56fe";
        }
		// Null while the current page has no local image file.
		shareData.imagePath = getCurrentImageFileName();
		shareData.type = ShareType.SHARE_IMAGE;
		intent.putExtra("shareData", shareData);
		StatEvents.reportEventWithAction(this, "shareImage", "slideView");
		
		startActivity(intent);	
		overridePendingTransition(R.anim.my_fade_in, 0);
        // A real-time share event goes out only when an article item is present, tagged with the
        // content view as its source.
        if (news != null) {
            RealTimeLogRequest request = new RealTimeLogRequest(null);
            String viewSrc = "newsContentView";
            String channelId= (news!=null) ? news.channelId : null;
            request.addShareDocEvent(news.docId, news.impId, viewSrc, channelId);
            request.execute();
        }
	}
}
