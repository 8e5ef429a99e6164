/*
 * Renders a TextView's text as one vertical column with one character per row, by replacing both
 * measuring and drawing. onMeasure first calls initPaint, which builds a Paint once from the
 * current text colour and size and sets the row margin. It then sizes the view to one text size
 * wide and one row per character tall. draw paints the background and then each character centred
 * on the view's width, using the Paint from initPaint, so a measure pass must run before the first
 * draw.
 */
package com.wellatro.lrst.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class VerticalTextView extends TextView {

    /**
     * Created in initPaint and used by draw to measure and paint each character; its colour and
     * size are copied once, so later text colour or size changes do not reach it.
     */
    private Paint paint;
    private final String tag = "VerticalTextview";
    private float density = 1;
    /**
     * The defaults of spacing and margin are replaced in initPaint (spacing 0, margin one eighth
     * of the text size); each row's pitch is spacing + margin + text size.
     */
    private float spacing = 2;
    private float margin = 2;
    /**
     * Guards initPaint so the Paint and margin are built on the first measure only.
     */
    boolean initialized = false;

    public VerticalTextView(Context context) {
        super(context);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VerticalTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Creates the paint once, on the first measure pass
    private void initPaint() {
        if (!initialized) {

            initialized = true;

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(getCurrentTextColor());
            this.density = getResources().getDisplayMetrics().density;
            paint.setTextSize(getTextSize());
            spacing = 0;
            // Example: a text size of 48 px gives a margin of 6, so each row is 0 + 6 + 48 = 54 px
            // tall.
            margin = getTextSize() / 8;
        }
    }

    // Draws the background, then each character centred horizontally, one per line
    @Override
    public void draw(Canvas canvas) {
        String data = null;
        CharSequence sequence = getText();
        // draw is overridden without calling super, so TextView paints neither background nor
        // text; the background is drawn here over the full view bounds.
        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        Drawable drawable = getBackground();
        if (drawable != null) {
            drawable.setBounds(rect);
            drawable.draw(canvas);
        }
        if (sequence != null) {
            data = sequence.toString();
            float x = getPaddingLeft();
            // The first baseline is the top padding plus one text size, which treats the text size
            // as the height of a row above its baseline.
            float y = getPaddingTop() + getTextSize();
            float[] widths = new float[sequence.length()];
            // Per-character widths are needed to centre each glyph separately.
            paint.getTextWidths(sequence, 0, sequence.length(), widths);
            for (int index = 0; index < sequence.length(); index++) {
                // x = half the view width minus half the glyph width; for a 60 px wide view and a
                // 20 px glyph it is 30 - 10 = 20.
                canvas.drawText(String.valueOf(sequence.charAt(index)), getWidth() / 2f - widths[index] / 2, y, paint);
                y += spacing + margin + getTextSize();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        initPaint();
        int desiredWidth = 0;
        int desiredHeight = 0;
        float singleWidth = 0;
        float singleHeight = 0;

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // One text size is enough width because only one character sits on each row.
        singleWidth = getTextSize();
        singleHeight = margin + spacing + getTextSize();

        // Measure Width
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            // Must be this size
            desiredWidth = widthSize;
        } else {
            // For UNSPECIFIED and AT_MOST the wanted width is the paddings plus one text size,
            // capped below for AT_MOST.
            desiredWidth = (int) (paddingLeft + paddingRight + singleWidth);

            if (widthMode == MeasureSpec.AT_MOST) {
                // Can't be bigger than...
                desiredWidth = Math.min(widthSize, desiredWidth);
            }
        }
        Log.e("LOG_TAG", "text Width:" + desiredWidth);

        // Measure Height
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            // Must be this size
            desiredHeight = heightSize;
        } else {
            CharSequence sequence = getText();
            if (sequence != null) {
                // Example: 5 characters at text size 48 give rows of 54, so 5 × 54 + 10 + 10
                // padding = 290.
                desiredHeight = (int) ((sequence.length() * singleHeight) + (paddingTop + paddingBottom));
            } else {
                // Null text measures as zero height, and the paddings are not added.
                desiredHeight = 0;
            }
            if (heightMode == MeasureSpec.AT_MOST) {
                // Can't be bigger than...
                desiredHeight = Math.min(desiredHeight, heightSize);
            }
        }

        setMeasuredDimension(desiredWidth, desiredHeight);
    }

}
