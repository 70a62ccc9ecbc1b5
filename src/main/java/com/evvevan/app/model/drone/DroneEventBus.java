/*
 * Carries drone, mission, debug and command updates from the code that produces them to registered
 * views. Producers call a fire method from any thread; each one picks a static listener list and
 * hands a loop over it to onMainThread, which runs it inline on the main thread or posts it to the
 * main looper. The lists and the lazily built handler are process-wide static state, so a view
 * stays reachable from a list, and keeps getting events, until it is removed with the matching
 * remove method. The plain Listener lists are shared by more than one Event, so a Listener has to
 * check the Event it is given.
 */
package com.evvevan.app.model.drone;

import android.os.Handler;
import android.os.Looper;

import com.evvevan.app.model.mission.Mission;
import com.evvevan.app.util.Blog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.mavlink.messages.common.msg_debug_vect;

/**
 * Static event bus for the drone. Listeners are views, so every event is delivered on the main
 * thread: inline when fired there, otherwise posted to the main looper.
 */
public final class DroneEventBus {

    /**
     * Used only by fireMessageEvent, which logs instead of delivering.
     */
    private static final String TAG = DroneEventBus.class.getSimpleName();

    /**
     * Tells a Listener which update it got: status listeners receive both STATUS and GPS_FIX,
     * location listeners both LOCATION and TARGET, while XRD only reaches XrdListener.
     */
    public enum Event {
        CONNECTION,
        STATUS,
        LOCATION,
        TARGET,
        GPS_FIX,
        MISSION_ITEM,
        XRD
    }

    /**
     * Serves the connection, status, location and mission item lists; the add method a listener
     * goes through decides which events it receives.
     */
    public interface Listener {
        void onDroneEvent(UserDrone drone, Event event);
    }

    public interface XrdListener {
        void onXrdEvent(Xrd xrd, Event event);
    }

    public interface MissionListener {
        void onMissionSent(Mission mission);

        void onMissionReceived(Mission mission);

        void onMissionError(String message);

        void onMissionCleared();

        void onMissionProgress(int progress, int total);
    }

    public interface DebugListener {
        void onDebugVectorMessage(UserDrone drone, msg_debug_vect message);
    }

    public interface CommandListener {
        void onCommandSucceed();

        void onCommandError(String errorMsg);
    }

    // Copy-on-write, so a listener may add or remove itself while an event is delivered.
    private static final List<Listener> _connectionListeners = new CopyOnWriteArrayList<>();
    private static final List<Listener> _statusListeners = new CopyOnWriteArrayList<>();
    private static final List<Listener> _locationListeners = new CopyOnWriteArrayList<>();
    private static final List<Listener> _missionItemListeners = new CopyOnWriteArrayList<>();
    private static final List<MissionListener> _missionListeners = new CopyOnWriteArrayList<>();
    private static final List<XrdListener> _xrdListeners = new CopyOnWriteArrayList<>();
    private static final List<DebugListener> _debugListeners = new CopyOnWriteArrayList<>();
    private static final List<CommandListener> _commandListeners = new CopyOnWriteArrayList<>();

    /**
     * Built on the first delivery from a thread other than the main one and then reused; while
     * every fire comes from the main thread it stays null.
     */
    private static Handler _mainHandler;

    private DroneEventBus() {
    }

    /**
     * Ignores null and a listener already present by equals, so registering twice still gives one
     * call per event, and one remove is enough to stop them.
     */
    private static <T> void add(List<T> list, T listener) {
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }

    public static void addConnectionListener(Listener listener) { add(_connectionListeners, listener); }

    public static void removeConnectionListener(Listener listener) { _connectionListeners.remove(listener); }

    public static void addStatusListener(Listener listener) { add(_statusListeners, listener); }

    public static void removeStatusListener(Listener listener) { _statusListeners.remove(listener); }

    public static void addLocationListener(Listener listener) { add(_locationListeners, listener); }

    public static void removeLocationListener(Listener listener) { _locationListeners.remove(listener); }

    public static void addMissionItemListener(Listener listener) { add(_missionItemListeners, listener); }

    public static void removeMissionItemListener(Listener listener) { _missionItemListeners.remove(listener); }

    public static void addMissionListener(MissionListener listener) { add(_missionListeners, listener); }

    public static void removeMissionListener(MissionListener listener) { _missionListeners.remove(listener); }

    public static void addXrdListener(XrdListener listener) { add(_xrdListeners, listener); }

    public static void removeXrdListener(XrdListener listener) { _xrdListeners.remove(listener); }

    public static void addDebugListener(DebugListener listener) { add(_debugListeners, listener); }

    public static void removeDebugListener(DebugListener listener) { _debugListeners.remove(listener); }

    public static void addCommandListener(CommandListener listener) { add(_commandListeners, listener); }

    public static void removeCommandListerner(CommandListener listener) { _commandListeners.remove(listener); }

    /**
     * When called on the main thread the listeners run before the fire method returns, ahead of
     * any events already posted from other threads; events posted from one thread arrive in the
     * order they were fired.
     */
    private static void onMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // The lock keeps two background threads from each building a handler on the shared
            // field; this thread leaves the block only once the field is set, so the post below
            // sees a handler.
            synchronized (DroneEventBus.class) {
                if (_mainHandler == null) {
                    _mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            _mainHandler.post(runnable);
        }
    }

    /**
     * The Runnable iterates the live list when it runs, not when fire is called, so with a posted
     * delivery a listener added in between gets the event and one removed in between does not.
     */
    private static void fire(final List<Listener> listeners, final UserDrone drone, final Event event) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onDroneEvent(drone, event);
                }
            }
        });
    }

    public static void fireConnectionEvent(UserDrone drone) { fire(_connectionListeners, drone, Event.CONNECTION); }

    public static void fireStatusEvent(UserDrone drone) { fire(_statusListeners, drone, Event.STATUS); }

    public static void fireLocationEvent(UserDrone drone) { fire(_locationListeners, drone, Event.LOCATION); }

    /**
     * TARGET goes to the location listeners, not to a list of its own.
     */
    public static void fireTargetEvent(UserDrone drone) { fire(_locationListeners, drone, Event.TARGET); }

    /**
     * GPS_FIX goes to the status listeners, alongside STATUS.
     */
    public static void fireGpsFixEvent(UserDrone drone) { fire(_statusListeners, drone, Event.GPS_FIX); }

    public static void fireMissionItemEvent(UserDrone drone) { fire(_missionItemListeners, drone, Event.MISSION_ITEM); }

    public static void fireXrdEvent(final Xrd xrd) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                for (XrdListener listener : _xrdListeners) {
                    listener.onXrdEvent(xrd, Event.XRD);
                }
            }
        });
    }

    /**
     * progress and total reach listeners unchanged; nothing here ties progress to total or rules
     * out a zero total.
     */
    public static void fireMissionProgressEvent(final int progress, final int total) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                for (MissionListener listener : _missionListeners) {
                    listener.onMissionProgress(progress, total);
                }
            }
        });
    }

    public static void fireMissionSentEvent(final Mission mission) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                for (MissionListener listener : _missionListeners) {
                    listener.onMissionSent(mission);
                }
            }
        });
    }

    public static void fireMissionReceivedEvent(final Mission mission) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                for (MissionListener listener : _missionListeners) {
                    listener.onMissionReceived(mission);
                }
            }
        });
    }

    public static void fireMissionErrorEvent(final String message) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                for (MissionListener listener : _missionListeners) {
                    listener.onMissionError(message);
                }
            }
        });
    }

    public static void fireMissionClearedEvent() {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                for (MissionListener listener : _missionListeners) {
                    listener.onMissionCleared();
                }
            }
        });
    }

    /**
     * Status texts from the drone. No listener kind takes them (UserDrone already toasts them), so
     * they are logged.
     */
    public static void fireMessageEvent(String message) {
        // Runs on the caller's thread and reaches no listener, unlike every other fire method.
        Blog.i(TAG, "Message from drone: " + message);
    }

    public static void fireDebugVectorEvent(final UserDrone drone, final msg_debug_vect message) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                for (DebugListener listener : _debugListeners) {
                    listener.onDebugVectorMessage(drone, message);
                }
            }
        });
    }

    /**
     * Carries no drone or command, so each registered CommandListener hears every result,
     * including results of commands it did not send.
     */
    public static void fireCommandSuccessEvent() {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                for (CommandListener listener : _commandListeners) {
                    listener.onCommandSucceed();
                }
            }
        });
    }

    public static void fireCommandErrorEvent(final String message) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                for (CommandListener listener : _commandListeners) {
                    listener.onCommandError(message);
                }
            }
        });
    }
}
