package com.evvevan.app.model.mission.survey;

import android.graphics.PointF;

import com.evvevan.app.model.equip.CameraModel;
import com.evvevan.app.model.mission.MissionCommand;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.ILatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the settings shared by survey generators. The pass and trigger distances are derived
 * values: they follow from the camera's coverage area at the current altitude and from the two
 * overlap percentages. Subclasses turn a boundary into mission commands and a flight path.
 */
public abstract class SurveyGenerator {

    public static final String DEFAULT_CAMERA_ID = "GoPro_Hero4_AgEagle";
    public static final float OTHER_TURN_RADIUS = 0.0f;

    public static final float FIXED_WING_TURN_RADIUS = (float)  UnitUtil.ftToM(200);

    public static final float DEFAULT_CAMERA_TRIGGER_DISTANCE_METERS = (float) UnitUtil.ftToM(50);
    public static final float DEFAULT_SURVEY_PASS_DISTANCE_METERS = (float) UnitUtil.ftToM(100);
    public static final float DEFAULT_SURVEY_ALTITUDE_METERS = (float)  UnitUtil.ftToM(395);
    public static final int DEFAULT_SURVEY_OVERLAP_PERCENTAGE = 70;
    public static final int DEFAULT_SURVEY_FRONTAL_OVERLAP_PERCENTAGE = 85;
    public static final int DEFAULT_WIND_DIRECTION_DEGREES = 45;

    protected boolean mPlane;
    protected float mWindDirection = DEFAULT_WIND_DIRECTION_DEGREES;
    protected float mOverlapPercentage = DEFAULT_SURVEY_OVERLAP_PERCENTAGE;
    protected float mFrontalOverlapPercentage = DEFAULT_SURVEY_FRONTAL_OVERLAP_PERCENTAGE;

    protected float mAltitude = DEFAULT_SURVEY_ALTITUDE_METERS;
    protected float mAircraftTurnRadius = OTHER_TURN_RADIUS;
    /**
     * Matches DEFAULT_CAMERA_ID. The pass and trigger distances start from the foot-based
     * defaults, not from this camera. They are only recomputed from it once an overlap, altitude
     * or camera setter runs.
     */
    protected CameraModel mCamera = new CameraModel(
            "GoPro_Hero4_AgEagle",
            "GoPro Hero4 + AgEagle",
            6.248f,
            4.686f,
            5.4f,
            4000,
            3000
    );

    protected float mPassDistance = DEFAULT_SURVEY_PASS_DISTANCE_METERS;
    protected float mTriggerDistance = DEFAULT_CAMERA_TRIGGER_DISTANCE_METERS;

    /**
     * Sets the wind direction in degrees.
     *
     * @param windDirectionDegrees The wind direction.
     */
    public void setWindDirection(float windDirectionDegrees) {
        // Stored only. Unlike the overlap, altitude and camera setters, this does not recompute
        // the pass or trigger distance.
        mWindDirection = windDirectionDegrees;
    }

    public void setOverlapPercentage(float overlapPercentage){
        mOverlapPercentage = overlapPercentage;
        updatePassAndTriggerDistance();
    }

    public void setFrontalOverlapPercentage(float overlapPercentage) {
        mFrontalOverlapPercentage = overlapPercentage;
        updatePassAndTriggerDistance();
    }
    /**
     * Every setter that changes an input to this calculation must call it, or the two distances go
     * stale.
     */
    private void updatePassAndTriggerDistance(){
        PointF coverage = mCamera.getCoverageArea(mAltitude);
        // Example: a coverage width of 100 m with 70 percent overlap gives a pass distance of 100
        // * 0.30 = 30 m. The int cast truncates toward zero, so 29.9 becomes 29. An overlap of 100
        // gives 0, and an overlap above 100 gives a negative distance.
        int tmpPass = (int) (coverage.x * (1 - mOverlapPercentage * 0.01));
        // Same rule along the flight path: a coverage length of 75 m at 85 percent frontal overlap
        // gives a trigger distance of 11 m (11.25 truncated).
        int tmpTrigger = (int) (coverage.y * (1 - mFrontalOverlapPercentage * 0.01));
        mPassDistance = tmpPass;
        mTriggerDistance = tmpTrigger;
    }

    /**
     * Sets the altitude in meters.
     *
     * @param altitudeMeters The setpoint altitude.
     */
    public void setAltitudeMeters(float altitudeMeters) {
        mAltitude = altitudeMeters;
        updatePassAndTriggerDistance();
    }

    public float getAltitudeMeters() {
        return mAltitude;
    }

    /**
     * Sets the camera model and recalculates the pass and trigger distances.
     *
     * @param model The camera model.
     */
    public void setCamera(CameraModel model){
        mCamera = model;
        updatePassAndTriggerDistance();
    }

    /**
     * Returns the distance between passes of the survey pattern.
     *
     * @return The orthogonal distance between passes in meters.
     */
    public float getPassDistanceMeters() {
        return mPassDistance;
    }

    /**
     * Returns the distance that the camera should be triggered at along its flight path.
     *
     * @return The distance (on the flight path) between camera triggers in meters.
     */
    public float getTriggerDistanceMeters() {
        return mTriggerDistance;
    }

    public void setPlane(boolean isPlane){
        mPlane = isPlane;
    }

    public boolean isPlane(){
        return mPlane;
    }

    /**
     * Stored only; the pass and trigger distances do not depend on it.
     */
    public void setAircraftTurnRadius(float turnRadius){
        mAircraftTurnRadius = turnRadius;
    }

    public float getWindDirection(){
        return mWindDirection;
    }

    /**
     * Generates the mission for the given points.
     *
     * @param buffer The bounding region points.
     * @return The list of mission commands that achieve the survey.
     */
    public abstract ArrayList<MissionCommand> generateSurveyCommands(List<? extends ILatLng> buffer);

    /**
     * Returns the flight path that this generator produces for the current settings.
     *
     * @return The survey flight path represented by the commands produced by {@link #generateSurveyCommands}
     */
    public abstract ArrayList<ILatLng> getSurveyFlightPath();

    /**
     * Returns the start waypoint
     *
     * @return A {@link ILatLng} of the predetermined start waypoint
     */
    public abstract ILatLng getStartWayPoint();

    /**
     * Returns the end waypoint
     *
     * @return A {@link ILatLng} of the predetermined end waypoint
     */
    public abstract ILatLng getEndWayPoint();
}
