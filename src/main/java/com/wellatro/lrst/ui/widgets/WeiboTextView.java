/*
 * Draws a TextView's text itself, wrapping characters by their measured widths, with an optional
 * bitmap in the top-right corner that narrows the lines beside it until a line passes below it.
 * setImage and setImageUrl set the bitmap together with imageWidth, imageHeight and hasImage.
 * onMeasure, onDraw and onTouchEvent all read those fields to reserve width, decide line breaks
 * and hit-test the image. A tap released inside the image area passes the stored URL to the
 * registered listener. Padding values are multiplied by the display density wherever they are
 * used.
 */
package com.wellatro.lrst.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.wellatro.lrst.R;

import unnamed.OnImageClickedListener;

public class WeiboTextView extends TextView {

    private static final String TAG = WeiboTextView.class.getSimpleName();
    /**
     * Read by onDraw and by recycleBitmap; the size and flag fields below are kept in step with it
     * by setImage and setImageUrl.
     */
    Bitmap image = null;
    int imageHeight = 0;
    int imageWidth = 0;
    /**
     * Starts true and is set true by setImageUrl; setImage recycles the previous bitmap only while
     * this is false.
     */
    boolean recyclable = true;
    private boolean hasImage = false;
    private String imageUrl = null;

    /**
     * Filled from the default display's metrics in getDensity and used to scale every padding
     * value.
     */
    private float density = 1;

    /**
     * Reused for each draw and reconfigured at the start of onDraw, so current text colour and
     * size are applied each time.
     */
    private final Paint paint;
    private DisplayMetrics metrics = new DisplayMetrics();

    private OnImageClickedListener listener = null;

    public WeiboTextView(Context context) {
        super(context);
        getDensity();
        paint = new Paint();
    }

    public WeiboTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getDensity();
        paint = new Paint();
    }

    public WeiboTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getDensity();
        paint = new Paint();
    }

    private void recycleBitmap() {
        if (image != null) {
            image.recycle();
            image = null;
        }
    }

    /**
     * Runs in each constructor before the Paint is created, reading metrics from the window
     * manager's default display.
     */
    private void getDensity() {
        WindowManager manager = (WindowManager) this.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        display.getMetrics(metrics);
        density = metrics.density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTypeface(Typeface.SANS_SERIF);
        // Only the default colour of the list is used, so state-specific text colours (pressed,
        // disabled) are not applied.
        ColorStateList csl = this.getTextColors();
        int defaultColor = csl.getDefaultColor();
        paint.setColor(defaultColor);
        paint.setTextSize(getTextSize());
        int width = this.getWidth();

        Paint.FontMetrics fm = paint.getFontMetrics();
        // onDraw does not call super, so this loop is the only text drawing.
        String str = this.getText().toString();
        float[] widths = new float[str.length()];
        paint.getTextWidths(str, widths);
        int curPosition = 0;
        // The ascent is negative, so subtracting it puts the first baseline one ascent below the
        // top; with padding 5, density 2 and ascent -30 the baseline is 10 + 30 = 40.
        float y = getPaddingTop() * density - fm.ascent;
        float distance = 0;
        float realWidth = (width - (getPaddingLeft() + getPaddingRight()) * density);
        float screenWidth = realWidth;
        // While an image is set, lines are narrowed by the image width plus a gap of 3 density
        // units.
        if (hasImage) {
            screenWidth = (width - ((getPaddingLeft() + getPaddingRight() + 3) * density + imageWidth));
        }


        for (int i = 0; i < str.length(); i++) {
            distance += widths[i];
            // On overflow the characters before i are drawn and i is stepped back so character i
            // starts the next line; with a limit of 100 and 30 px glyphs, the fourth glyph makes
            // 120, so glyphs 0–2 are drawn and glyph 3 begins the next line.
            if (distance > screenWidth) {

                canvas.drawText(str.substring(curPosition, i), getPaddingLeft() * density, y, paint);

                // Lines advance by 1.5 times the ascent height.
                y -= 1.5 * fm.ascent;

                if (hasImage) {
                    // Once the baseline passes the image bottom (one text size plus top padding
                    // and 3 units, scaled, plus the image height), lines get the full width back.
                    if (y > (getTextSize() * 1 + getPaddingTop() + 3) * density + imageHeight) {
                        screenWidth = (getWidth() - (getPaddingLeft() + getPaddingRight()) * density);
                    }
                }

                distance = 0;
                curPosition = i;
                i--;
            }
        }
        // Draws the last partial line, which never triggered an overflow.
        if (distance > 0) {
            canvas.drawText(str.substring(curPosition), getPaddingLeft() * density, y, paint);
        }

        //draw image
        float imageY = getPaddingTop() * density + 6;
        float imageX = getWidth() - getPaddingRight() * density - imageWidth - 2f;
        if (image != null) {
            canvas.drawBitmap(image, imageX, imageY, paint);
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 20;
        int height = 20; //minimum

        // Measures with the TextView's own paint, not the field used by onDraw.
        Paint paint = this.getPaint();
        paint.setTextSize(this.getTextSize());

        //加上头像的宽度再加上margin
        float textSpecWidth = paint.measureText(getText(), 0, getText().length());
        if (widthSpecMode == MeasureSpec.AT_MOST) {
            // Example: 200 px of text with zero padding at density 2 gives 200 + 142 = 342, which
            // is used unless the spec size is smaller.
            float netTextWidth = (getPaddingLeft() + textSpecWidth + getPaddingRight() + (71) * density);
            if (netTextWidth > widthSpecSize) {
                width = widthSpecSize;
            } else {
                width = (int) Math.ceil(netTextWidth);

            }

        } else if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // A zero height spec size is treated like wrap_content as well.
        if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecSize == 0) {

            //wrap_content
            if (width < widthSpecSize) {
                // When the single-line width fits, height is fixed at (paddings + 68) × density,
                // e.g. 136 at density 2 with no padding, capped at the spec size.
                height = (int) ((getPaddingTop() + (17 + 51) + getPaddingBottom()) * density);
                if (height > heightSpecSize) {
                    height = heightSpecSize;
                }
            } else {

                // Otherwise the line breaking of onDraw is replayed to count lines and find the
                // last line's top.
                float initY = getPaddingTop() * density;
                float currentY = initY;
                float curWidth = 0;
                CharSequence cont = getText();
                float[] widths2 = new float[cont.length()];
                paint.getTextWidths(cont.toString(), widths2);
                float curWidthLimitUnused;
                float textViewRealWidth = width - (getPaddingLeft() + getPaddingRight()) * density;
                float realScreenWidth = textViewRealWidth;
                if (hasImage) {
                    realScreenWidth = textViewRealWidth - imageWidth - 3 * density;
                }
                //初始值：恰好到头像底部
                float bottomY = imageHeight + (getPaddingTop() + 3) * density;
                if (imageHeight > 0 && hasImage) {
                    realScreenWidth = textViewRealWidth - imageWidth - 3 * density;
                }
                for (int i = 0; i < cont.length(); i++) {
                    curWidth += widths2[i];
                    if (curWidth > realScreenWidth) {

                        currentY += (-1.5 * fm.ascent);

                        //如果超过了头像的底部，即在头像的左侧，那么设置换行后宽度不考虑头像的影响。
                        if (currentY > bottomY) {
                            realScreenWidth = textViewRealWidth;
                        }

                        curWidth = 0;

                        //放弃当前测量的字符，将下标减1，重新进行测量。
                        if (widthSpecSize > getTextSize() * density) {
                            i--;
                        }
                    }
                }

                // Height is the last line's top plus its ascent-to-descent height plus the scaled
                // bottom padding.
                height = (int) Math.ceil(currentY - fm.ascent + fm.descent + getPaddingBottom() * density);
                //加上头像的高度后，与头像的高度比较。
                float imageRealHeight = imageHeight + (getPaddingTop() + getPaddingBottom()) * density;
                // Height is never less than the image plus both scaled paddings, so a short text
                // still shows the whole image.
                if (height < imageRealHeight) {
                    height = (int) imageRealHeight;
                }
            }
        } else if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                float x = event.getX();
                float y = event.getY();
                // The hit rectangle is the image area used for line widths: right padding plus a
                // 3-unit gap, top padding plus 3 units, scaled by density.
                float left = (float) (getWidth() - imageWidth - (3f + getPaddingRight() * density));
                float right = getWidth() - getPaddingRight() * density;
                float top = (float) ((getPaddingTop() + 3) * density);
                float bottom = (float) (imageHeight + (getPaddingTop() + 3) * density);
                if (x > left
                        && x < right
                        && y > top
                        && y < bottom) {
                    Log.v(TAG, "image touch find!");
                    // The event is consumed only when a listener is set; otherwise it falls
                    // through to normal TextView handling.
                    if (listener != null) {
                        listener.onImageClicked(imageUrl);
                        Log.v("*****", "mImageUrl = " + imageUrl);
                        return true;
                    }
                }
                break;
            }
            default:
                return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * A null bitmap clears hasImage and both sizes, so text takes the full width again.
     */
    public void setImage(Bitmap image) {

        if (image != null) {
            imageWidth = image.getWidth();
            imageHeight = image.getHeight();
            hasImage = true;
        } else {
            hasImage = false;
            imageWidth = 0;
            imageHeight = 0;
        }

        if (!recyclable) {
            recycleBitmap();
            recyclable = false;
        }
        this.image = image;
        // invalidate only redraws; the measured size is not recomputed here.
        this.invalidate();
    }

    /**
     * A non-null URL marks the view as having an image and shows the R.drawable.preview_of
     * resource in its place; a null URL leaves hasImage unchanged.
     */
    public void setImageUrl(String url) {
        if (url != null) {
            hasImage = true;
        }
        this.imageUrl = url;
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.preview_of);

        // Only a BitmapDrawable supplies a bitmap and size; any other drawable leaves the previous
        // image and sizes in place.
        if (drawable instanceof BitmapDrawable) {
            recyclable = true;
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
            this.image = bitmapDrawable.getBitmap();

            imageWidth = image.getWidth();
            imageHeight = image.getHeight();

        }
        this.invalidate();
    }

    /**
     * Sets the listener to be invoked when the image in this view is clicked.
     *
     * @param l The callback that will run
     */
    public void setOnImageClickedListener(OnImageClickedListener l) {
        listener = l;
    }
}
