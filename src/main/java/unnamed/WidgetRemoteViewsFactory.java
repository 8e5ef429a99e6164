/*
 * Supplies the rows of a collection widget from the widget content provider, newest first by
 * dateLong and capped at 20. Each row gets a title, an image fetched by URL through a shared
 * 10-entry LRU cache, and a click fill-in intent carrying the doc id. The cursor is opened in
 * onCreate, replaced in onDataSetChanged and closed in onDestroy.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.wellatro.lrst.R;
import com.wellatro.lrst.widget.WidgetContentProvide;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class WidgetRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

	private Context context;

	private Cursor cursor;

	/**
	 * Static, so every factory instance shares the same ten most recently used bitmaps, keyed by
	 * image URL.
	 */
	private static final LruCache2<String, Bitmap> bitmapCache = new LruCache2<String, Bitmap>(
			10);

	public WidgetRemoteViewsFactory(Context context) {
		this.context = context;
	}

	private Cursor queryContents() {
		String[] projection = new String[] { "_id",
				"docId", "title",
				"imageUrl" };
		return this.context.getContentResolver().query(
				WidgetContentProvide.CONTENT_URI, projection, null, null,
				"dateLong DESC");
	}

	/**
	 * On a cache miss, downloads and decodes the image on the calling thread. An IOException
	 * leaves the result null and the image empty. A null decode result is stored too, but it reads
	 * as a miss next time, so the download is retried.
	 */
	private Bitmap loadBitmap(String imageUrl) {
		Bitmap bitmap = null;
		if (bitmapCache.get(imageUrl) != null) {
			bitmap = bitmapCache.get(imageUrl);
		} else {
			try {
				final URL myFileUrl = new URL(imageUrl);
				URLConnection conn = myFileUrl.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();

				BufferedInputStream bis = new BufferedInputStream(is);

				bitmap = BitmapFactory.decodeStream(bis);
				bitmapCache.put(imageUrl, bitmap);
				bis.close();
				is.close();
			} catch (IOException e) {
			}
		}

		return bitmap;
	}

	@Override
	public int getCount() {
		// Shows at most 20 rows even if the cursor holds more, and 0 before a cursor exists.
		final int len = 20;
		if (cursor != null) {
			if (cursor.getCount() > len) {
				return len;
			} else {
				return cursor.getCount();
			}
		} else {
			return 0;
		}
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, which hasStableIds declares as stable.
		return position;
	}

	@Override
	public RemoteViews getLoadingView() {
		// Returning null makes the widget host use its default loading view.
		return null;
	}

	@Override
	public RemoteViews getViewAt(int position) {
		// Requires onCreate to have run; with a null cursor this throws NullPointerException.
		cursor.moveToPosition(position);
		int titleIndex = cursor.getColumnIndex("title");
		String title = cursor.getString(titleIndex);
		int imageUrlIndex = cursor.getColumnIndex("imageUrl");
		String imageUrl = cursor.getString(imageUrlIndex);
		int docIdIndex = cursor.getColumnIndex("docId");
		String docId = cursor.getString(docIdIndex);

		RemoteViews rv = new RemoteViews(this.context.getPackageName(),
				R.layout.widget_item);
		rv.setTextViewText(R.id.contentTitle, title);
		rv.setImageViewBitmap(R.id.contentImage, loadBitmap(imageUrl));
		// Only the first row shows the observer view.
		if (position == 0) {
			rv.setViewVisibility(R.id.observer, View.VISIBLE);
		} else {
			rv.setViewVisibility(R.id.observer, View.GONE);
		}

		// These extras are merged into the widget's click template intent when this row is tapped.
		Bundle extras = new Bundle();
		extras.putInt("item", position);
		extras.putString("will.open.id", docId);
		extras.putString("title", title);
		Intent fillInIntent = new Intent();
		fillInIntent.putExtras(extras);
		rv.setOnClickFillInIntent(R.id.item, fillInIntent);

		return rv;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public void onCreate() {
		cursor = queryContents();
	}

	@Override
	public void onDataSetChanged() {
		// Closes the old cursor before replacing it, so a refresh does not leave it open.
		if (cursor != null) {
			cursor.close();
		}
		cursor = queryContents();
	}

	@Override
	public void onDestroy() {
		// Assumes the cursor exists; if onCreate never ran, this throws NullPointerException.
		cursor.close();
	}
}
