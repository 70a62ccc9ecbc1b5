/*
 * Draws an animated empty-state scene: three landscape strips tiled along the bottom, clouds
 * drifting left, and leaves that drift left while bobbing and spinning. onMeasure sets needInit,
 * and the next onDraw calls init to size the strips and fill the clouds and leafs lists from the
 * canvas size. Each frame then draws the strips, moves every cloud and leaf by the wall-clock time
 * since lastTime, respawns any that passed the left edge just beyond the right edge, and calls
 * invalidate to ask for another frame while visible. The inner Cloud and Leaf classes share the
 * view's Random and call back into flip.
 */
package com.evvevan.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.evvevan.app.R;
import com.evvevan.app.util.DrawableUtil;
import com.evvevan.app.util.UnitUtil;

import java.util.ArrayList;
import java.util.Random;

public class NoMissionsView extends View {

    /**
     * Strip heights in dp. Strips are drawn 3, then 2, then 1, so the tallest (170dp) sits behind
     * and the shortest (100dp) is in front.
     */
    static float 	BACK_HEIGHT_1 	= 100;
    static float 	BACK_HEIGHT_2 	= 140;
    static float 	BACK_HEIGHT_3 	= 170;

    /**
     * Density of clouds: one per 100dp-wide by 300dp-high area of the canvas, turned into a count
     * in init.
     */
    static float 	CLOUDS_PER_WIDTH			= 100;
    static float	CLOUDS_PER_HEIGHT 			= 300;

    static float 	LEAFS_PER_WIDTH 			= 300;
    static float 	LEAFS_PER_HEIGHT 			= 400;

    /**
     * Respawned clouds start this many dp past the right edge, so they slide in instead of popping
     * up.
     */
    static float	MIN_CLOUD_X_BUFFER			= 70;
    static float	MAX_CLOUD_X_BUFFER			= 130;

    static float	MIN_LEAF_X_BUFFER			= 30;
    static float	MAX_LEAF_X_BUFFER			= 60;

    /**
     * The bottom 250dp is kept clear: random y runs from 0 up to canvas height minus this, and
     * goes negative on a canvas shorter than 250dp.
     */
    static float	CLOUD_Y_BUFFER 				= 250;
    static float	LEAF_Y_BUFFER 				= 250;

    /**
     * Speeds are in dp per second, because they are multiplied by the frame time in seconds.
     */
    static float	MIN_SPEED_CLOUD_DP			= 8;
    static float	MAX_SPEED_CLOUD_DP			= 14;

    static float	MIN_SPEED_LEAF_DP			= 40;
    static float	MAX_SPEED_LEAF_DP			= 60;

    static float	MIN_CLOUD_DP				= 60;
    static float	MAX_CLOUD_DP				= 120;

    static float	MIN_LEAF_DP					= 30;
    static float	MAX_LEAF_DP					= 40;

    /**
     * Equal min and max make these fixed: a bob rate of 1 radian per second, a 50dp bob height and
     * a spin of 45 degrees per second.
     */
    static float	MIN_LEAF_UP_SPEED			= 1;
    static float	MAX_LEAF_UP_SPEED			= 1;

    static float	MIN_LEAF_HEIGHT_DP			= 50;
    static float	MAX_LEAF_HEIGHT_DP			= 50;

    static float	MIN_LEAF_ROTATE				= 45;
    static float	MAX_LEAF_ROTATE				= 45;

    /**
     * One of these is picked at random for each new cloud.
     */
    static int [] CLOUD_DRAWABLES = new int []{
            R.drawable.empty_mission_state_04,
            R.drawable.empty_mission_state_05,
            R.drawable.empty_mission_state_06,
    };

    static int [] LEAF_DRAWABLES = new int []{
            R.drawable.empty_state_leaf_07,
            R.drawable.empty_state_leaf_08
    };

    /**
     * Starts true and is set again by every onMeasure; init clears it.
     */
    boolean needInit = true;

    Bitmap bottomLandscapeBitmap3;
    Bitmap bottomLandscapeBitmap2;
    Bitmap bottomLandscapeBitmap1;

    /**
     * Random phase of each strip within its bitmap width, set in init and unchanged afterwards, so
     * the strips do not scroll.
     */
    float offsetX1;
    float offsetX2;
    float offsetX3;


    Random ran = new Random();

    /**
     * -1 means no frame has been drawn yet, so the first frame moves nothing.
     */
    long lastTime = -1;

    public class Cloud {
        public float x;
        public float y;
        public float speed;
        public Bitmap cloud;

        /**
         * Moves the cloud left by speed times elapsed seconds; returns true once x, the cloud's
         * center, is a full bitmap width left of 0, which puts the whole bitmap off screen.
         */
        public boolean animateCloud (float time ) {
            x -= speed * time;
            boolean needInit = x < -cloud.getWidth();
            return needInit;
        }

        /**
         * Picks x in [xMin, xMax), y in [0, yMax), a speed and a width in pixels, then scales a
         * random cloud drawable to that width and mirrors it half of the time.
         */
        public void initNewCloud (Context context, Random ran, float xMin, float xMax, float yMax, float sMin, float sMax, float cMin, float cMax) {
            x = (xMax - xMin) * ran.nextFloat() + xMin;
            y = yMax * ran.nextFloat();
            speed = (sMax - sMin) * ran.nextFloat() + sMin;

            float cloudWidth = (cMin + (cMax - cMin) * ran.nextFloat());

            Drawable d = context.getResources().getDrawable(CLOUD_DRAWABLES[ran.nextInt(CLOUD_DRAWABLES.length)]);
            if (d != null) {
                // Height keeps the drawable's aspect ratio: a 200x100 drawable at width 90 becomes
                // 90x45.
                cloud = DrawableUtil.convertToBitmap(d, cloudWidth, d.getIntrinsicHeight() * (cloudWidth / d.getIntrinsicWidth()));

                if (ran.nextInt(2) == 1) {
                    cloud = NoMissionsView.this.flip(cloud);
                }
            }
        }
    }

    /**
     * A leaf's position is computed from t, the seconds since it spawned, rather than stepped: x
     * falls linearly, y follows a sine wave and the angle grows linearly.
     */
    public class Leaf {
        public Bitmap leaf;

        public float startX;
        public float startY;

        public float rotateOffset;
        public float rotateSpeed;

        public float speed;
        public float upSpeed;
        public float upHeight;

        float t = 0;
        float yOffset = 0;

        /**
         * Only advances t; the position follows from t through getXPos.
         */
        public boolean animateLeaf (float time ) {
            t += time;
            boolean needInit = getXPos() < -leaf.getWidth();
            return needInit;
        }

        /**
         * Randomizes all parameters the same way as initNewCloud and resets t so the leaf starts
         * at startX; yOffset (0 to 10) shifts the bob phase and rotateOffset (0 to 100) the
         * starting angle.
         */
        public void initNewLeaf (Context context, Random ran, float xMin, float xMax, float yMax, float sMin, float sMax, float cMin, float cMax, float uMin, float uMax, float uHMin, float uHMax, float rMin, float rMax) {
            startX = (xMax - xMin) * ran.nextFloat() + xMin;
            startY = yMax * ran.nextFloat();

            upSpeed = (uMax - uMin) * ran.nextFloat() + uMin;
            upHeight = (uHMax - uHMin) * ran.nextFloat() + uHMin;

            rotateSpeed = (rMax - rMin) * ran.nextFloat() + rMin;

            speed = (sMax - sMin) * ran.nextFloat() + sMin;

            float leafWidth = (cMin + (cMax - cMin) * ran.nextFloat());

            Drawable d = context.getResources().getDrawable(LEAF_DRAWABLES[ran.nextInt(LEAF_DRAWABLES.length)]);
            if (d != null) {
                leaf = DrawableUtil.convertToBitmap(d, leafWidth, d.getIntrinsicHeight() * (leafWidth / d.getIntrinsicWidth()));
            }
            t = 0;
            yOffset = ran.nextFloat() * 10;

            rotateOffset = ran.nextFloat() * 100;

        }

        public float getXPos () {
            return startX - t * speed;
        }

        public float getYPos () {
            // y swings between startY minus and plus upHeight; with upSpeed 1 one full bob takes
            // about 6.28 seconds.
            return startY + (float)(Math.sin((t + yOffset) * upSpeed) * upHeight);
        }

        public float getRotation () {
            // With t=2, rotateOffset=10 and rotateSpeed=45: (12 * 45) % 360 = 180 degrees.
            return ((t + rotateOffset) * rotateSpeed) % 360;
        }

    }

    ArrayList<Cloud> clouds = new ArrayList<Cloud>();

    ArrayList<Leaf> leafs = new ArrayList<Leaf>();

    public NoMissionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoMissionsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoMissionsView(Context context) {
        super(context);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            invalidate();
        }
    }


    /**
     * Needs the canvas because the strip tiling, the object counts and the spawn ranges all depend
     * on its size. Initial clouds and leaves spread over [0, width) so the screen starts filled;
     * later respawns start off the right edge.
     */
    void init (Canvas canvas) {
        needInit = false;

        float bottomHeight1 = UnitUtil.dpToPx(BACK_HEIGHT_1);
        float bottomHeight2 = UnitUtil.dpToPx(BACK_HEIGHT_2);
        float bottomHeight3 = UnitUtil.dpToPx(BACK_HEIGHT_3);

        Drawable bL1 = getContext().getResources().getDrawable(R.drawable.empty_mission_state_01);
        if (bL1 != null) {
            // Scales the drawable to the strip height, keeping its aspect ratio.
            bottomLandscapeBitmap1 = DrawableUtil.convertToBitmap(bL1, bL1.getIntrinsicWidth() * (bottomHeight1/bL1.getIntrinsicHeight()), bottomHeight1);
            offsetX1 = ran.nextFloat() * bottomLandscapeBitmap1.getWidth();
        }

        Drawable bL2= getContext().getResources().getDrawable(R.drawable.empty_mission_state_02);
        if (bL2 != null) {
            bottomLandscapeBitmap2 = DrawableUtil.convertToBitmap(bL2, bL2.getIntrinsicWidth() * (bottomHeight2/bL2.getIntrinsicHeight()), bottomHeight2);
            offsetX2 = ran.nextFloat() * bottomLandscapeBitmap2.getWidth();
        }

        Drawable bL3= getContext().getResources().getDrawable(R.drawable.empty_mission_state_03);
        if (bL3 != null) {
            bottomLandscapeBitmap3 = DrawableUtil.convertToBitmap(bL3, bL3.getIntrinsicWidth() * (bottomHeight3/bL3.getIntrinsicHeight()), bottomHeight3);
            offsetX3 = ran.nextFloat() * bottomLandscapeBitmap3.getWidth();
        }

        {
            // With a 360x640 canvas at 1 pixel per dp: 360/100 = 3.6, times 640/300 gives 7.68,
            // rounded up to 8 clouds; the leaf formula gives 1.2 * 1.6 = 1.92, so 2 leaves.
            int totalClouds = (int) Math.ceil(( canvas.getWidth() / UnitUtil.dpToPx(CLOUDS_PER_WIDTH) ) * canvas.getHeight() / UnitUtil.dpToPx(CLOUDS_PER_HEIGHT));

            clouds.clear();
            for( int i=0; i < totalClouds; i++ ) {
                Cloud newCloud = new Cloud();

                newCloud.initNewCloud(
                        getContext(),

                        ran,

                        0,
                        (canvas.getWidth()),
                        canvas.getHeight() - UnitUtil.dpToPx(CLOUD_Y_BUFFER),

                        UnitUtil.dpToPx(MIN_SPEED_CLOUD_DP), UnitUtil.dpToPx(MAX_SPEED_CLOUD_DP),
                        UnitUtil.dpToPx(MIN_CLOUD_DP), UnitUtil.dpToPx(MAX_CLOUD_DP)
                );

                clouds.add(newCloud);
            }
        }

        {
            int totalLeafs = (int) Math.ceil(( canvas.getWidth() / UnitUtil.dpToPx(LEAFS_PER_WIDTH) ) * canvas.getHeight() / UnitUtil.dpToPx(LEAFS_PER_HEIGHT));

            leafs.clear();
            for( int i=0; i < totalLeafs; i++ ) {
                Leaf newLeaf = new Leaf();

                newLeaf.initNewLeaf(
                        getContext(),

                        ran,

                        0,
                        (canvas.getWidth()),
                        canvas.getHeight() - UnitUtil.dpToPx(LEAF_Y_BUFFER),

                        UnitUtil.dpToPx(MIN_SPEED_LEAF_DP), UnitUtil.dpToPx(MAX_SPEED_LEAF_DP),
                        UnitUtil.dpToPx(MIN_LEAF_DP), UnitUtil.dpToPx(MAX_LEAF_DP),
                        MIN_LEAF_UP_SPEED, MAX_LEAF_UP_SPEED,
                        UnitUtil.dpToPx(MIN_LEAF_HEIGHT_DP), UnitUtil.dpToPx(MAX_LEAF_HEIGHT_DP),
                        MIN_LEAF_ROTATE, MAX_LEAF_ROTATE
                );

                leafs.add(newLeaf);
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas ) {
        super.onDraw(canvas);

        // Deferred to the first draw after a measure so the canvas size is known.
        if( needInit ) {
            init( canvas );
        }

        float tempX3 = offsetX3;
        float tempX2 = offsetX2;
        float tempX1 = offsetX1;

        // Move each landscape strip's start to the left edge, then tile it across the width
        while( tempX3 > 0 ) {
            // Steps back whole widths until the start is at or left of 0: width 300 and offset 450
            // give 150, then -150, so tiles land at -150, 150, 450 and so on. The do-while below
            // always draws at least one tile.
            tempX3 -= bottomLandscapeBitmap3.getWidth();
        }

        do {
            canvas.drawBitmap( bottomLandscapeBitmap3, tempX3, canvas.getHeight() - bottomLandscapeBitmap3.getHeight(), null );
            tempX3 += bottomLandscapeBitmap3.getWidth();
        } while (tempX3 < canvas.getWidth());

        while( tempX2 > 0 ) {
            tempX2 -= bottomLandscapeBitmap2.getWidth();
        }

        do {
            canvas.drawBitmap( bottomLandscapeBitmap2, tempX2, canvas.getHeight() - bottomLandscapeBitmap2.getHeight(), null );
            tempX2 += bottomLandscapeBitmap2.getWidth();
        } while (tempX2 < canvas.getWidth());

        while( tempX1 > 0 ) {
            tempX1 -= bottomLandscapeBitmap1.getWidth();
        }

        do {
            canvas.drawBitmap( bottomLandscapeBitmap1, tempX1, canvas.getHeight() - bottomLandscapeBitmap1.getHeight(), null );
            tempX1 += bottomLandscapeBitmap1.getWidth();
        } while (tempX1 < canvas.getWidth());


        float deltaTimeSec = 0;
        if (lastTime != -1) {
            // Seconds since the previous frame, taken from the wall clock.
            deltaTimeSec = (System.currentTimeMillis() - lastTime)/1000.0f;
        }
        if (deltaTimeSec > 1) {
            // Gaps over one second, such as after the view was hidden, count as zero so nothing
            // jumps across the screen.
            deltaTimeSec = 0;
        }

        for (int i = 0; i < clouds.size(); i++) {
            Cloud cloud = clouds.get(i);

            boolean needInit = cloud.animateCloud(deltaTimeSec);

            // A respawned cloud is not drawn this frame; it appears next frame from off screen.
            if (needInit) {
                cloud.initNewCloud(
                        getContext(),
                        ran,
                        canvas.getWidth() + UnitUtil.dpToPx(MIN_CLOUD_X_BUFFER),
                        (canvas.getWidth() + UnitUtil.dpToPx(MAX_CLOUD_X_BUFFER)),
                        canvas.getHeight() - UnitUtil.dpToPx(CLOUD_Y_BUFFER),

                        UnitUtil.dpToPx(MIN_SPEED_CLOUD_DP), UnitUtil.dpToPx(MAX_SPEED_CLOUD_DP),
                        UnitUtil.dpToPx(MIN_CLOUD_DP), UnitUtil.dpToPx(MAX_CLOUD_DP)
                );

            } else {
                // x and y are the center of the cloud, so half the bitmap size is subtracted.
                canvas.drawBitmap( cloud.cloud, cloud.x - cloud.cloud.getWidth()/2, cloud.y - cloud.cloud.getHeight()/2, null );
            }
        }

        for (int i = 0; i < leafs.size(); i++) {
            Leaf leaf = leafs.get(i);

            boolean needInit = leaf.animateLeaf(deltaTimeSec);

            if (needInit) {
                leaf.initNewLeaf(
                        getContext(),

                        ran,

                        canvas.getWidth() + UnitUtil.dpToPx(MIN_LEAF_X_BUFFER),
                        canvas.getWidth() + UnitUtil.dpToPx(MAX_LEAF_X_BUFFER),
                        canvas.getHeight() - UnitUtil.dpToPx(LEAF_Y_BUFFER),

                        UnitUtil.dpToPx(MIN_SPEED_LEAF_DP), UnitUtil.dpToPx(MAX_SPEED_LEAF_DP),
                        UnitUtil.dpToPx(MIN_LEAF_DP), UnitUtil.dpToPx(MAX_LEAF_DP),
                        MIN_LEAF_UP_SPEED, MAX_LEAF_UP_SPEED,
                        UnitUtil.dpToPx(MIN_LEAF_HEIGHT_DP), UnitUtil.dpToPx(MAX_LEAF_HEIGHT_DP),
                        MIN_LEAF_ROTATE, MAX_LEAF_ROTATE
                );

            } else {
                canvas.save();

                // The pivot is the bitmap's drawn top-left corner, so each leaf spins around that
                // corner; save and restore keep the rotation off later draws.
                canvas.rotate( leaf.getRotation(), leaf.getXPos() - leaf.leaf.getWidth()/2, leaf.getYPos() - leaf.leaf.getHeight()/2 );
                canvas.drawBitmap( leaf.leaf, leaf.getXPos() - leaf.leaf.getWidth()/2, leaf.getYPos() - leaf.leaf.getHeight()/2, null );

                canvas.restore();
            }
        }

        // Stamped after drawing, so the next delta covers the whole frame.
        lastTime = System.currentTimeMillis();

        if (getVisibility() == View.VISIBLE) {
            // Requests the next frame, which keeps the animation running for as long as the view
            // is visible.
            invalidate();
        }
    }


    /**
     * Mirrors the bitmap horizontally with a -1 x scale and marks the result at the default
     * density.
     */
    Bitmap flip (Bitmap src) {
        Matrix m = new Matrix();
        m.preScale( -1, 1 );
        Bitmap dst = Bitmap.createBitmap( src, 0, 0, src.getWidth(), src.getHeight(), m, false);
        dst.setDensity( DisplayMetrics.DENSITY_DEFAULT );
        return new BitmapDrawable( dst ).getBitmap();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A new size rebuilds everything on the next draw, including fresh random clouds and
        // leaves.
        needInit = true;
    }
}
