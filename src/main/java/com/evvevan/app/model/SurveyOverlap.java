package com.evvevan.app.model;

/**
 * The model for a drone survey's desired overlap percentage.
 */
public final class SurveyOverlap {
    /**
     * Values are percentages on a 0–100 scale, so 70 means 70%, not 0.7. The default must stay
     * between the minimum and maximum.
     */
    private static final float DEFAULT_OVERLAP_PERCENTAGE = 70;
    private static final float MIN_ALLOWED_PERCENT = 50;
    private static final float MAX_ALLOWED_PERCENT = 90;
    /**
     * Floor and ceiling bound the scale itself. The allowed 50–90 range sits inside them.
     */
    private static final float PERCENT_FLOOR = 0;
    private static final float PERCENT_CEILING = 100;

    /**
     * The default overlap.
     *
     * @return The default overlap percentage.
     */
    public static float getDefault() {
        return DEFAULT_OVERLAP_PERCENTAGE;
    }

    /**
     * The minimum overlap allowed.
     *
     * @return The minimum overlap percentage.
     */
    public static float getMinimum() {
        return MIN_ALLOWED_PERCENT;
    }

    /**
     * The maximum overlap allowed.
     *
     * @return The maximum overlap percentage.
     */
    public static float getMaximum() {
        return MAX_ALLOWED_PERCENT;
    }

    /**
     * The lowest percentage possible.  Not realistic.
     * @return The lowest percentage possible.
     */
    public static float getFloor() {
        return PERCENT_FLOOR;
    }

    /**
     * The highest percentage possible.  Not realistic.
     * @return The highest percentage possible.
     */
    public static float getCeiling() {
        return PERCENT_CEILING;
    }
}
