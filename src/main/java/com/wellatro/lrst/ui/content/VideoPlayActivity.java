/*
 * Plays one video full screen with a media controller, taking its path from the "video_url" intent
 * extra. onStart sets the path and plays from the beginning, and onPause records the position and
 * stops playback. onResume, when a position is pending, sets the path again, starts and seeks back
 * to it; the url and position also travel through the saved instance state. A VideoHandler bound
 * to this activity gets message 1, which showControls posts and which onBackPressed and onStop
 * remove, and the time from each start or resume to the next pause is reported in whole seconds
 * under "uiVideoPlay".
 */
package com.wellatro.lrst.ui.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import unnamed.StatEvents;
import unnamed.VideoHandler;
import unnamed.VideoPreparedListener;
import unnamed.VideoTouchListener;

public class VideoPlayActivity extends Activity {
   private String videoUrl;
   private VideoView videoView;
   private View overlayView;
   private View loadingView;
   /**
    * Set to the current time in onStart and onResume; onPause subtracts it from the clock to get
    * the watched time.
    */
   private long playStartTime = 0L;
   /**
    * Position in milliseconds to seek back to, or -1 when none is pending; onPause fills it,
    * onResume consumes it and resets it to -1.
    */
   private int savedPosition = -1;
   MediaController mediaController = null;
   private Handler handler = new VideoHandler(this);

   public static View getOverlayView(VideoPlayActivity activity) {
      return activity.overlayView;
   }

   // Shows the view and posts message 1 after the given delay; 0 posts nothing.
   private void showControls(int delay) {
      this.loadingView.setVisibility(View.VISIBLE);
      Message message = this.handler.obtainMessage(1);
      if(delay != 0) {
         this.handler.removeMessages(1);
         this.handler.sendMessageDelayed(message, (long)delay);
      }

   }

   /**
    * Does nothing when the caller is null or finishing or the url is null; the zero arguments turn
    * off the transition animation.
    */
   public static void launch(Activity activity, String url) {
      if(activity != null && !activity.isFinishing() && url != null) {
         Intent intent = new Intent(activity, VideoPlayActivity.class);
         intent.putExtra("video_url", url);
         activity.startActivity(intent);
         activity.overridePendingTransition(0, 0);
      }
   }

   /**
    * Static entry point for other classes to run the private showControls.
    */
   public static void showControlsFor(VideoPlayActivity activity, int delay) {
      activity.showControls(delay);
   }

   public static View getLoadingView(VideoPlayActivity activity) {
      return activity.loadingView;
   }

   public static Handler getHandler(VideoPlayActivity activity) {
      return activity.handler;
   }

   /**
    * The View argument is ignored; a click is routed to the normal back handling.
    */
   public void onBack(View view) {
      this.onBackPressed();
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
      this.overridePendingTransition(0, 0);
      // Removing message 1 keeps it from being handled after the activity is left.
      this.handler.removeMessages(1);
      if(this.videoView != null) {
         this.videoView.stopPlayback();
      }

   }

   @Override
   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.getWindow().setFlags(1024, 1024);
      this.videoUrl = this.getIntent().getStringExtra("video_url");
      if(this.videoUrl == null) {
         this.finish();
      }

      this.setContentView(2130903420);
      this.videoView = (VideoView)this.findViewById(2131231426);
      this.overlayView = this.findViewById(2131230762);
      this.loadingView = this.findViewById(2131231427);
      this.videoView.setVideoPath(this.videoUrl);
      this.mediaController = new MediaController(this);
      this.videoView.setMediaController(this.mediaController);
      this.videoView.setOnPreparedListener(new VideoPreparedListener(this));
      this.videoView.setOnTouchListener(new VideoTouchListener(this));
      this.videoView.start();
   }

   @Override
   protected void onPause() {
      super.onPause();
      // The position is read before stopPlayback, which releases the player.
      this.savedPosition = this.videoView.getCurrentPosition();
      this.videoView.stopPlayback();
      // Example: a resume at 10,000 ms and a pause at 12,500 ms give 2,500 / 1000 = 2 seconds;
      // under one second the integer division gives 0 and nothing is reported.
      long seconds = (System.currentTimeMillis() - this.playStartTime) / 1000L;
      if(seconds > 0L) {
         StatEvents.reportPageTime("uiVideoPlay", seconds);
      }

      if(this.videoView != null && this.videoView != null) {
         this.videoView.pause();
      }

   }

   @Override
   protected void onRestoreInstanceState(Bundle bundle) {
      super.onRestoreInstanceState(bundle);
      if(bundle != null) {
         // Keys match those written in onSaveInstanceState; a missing "progress" falls back to -1,
         // meaning no seek.
         this.videoUrl = bundle.getString("url");
         this.savedPosition = bundle.getInt("progress", -1);
      }

   }

   @Override
   protected void onResume() {
      super.onResume();
      if(this.mediaController == null) {
         this.mediaController = new MediaController(this);
         this.videoView.setMediaController(this.mediaController);
      }

      this.playStartTime = System.currentTimeMillis();
      // onStart has already set the path and started from the beginning, so this branch only
      // matters when onPause left a position to return to.
      if(this.savedPosition >= 0 && this.videoView != null) {
         // onPause stopped playback, so the path is set again before the seek.
         this.videoView.setVideoPath(this.videoUrl);
         this.videoView.start();
         this.videoView.seekTo(this.savedPosition);
         this.savedPosition = -1;
      }

   }

   @Override
   protected void onSaveInstanceState(Bundle bundle) {
      super.onSaveInstanceState(bundle);
      bundle.putString("url", this.videoUrl);
      // Saves the pending position, or -1 when none is pending.
      bundle.putInt("progress", this.savedPosition);
   }

   @Override
   public void onStart() {
      super.onStart();
      // Playback restarts from the beginning on every onStart, since onPause and onStop stop it.
      this.playStartTime = System.currentTimeMillis();
      if(this.videoView != null) {
         this.videoView.setVideoPath(this.videoUrl);
         this.videoView.start();
      }

   }

   @Override
   protected void onStop() {
      super.onStop();
      // Same cleanup as onBackPressed, so no message 1 reaches the handler while stopped.
      this.handler.removeMessages(1);
      if(this.videoView != null) {
         this.videoView.stopPlayback();
      }

   }
}
