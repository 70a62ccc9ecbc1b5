/*
 * Holds one static listener per kind of pre-flight event, so a sender can reach whichever page
 * registered last without holding a reference to it. Each setter replaces the previous listener,
 * and passing null clears the slot. The fields are public, so callers read them directly and must
 * check for null. The take-off and landing listeners both extend MapListener, so map-wide events
 * can go to either page.
 */
package com.evvevan.app.view.preFlight;

import com.evvevan.app.model.equip.CameraModel;
import com.evvevan.app.model.mission.Mission;

public class PreflightEvents {

    public static CameraListener _cameraListener;
    public static TakeOffListener _takeOffListener;
    public static WindDirectionListener _windDirectionListener;
    public static MotorArmListener _motorArmListener;
    public static LandingListener _landingListener;


    public static void setWindDirectionListener(WindDirectionListener windDirectionListener) {
        _windDirectionListener = windDirectionListener;
    }


    public static void setMotorArmListener(MotorArmListener motorArmListener) {
        _motorArmListener = motorArmListener;
    }

    public static void setCameraListener(CameraListener cameraListener) {
        _cameraListener = cameraListener;
    }

    public static void setTakeOffListener(TakeOffListener takeOffListener) {
        _takeOffListener = takeOffListener;
    }

    public static void setLandingListener(LandingListener landingListener){
        _landingListener = landingListener;
    }

    public interface WindDirectionListener {

        /**
         * Takes a flag, unlike the float overload in MapListener; a class implementing both
         * interfaces ends up with both overloads.
         */
        void onWindDirectionSet(boolean isWindDirectionSet);

        void onModeChange(boolean isJoyStickMode);

        void requestWindDirectionForTakeoff();

        void requestWindDirectionForLanding();
    }

    public interface MotorArmListener {
        void onDisarm();
    }

    public interface CameraListener {
        void onGetCamera();
    }

    /**
     * Landing counterpart of TakeOffListener, carrying the landing and target altitudes, pitch and
     * heading.
     */
    public interface LandingListener extends MapListener {
        void onMissionSet(Mission mission);

        void onAddLanding(float landingAlt, float targetAlt, float pitch, float land_heading);

        void onRemoveLanding();

        void onCreatingLandingDialog();
    }

    public interface TakeOffListener extends MapListener {
        void onMissionSet(Mission mission);

        /**
         * The take-off fragment treats takeoffAlt as feet and converts it to metres before
         * building the command.
         */
        void onAddTakeOff(float takeoffAlt, float pitch);

        void onSetCamera(CameraModel cameraModel);

        void onRemoveTakeOff();

        void onCreatingTakeOffDialog();
    }

    // events which take place on the map
    public interface MapListener {
        /**
         * The take-off fragment stores this value and uses it when building a plane's take-off
         * sequence.
         */
        void onWindDirectionSet(float windDirection);

        void onSetWeather(String weather);

        void onSetMapStyle(String mapStyle);

        void onSetAirportRings(boolean isOn);

        void onMultiSelectCancel();

        void onMultiSelectDelete();

        void onMultiSelectAll();

    }

}
