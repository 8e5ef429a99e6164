/*
 * Circular progress indicator. Below 1 percent it draws a fixed icon bitmap; otherwise it draws a
 * filled circle, a wedge whose angle tracks progress, and the percentage text in the centre.
 * setProgress stores the value as percent, derives sweepAngle and posts a redraw to the main
 * thread. onDraw reads both fields, and the two methods are synchronized on the view.
 */
package com.wellatro.lrst.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;

import com.wellatro.lrst.HipuApplication;

import unnamed.ProgressUpdateRunnable;

public class OfflineProgressView extends ProgressBar
{
  private final Paint paint = new Paint();

  private float startAngle = -90.0F;

  private float sweepAngle = 0.0F;

  private RectF arcBounds = null;

  private Bitmap iconBitmap;

  /**
   * Read once in the constructor from the application. It supplies scaledDensity for the text size
   * and the baseline offset.
   */
  DisplayMetrics displayMetrics = null;
  int percent = 0;

  public OfflineProgressView(Context paramContext)
  {
    this(paramContext, null);
  }

  public OfflineProgressView(Context paramContext, AttributeSet paramAttributeSet) {
    this(paramContext, paramAttributeSet, 16842871);
  }

  public OfflineProgressView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
    super(paramContext, paramAttributeSet, paramInt);
    if (paramAttributeSet != null)
    {
      int i = paramAttributeSet.getAttributeIntValue("http://schemas.android.com/apk/res/android", "progress", 0);
      int j = paramAttributeSet.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 0);
      // When inflated from a layout, the android-namespace progress and max attributes seed
      // sweepAngle before any setProgress call.
      float f = (float) i / j * 360.0F;
      this.sweepAngle = f + this.startAngle;
    }

    displayMetrics = HipuApplication.getInstance().getDisplayMetrics2();
  }

  /**
   * Sums the first four glyph widths. Shorter strings leave the unused slots at 0, so "50%" adds
   * three widths and a zero.
   */
  private float measureTextWidth(String paramString) { float[] arrayOfFloat = new float[5];
    this.paint.getTextWidths(paramString, arrayOfFloat);
    float f = 0.0F;
    for (int i = 0; i < 4; i++) {
      f += arrayOfFloat[i];
    }
    return f;
  }

  @Override
  protected synchronized void onDraw(Canvas paramCanvas)
  {
    if (percent<1)
    {
      if (iconBitmap == null)
      {

        // The bitmap is decoded once and cached for later draws.
        iconBitmap = BitmapFactory.decodeResource(this.getResources(), 2130837943);
      }

      Matrix localMatrix = new Matrix();

      paramCanvas.drawBitmap(iconBitmap, localMatrix, this.paint);
    } else {

         // Values above 100 are clamped in the field itself, so the text never shows more than
         // "100%".
         if(percent>100)
         {
           percent = 100;
         }
      // The bounds come from the drawing rectangle on the first progress draw and are reused after
      // that.
      if (this.arcBounds == null) {
        Rect localRect1 = new Rect();
        getDrawingRect(localRect1);
        this.arcBounds = new RectF(localRect1);
      }

      this.paint.setAntiAlias(true);
      this.paint.setStyle(Paint.Style.FILL);
      this.paint.setColor(Color.rgb(247, 197, 90));

      // The radius is half the width, and the circle is centred at (radius, radius), so it fits a
      // square view.
      float f2 = this.arcBounds.width() / 2.0F;

      paramCanvas.drawCircle(f2, f2, f2, this.paint);

      paramCanvas.save();
      this.paint.setStyle(Paint.Style.FILL);
      this.paint.setStrokeWidth(f2);
      this.paint.setColor(Color.rgb(239, 82, 46));

      // Draws a pie wedge from startAngle (default -90, straight up) clockwise through sweepAngle
      // degrees. useCenter set to true makes it a filled slice.
      paramCanvas.drawArc(this.arcBounds, this.startAngle, this.sweepAngle, true, this.paint);

      paramCanvas.translate(f2, f2);


      String progress = String.format("%d%%",  this.percent);


      this.paint.setColor(Color.rgb(255, 255, 255));

      float textSize = 12*displayMetrics.scaledDensity;
      this.paint.setTextSize(textSize);

      float progessWidth = measureTextWidth(progress);

      float textX = -progessWidth/2;

      // The text is centred horizontally on the translated origin. With scaledDensity 2, textSize
      // is 24 and the baseline sits 12 - 6 = 6 pixels below the centre.
      paramCanvas.drawText(String.format("%d%%",  this.percent), textX, textSize/2 - 3*displayMetrics.scaledDensity, this.paint);
    }
  }

  @Override
  public synchronized void setProgress(int paramInt)
  {
    super.setProgress(paramInt);
    // The raw value is shown as the percent, while the wedge uses value / getMax(). With max 200,
    // setProgress(50) shows "50%" and a 90-degree wedge.
    this.percent = paramInt;
    this.sweepAngle = ((float) paramInt / getMax() * 360.0F);
    // The redraw is posted through the application, so it runs on the main thread whichever thread
    // calls this.
    HipuApplication.getInstance().postToMainThread(new ProgressUpdateRunnable(this));
  }

  public void setStartAngle(float paramFloat)
  {
    // Takes effect at the next draw; no redraw is requested here.
    this.startAngle = paramFloat;
  }
}
