/*
 * Full-screen activity that plays an animated GIF named by the gif_url extra. onCreate binds the
 * views and calls loadGif, which maps the URL to a cache file path. If that file already exists it
 * is shown at once; otherwise a GifDownloadTask is started with the URL and the path. showGif
 * decodes the cached file, sizes the view to fit the screen and starts the animation. It is also
 * reached from the replay button and through the static showGifFromActivity wrapper.
 */
package com.wellatro.lrst.ui.content;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.ui.HipuBaseActivity;
import com.wellatro.lrst.ui.widgets.CircleProgress;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.RejectedExecutionException;

import pl.droidsonroids.gif.GifImageView;

import unnamed.FileStorage;
import unnamed.GifDownloadTask;
import unnamed.GifFileDrawable;
import unnamed.Logger2;
import unnamed.StatEvents;
import unnamed.ThreadPoolManager;

public class GifPlayerActivity extends HipuBaseActivity implements View.OnClickListener {
    public GifImageView gifView;
    GifDownloadTask downloadTask;
    String gifFilePath;
    String gifUrl;
    boolean exited;
    boolean fileReady;
    TextView errorView;
    String loadingText;
    public CircleProgress progressView;
    ImageButton replayButton;

    public GifPlayerActivity() {
        this.gifView = null;
        this.replayButton = null;
        this.gifUrl = null;
        this.gifFilePath = null;
        this.progressView = null;
        this.errorView = null;
        this.downloadTask = null;
        this.exited = false;
        this.fileReady = false;
        this.loadingText = null;
    }

    /**
     * Static wrapper that lets code holding a reference to the activity call the private showGif.
     */
    public static void showGifFromActivity(GifPlayerActivity gifPlayerActivity) {
        gifPlayerActivity.showGif();
    }

    /**
     * Shows the progress view before either path, so a cache hit hides it again almost at once
     * inside showGif.
     */
    private void loadGif() {
        this.loadingText = getString(2131296750);
        this.progressView.setVisibility(View.VISIBLE);
        String url = this.gifUrl;
        // For http links the url query parameter becomes the cache key, while the download task
        // still receives the full gifUrl. Any exception from the existence check is swallowed and
        // falls through to a download.
        if (this.gifUrl.startsWith("http")) {
            url = Uri.parse(this.gifUrl).getQueryParameter("url");
        }
        this.gifFilePath = FileStorage.getCachePath(url, 6);
        Logger2.info("GifPlayerActivity", "gif file: " + this.gifFilePath);
        try {
            if (new File(this.gifFilePath).exists()) {
                this.fileReady = true;
                showGif();
                return;
            }
        } catch (Exception e) {
        }
        this.downloadTask = new GifDownloadTask(this);
        // API levels above 10 run the task on the shared executor. If the executor rejects it, the
        // rejection is only logged, nothing is downloaded and the progress view stays visible.
        if (Build.VERSION.SDK_INT > 10) {
            try {
                this.downloadTask.executeOnExecutor(ThreadPoolManager.getInstance().getExecutor(), new String[]{this.gifUrl, this.gifFilePath});
            } catch (RejectedExecutionException e2) {
                Logger2.debug("GifPlayerActivity", "** AsyncTask Reject Execution occur.");
            }
        } else {
            this.downloadTask.execute(new String[]{this.gifUrl, this.gifFilePath});
            Logger2.debug("***", "url = " + this.gifUrl);
        }
    }

    // Scales the GIF to fit the screen with a margin, keeping its aspect ratio.
    private void showGif() {
        try {
            this.progressView.setVisibility(View.GONE);
            GifFileDrawable gifDrawable = new GifFileDrawable(this.gifFilePath);
            this.gifView.setImageDrawable(gifDrawable);
            ViewGroup.LayoutParams params = this.gifView.getLayoutParams();
            int height = gifDrawable.getMinimumHeight();
            int width = gifDrawable.getMinimumWidth();
            DisplayMetrics metrics = HipuApplication.getInstance().getDisplayMetrics2();
            // Compares the image's height to width ratio with the screen height divided by the
            // width minus a 40-scaled-pixel margin. Example: on a 1080x1920 screen with
            // scaledDensity 3 the screen ratio is 1920/960 = 2.0. A 200x500 GIF has ratio 2.5, so
            // its height becomes 1800 and its width 720. A 400x300 GIF instead gets width 960 and
            // height 720.
            if ((((float) height) * 1.0f) / ((float) width) > (((float) metrics.heightPixels) * 1.0f) / (((float) metrics.widthPixels) - (40.0f * metrics.scaledDensity))) {
                params.height = (int) (((float) metrics.heightPixels) - (40.0f * metrics.scaledDensity));
                params.width = (params.height * width) / height;
            } else {
                params.width = (int) (((float) metrics.widthPixels) - (40.0f * metrics.scaledDensity));
                params.height = (params.width * height) / width;
            }
            this.gifView.setLayoutParams(params);
            this.gifView.setScaleType(ImageView.ScaleType.FIT_XY);
            gifDrawable.start();
        } catch (IOException e) {
            // The progress view is already hidden at this point, so only the error text shows.
            this.errorView.setText(2131296289);
            this.errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Marks that the user left, whether by back or by the close button, which routes here.
        this.exited = true;
        overridePendingTransition(0, 2130968579);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == 2131230761) {
            onBackPressed();
        } else if (view.getId() == 2131231044) {
            // Replay builds a new drawable from the cached file, so the animation starts over from
            // its first frame.
            showGif();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.pageName = "pageGifPlayer";
        setContentView(2130903247);
        this.gifView = (GifImageView) findViewById(2131231042);
        this.replayButton = (ImageButton) findViewById(2131231044);
        this.progressView = (CircleProgress) findViewById(2131230969);
        this.errorView = (TextView) findViewById(2131231043);
        findViewById(2131230761).setOnClickListener(this);
        this.replayButton.setOnClickListener(this);
        // gif_url must be present, because loadGif calls startsWith on it.
        this.gifUrl = getIntent().getStringExtra("gif_url");
        loadGif();
        StatEvents.reportEvent(this, this.pageName);
    }
}
