/*
 * Vertical strip of index letters: the touch's y position picks one of the 27 entries in
 * indexLetters, the listener is told each time the picked letter changes, and onDraw highlights
 * that letter. dispatchTouchEvent writes selectedIndex and pressed and onDraw reads them, so each
 * change there is followed by invalidate().
 */
package com.wellatro.lrst.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.LetterChangeListener;

public class ListViewSideBar extends View
{
  LetterChangeListener listener;
  /**
   * -1 means no letter is picked. ACTION_UP restores it, so the first touch of a new gesture
   * always reports a letter.
   */
  int selectedIndex = -1; //选中的索引
  public static String[] indexLetters = new String[] { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" }; //A-Z索引

  Paint paint = new Paint();

  private boolean pressed = false;

  public ListViewSideBar(Context paramContext)
  {
    super(paramContext);
  }

  public ListViewSideBar(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public ListViewSideBar(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
  {
    int action = paramMotionEvent.getAction();
    float y = paramMotionEvent.getY();
    int oldIndex = selectedIndex;
    LetterChangeListener l = listener;
    // Maps y linearly onto the letters. With a height of 540, y = 100 gives 100 / 540 * 27 = 5,
    // which is "E". A touch above the view gives a negative value and one below gives 27 or more,
    // and the range checks skip both.
    int newIndex = (int)(y / getHeight() * indexLetters.length);

    switch (action) {
      case MotionEvent.ACTION_DOWN:
        pressed = true;
        // Without a listener the index is not updated either, so nothing is highlighted.
        if (oldIndex != newIndex && l != null && newIndex >= 0 && newIndex < indexLetters.length)
        {
          l.onTouchingLetterChanged(indexLetters[newIndex]);
          selectedIndex = newIndex;
          invalidate();
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (oldIndex != newIndex && l != null && newIndex >= 0 && newIndex < indexLetters.length)
        {
          l.onTouchingLetterChanged(indexLetters[newIndex]);
          selectedIndex = newIndex;
          invalidate();
        }
        break;
      case MotionEvent.ACTION_UP:
        pressed = false;
        selectedIndex = -1;
        invalidate();
        break;
    }
    // Consumes every event and never calls the base dispatch, so onTouchEvent below is not reached
    // through this view's own dispatch.
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);

    if (pressed) {
      canvas.drawColor(Color.parseColor("#40000000"));
    }

    int height = getHeight();
    int width = getWidth();
    // This is the row height, not a width: the height is split evenly among the letters with
    // integer division, so a 540-pixel view gives 20-pixel rows.
    int itemWidth = height / indexLetters.length;
    Paint paint = this.paint;

    for (int i = 0; i < indexLetters.length; i++) {
      paint.setColor(Color.BLACK);
      paint.setTypeface(Typeface.DEFAULT_BOLD);
      paint.setAntiAlias(true);
      paint.setTextSize(20);

      if (i == selectedIndex) {
        paint.setColor(Color.parseColor("#3399ff"));
        paint.setFakeBoldText(true);
      }

      float x = width / 2 - paint.measureText(indexLetters[i]) / 2;
      // Baseline at the bottom of row i, so row 2 draws at y = 60 with 20-pixel rows.
      float y = i * itemWidth + itemWidth;
      canvas.drawText(indexLetters[i], x, y, paint);

      // Resetting clears the highlight colour and fake bold, so the next letter starts from the
      // defaults set at the top of the loop.
      paint.reset();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    return super.onTouchEvent(paramMotionEvent);
  }

  public void setOnTouchingLetterChangedListener(LetterChangeListener paramOnTouchingLetterChangedListener)
  {
    this.listener = paramOnTouchingLetterChangedListener;
  }
}
