/*
 * Launches VideoPlayActivity through its static launch from a bare Activity and builds it from the
 * started intent. It checks that the player got the path, that a touch on the player shows the
 * view returned by getLoadingView, and that the view hides again after a bit more than three
 * seconds of simulated time.
 */
package com.wellatro.lrst.ui.content;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.wellatro.lrst.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The video screen (nothing opens it) started as its launch() starts it. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Test
    public void aTouchShowsTheControlsForThreeSeconds() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayActivity.launch(from, "http://news.example/v/clip.mp4");
        VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class,
                Screens.next(from, VideoPlayActivity.class)).setup().get();
        VideoView player = video.findViewById(2131231426);
        // The shadow records the path the player was given.
        assertEquals("http://news.example/v/clip.mp4", shadowOf(player).getVideoPath());

        View controls = VideoPlayActivity.getLoadingView(video);
        // The view is hidden first, so the touch is what makes it visible.
        controls.setVisibility(View.GONE);
        long now = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, controls.getVisibility());
        // 3100 is just past three seconds, so the hide that the touch scheduled has run by the
        // next check.
        Screens.step(3100);
        assertEquals(View.GONE, controls.getVisibility());
    }
}
