package com.evvevan.app.view.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Downward pointing triangular "tip" drawn in white.
 *
 */
public class TipView extends View{

    private Path mPath= new Path();
    private Paint mPaint = new Paint();

    public TipView (Context context, AttributeSet attrs) {
    super(context,attrs);
        mPaint.setColor(Color.WHITE);

        //Smooths out edges of what is drawn without affecting shape. 
        mPaint.setAntiAlias(true);

        mPaint.setStrokeWidth(0);
        //Set the paint's style to STROKE or FILL or STROKE_AND_FILL
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas){
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        // rewind clears the reused path before each draw.
        mPath.rewind();
        // The base is twice the view height wide and centered. For width 40 and height 10, it
        // spans x 10 to 30 at the top, with the apex at (20, 10).
        mPath.moveTo(width/2 - height, 0);
        mPath.lineTo(width/2 + height, 0);
        mPath.lineTo(width/2, height);
        mPath.lineTo(width/2 - height, 0);

        canvas.drawPath(mPath, mPaint);
       }
}
