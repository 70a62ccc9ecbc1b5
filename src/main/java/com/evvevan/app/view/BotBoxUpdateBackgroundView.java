/*
 * Animates a landscape background: a sun at the right edge, three layers of hills tiled across the
 * bottom, and clouds drifting leftward. init rasterises the drawables into bitmaps sized from dp
 * heights and the measured size, and creates the clouds. It runs on the next draw after
 * construction, after each measure, and after a theme change. onDraw measures the time since the
 * previous frame, moves and draws the sun, hills and clouds in back-to-front order, and
 * invalidates again while visible, which drives a continuous loop. In the default mode the sun
 * bobs slowly up and down. The two theme methods swap in the complete-state art and make the sun
 * rise from its last position until its bottom meets the canvas bottom.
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

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.DrawableUtil;
import com.evvevan.app.util.UnitUtil;

import java.util.ArrayList;
import java.util.Random;

public class BotBoxUpdateBackgroundView extends View {

    /**
     * Cloud widths are drawn at random between these two dp values.
     */
    private static final float MIN_CLOUD_DP = 60.0f;
    private static final float MAX_CLOUD_DP = 120.0f;

    /**
     * Heights in dp of the farthest and nearest hill layers; the middle height is a local in init.
     */
    private static final float BACK_HEIGHT_1 = 100.0f;
    private static final float BACK_HEIGHT_3 = 170.0f;

    /**
     * Together with CLOUDS_PER_WIDTH in init, this gives roughly one cloud per 100 dp by 300 dp of
     * canvas area, rounded up.
     */
    private static final float CLOUDS_PER_HEIGHT = 300.0f;

    /**
     * Cloud speeds in dp per second, since they are multiplied by the frame time in seconds.
     */
    private static final float MIN_SPEED_CLOUD_DP = 8.0f;
    private static final float MAX_SPEED_CLOUD_DP = 14.0f;

    /**
     * A respawned cloud starts this many dp beyond the right edge, so it slides in from offscreen.
     */
    private static final float MIN_CLOUD_X_BUFFER = 70.0f;
    private static final float MAX_CLOUD_X_BUFFER = 130.0f;
    /**
     * Cloud y is picked in [0, height - 250 dp), which keeps clouds above the hills; on a shorter
     * canvas this bound is negative.
     */
    private static final float CLOUD_Y_BUFFER = 250.0f;

    // this can't be final...
    private int[] CLOUD_DRAWABLES = new int[]{
            R.drawable.ic_cloud_01_60,
            R.drawable.ic_cloud_02_60,
            R.drawable.ic_cloud_03_60

            };


    /**
     * The hill drawables are swapped by the theme methods and rasterised in init.
     */
    private Drawable bL1 = App.Resources.getDrawable(R.drawable.ic_hill_dark_01);
    private Drawable bL2 = App.Resources.getDrawable(R.drawable.ic_hill_dark_02);
    private Drawable bL3 = App.Resources.getDrawable(R.drawable.ic_hill_dark_03);
    private final Drawable sun = App.Resources.getDrawable(R.drawable.ic_sun_4);
    /**
     * Seconds for one half of the sun's bob. The theme methods set it to 1 for the rising move.
     */
    private float sunAnimationTime = 12.0f;
    private boolean updateCompleteAnimation = false;
    private boolean needInit = true;
    private int screenWidth;
    private int screenHeight;
    private final Random ran = new Random();

    private float offsetX1, offsetX2, offsetX3;
    /**
     * -1 marks that no frame has been drawn yet, so the first frame moves nothing.
     */
    private long lastTime = -1;
    private final ArrayList<Cloud> clouds = new ArrayList<Cloud>();

    private Bitmap bottomLandscape1, bottomLandscape2, bottomLandscape3;
    private Bitmap sunBitmap;

    /**
     * Sun speed in pixels per second, and seconds elapsed along its current travel.
     */
    private float sunMoveSpeed;
    private float sunMoveTime;

    /**
     * The sun's y in the most recent bobbing frame; the complete-theme move starts from here.
     */
    private float lastSunYPositionInUpdating;

    public BotBoxUpdateBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BotBoxUpdateBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BotBoxUpdateBackgroundView(Context context) {
        super(context);

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // onDraw stops re-invalidating while the view is not visible, so becoming visible must
        // restart the loop.
        if (visibility == View.VISIBLE) {
            invalidate();
        }
    }

    private void init(Canvas canvas) {
        needInit = false;

        final float bottomHeight1 = UnitUtil.dpToPx(BACK_HEIGHT_1);
        final float BACK_HEIGHT_2 = 140.0f;
        final float bottomHeight2 = UnitUtil.dpToPx(BACK_HEIGHT_2);
        final float bottomHeight3 = UnitUtil.dpToPx(BACK_HEIGHT_3);

        if (bL1 != null) {
            // Scales each hill layer to a fixed height while keeping its aspect ratio. For
            // example, a 400×200 drawable at a height of 100 dp and density 2 becomes 400×200 px.
            bottomLandscape1 = DrawableUtil.convertToBitmap(
                    bL1, bL1.getIntrinsicWidth() * (bottomHeight1 / bL1.getIntrinsicHeight())
                    , bottomHeight1);
            // A random horizontal phase is picked only while the offset is still 0, so later
            // re-inits keep the same tiling position.
            if (offsetX1 == 0) {
                offsetX1 = ran.nextFloat() * bottomLandscape1.getWidth();
            }
        }
        if (bL2 != null) {
            bottomLandscape2 = DrawableUtil.convertToBitmap(
                    bL2, bL2.getIntrinsicWidth() * (bottomHeight2 / bL2.getIntrinsicHeight())
                    , bottomHeight2);
            if (offsetX2 == 0) {
                offsetX2 = ran.nextFloat() * bottomLandscape2.getWidth();
            }
        }
        if (bL3 != null) {
            bottomLandscape3 = DrawableUtil.convertToBitmap(
                    bL3, bL3.getIntrinsicWidth() * (bottomHeight3 / bL3.getIntrinsicHeight()),
                    bottomHeight3);
            if (offsetX3 == 0) {
                offsetX3 = ran.nextFloat() * bottomLandscape3.getWidth();
            }
        }

        final float CLOUDS_PER_WIDTH = 100;
        int totalClouds = (int) Math.ceil(canvas.getWidth() / UnitUtil.dpToPx(CLOUDS_PER_WIDTH) * canvas.getHeight() / UnitUtil.dpToPx(
                CLOUDS_PER_HEIGHT));

        clouds.clear();
        for (int i = 0; i < totalClouds; i++) {
            Cloud newCloud = new Cloud();
            // Initial clouds spread from x = 0 across the full width, so the sky is not empty on
            // the first frame, unlike respawns placed off the right edge.
            newCloud.initNewCloud(ran,
                    0,
                    canvas.getWidth(),
                    canvas.getHeight() - UnitUtil.dpToPx(CLOUD_Y_BUFFER),
                    UnitUtil.dpToPx(MIN_SPEED_CLOUD_DP),
                    UnitUtil.dpToPx(MAX_SPEED_CLOUD_DP),
                    UnitUtil.dpToPx(MIN_CLOUD_DP),
                    UnitUtil.dpToPx(MAX_CLOUD_DP));
            clouds.add(newCloud);
        }

        if (sun != null) {

            // The sun is scaled to the measured view width, with its height following the aspect
            // ratio.
            sunBitmap = DrawableUtil.convertToBitmap(sun, screenWidth, sun.getIntrinsicHeight() * ((float)screenWidth / (float)sun.getIntrinsicWidth()));

            if(!updateCompleteAnimation) {
                // The bob covers one eighth of the sun's height in sunAnimationTime. For example,
                // an 800 px tall sun moves (700 - 600) / 12 ≈ 8.3 px/s.
                sunMoveSpeed = ((sunBitmap.getHeight() * 7 / 8) - (sunBitmap.getHeight() * 3 / 4)) / sunAnimationTime;
            } else {
                // Covers the distance from the last bobbing position to the y where the sun's
                // bottom meets the canvas bottom, in sunAnimationTime seconds.
                sunMoveSpeed = (canvas.getHeight() - sunBitmap.getHeight()- lastSunYPositionInUpdating) / sunAnimationTime;
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (needInit) {
            init(canvas);
        }

        float deltaTimeSec = 0;
        if (lastTime != -1){
            deltaTimeSec = ((float)(System.currentTimeMillis() - lastTime)) / 1000.0f;
        }
        // A gap of more than a second, such as after the view was hidden, is treated as zero so
        // clouds and sun do not jump.
        if (deltaTimeSec > 1){
            deltaTimeSec = 0;
        }

        // The sun is drawn first so hills and clouds paint over it.
        drawAndAnimateSun(canvas, deltaTimeSec);

        // Works on copies so the stored offsets stay fixed. Layer 3, the tallest, is drawn first
        // and sits behind the shorter ones.
        float tempX3 = offsetX3, tempX2 = offsetX2, tempX1 = offsetX1;

        // BottomLandscape3
        while (tempX3 > 0) {
            // Moves the start to 0 or left of it, so the tiles cover the left edge. The do-while
            // then places tiles until the right edge is passed. For example, a 500 px tile with
            // offset 300 on a 1080 px canvas draws at -200, 300 and 800.
            tempX3 -= bottomLandscape3.getWidth();
        }
        do {
            canvas.drawBitmap(bottomLandscape3, tempX3, canvas.getHeight() - bottomLandscape3.getHeight(), null);
            tempX3 += bottomLandscape3.getWidth();
        } while (tempX3 < canvas.getWidth());

        // BottomLandscape2
        while (tempX2 > 0) {
            tempX2 -= bottomLandscape2.getWidth();
        }
        do {
            canvas.drawBitmap(bottomLandscape2, tempX2, canvas.getHeight() - bottomLandscape2.getHeight(), null);
            tempX2 += bottomLandscape2.getWidth();
        } while (tempX2 < canvas.getWidth());

        // BottomLandscape1
        while (tempX1 > 0) {
            tempX1 -= bottomLandscape1.getWidth();
        }
        do {
            canvas.drawBitmap(bottomLandscape1, tempX1, canvas.getHeight() - bottomLandscape1.getHeight(), null);
            tempX1 += bottomLandscape1.getWidth();
        } while (tempX1 < canvas.getWidth());

        // Clouds
        for (Cloud cloud : clouds) {
            // A cloud fully past the left edge respawns off the right and is not drawn this frame.
            if (cloud.animateCloud(deltaTimeSec)) {
                cloud.initNewCloud(ran,
                        canvas.getWidth()
                                + UnitUtil.dpToPx(MIN_CLOUD_X_BUFFER),
                        canvas.getWidth()
                                + UnitUtil.dpToPx(MAX_CLOUD_X_BUFFER),
                        canvas.getHeight() - UnitUtil.dpToPx(CLOUD_Y_BUFFER),
                        UnitUtil.dpToPx(MIN_SPEED_CLOUD_DP),
                        UnitUtil.dpToPx(MAX_SPEED_CLOUD_DP),
                        UnitUtil.dpToPx(MIN_CLOUD_DP),
                        UnitUtil.dpToPx(MAX_CLOUD_DP));
            } else {
                // A cloud's x and y are its centre, so half the bitmap size is subtracted.
                canvas.drawBitmap(cloud.cloud, cloud.x - cloud.cloud.getWidth() / 2, cloud.y - cloud.cloud.getHeight() / 2, null);
            }
        }

        lastTime = System.currentTimeMillis();

        // should animate?
        if (getVisibility() == View.VISIBLE) {
            invalidate();
        }
    }


    /**
     * Mirrors the bitmap horizontally and tags it with the default density.
     */
    private Bitmap flip(Bitmap src) {
        Matrix m = new Matrix();
        m.preScale(-1, 1);
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
        dst.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return new BitmapDrawable(getContext().getResources(), dst).getBitmap();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The bitmap sizes depend on the measured size, so every measure triggers a re-init on the
        // next draw.
        needInit = true;
        Blog.d(getClass().getSimpleName(), "half height: " + screenHeight);
        screenHeight = MeasureSpec.getSize(heightMeasureSpec);
        screenWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    /**
     * Switches to the complete-state art and starts the sun's one-second rise from its last
     * bobbing position.
     */
    public void changeToCompleteTheme()
    {
        CLOUD_DRAWABLES = new int[]{
                R.drawable.empty_mission_state_04,
                R.drawable.empty_mission_state_05,
                R.drawable.empty_mission_state_06
        };

        bL1 = App.Resources.getDrawable(R.drawable.empty_mission_state_01);
        bL2 = App.Resources.getDrawable(R.drawable.empty_mission_state_02);
        bL3 = App.Resources.getDrawable(R.drawable.empty_mission_state_03);

        needInit = true;
        sunMoveTime = 0;
        sunAnimationTime = 1;
        updateCompleteAnimation = true;
        invalidate();
    }

    /**
     * Same as changeToCompleteTheme, but with sunMoveTime already 1, so the sun appears at its
     * final position without moving.
     */
    public void setCompleteTheme()
    {
        CLOUD_DRAWABLES = new int[]{
                R.drawable.empty_mission_state_04,
                R.drawable.empty_mission_state_05,
                R.drawable.empty_mission_state_06
        };

        bL1 = App.Resources.getDrawable(R.drawable.empty_mission_state_01);
        bL2 = App.Resources.getDrawable(R.drawable.empty_mission_state_02);
        bL3 = App.Resources.getDrawable(R.drawable.empty_mission_state_03);

        needInit = true;
        sunMoveTime = 1;
        sunAnimationTime = 1;
        updateCompleteAnimation = true;
        invalidate();
    }




    private boolean sunGoingUp = true;

    private void drawAndAnimateSun(Canvas canvas, float deltaTimeSec)
    {
        if(this.updateCompleteAnimation)
        {
            // Time is added only while below the limit, so it can exceed sunAnimationTime by at
            // most one frame's delta.
            if(sunMoveTime < sunAnimationTime)
            {
                sunMoveTime += deltaTimeSec;
            }
            canvas.drawBitmap(sunBitmap, canvas.getWidth() - sunBitmap.getWidth(), lastSunYPositionInUpdating + sunMoveTime*sunMoveSpeed, null);
        }
        else {
            // sunMoveTime runs back and forth between 0 and sunAnimationTime, and sunGoingUp flips
            // at each end.
            if (sunGoingUp) {
                if (sunMoveTime < sunAnimationTime) {
                    sunMoveTime += deltaTimeSec;
                } else {
                    sunGoingUp = false;
                }
            } else {
                if (sunMoveTime > 0) {
                    sunMoveTime -= deltaTimeSec;
                } else {
                    sunGoingUp = true;
                }
            }
            // At time 0 the lowest quarter of the sun is below the canvas bottom; at 12 s only the
            // lowest eighth is, with the default speed.
            lastSunYPositionInUpdating = (canvas.getHeight() - (sunBitmap.getHeight() * 3 / 4)) - sunMoveTime * sunMoveSpeed;
            canvas.drawBitmap(sunBitmap, canvas.getWidth() - sunBitmap.getWidth(), lastSunYPositionInUpdating, null);
        }
    }



    /**
     * A non-static inner class, because spawning reads the view's CLOUD_DRAWABLES and flip.
     */
    public class Cloud {
        public float x;
        public float y;
        public float speed;
        public Bitmap cloud;

        /**
         * Returns true once x, the centre, is more than a full width left of 0, by which point the
         * cloud is fully offscreen.
         */
        public boolean animateCloud(float time) {
            x -= speed * time;
            return x < -cloud.getWidth();
        }

        public void initNewCloud(Random ran,
                                 float xMin,
                                 float xMax,
                                 float yMax,
                                 float sMin,
                                 float sMax,
                                 float cMin,
                                 float cMax) {
            // x is uniform in [xMin, xMax), y in [0, yMax), and speed in [sMin, sMax).
            x = (ran.nextFloat() * (xMax - xMin)) + xMin;
            y = ran.nextFloat() * yMax;
            speed = (ran.nextFloat() * (sMax - sMin)) + sMin;
            float cloudWidth = cMin + (ran.nextFloat() * (cMax - cMin));
            final Drawable asset = App.Resources.getDrawable(
                    CLOUD_DRAWABLES[ran.nextInt(CLOUD_DRAWABLES.length)]);
            // When the drawable is null, the previous bitmap is kept, or none on a first spawn.
            if (asset != null) {
                cloud = DrawableUtil.convertToBitmap(
                        asset, cloudWidth, asset.getIntrinsicHeight() * (cloudWidth / asset.getIntrinsicWidth()));

                // Only flip half of the clouds
                if (ran.nextInt(2) == 1) {
                    cloud = flip(cloud);
                }
            }
        }
    }
}
