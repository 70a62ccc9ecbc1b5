// Stand-in for the XRD (the BotBox companion computer on the drone, MAVLink component 42): a plain simulated box that
// answers the MAVLink extension messages (id 248) the app sends and reports its status, encoding and decoding them
// with the app's own extension classes (ExtensionMessage, the Wire status/storage/camera/stream messages). It keeps a
// small state: known cameras and the connected one, internal/SD/camera storage use, flights, the site id. Heartbeat
// and BotBox/storage/camera/software status go out at 1 Hz; clear storage, connect camera, add camera and stream requests are
// answered. C3Relay carries its frames to and from the app. Not an XRD: no camera, cell modem or storage behind it.
package standin;

import com.evvevan.app.mavlink.MavLinkMessageFactory;
import com.evvevan.app.mavlink.extension.ExtensionMessageType;
import com.evvevan.app.mavlink.extension.message.ExtensionMessage;
import com.evvevan.app.mavlink.extension.streaming.Head;
import com.evvevan.app.mavlink.extension.streaming.RawMessage;
import com.evvevan.app.mavlink.extension.streaming.StreamAck;
import com.evvevan.app.mavlink.extension.streaming.StreamRequest;
import com.evvevan.app.mavlink.extension.streaming.StreamResponse;
import com.evvevan.app.model.camera.AddCameraRequest;
import com.evvevan.app.model.camera.Camera;
import com.evvevan.app.model.camera.ConnectCamera;
import com.evvevan.app.model.site.SiteID;
import com.evvevan.app.model.status.BotBoxStatus;
import com.evvevan.app.model.status.CameraStatus;
import com.evvevan.app.model.status.FlightStatus;
import com.evvevan.app.model.status.SoftwareStatus;
import com.evvevan.app.model.status.StorageStatus;
import com.evvevan.app.model.storage.ClearStorageRequest;
import com.evvevan.app.model.storage.ClearStorageResponse;
import com.squareup.wire.Message;
import com.squareup.wire.Wire;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import okio.ByteString;

import org.mavlink.messages.MAVLinkMessage;
import org.mavlink.messages.common.msg_heartbeat;

public final class XrdSim {
	public static final int SYS_ID = 1, COMP_ID = 42;
	private static final long GB = 1024L * 1024 * 1024;

	private final Wire _wire = new Wire();
	private final Consumer<byte[]> _out;
	private final Thread _ticker;
	private volatile boolean _running = true;
	private int _seq;

	// State, guarded by this.
	private final List<Camera> _cameras = new ArrayList<>();
	private String _cameraName;
	private CameraStatus.ConnectionState _cameraState = CameraStatus.ConnectionState.SCANNING;
	private final long _internalTotal = 16 * GB;
	private long _internalUsed = 4 * GB, _sdUsed = 2 * GB;
	private int _cameraPictures = 120;
	private StorageStatus.SdCardStatus _sdCard = StorageStatus.SdCardStatus.READWRITE;
	private final List<FlightStatus> _flights = new ArrayList<>();
	private String _siteId;
	private AddCameraRequest _lastAddCamera;
	private String _osVersion = "botboxos-2.0.0.0";
	/** The elements of the current stream of each type, and the position of the next to send on the app's ack. */
	private final Map<Integer, List<Message>> _streams = new HashMap<>();
	private final Map<Integer, Integer> _streamNext = new HashMap<>();

	/** @param out receives each complete MAVLink v1 frame the XRD sends */
	XrdSim(Consumer<byte[]> out) {
		_out = out;
		_cameras.add(new Camera("Sequoia 1", true, true));
		_cameras.add(new Camera("RX100 2", true, false));
		_flights.add(new FlightStatus("F-1", 120, 80, 100));
		_ticker = new Thread(this::tick, "xrd-tick");
		_ticker.setDaemon(true);
		_ticker.start();
	}

	void close() {
		_running = false;
		_ticker.interrupt();
	}

	// region state seen by tests and the start

	public synchronized List<Camera> getCameras() { return new ArrayList<>(_cameras); }

	public synchronized String getConnectedCamera() {
		return _cameraState == CameraStatus.ConnectionState.CONNECTED ? _cameraName : null;
	}

	public synchronized long getInternalUsed() { return _internalUsed; }

	public synchronized long getSdUsed() { return _sdUsed; }

	public synchronized int getCameraPictures() { return _cameraPictures; }

	public synchronized String getSiteId() { return _siteId; }

	/** The last add-camera request as the box decoded it. */
	public synchronized AddCameraRequest getLastAddCameraRequest() { return _lastAddCamera; }

	/** The OS the box reports in its software status. */
	public synchronized void setOsVersion(String osVersion) { _osVersion = osVersion; }

	/** Takes the SD card out (or puts one in), as the box's slot would. */
	public synchronized void setSdCard(StorageStatus.SdCardStatus state) { _sdCard = state; }

	// endregion

	private void tick() {
		while (_running) {
			msg_heartbeat hb = new msg_heartbeat(SYS_ID, COMP_ID);
			hb.type = 18; // MAV_TYPE_ONBOARD_CONTROLLER
			hb.autopilot = 8; // MAV_AUTOPILOT_INVALID
			hb.system_status = 4; // MAV_STATE_ACTIVE
			hb.mavlink_version = 3;
			send(hb);
			sendStatus();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void sendStatus() {
		BotBoxStatus botBox;
		CameraStatus camera;
		SoftwareStatus software;
		synchronized (this) {
			software = new SoftwareStatus("xrd-sim-1.0", _osVersion);
			botBox = new BotBoxStatus(BotBoxStatus.CameraCapture.READY,
					_cameraState == CameraStatus.ConnectionState.CONNECTED ? BotBoxStatus.BotBox.DONE : BotBoxStatus.BotBox.CONNECTING_CAMERA);
			camera = new CameraStatus(_cameraName, _cameraState);
		}
		send(ExtensionMessageType.BOTBOX_STATUS, botBox);
		send(ExtensionMessageType.CAMERA_STATUS, camera);
		send(ExtensionMessageType.STORAGE_STATUS, storageStatus());
		send(ExtensionMessageType.SOFTWARE_STATUS, software);
	}

	private synchronized StorageStatus storageStatus() {
		return new StorageStatus(_internalTotal, _internalTotal - _internalUsed, _sdCard);
	}

	/** Handles one frame from the app; only extension messages (248) are for the XRD. */
	void handle(byte[] frame) {
		if (frame.length < 8 || (frame[5] & 0xFF) != ExtensionMessage.MAVLINK_MSG_ID_V2_EXTENSION) return;
		ExtensionMessage msg;
		try {
			MAVLinkMessage m = MavLinkMessageFactory.getMessage(248, frame[3] & 0xFF, frame[4] & 0xFF, frame[1] & 0xFF,
					new ByteArrayInputStream(frame, 6, frame.length - 6));
			if (!(m instanceof ExtensionMessage)) return;
			msg = (ExtensionMessage) m;
		} catch (IOException e) {
			return;
		}
		if (msg._target_component != COMP_ID || msg._payload == null) return;
		ExtensionMessageType type = ExtensionMessageType.fromID(msg._message_type);
		if (type == null) return;
		try {
			switch (type) {
				case CLEAR_STORAGE_REQUEST:
					clearStorage(_wire.parseFrom(msg._payload, ClearStorageRequest.class).storageType);
					break;
				case CONNECT_CAMERA:
					connectCamera(_wire.parseFrom(msg._payload, ConnectCamera.class).name);
					break;
				case ADD_CAMERA_REQUEST:
					addCamera(_wire.parseFrom(msg._payload, AddCameraRequest.class));
					break;
				case STREAM_REQUEST:
					startStream(_wire.parseFrom(msg._payload, StreamRequest.class).type);
					break;
				case STREAM_ACK:
					nextInStream(_wire.parseFrom(msg._payload, StreamAck.class).type);
					break;
				case SITE_ID:
					synchronized (this) { _siteId = _wire.parseFrom(msg._payload, SiteID.class).site_ID; }
					break;
				default:
					break;
			}
		} catch (IOException e) {
			// an unreadable payload is dropped, as the box would
		}
	}

	private void clearStorage(ClearStorageRequest.StorageType storage) {
		boolean done;
		synchronized (this) {
			switch (storage == null ? ClearStorageRequest.DEFAULT_STORAGETYPE : storage) {
				case INTERNAL:
					_internalUsed = 0;
					done = true;
					break;
				case SDCARD:
					done = _sdCard == StorageStatus.SdCardStatus.READWRITE;
					if (done) _sdUsed = 0;
					break;
				default: // CAMERA: only a connected camera can be cleared
					done = _cameraState == CameraStatus.ConnectionState.CONNECTED;
					if (done) _cameraPictures = 0;
					break;
			}
		}
		send(ExtensionMessageType.CLEAR_STORAGE_RESPONSE,
				new ClearStorageResponse(done ? ClearStorageResponse.Result.SUCCESS : ClearStorageResponse.Result.FAILURE));
		send(ExtensionMessageType.STORAGE_STATUS, storageStatus());
	}

	private void connectCamera(String name) {
		CameraStatus status;
		synchronized (this) {
			int i = indexOfCamera(name);
			_cameraName = name;
			_cameraState = i >= 0 && Boolean.TRUE.equals(_cameras.get(i).isOnline)
					? CameraStatus.ConnectionState.CONNECTED : CameraStatus.ConnectionState.DISCONNECTED;
			if (_cameraState == CameraStatus.ConnectionState.CONNECTED) {
				_cameras.set(i, new Camera(name, true, true));
			}
			status = new CameraStatus(_cameraName, _cameraState);
		}
		send(ExtensionMessageType.CAMERA_STATUS, status);
	}

	/** A camera added by its Wi-Fi network (or by its type, for one without) joins the list the box knows, not yet paired. */
	private synchronized void addCamera(AddCameraRequest request) {
		_lastAddCamera = request;
		String name = request.ssid != null && !request.ssid.isEmpty() ? request.ssid
				: String.valueOf(request.Type != null ? request.Type : AddCameraRequest.CameraType.GOPRO);
		if (indexOfCamera(name) < 0) {
			_cameras.add(new Camera(name, true, false));
		}
	}

	private int indexOfCamera(String name) {
		for (int i = 0; i < _cameras.size(); i++) {
			if (_cameras.get(i).name.equals(name)) return i;
		}
		return -1;
	}

	/** Answers a stream request with its first element; the rest follow one per ack. An empty stream gets no answer. */
	private void startStream(Integer type) {
		if (type == null) return;
		synchronized (this) {
			List<Message> elements = new ArrayList<>();
			if (type == ExtensionMessageType.CAMERA.getID()) elements.addAll(_cameras);
			else if (type == ExtensionMessageType.FLIGHT_STATUS.getID()) elements.addAll(_flights);
			_streams.put(type, elements);
			_streamNext.put(type, 0);
		}
		nextInStream(type);
	}

	private void nextInStream(Integer type) {
		StreamResponse response;
		synchronized (this) {
			List<Message> elements = _streams.get(type);
			if (elements == null || _streamNext.get(type) >= elements.size()) return;
			int position = _streamNext.get(type);
			_streamNext.put(type, position + 1);
			response = new StreamResponse(type, new Head(position, elements.size()),
					ByteString.of(elements.get(position).toByteArray()));
		}
		send(ExtensionMessageType.RAW_MESSAGE, new RawMessage(ByteString.of(response.toByteArray())));
	}

	private void send(ExtensionMessageType type, Message body) {
		ExtensionMessage msg = new ExtensionMessage(SYS_ID, COMP_ID);
		msg._message_type = type.getID();
		msg._target_system = 255;
		msg._target_component = 190;
		msg.setPayload(1, body.toByteArray());
		send(msg);
	}

	private void send(MAVLinkMessage msg) {
		byte[] frame;
		synchronized (this) {
			msg.sequence = _seq++ & 0xFF;
			try {
				frame = msg.encode();
			} catch (IOException e) {
				return;
			}
		}
		_out.accept(frame);
	}
}
