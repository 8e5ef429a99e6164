package unnamed;

import com.wellatro.lrst.ui.guide.GuideGearAnimation;

/**
 * One frame of the guide's gear animation: turns the gears on by 10 degrees and schedules the
 * next frame, for as long as the view is attached.
 */
public class AdvanceFrameRunnable implements Runnable {
    final GuideGearAnimation animation;

    public AdvanceFrameRunnable(GuideGearAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void run() {
        // Once detached, no further frame is scheduled, so the loop ends here.
        if (!animation.attached) {
            return;
        }
        // Stays within 0..359 when the angle starts there, e.g. 350 gives 0.
        GuideGearAnimation.setAngle(animation, (GuideGearAnimation.getAngle(animation) + 10) % 360);
        GuideGearAnimation.scheduleFrame(animation);
    }
}
