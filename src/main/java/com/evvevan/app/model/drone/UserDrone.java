/*
 * Tracks the live state of a connected vehicle from incoming telemetry (position, speeds,
 * heartbeat, battery, GPS, signal, link state) and fires a DroneEventBus event as each value is
 * stored. It also drives two request-and-retry flows that share send(). Mission transactions
 * (upload, download, clear, home refresh, set current item) are gated by a single MissionState,
 * retried on _missionHandler, and ended by the matching handleMessage overload or by the timeout.
 * Commands and mode changes are kept in activeCommands by id and retried on _retryHandler until
 * acknowledgeCommand, or acknowledgeMode from a heartbeat, removes them and posts their follow-up.
 * The nested enums map raw MAVLink integers to and from typed values.
 */
package com.evvevan.app.model.drone;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.exceptions.EvvevanMissionTransactionException;
import com.evvevan.app.mavlink.messages.msgCommandArm;
import com.evvevan.app.mavlink.messages.msgCommandCalibrate;
import com.evvevan.app.mavlink.messages.msgCommandDisarm;
import com.evvevan.app.mavlink.messages.msgCommandStartLand;
import com.evvevan.app.mavlink.messages.msgCommandTakeoff;
import com.evvevan.app.mavlink.messages.msgMissionAck;
import com.evvevan.app.mavlink.messages.msgMissionClearAll;
import com.evvevan.app.mavlink.messages.msgMissionCount;
import com.evvevan.app.mavlink.messages.msgMissionItem;
import com.evvevan.app.mavlink.messages.msgMissionItemGuidedWaypoint;
import com.evvevan.app.mavlink.messages.msgMissionRequest;
import com.evvevan.app.mavlink.messages.msgMissionRequestList;
import com.evvevan.app.mavlink.messages.msgMissionSetCurrent;
import com.evvevan.app.mavlink.messages.msgSetCustomMode;
import com.evvevan.app.model.aircraft.Aircraft;
import com.evvevan.app.model.mission.Mission;
import com.evvevan.app.model.mission.MissionCommand;
import com.evvevan.app.model.mission.MissionItem;
import com.evvevan.app.model.mission.MissionItemFactory;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.RepeatHandler;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.LatLng;

import java.util.HashMap;
import java.util.List;

import org.mavlink.messages.MAVLinkMessage;
import org.mavlink.messages.common.msg_command_long;
import org.mavlink.messages.common.msg_debug_vect;
import org.mavlink.messages.common.msg_mission_ack;
import org.mavlink.messages.common.msg_mission_count;
import org.mavlink.messages.common.msg_mission_current;
import org.mavlink.messages.common.msg_mission_item;
import org.mavlink.messages.common.msg_mission_request;
import org.mavlink.messages.common.msg_mission_request_list;
import org.mavlink.messages.common.msg_set_mode;

/**
 * Drone implementation that handles the communication to an actual drone.
 */
public abstract class UserDrone extends Aircraft {
	/**
	 * Default retry spacing for commands and mode changes; arm uses ARM_INTERVAL and airspeed
	 * calibration uses CALIBRATE_INTERVAL instead, each with TRIES attempts per CommandRunnable.
	 */
	private static final int RETRY_INTERVAL = 1000;
	private static final int TRIES = 3;
	/**
	 * Delay before the repeat in sendTwice, in milliseconds because it is passed to postDelayed.
	 */
	private static final int SEND_TWICE_DELAY = 500;
	private static final int ARM_INTERVAL = 5000;
	private static final int CALIBRATE_INTERVAL = 10000;

	/**
	 * Spacing and attempt count for mission transaction messages, which retry on _missionHandler
	 * rather than through CommandHandler.
	 */
	private static final int MISSION_RETRY_INTERVAL = 3000;
	private static final int MISSION_TRIES = 10;

	/**
	 * Sentinel for no reading; hasSignalStrength compares strictly greater, so a reported -128
	 * also counts as missing.
	 */
	private static final float INVALID_SIGNAL_STRENGTH = -128;

	/**
	 * Key under which the single pending mode request is stored in activeCommands, in the same map
	 * as requests keyed by their command id.
	 */
	private static final int MODE_COMMAND = 11;

	/**
	 * Default fail action for every CommandRunnable; it only logs and toasts and touches no state,
	 * so retrySetMode wraps it to also drop its own mode slot.
	 */
	private static final Runnable COMMAND_FAIL_RUNNABLE = new Runnable() {
		@Override public void run() {
			Blog.w(TAG, "Communication timed out.");
			App.toast("Command Failed: Communication timed out.");
		}
	};

	private final static String TAG = UserDrone.class.getSimpleName();

	//Status Variables
	private boolean _armed;
	private VehicleType _vehicleType;
	private Autopilot _autopilot;
	private Mode _mode;
	private State _state;
	private GpsFixType _gpsFixType;
	private float _batteryVoltage;
	/**
	 * -1 means no percentage has been reported; hasBatteryLevel tests >= 0 and getDescription then
	 * falls back to voltage.
	 */
	private int _batteryLevel = -1;
	private int _cpuUtil;
	private float _signalStrength = INVALID_SIGNAL_STRENGTH;
	/**
	 * -1 means unknown; setSatellites maps a reported 255 to this value.
	 */
	private int satellites = -1;
	/**
	 * Starts DISCONNECTED, so the first setConnectionState call with any other value counts as a
	 * change and fires an event.
	 */
	private ConnectionState _connectionState = ConnectionState.DISCONNECTED;
	private String _errorMessage;
	private float _airspeed;
	/**
	 * Latched: once any positive airspeed arrives it stays true, so hasAirspeed keeps returning
	 * true after the speed drops back to zero.
	 */
	private boolean _hasAirspeed;

	/**
	 * Guided destination, null when there is none; a heartbeat reporting any mode other than
	 * GUIDED clears it.
	 */
	private ILatLng _target;

	/**
	 * Used only by sendTwice and kept apart from _missionHandler, so stopRetry never cancels a
	 * pending repeat send.
	 */
	private final RepeatHandler _repeatHandler = new RepeatHandler();

	//Mission Variables
	private Mission _mission;
	/**
	 * Only one mission transaction can run at a time, because assertIdle rejects a start unless
	 * _missionState is IDLE.
	 */
	private final RepeatHandler _missionHandler = new RepeatHandler();
	/**
	 * In-flight data of the running transaction; a successful final step moves it into _mission
	 * and nulls these fields.
	 */
	private Mission _transactionMission;
	private List<MissionCommand> _transactionCommands;
	private MissionState _missionState = MissionState.IDLE;
	/**
	 * Timeout for the whole mission retry chain; it resets the state to IDLE and fires a mission
	 * error event.
	 */
	private final Runnable MISSION_FAIL_RUNNABLE = new Runnable() {
		@Override public void run() {
			failTransaction("Mission transaction timed out.");
		}
	};

	//Xrd
	protected Xrd _xrd;

	/**
	 * Separate from _missionHandler, so command retries and a mission transaction can run side by
	 * side without cancelling each other.
	 */
	private final CommandHandler _retryHandler = new CommandHandler();
	/**
	 * At most one pending request per id: a new request with the same id replaces the old one, and
	 * an ack finds its runnable here.
	 */
	private final HashMap<Integer, CommandHandler.CommandRunnable> activeCommands = new HashMap<>();

	public UserDrone(String droneId) {
		// The initial position is 0,0,0, which hasLocation reads as no location yet.
		super(droneId, new LatLng(0, 0, 0), 0, 0, 0, System.currentTimeMillis());
	}

	@Override
	public int getResourceID() {
		return getError() ? R.drawable.ic_map_user_drone_error : R.drawable.ic_map_user_drone_default;
	}

	public boolean hasLocation() {
		// Latitude and longitude both exactly 0 is treated as no location, so a real fix at that
		// point would read the same way.
		return !(_lastReportedLocation.getLatitude() == 0 && _lastReportedLocation.getLongitude() == 0);
	}

	public void updateLocation(@NonNull ILatLng position, float heading, float altAmsl, float altAgl) {
		// altAmsl is not used; the height above ground goes both to updateData and to
		// _relativeAltitude, and ground speed keeps its last value.
		updateData(position, heading, altAgl, _groundSpeed, System.currentTimeMillis());
		_relativeAltitude = altAgl;

		DroneEventBus.fireLocationEvent(this);
	}

	public void setVelocity(float velocity) {
		// Stored in knots after conversion from metres per second.
		_groundSpeed = UnitUtil.mpsToKt(velocity);
		DroneEventBus.fireLocationEvent(this);
	}

	public void setAirspeed(float airspeed) {
		_airspeed = UnitUtil.mpsToKt(airspeed);
		_hasAirspeed = _hasAirspeed || airspeed > 0.0f;
		DroneEventBus.fireLocationEvent(this);
	}

	public float getAirspeed() {
		return _airspeed;
	}

	public boolean hasAirspeed() {
		// Only fixed-wing vehicles report airspeed here; this is false until a heartbeat has set
		// _vehicleType.
		return _vehicleType != null && _vehicleType.isPlane() && _hasAirspeed;
	}

	public void setConnectionState(ConnectionState state) {
		// Only a change of state fires an event, except FAIL, which fires every time it is
		// reported. CONNECTING clears only the message, so an earlier error flag stays set until
		// CONNECTED arrives.
		if (state != _connectionState) {
			_connectionState = state;

			if(_connectionState.isError()) {
				setError(true);
			} else if(_connectionState == ConnectionState.CONNECTING) {
				setErrorMessage(null);
			} else if(_connectionState == ConnectionState.CONNECTED) {
				setError(false);
				setErrorMessage(null);
			} else if(_connectionState == ConnectionState.DISCONNECTED) {
				// Stops mission retries and fires a mission error event whatever the current
				// mission state is.
				failTransaction("Drone disconnected");
			}

			DroneEventBus.fireConnectionEvent(this);
		} else if (state == ConnectionState.FAIL) {
			// Fire a new connection event even if the fail state is repeated
			DroneEventBus.fireConnectionEvent(this);
		}
	}

	public boolean getError() {
		// The error flag is kept through the inherited view state under R.attr.state_error, and
		// getResourceID picks the map icon from it.
		return getState(R.attr.state_error);
	}

	public void setError(boolean error) {
		setState(R.attr.state_error, error);
	}
	public ConnectionState getConnectionState() {
		return _connectionState;
	}

	public boolean hasConnection() {
		// TIMED_OUT still counts as having a connection, even though isError also treats it as an
		// error.
		return _connectionState == ConnectionState.CONNECTED || _connectionState == ConnectionState.CONNECTING || _connectionState == ConnectionState.TIMED_OUT;
	}

	public boolean isConnected() {
		return _connectionState == ConnectionState.CONNECTED;
	}

	public void updateHeartbeat(VehicleType type, Autopilot autoPilot, boolean armed, Mode mode, State state) {
		// Nothing happens unless one of the five fields changed, so repeated identical heartbeats
		// fire no event and acknowledge no mode.
		if (_vehicleType != type || _autopilot != autoPilot || _armed != armed || _mode != mode || _state != state) {

			// Computed before _armed is overwritten, so it is true only on a disarmed-to-armed
			// edge.
			boolean justArmed = !_armed && armed;

			_vehicleType = type;
			_autopilot = autoPilot;
			_mode = mode;
			_armed = armed;
			_state = state;

			// A null mode (fromCustomMode returns null for unmapped numbers) also differs from
			// GUIDED, so the target is cleared in that case as well.
			if(_mode != Mode.GUIDED) {
				clearTarget();
			}

			// A changed heartbeat confirms the reported mode and completes a pending mode request
			// whose requestedMode matches it.
			acknowledgeMode(_mode);

			// Update home point when first armed
			if (justArmed && isMissionIdle()) {
				// Skipped while a transaction is running; refreshHome itself also does nothing
				// when no mission is stored.
				refreshHome();
			}

			DroneEventBus.fireStatusEvent(this);
		}
	}

	public VehicleType getVehicleType() {
		return _vehicleType;
	}

	public Autopilot getAutopilot() {
		return _autopilot;
	}

	public State getState() {
		return _state;
	}

	public Mode getMode() {
		return _mode;
	}

	public boolean getArmed() {
		return _armed;
	}

	public boolean isOnGround() {
		// Being on the ground is inferred only from the arm flag.
		return !_armed;
	}

	public void setGpsFixType(GpsFixType fixType) {
		if (fixType != _gpsFixType) {
			_gpsFixType = fixType;
			DroneEventBus.fireGpsFixEvent(this);
		}
	}

	public GpsFixType getGpsFixType() {
		return _gpsFixType;
	}

	/**
	 * Before any report, or after an unmapped value, the fix type is null; then isGpsNoFix and
	 * isGpsFix both return false.
	 */
	public boolean isGpsNoFix() {
		return _gpsFixType == GpsFixType.NO_FIX;
	}

	public boolean isGpsFix() {
		return _gpsFixType != null && _gpsFixType != GpsFixType.NO_FIX;
	}

	public void updateStatus(float batteryVolatge, int batteryRemaining, int load) {
		// No change check here, so every status report fires a status event.
		_batteryVoltage = batteryVolatge;
		_batteryLevel = batteryRemaining;
		_cpuUtil = load;

		DroneEventBus.fireStatusEvent(this);
	}

	public float getBatteryVoltage() {
		return _batteryVoltage;
	}

	public boolean hasBatteryLevel() {
		return _batteryLevel >= 0;
	}

	public int getBatteryLevel() {
		return _batteryLevel;
	}

	public int getCpuUtil() {
		return _cpuUtil;
	}

	public void setSignalStrength(float signalStrength) {
		_signalStrength = signalStrength;

		DroneEventBus.fireStatusEvent(this);
	}

	public boolean hasSignalStrength() {
		return _signalStrength > INVALID_SIGNAL_STRENGTH;
	}
	public float getSignalStrength() {
		return _signalStrength;
	}

	public void newStatusMessage(String text) {
		// Each drone text is shown as a toast and passed on as a message event.
		App.toast("Message from Drone:\n" + text, true);
		DroneEventBus.fireMessageEvent(text);
	}

	public void setSatellites(int sats) {
		if (sats == 255) { // unknown
			satellites = -1;
		} else {
			satellites = sats;
		}
	}

	public boolean hasSatellites() {
		return satellites != -1;
	}

	public int getSatellites() {
		return satellites;
	}

	public void debugMessage(msg_debug_vect vect) {
		DroneEventBus.fireDebugVectorEvent(this, vect);
	}

	@Override
	public String getDescription() {
		// With level 75 the second line reads Bat: 75%; with level -1 it shows the voltage to one
		// decimal, such as Bat: 12.4 V.
		return (hasBatteryLevel()) ? String.format("Alt: %.1fft\nBat: %d%%", UnitUtil.mToFt(_relativeAltitude), _batteryLevel) : String.format("Alt: %.1fft\nBat: %.1f V",UnitUtil.mToFt(_relativeAltitude), _batteryVoltage);
	}

	public String getErrorMessage() {
		return _errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		_errorMessage = errorMessage;
	}

	public ILatLng getTarget() {
		return _target;
	}

	public void goToTarget(ILatLng latLng)
	{
		// The target is stored before sending, so listeners see it at once. If sendToLocation
		// first switches to GUIDED, the heartbeat that confirms the switch reports GUIDED and does
		// not clear it.
		_target = latLng;
		sendToLocation(latLng);
		DroneEventBus.fireTargetEvent(this);
	}

	/**
	 * Changes only the altitude and keeps the target position, or the last reported position when
	 * there is no target; with neither it does nothing.
	 */
	public void goToAltitude(double altitude) {
		if(_target == null) {
			if(hasLocation()) {
				goToTarget(new LatLng(_lastReportedLocation.getLatitude(), _lastReportedLocation.getLongitude(), altitude));
			}
		} else {
			goToTarget(new LatLng(_target.getLatitude(), _target.getLongitude(), altitude));
		}
	}
	public void goToLatLng(ILatLng latLng) {
		// Keeps the current target's altitude, or the present height above ground when there is no
		// target.
		goToTarget(new LatLng(latLng.getLatitude(), latLng.getLongitude(), _target == null ? _relativeAltitude : _target.getAltitude()));
	}

	public void clearTarget() {
		_target = null;
		DroneEventBus.fireTargetEvent(this);
	}

	public void sendTwice(final MAVLinkMessage msg) {
		// The first send goes out at once and the repeat follows after SEND_TWICE_DELAY; there is
		// no ack tracking for these messages.
		send(msg);
		_repeatHandler.postDelayed(new Runnable() {
			@Override public void run() {
				send(msg);
			}
		}, SEND_TWICE_DELAY);
	}

	public Mission getMission() {
		return _mission;
	}

	public boolean isMissionIdle() {
		return _missionState == MissionState.IDLE;
	}

	/**
	 * Mission request lists from the drone are not expected; they are only logged.
	 *
	 * @param msg - mission request list message from drone
	 */
	public void handleMessage(msg_mission_request_list msg) {
		logWarning(msg);
	}

	/**
	 * Upload flow: the count is retried until the drone requests item 0. Each request sends that
	 * item and replaces the retry, and a type-0 ack while SENDING commits the mission. assertIdle
	 * throws before any state changes, so a busy drone only gets a toast.
	 */
	public void uploadMission(Mission mission) {
		try {
			assertIdle();
			_missionState = MissionState.SENDING;
			_transactionMission = mission;
			_transactionCommands = _transactionMission.getCommands();
			Blog.d(TAG, "Transaction commands: " + _transactionCommands);

			DroneEventBus.fireMissionProgressEvent(0, _transactionCommands.size());
			retryMessage(new msgMissionCount(_transactionCommands.size()));
		} catch (EvvevanMissionTransactionException e) {
			App.toast(App.Resources.getString(R.string.error_msg_transaction_in_progress));
		}
	}

	public void handleMessage(msg_mission_request msg) {
		switch (_missionState) {
			case SENDING:
				DroneEventBus.fireMissionProgressEvent(msg.seq, _transactionCommands.size());
				// msg.seq indexes _transactionCommands directly; the drone's request for item n
				// also ends the retry of the previous message.
				MissionCommand command = _transactionCommands.get(msg.seq);
				retryMessage(new msgMissionItem(msg.seq, command));
				break;
			default:
				logWarning(msg);
		}
	}


	public void handleMessage(msg_mission_ack msg) {
		// Only type 0 is treated as success; any other type is logged while state and retries stay
		// as they are, so the transaction ends on a later ack or on the timeout.
		if(msg.type == 0) {
			switch (_missionState) {
				case SENDING:
					stopRetry();
					_missionState = MissionState.IDLE;
					_mission = _transactionMission;
					_transactionMission = null;
					_transactionCommands = null;

					Blog.d(TAG, "Mission sent to drone: " + _mission.toString());
					DroneEventBus.fireMissionSentEvent(_mission);
					break;
				case CLEARING:
					stopRetry();
					_missionState = MissionState.IDLE;
					_mission = null;
					_transactionMission = null;
					_transactionCommands = null;
					Blog.d(TAG, "Drone mission cleared. ");
					DroneEventBus.fireMissionClearedEvent();
					break;
				default:
					logWarning(msg);
			}
		} else {
			// TODO: enum for error types?
			Blog.w(TAG, "Error from Drone: " + msg.type);
		}

	}

	/**
	 * Download flow: a request list is answered with a count, then items are requested one by one
	 * from seq 0. _transactionMission is reset so that items arriving before the count are
	 * ignored.
	 */
	public void downloadMission() {
		try {
			assertIdle();
			_missionState = MissionState.RECEIVING;
			_transactionMission = null;
			// Placeholder total of 1 until the real count is known.
			DroneEventBus.fireMissionProgressEvent(0, 1);
			retryMessage(new msgMissionRequestList());
		} catch (EvvevanMissionTransactionException e) {
			App.toast(App.Resources.getString(R.string.error_msg_transaction_in_progress));
		}
	}

	public void handleMessage(msg_mission_count msg) {
		// TODO: What to do with drones target system?
		switch (_missionState) {
			case RECEIVING:
				// The announced count becomes the mission's initialCapacity, which decides when
				// requesting stops.
				_transactionMission = new Mission(msg.count);
				DroneEventBus.fireMissionProgressEvent(0, _transactionMission.initialCapacity());
				retryMessage(new msgMissionRequest(0));
				break;
			default:
				logWarning(msg);
		}
	}

	public void handleMessage(msg_mission_item msg) {
		switch (_missionState) {
			case RECEIVING:
				if (_transactionMission != null) {
					// An item within the current size overwrites its slot; a seq beyond it is
					// appended.
					if (msg.seq < _transactionMission.size()) {
						// Update existing item
						_transactionMission.setItemOrHome(msg.seq, MissionItemFactory.getItem(msg));
					} else {
						// Add missing item (shouldn't happen)
						_transactionMission.addItemOrHome(MissionItemFactory.getItem(msg));
					}

					// With a count of 3, items 0 and 1 each trigger the next request; item 2 gives
					// 3 < 3, which is false, so the ack is sent and the mission is committed.
					if (msg.seq + 1 < _transactionMission.initialCapacity()) {
						// Request the next mission item from the drone
						DroneEventBus.fireMissionProgressEvent(msg.seq, _transactionMission.initialCapacity());
						retryMessage(new msgMissionRequest(msg.seq + 1));
					} else {
						// Acknowledge success
						sendMissionMessage(new msgMissionAck());
						_missionState = MissionState.IDLE;
						_mission = _transactionMission;
						_transactionMission = null;
						_transactionCommands = null;
						Blog.d(TAG, "Mission received from drone. " + _mission.toString());
						DroneEventBus.fireMissionReceivedEvent(_mission);
					}
				}
				break;
			case REFRESHING_HOME:
				if (_mission != null) {
					// Replaces slot 0 of the stored mission with the drone's item 0 and returns
					// the new home item.
					MissionItem refreshedHome = _mission.setItemOrHome(0, MissionItemFactory.getItem(msg));
					Blog.d(TAG, "Home refreshed from drone: " + refreshedHome);
				}
				// The ack is sent and the state returns to IDLE even when no mission is stored.
				sendMissionMessage(new msgMissionAck());
				_missionState = MissionState.IDLE;
				break;
			default:
				logWarning(msg);
		}
	}

	/**
	 * The clear is completed only by a type-0 ack in the CLEARING branch, which sets _mission to
	 * null.
	 */
	public void clearMission() {
		try {
			assertIdle();
			_missionState = MissionState.CLEARING;
			retryMessage(new msgMissionClearAll());
		} catch (EvvevanMissionTransactionException e) {
			App.toast(App.Resources.getString(R.string.error_msg_transaction_in_progress));
		}
	}

	/**
	 * Requests item 0 only; the reply is handled by the REFRESHING_HOME branch of
	 * handleMessage(msg_mission_item).
	 */
	public void refreshHome() {
		if (_mission != null) {
			try {
				assertIdle();
				_missionState = MissionState.REFRESHING_HOME;
				retryMessage(new msgMissionRequest(0));
			} catch (EvvevanMissionTransactionException e) {
				App.toast(App.Resources.getString(R.string.error_msg_transaction_in_progress));
			}
		}
	}

	/**
	 * Completes when a mission_current message arrives while in SETTING_CURRENT_ITEM.
	 */
	public void setCurrentMissionItem(int seqNum) {
		try {
			assertIdle();
			_missionState = MissionState.SETTING_CURRENT_ITEM;
			retryMessage(new msgMissionSetCurrent(seqNum));
		} catch (EvvevanMissionTransactionException e) {
			App.toast(App.Resources.getString(R.string.error_msg_transaction_in_progress));
		}
	}

	public void handleMessage(msg_mission_current msg) {
		// Mission-current messages are handled in every state; the switch only ends a pending
		// set-current transaction, and the index is applied afterwards in any case.
		switch (_missionState) {
			case SETTING_CURRENT_ITEM:
				// Ensure retry has stopped if setting current mission item (only requires the single item set-current message)
				stopRetry();
				_missionState = MissionState.IDLE;
			default:
				// do nothing
		}

		// The index must be below commandSize; with no mission or an out-of-range index the
		// message is only logged.
		if (_mission != null && msg.seq < _mission.commandSize()) {
			try {
				_mission.setCurrentCommand(msg.seq);
				DroneEventBus.fireMissionItemEvent(this);
			} catch (Exception e) {
				Blog.e(TAG, "Error trying to set current mission item.", e);
			}
		} else {
			Blog.i(TAG, "Current mission item outside of mission bounds.");
		}
	}

	/**
	 * Unlike failTransaction, this fires no event and leaves the transaction fields as they are.
	 */
	public void cancelTransaction() {
		stopRetry();
		_missionState = MissionState.IDLE;
		Blog.d(TAG, "Mission transaction cancelled.");
	}

	// region transactions

	public void assertIdle() throws EvvevanMissionTransactionException {
		if (_missionState != MissionState.IDLE) {
			throw new EvvevanMissionTransactionException("Another mission transaction is in progress.");
		}
	}

	private void sendMissionMessage(MAVLinkMessage msg) {
		// Stops any pending retry first so that it cannot resend after this one-off message.
		stopRetry();
		send(msg);
	}

	/**
	 * Stop retries and reset state to idle
	 */
	private void failTransaction(String msg) {
		stopRetry();
		_missionState = MissionState.IDLE;
		Blog.w(TAG, msg);
		DroneEventBus.fireMissionErrorEvent(msg);
	}

	private void retryMessage(final MAVLinkMessage msg) {
		// Only one mission message retries at a time: each new step replaces the previous one and
		// restarts the timeout count.
		stopRetry();
		_missionHandler.postRepeating(new Runnable() {
			@Override public void run() {
				send(msg);
			}
		}, MISSION_FAIL_RUNNABLE, MISSION_RETRY_INTERVAL, MISSION_TRIES);
	}

	private void stopRetry() {
		// A null token clears every callback and message pending on _missionHandler, including the
		// timeout runnable.
		_missionHandler.removeCallbacksAndMessages(null);
	}

	private static void logWarning(MAVLinkMessage msg) {
		Blog.w(TAG, "Received unexpected message #" + msg.messageType + " " + msg.toString());
	}

	// endregion

	// region commands

	public void setModeAndClearMission() {
		// In AUTO the drone is switched to GUIDED first. The clear runs only after the heartbeat
		// confirms that mode, so it checks the connection and idleness again at that point.
		if (!isConnected()) {
			App.toast("Unable to clear mission. Not connected to drone.");
		} else if (!isMissionIdle()) {
			App.toast("Unable to clear mission. Mission transaction already in progress.");
		} else if (_mode == Mode.AUTO) {
			runInMode(Mode.GUIDED, new Runnable() {
				@Override public void run() {
					if (UserDrone.this.isConnected() && UserDrone.this.isMissionIdle()) {
						UserDrone.this.clearMission();
					} else {
						App.toast("Unable to clear mission.");
					}
				}
			});
		} else {
			clearMission();
		}
	}

	public void calibrateAirspeed() {
		Blog.d(TAG, "calibrateAirspeed()");
		// Uses the long CALIBRATE_INTERVAL between retries instead of RETRY_INTERVAL.
		retryCommand(msgCommandCalibrate.GroundPressure(), CALIBRATE_INTERVAL);
	}

	public void sendToLocation(final ILatLng location) {
		Blog.d(TAG, "sendToLocation(" + location + ")");
		// The guided waypoint is sent twice rather than retried, since it has no entry in
		// activeCommands.
		runInMode(Mode.GUIDED, new Runnable() {
			@Override public void run() {
				sendTwice(new msgMissionItemGuidedWaypoint(location));
			}
		});
	}

	public void arm() {
		// Arming is always requested in GUIDED, with ARM_INTERVAL between retries.
		runInMode(Mode.GUIDED, new Runnable() {
			@Override public void run() {
				retryCommand(new msgCommandArm(), ARM_INTERVAL);
			}
		});
	}

	public void disarm() {
		retryCommand(new msgCommandDisarm());
	}

	
	public void launch() {
		// Built before any mode switch, so its altitude and heading come from the settings and
		// state at the time of the call.
		final msgCommandTakeoff takeoffCommand = buildTakeoffCommand();
		runInMode(Mode.GUIDED, new Runnable() {
			@Override public void run() {
				retryCommand(takeoffCommand);
			}
		});
	}

	public void armAndLaunch() {
		// If the drone is already armed, launch runs at once; otherwise it runs from the arm ack's
		// follow-up.
		armAndRun(new Runnable() {
			@Override
			public void run() {
				launch();
			}
		});
	}
	
	public void land() {
		// Planes get a land command, while every other vehicle type is switched to LAND mode.
		if (_vehicleType.isPlane()) {
			retryCommand(new msgCommandStartLand());
		} else {
			setMode(Mode.LAND);
		}
	}
	
	public void runMission() {
		setMode(Mode.AUTO);
	}
	
	public void armAndRunMission() {
		armAndRun(new Runnable() {
			@Override
			public void run() {
				runMission();
			}
		});
	}
	
	public void pauseMission() {
		setMode(Mode.GUIDED);
	}

	public void returnToLaunch() {
		setMode(Mode.RTL);
	}

	/**
	 * Mode change with no follow-up action.
	 */
	public void setMode(Mode mode) {
		retrySetMode(mode);
	}

	public void runInMode(Mode mode, Runnable runnable) {
		// If the drone is already in the mode, the runnable runs right away on the calling thread.
		// Otherwise it is posted to _retryHandler once a heartbeat confirms the mode, and it never
		// runs if the request times out.
		if (_mode != mode) {
			retrySetMode(mode, runnable);
		} else {
			runnable.run();
		}
	}

	public void armAndRun(final Runnable runnable) {
		// Already armed: no mode change or arm command; the runnable runs directly.
		if (_armed) {
			runnable.run();
		} else {
			runInMode(Mode.GUIDED, new Runnable() {
				@Override public void run() {
					retryCommand(new msgCommandArm(), runnable, ARM_INTERVAL);
				}
			});
		}
	}

	/** Call when drone confirms we are in this mode; stops the mode command's retries and posts its follow-up to the command handler */
	private void acknowledgeMode(Mode mode) {
		Blog.d(TAG, "acknowledgeMode() called with: " + "mode = [" + mode + "]");

		CommandHandler.CommandRunnable cr = activeCommands.get(MODE_COMMAND);
		// The match is on requestedMode only, so a heartbeat reporting some other mode leaves the
		// request retrying.
		if (cr != null && mode == cr.requestedMode) {
			activeCommands.remove(MODE_COMMAND);
			cr.removeFromHandler();
			// Posted rather than called, so the follow-up runs after this heartbeat handling has
			// finished.
			_retryHandler.post(cr.ackExecute);

			onCommandSuccess();
		}
	}

	/** Call when drone acknowledges command execution; stops the command's retries and posts its follow-up to the command handler */
	protected void acknowledgeCommand(int command, int result) {
		Blog.d(TAG, "acknowledgeCommand(" + command + ", " + result + ")");

		// remove both looks up and clears the entry, so a second ack for the same command finds
		// nothing and is only logged.
		CommandHandler.CommandRunnable cr = activeCommands.remove(command);
		if (cr != null) {
			cr.removeFromHandler();
			// Any nonzero result drops the follow-up and reports the error instead.
			if (result == 0) {
				_retryHandler.post(cr.ackExecute);
				onCommandSuccess();
			} else {
				logError(result);
			}
		} else {
			Blog.i(TAG, "Unnecessary ack: command=" + command + ", result=" + result);
		}
	}

	private msgCommandTakeoff buildTakeoffCommand() {
		// The setting is read in feet and converted to metres for the command.
		int takeoffAltFt = App.UserSettings.parseInt(R.string.pref_key_drone_takeoff_alt, R.integer.pref_default_drone_takeoff_alt);
		float takeoffAltMeters = UnitUtil.ftToM(takeoffAltFt);
		return buildTakeoffCommand(takeoffAltMeters);
	}

	private msgCommandTakeoff buildTakeoffCommand(float altitude) {
		// With a GPS fix the takeoff also carries this drone and its heading; without one it
		// carries only the altitude.
		return (isGpsFix()) ? new msgCommandTakeoff(this, altitude, getHeading()) : new msgCommandTakeoff(altitude);
	}

	private void retrySetMode(Mode mode) {
		retrySetMode(mode, null);
	}
	private void retrySetMode(final Mode mode, Runnable ackExecute) {
		final msg_set_mode msg = buildCustomModeMessage(mode);
		// The one-element array lets the fail runnable compare against its own CommandRunnable,
		// which does not exist yet when the anonymous class is created.
		final CommandHandler.CommandRunnable[] request = new CommandHandler.CommandRunnable[1];
		request[0] = _retryHandler.new CommandRunnable(new Runnable() {
			@Override public void run() {
				send(msg);
			}
		}, ackExecute, RETRY_INTERVAL, mode, new Runnable() {
			@Override public void run() {
				// A newer mode request may hold the slot by now; only this one is dropped.
				if (activeCommands.get(MODE_COMMAND) == request[0]) {
					activeCommands.remove(MODE_COMMAND);
				}
				COMMAND_FAIL_RUNNABLE.run();
			}
		});
		// Replaces any pending mode request, so only the most recently requested mode can be
		// acknowledged.
		retryCommand(MODE_COMMAND, request[0]);
	}

	private msgSetCustomMode buildCustomModeMessage(Mode mode) {
		// Throws IllegalArgumentException unless the autopilot is ARDUPILOT and the type is a
		// plane or copter, which includes the case before the first heartbeat, when both are null.
		return new msgSetCustomMode(mode.toCustomMode(_autopilot, _vehicleType));
	}

	private void retryCommand(final msg_command_long msg) {
		retryCommand(msg, (Runnable) null);
	}

	private void retryCommand(final msg_command_long msg, int interval) {
		retryCommand(msg, (Runnable) null, interval);
	}

	private void retryCommand(final msg_command_long msg, Runnable ackExecute) {
		retryCommand(msg, ackExecute, RETRY_INTERVAL);
	}

	private void retryCommand(final msg_command_long msg, Runnable ackExecute, int interval) {
		retryCommand(msg.command, _retryHandler.new CommandRunnable(new Runnable() {
			@Override public void run() {
				send(msg);
				// The same message object is reused across retries, so its confirmation value goes
				// up by one with each send.
				msg.confirmation++;
			}
		}, ackExecute, interval));
	}

	private void retryCommand(int commandId, CommandHandler.CommandRunnable cr) {
		// Cancels and drops any older request with the same id before the new one is posted and
		// registered.
		stopRetry(commandId);
		cr.postToHandler();
		activeCommands.put(commandId, cr);
	}

	private void stopRetry(int commandId) {
		CommandHandler.CommandRunnable cr = activeCommands.remove(commandId);
		if (cr != null) {
			cr.removeFromHandler();
		}
	}

	private void logError(final int mavResult) {
		// Result codes 1 to 4 get their own message; any other nonzero code is reported as
		// unknown.
		switch (mavResult) {
			case 1:
				logError("Drone temporarily rejected command.");
				break;
			case 2:
				logError("Drone permanently denied command.");
				break;
			case 3:
				logError("Drone does not support command.");
				break;
			case 4:
				logError("Drone failed to execute command.");
				break;
			default:
				logError("Unknown result from drone.");
		}
	}

	/**
	 * A single error produces a log line, a toast and a command error event.
	 */
	private void logError(final String msg) {
		Blog.w(TAG, msg);
		App.toast("MavLink Command Error: " + msg);

		DroneEventBus.fireCommandErrorEvent(msg);
	}

	private void onCommandSuccess() {
		DroneEventBus.fireCommandSuccessEvent();
	}
	// endregion

	@Nullable
	public Xrd getXrd() {
		return _xrd;
	}

	/**
	 * Only clears the reference; nothing else here is reset.
	 */
	public void clearXrd() { _xrd = null; }

	/**
	 * Every outgoing message goes through this, and subclasses supply the transport.
	 */
	abstract public void send(MAVLinkMessage msg);

	/**
	 * Each CommandRunnable retries TRIES times at its own interval, then runs its fail runnable,
	 * COMMAND_FAIL_RUNNABLE unless another is given.
	 */
	private static class CommandHandler extends RepeatHandler {
		/**
		 * requestedMode is set only for mode requests and is what acknowledgeMode compares
		 * against; ackExecute is null when there is no follow-up.
		 */
		private class CommandRunnable extends RepeatingRunnable {
			public final Runnable ackExecute;
			public final Mode requestedMode;

			public CommandRunnable(Runnable r, Runnable ackExecute, int retryInterval) {
				this(r, ackExecute, retryInterval, null);
			}
			public CommandRunnable(Runnable r, Runnable ackExecute, int retryInterval, Mode requestedMode) {
				this(r, ackExecute, retryInterval, requestedMode, COMMAND_FAIL_RUNNABLE);
			}
			public CommandRunnable(Runnable r, Runnable ackExecute, int retryInterval, Mode requestedMode, Runnable failRunnable) {
				super(r, failRunnable, retryInterval, TRIES);
				this.ackExecute = ackExecute;
				this.requestedMode = requestedMode;
			}
		}
	}

	// region enums

	private enum MissionState {
		/**
		 * Only IDLE lets assertIdle start a new transaction; each other value names the
		 * transaction that is waiting for a reply.
		 */
		IDLE,
		SENDING,
		RECEIVING,
		CLEARING,
		SETTING_CURRENT_ITEM,
		REFRESHING_HOME
	}

	public enum Mode {
		STABILIZE,
		ACRO,
		ALT_HOLD,
		AUTO,
		GUIDED,
		LOITER,
		RTL,
		POSITION,
		CIRCLE,
		LAND,
		OF_LOITER,
		APPROACH,
		MANUAL, 
		TRAINING, 
		FBWA, 
		FBWB, 
		CRUISE, 
		AUTOTUNE, 
		INITIALISING;
		
	    /**
	     * Unmapped numbers give null rather than throwing, so a heartbeat can carry a null mode.
	     */
	    private static Mode fromArduCopterCustomMode(int mode) {
	    	Mode result;
	        switch (mode) {
                case 0:
                	result = STABILIZE;
                	break;
                case 1:
                	result = ACRO;
                	break;
                case 2:
                	result = ALT_HOLD;
                	break;
                case 3:
                	result = AUTO;
                	break;
                case 4:
                	result = GUIDED;
                	break;
                case 5:
                	result = LOITER;
                	break;
                case 6:
                	result = RTL;
                	break;
                case 7:
                	result = CIRCLE;
                	break;
                case 8:
                	result = POSITION;
                	break;
                case 9:
                	result = LAND;
                	break;
                case 10:
                	result = OF_LOITER;
                	break;
                case 11:
                	result = APPROACH;
                	break;
                default:
               		result = null;
                	break;
            }
            return result;
	    }

	    /**
	     * Inverse of fromArduCopterCustomMode; plane-only modes such as MANUAL throw.
	     */
	    private int toArduCopterCustomMode() {
	    	int mode;
	        switch (this) {
                case STABILIZE:
                	mode = 0;
                	break;
                case ACRO:
                	mode = 1;
                	break;
                case ALT_HOLD:
                	mode = 2;
                	break;
                case AUTO:
                	mode = 3;
                	break;
                case GUIDED:
                	mode = 4;
                	break;
                case LOITER:
                	mode = 5;
                	break;
                case RTL:
                	mode = 6;
                	break;
                case CIRCLE:
                	mode = 7;
                	break;
                case POSITION:
                	mode = 8;
                	break;
                case LAND:
                	mode = 9;
                	break;
                case OF_LOITER:
                	mode = 10;
                	break;
                case APPROACH:
                	mode = 11;
                	break;
                default:
                	throw new UnsupportedOperationException("This mode is not valid for ArduCopter");
            }
	        	return  mode;
	    }
	    
	    /**
	     * Plane numbers differ from copter ones: 10 is AUTO here but OF_LOITER for a copter, and 9
	     * and 13 are unmapped and give null.
	     */
	    public static Mode fromArduPlaneCustomMode(int mode) {
	    	Mode result;
	        switch (mode) {
	        	case 0:result = MANUAL;break;
                case 1:result = CIRCLE;break;
                case 2:result = STABILIZE;break;
                case 3:result = TRAINING;break;
                case 4:result = ACRO;break;
                case 5:result = FBWA;break;
                case 6:result = FBWB;break;
                case 7:result = CRUISE;break;
                case 8:result = AUTOTUNE;break;
                case 10:result = AUTO;break;
                case 11:result = RTL;break;
                case 12:result = LOITER;break;
                case 14:result = LAND;break;
                case 15:result = GUIDED;break;
                case 16:result = INITIALISING;break;
                default:result = null;break;
            }
            return result;
	    }
	    
	    /**
	     * Inverse of fromArduPlaneCustomMode; copter-only modes such as ALT_HOLD throw.
	     */
	    public int toArduPlaneCustomMode() {
	    	int mode;
	        switch (this) {
	    	    case MANUAL: mode = 0; break;
                case CIRCLE: mode = 1; break;
                case STABILIZE: mode = 2; break;
                case TRAINING: mode = 3; break;
                case ACRO: mode = 4; break;
                case FBWA: mode = 5; break;
                case FBWB: mode = 6; break;
                case CRUISE: mode = 7; break;
                case AUTOTUNE: mode = 8; break;
                case AUTO: mode = 10; break;
                case RTL: mode = 11; break;
                case LOITER: mode = 12; break;
                case LAND: mode = 14; break;
                case GUIDED: mode = 15; break;
                case INITIALISING: mode = 16; break;
                default: throw new UnsupportedOperationException("This mode is not valid for ArduPlane");
            }
	        	return mode;
	    }

		public static Mode fromCustomMode(int mode, int autopilot, int type) {
			// Unlisted autopilot integers become OTHER, so they reach the Autopilot not supported
			// exception.
			return fromCustomMode(mode, Autopilot.fromInt(autopilot), VehicleType.fromInt(type));
		}
		public static Mode fromCustomMode(int mode, Autopilot autopilot, VehicleType type) {
		    // With ARDUPILOT and FIXED_WING, mode 15 gives GUIDED; the same mode with QUADROTOR
		    // gives null, because the copter table ends at 11.
		    if (autopilot == Autopilot.ARDUPILOT) {
		    	Mode result;
		    	if (type == null) {
		    		throw new IllegalArgumentException("Vehicle type not supported: " + type);
		    	} else if (type.isPlane()) {
				    result = fromArduPlaneCustomMode(mode);
			    } else if (type.isCopter()) {
				    result = fromArduCopterCustomMode(mode);
			    } else {
				    throw new IllegalArgumentException("Vehicle type not supported: " + type);
			    }
		    	return result;
		    } else {
                throw new IllegalArgumentException("Autopilot not supported: " + autopilot);
            }
		}

		public int toCustomMode(Autopilot autopilot, VehicleType type) {
		    // GUIDED becomes 4 for a copter and 15 for a plane; a mode missing from the chosen
		    // table throws UnsupportedOperationException.
		    if (autopilot == Autopilot.ARDUPILOT) {
		    	int customMode;
		    	if (type == null) {
		    		throw new IllegalArgumentException("Vehicle type not supported: " + type);
		    	} else if (type.isPlane()) {
				    customMode = toArduPlaneCustomMode();
			    } else if (type.isCopter()) {
				    customMode = toArduCopterCustomMode();
			    } else {
				    throw new IllegalArgumentException("Vehicle type not supported: " + type);
			    }
		    	return customMode;
		    } else {
                throw new IllegalArgumentException("Autopilot not supported: " + autopilot);
            }
		}
	}

	/** System state, mapped from the MAVLink MAV_STATE values. */
	public enum State {
		UNINIT,
		BOOT,
		CALIBRATING,
		STANDBY,
		ACTIVE,
		CRITICAL,
		EMERGENCY,
		POWEROFF;

		public static State fromInt(int value) {
			State state;
			// Values outside 0 to 7 give null rather than throwing.
			switch (value) {
				case 0:
					state = UNINIT;
					break;
				case 1:
					state = BOOT;
					break;
				case 2:
					state = CALIBRATING;
					break;
				case 3:
					state = STANDBY;
					break;
				case 4:
					state = ACTIVE;
					break;
				case 5:
					state = CRITICAL;
					break;
				case 6:
					state = EMERGENCY;
					break;
				case 7:
					state = POWEROFF;
					break;
				default:
					state = null;
					break;
			}
			return state;
		}
	}

	/** Autopilot, mapped from the MAVLink MAV_AUTOPILOT values. */
	public enum Autopilot {
		GENERIC,
		PIXHAWK,
		SLUGS,
		ARDUPILOT,
		OPENPILOT,
		PX4,
		OTHER,
		INVALID;

		public static Autopilot fromInt(int value) {
			Autopilot autopilot;
			// Unlisted values become OTHER, while 8 maps to INVALID.
			switch (value) {
				case 0:
					autopilot = GENERIC;
					break;
				case 1:
					autopilot = PIXHAWK;
					break;
				case 2:
					autopilot = SLUGS;
					break;
				case 3:
					autopilot = ARDUPILOT;
					break;
				case 4:
					autopilot = OPENPILOT;
					break;
				case 12:
					autopilot = PX4;
					break;
				case 8:
					autopilot = INVALID;
					break;
				default:
					autopilot = OTHER;
					break;
			}
			return autopilot;
		}
	}

	/** Vehicle type, mapped from the MAVLink MAV_TYPE values. */
	public enum VehicleType {
		GENERIC,
		FIXED_WING,
		QUADROTOR,
		COAXIAL,
		HELICOPTER,
		AIRSHIP,
		FREE_BALLOON,
		ROCKET,
		GROUND_ROVER,
		SURFACE_BOAT,
		SUBMARINE,
		HEXAROTOR,
		OCTOROTOR,
		TRICOPTER,
		FLAPPING_WING,
		KITE,
		VTOL,
		INVALID,
		OTHER;

		public static VehicleType fromInt(int value) {
			VehicleType type;
			// Several raw values share a result: six values map to VTOL and four to INVALID, while
			// anything above 26 becomes OTHER.
			switch (value) {
				case 0:
					type = GENERIC;
					break;
				case 1:
					type = FIXED_WING;
					break;
				case 2:
					type = QUADROTOR;
					break;
				case 3:
					type = COAXIAL;
					break;
				case 4:
					type = HELICOPTER;
					break;
				case 5: // Not vehicle types
				case 6:
					type = INVALID;
					break;
				case 7:
					type = AIRSHIP;
					break;
				case 8:
					type = FREE_BALLOON;
					break;
				case 9:
					type = ROCKET;
					break;
				case 10:
					type = GROUND_ROVER;
					break;
				case 11:
					type = SURFACE_BOAT;
					break;
				case 12:
					type = SUBMARINE;
					break;
				case 13:
					type = HEXAROTOR;
					break;
				case 14:
					type = OCTOROTOR;
					break;
				case 15:
					type = TRICOPTER;
					break;
				case 16:
					type = FLAPPING_WING;
					break;
				case 17:
					type = KITE;
					break;
				case 18:
					type = INVALID;
					break;
				case 19: // All VTOLs are VTOLs
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
					type = VTOL;
					break;
				case 26: // Not a vehicle type
					type = INVALID;
					break;
				default:
					type = OTHER;
					break;
			}
			return type;
		}

		public boolean isPlane() {
			// Only FIXED_WING counts as a plane; VTOL is neither plane nor copter, so mode
			// conversion rejects it.
			return this == FIXED_WING;
		}

		public boolean isCopter() {
			return this == QUADROTOR || this == COAXIAL || this == HELICOPTER || this == HEXAROTOR || this == OCTOROTOR || this == TRICOPTER;
		}
	}

	/** GPS fix type, mapped from the MAVLink GPS_FIX_TYPE values. */
	public enum GpsFixType {
		NO_FIX,
		TWO_D,
		THREE_D,
		DGPS,
		RTK;

		public static GpsFixType fromInt(int value) {
			GpsFixType type;
			// 0 and 1 both map to NO_FIX; unlisted values give null, which isGpsFix and isGpsNoFix
			// both treat as false.
			switch (value) {
				case 0:
					type = NO_FIX;
					break;
				case 1:
					type = NO_FIX;
					break;
				case 2:
					type = TWO_D;
					break;
				case 3:
					type = THREE_D;
					break;
				case 4:
					type = DGPS;
					break;
				case 5:
					type = RTK;
					break;
				default:
					type = null;
					break;
			}
			return type;
		}
	}
	// endregion

	public enum ConnectionState {
		DISCONNECTED,
		CONNECTED,
		CONNECTING,
		TIMED_OUT,
		ERROR,
		FAIL;

		private boolean isError() {
			// setConnectionState uses this to set the error flag for any of these three states.
			return this == ERROR || this == FAIL || this == TIMED_OUT;
		}
	}
}
