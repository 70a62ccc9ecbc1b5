/*
 * Draws four gray L-shaped corner brackets around a centred rectangle with a 4:2.5 ratio, fitted
 * inside the view after subtracting padding. The paint, the line thickness and the padding are
 * built lazily on the first onDraw. Once afterTakingPhoto is called, the brackets are no longer
 * drawn. The view gets a gray background instead, with a one-second fade-in animation attached.
 */
package com.evvevan.app.view.preFlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.util.UnitUtil;

public class CameraFocusRectangle extends View {

    /**
     * init clears this flag on the first draw, so all three constructors share the same setup.
     */
    boolean needInit = true;
    Paint grayPaint;
    float lineWeight;
    private boolean photoTaken;

    public CameraFocusRectangle(Context context) {
        super(context);
    }

    public CameraFocusRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraFocusRectangle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        needInit = false;

        grayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        grayPaint.setColor(App.Resources.getColor(R.color.evvevan_gray));
        grayPaint.setStyle(Paint.Style.FILL);
        // Bracket thickness is 2 dp and the border around the rectangle is 8 dp, both converted to
        // pixels.
        lineWeight = UnitUtil.dpToPx(2f);
        padding = UnitUtil.dpToPx(8f);
    }

    /**
     * Width-to-height ratio of the framed rectangle: 4 / 2.5 = 1.6.
     */
    float widthRatio = (4 / 2.5f);
    float padding;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (needInit)
            init();

        if (!photoTaken) {

            float width;
            float height;

            // Fits the largest 1.6:1 rectangle into the padded area. With a 400 × 300 px area, 400
            // / 1.6 = 250 ≤ 300, so the rectangle is 400 × 250. With 400 × 200, 250 > 200, so the
            // second test gives 200 × 1.6 = 320 wide and 200 high.
            if ((canvas.getWidth() - padding * 2) / widthRatio <= canvas.getHeight() - padding * 2) {
                width = canvas.getWidth() - padding * 2;
                height = (canvas.getWidth() - padding * 2) / widthRatio;
            } else if ((canvas.getHeight() - padding * 2) * widthRatio <= canvas.getWidth() - padding * 2) {
                width = (canvas.getHeight() - padding * 2) * widthRatio;
                height = canvas.getHeight() - padding * 2;
            } else {
                width = canvas.getWidth() - padding * 2;
                height = canvas.getHeight() - padding * 2;
            }

            // Each bracket arm covers one third of its side, which leaves the middle third of
            // every edge empty.
            float lineWidthSize = width / 3f;
            float lineHeightSize = height / 3f;
            //Top Left

            canvas.drawRect(new RectF(
                    canvas.getWidth() / 2 - width / 2f,
                    canvas.getHeight() / 2 - height / 2f,
                    canvas.getWidth() / 2 - width / 2f + lineWidthSize,
                    canvas.getHeight() / 2 - height / 2f + lineWeight
            ), grayPaint);
            // Together with the bar above, this vertical bar forms an L at the top-left corner:
            // lineWeight wide and lineHeightSize long. The other corners mirror this pair, with
            // their bars pointing inward from the corner.
            canvas.drawRect(new RectF(
                    canvas.getWidth() / 2 - width / 2f,
                    canvas.getHeight() / 2 - height / 2f,
                    canvas.getWidth() / 2 - width / 2f + lineWeight,
                    canvas.getHeight() / 2 - height / 2f + lineHeightSize
            ), grayPaint);

            //top right
            canvas.drawRect(new RectF(
                    canvas.getWidth() / 2 + width / 2f - lineWidthSize,
                    canvas.getHeight() / 2 - height / 2f,
                    canvas.getWidth() / 2 + width / 2f,
                    canvas.getHeight() / 2 - height / 2f + lineWeight
            ), grayPaint);
            canvas.drawRect(new RectF(
                    canvas.getWidth() / 2 + width / 2f - lineWeight,
                    canvas.getHeight() / 2 - height / 2f,
                    canvas.getWidth() / 2 + width / 2f,
                    canvas.getHeight() / 2 - height / 2f + lineHeightSize
            ), grayPaint);

            //bottom right
            canvas.drawRect(new RectF(
                    canvas.getWidth() / 2 + width / 2f - lineWidthSize,
                    canvas.getHeight() / 2 + height / 2f - lineWeight,
                    canvas.getWidth() / 2 + width / 2f,
                    canvas.getHeight() / 2 + height / 2f
            ), grayPaint);
            canvas.drawRect(new RectF(
                    canvas.getWidth() / 2 + width / 2f - lineWeight,
                    canvas.getHeight() / 2 + height / 2f - lineHeightSize,
                    canvas.getWidth() / 2 + width / 2f,
                    canvas.getHeight() / 2 + height / 2f
            ), grayPaint);

            //bottom left
            canvas.drawRect(new RectF(
                    canvas.getWidth() / 2 - width / 2f,
                    canvas.getHeight() / 2 + height / 2f - lineWeight,
                    canvas.getWidth() / 2 - width / 2f + lineWidthSize,
                    canvas.getHeight() / 2 + height / 2f
            ), grayPaint);
            canvas.drawRect(new RectF(
                    canvas.getWidth() / 2 - width / 2f,
                    canvas.getHeight() / 2 + height / 2f - lineHeightSize,
                    canvas.getWidth() / 2 - width / 2f + lineWeight,
                    canvas.getHeight() / 2 + height / 2f
            ), grayPaint);

        }
    }


    /**
     * Sets photoTaken, so the next onDraw skips the brackets. The view then gets the disabled-gray
     * background and a 1 s linear alpha fade from 0 to 1 that plays once, attached with
     * setAnimation.
     */
    public void afterTakingPhoto() {
        //Make it disappear
        photoTaken = true;

        setBackgroundColor(App.Resources.getColor(R.color.evvevan_gray_disable));
        //Make it flash
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(0);
        this.setAnimation(animation);
    }
}
