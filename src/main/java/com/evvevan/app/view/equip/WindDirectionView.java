/*
 * Draws a round compass picker with eight labelled points, plus an orange line and dot from the
 * center to the chosen direction, and a drag snaps the dot to the nearest point. Direction is held
 * in degrees clockwise from north. setDirection stores it and clears the dot position, and onDraw
 * then rebuilds that position from the angle. A touch move instead writes the position and the
 * angle together, and getWindDirection returns whichever was set last.
 */
package com.evvevan.app.view.equip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.util.Blog;

/**
 * Wind direction picker
 */
public class WindDirectionView extends View {
    private String TAG  =WindDirectionView.class.getSimpleName();
    private Paint paint,indicatorPaint,linePaint,textPaint;
    /**
     * Degrees clockwise from north, so 0 is at the top and 90 at the right; touch sets only
     * multiples of 45 from 0 to 315, while setDirection takes any float.
     */
    private float _windDirection;
    private float radius;
    private float x;
    private float y;
    /**
     * Screen position of the indicator dot; the pair (0, 0) means not placed yet, and the next
     * onDraw then computes it from _windDirection.
     */
    private float directionX;
    private float directionY;


    public WindDirectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        textPaint = new Paint();
        indicatorPaint = new Paint();
        linePaint = new Paint();
        linePaint.setStrokeWidth(1.5f);
        linePaint.setColor(App.Resources.getColor(R.color.evvevan_orange));

        indicatorPaint.setStrokeWidth(1.5f);
        indicatorPaint.setStyle(Paint.Style.FILL);


        paint.setColor(App.Resources.getColor(R.color.evvevan_gray_disable));
        textPaint.setColor(App.Resources.getColor(R.color.evvevan_white));
        indicatorPaint.setColor(App.Resources.getColor(R.color.evvevan_orange));
        textPaint.setTextSize(36f);
        
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The next draw places the indicator again for the new size.
        directionX = 0;
        directionY = 0;
    }


    @Override
    protected void onDraw(Canvas canvas) {

        x = (getMeasuredWidth())/2;
        y = (getMeasuredHeight())/2;
        
        // Radius is three eighths of the shorter side: a 400 by 600 view gives center (200, 300)
        // and radius 150, so labels and the dot sit 4/5 of that, 120 px, from the center.
        radius = x < y ? (int)(getWidth()*3/8) : (int)(getHeight()*3/8);

        // The indicator is placed from _windDirection only while both coordinates are still zero.
        // After a touch has set them, later draws keep the touched position until setDirection or
        // a new measure clears them.
        if(directionX == 0 && directionY ==0) {
            // With _windDirection 90 in that view, sin is 1 and cos is 0, so the dot lands at
            // (320, 300), on the right where E is labelled.
            directionX = (float) (x + (radius * 4f * Math.sin(Math.toRadians(_windDirection)) / 5));
            directionY = (float) (y - (radius * 4f * Math.cos(Math.toRadians(_windDirection)) / 5));
        }
        canvas.drawCircle(x, y, radius, paint);

        drawIndicator(canvas);
        drawText(canvas);
        super.onDraw(canvas);
    }

    private void drawText(Canvas canvas) {
        String[] direction = {"N","NW","W", "SW","S", "SE", "E", "NE"};

        for (int i = 0; i < 8; i++) {
            // Label i sits at angle -45*i, so the array runs counterclockwise from N: NW at upper
            // left, W at left, and E at -270 degrees on the right.
            float positionX = (float) (x + 4f * radius / 5 * Math.sin(Math.toRadians(i * -45)));
            // measure the text bounds to get its width and height
            Rect textBound = new Rect();
            paint.getTextBounds(direction[i] , 0, direction[i].length(), textBound);
            float positionY = (float) (y - 4f * radius / 5 * Math.cos(Math.toRadians(i * -45)));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(direction[i], positionX,positionY + (textBound.height() * 3 /2) , textPaint);

        }
    }

    private void drawIndicator(Canvas canvas) {

        Rect textBound = new Rect();
        paint.getTextBounds("NE",0,2, textBound);



        canvas.drawLine(x,y, directionX, directionY,linePaint);
        // The dot's radius is three times the width of "NE" as measured with paint, so it grows
        // with that paint's text size.
        canvas.drawCircle(directionX, directionY,textBound.width()*3, indicatorPaint);
    }

    public void setDirection(float direction){
        _windDirection = direction;
        directionX = 0;
        directionY = 0;
        invalidate();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for ACTION_DOWN keeps the gesture coming to this view so the later
        // ACTION_MOVE events arrive; only moves snap the dot, and up or cancel return false.
        boolean result = true;
        int index = event.getActionMasked();
        switch (index){
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                getClosestTouchedPosition(event.getX(), event.getY());
                break;

            default:
                result = false;
        }
        return result;
    }

    private float computeDis(float origin_x, float origin_y, float end_x, float end_y){
        float result;
        result = (float) Math.sqrt(Math.pow(origin_x-end_x,2)+Math.pow(origin_y-end_y,2));
        return result;
    }
    
    /** Snaps the indicator to the compass point closest to the touch position */
    private void getClosestTouchedPosition(float p_x, float p_y) {
        float result = 0;
        float c_x,c_y;
        
        // Walks the same eight ring points as drawText, seeding the best match with N and
        // replacing it only on a strictly shorter distance, so a tie keeps the lower index. Point
        // i maps to (360-45i)%360, e.g. i=1 (NW) gives 315 and i=6 (E) gives 90.
        for( int i =0; i  < 8 ; i  ++ ){
            c_x = (float) (x + (4f * (float)radius / 5) * Math.sin(Math.toRadians(i * -45)));
            c_y = (float) (y - (4f * (float)radius / 5) * Math.cos(Math.toRadians(i * -45)));
            textPaint.setTextAlign(Paint.Align.CENTER);
            if( i == 0 ){
                directionX = c_x;
                directionY = c_y;
                _windDirection = 0;
                result = computeDis(p_x, p_y, c_x, c_y);
            }else {
                float temp_result = computeDis(p_x, p_y, c_x, c_y);
                if( result > temp_result ){
                    result = temp_result;
                    directionX = c_x;
                    directionY = c_y;
                    _windDirection = (360-45 * i) % 360;
                }
            }
            Blog.d(TAG,"i :"+i+" wind direction: "+_windDirection);
        }
        Blog.d(TAG,"end of cal");
        invalidate();
    }

    public float getWindDirection() {
        return _windDirection;
    }
}
