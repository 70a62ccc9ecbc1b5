// Stand-in for a MAVLink vehicle (an ArduCopter-style autopilot): a plain simulated quadcopter on localhost that
// speaks MAVLink v1 through the org.mavlink message stand-ins. It sends to UDP 127.0.0.1:14550 (where the app
// listens) and accepts TCP clients on port 5762. Heartbeat and SYS_STATUS/GPS_RAW_INT at 1 Hz, GLOBAL_POSITION_INT
// and VFR_HUD at 4 Hz; a small parameter table; the mission protocol both ways; COMMAND_LONG answered with
// COMMAND_ACK; SET_MODE changes the flight mode and the simulated drone flies toward its mission, target or home.
// Not a flight model: it moves in straight lines at fixed speeds. Pure Java (no Android), so a script can run it.
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.messages.MAVLinkMessage;
import org.mavlink.messages.common.msg_command_ack;
import org.mavlink.messages.common.msg_command_long;
import org.mavlink.messages.common.msg_global_position_int;
import org.mavlink.messages.common.msg_gps_raw_int;
import org.mavlink.messages.common.msg_heartbeat;
import org.mavlink.messages.common.msg_mission_ack;
import org.mavlink.messages.common.msg_mission_count;
import org.mavlink.messages.common.msg_mission_current;
import org.mavlink.messages.common.msg_mission_item;
import org.mavlink.messages.common.msg_mission_request;
import org.mavlink.messages.common.msg_mission_set_current;
import org.mavlink.messages.common.msg_param_request_read;
import org.mavlink.messages.common.msg_param_set;
import org.mavlink.messages.common.msg_param_value;
import org.mavlink.messages.common.msg_set_mode;
import org.mavlink.messages.common.msg_sys_status;
import org.mavlink.messages.common.msg_vfr_hud;

/**
 * One running vehicle lives in the static _sim. start creates it, which binds the sockets and
 * starts the daemon threads. The static getters lock that instance and expect a started vehicle.
 * Frames from UDP or a TCP client go through readFrame, decode and handle, which change the state
 * under the same lock and answer through send. send writes each frame to the UDP target and to
 * every connected TCP client. tickLoop moves the drone through fly every 250 ms and sends
 * telemetry from that state.
 */
public final class VehicleSim {
	public static final int UDP_PORT = 14550;
	public static final int TCP_PORT = 5762;
	public static final double HOME_LAT = 44.9778, HOME_LON = -93.2650;
	public static final float HOME_AMSL = 250f;
	/** Where the next started vehicle stands: {lat, lon, relative altitude in m} (home stays HOME_LAT/HOME_LON). */
	public static double[] startAt = {HOME_LAT, HOME_LON, 0};

	/** ArduCopter custom modes the simulation acts on. */
	public static final int STABILIZE = 0, AUTO = 3, GUIDED = 4, LOITER = 5, RTL = 6, LAND = 9;

	/** MAV_TYPE the vehicle reports in its heartbeat (2 quadrotor, 1 fixed wing; modes stay ArduCopter's). */
	public static int type = 2;

	private static final int SYS_ID = 1, COMP_ID = 1;
	private static final int TICK_MS = 250;
	private static final double SPEED = 10, CLIMB = 3, M_PER_DEG = 111320;

	private static VehicleSim _sim;

	private final DatagramSocket _udp;
	private final SocketAddress _udpTarget;
	private final ServerSocket _tcp;
	private final List<OutputStream> _tcpClients = new CopyOnWriteArrayList<>();
	private final List<Thread> _threads = new CopyOnWriteArrayList<>();
	private volatile boolean _running = true;
	private int _seq;

	// Vehicle state, guarded by this.
	private final Map<String, Float> _params = new LinkedHashMap<>();
	private List<msg_mission_item> _mission = new ArrayList<>();
	private List<msg_mission_item> _upload;
	private int _uploadCount;
	private int _currentItem;
	private int _mode = STABILIZE;
	private boolean _armed;
	private double _lat = startAt[0], _lon = startAt[1], _alt = startAt[2];
	private double _targetLat, _targetLon, _targetAlt;
	private boolean _hasTarget;
	private float _speed, _heading;
	private int _battery = 100;
	private long _ticks;

	private VehicleSim(int udpTargetPort, int tcpPort) throws IOException {
		_params.put("SYSID_THISMAV", 1f);
		_params.put("ARMING_CHECK", 1f);
		_params.put("BATT_CAPACITY", 5200f);
		_params.put("RTL_ALT", 1500f);
		_params.put("WPNAV_SPEED", 500f);
		_params.put("LAND_SPEED", 50f);
		_params.put("FENCE_ENABLE", 0f);
		_params.put("WP_YAW_BEHAVIOR", 2f);
		_mission.add(item(0, 16, HOME_LAT, HOME_LON, 0));
		_udp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		_udpTarget = new InetSocketAddress(InetAddress.getLoopbackAddress(), udpTargetPort);
		_tcp = new ServerSocket();
		_tcp.setReuseAddress(true);
		_tcp.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), tcpPort));
		thread("sim-udp", this::udpLoop);
		thread("sim-tcp", this::acceptLoop);
		thread("sim-tick", this::tickLoop);
	}

	/** Starts the vehicle on the usual ports (sends to UDP 14550, listens on TCP 5762). */
	public static synchronized void start() throws IOException {
		start(UDP_PORT, TCP_PORT);
	}

	public static synchronized void start(int udpTargetPort, int tcpPort) throws IOException {
		if (_sim == null) _sim = new VehicleSim(udpTargetPort, tcpPort);
	}

	public static synchronized void stop() {
		if (_sim == null) return;
		_sim.close();
		_sim = null;
	}

	public static synchronized boolean isRunning() {
		return _sim != null;
	}

	/** The mission items the vehicle holds (item 0 is home), as last uploaded. */
	public static List<msg_mission_item> getMissionItems() {
		VehicleSim sim = _sim;
		synchronized (sim) { return new ArrayList<>(sim._mission); }
	}

	public static Float getParam(String id) {
		VehicleSim sim = _sim;
		synchronized (sim) { return sim._params.get(id); }
	}

	public static int getMode() {
		VehicleSim sim = _sim;
		synchronized (sim) { return sim._mode; }
	}

	public static boolean isArmed() {
		VehicleSim sim = _sim;
		synchronized (sim) { return sim._armed; }
	}

	/** {lat, lon, relative altitude in m}. */
	public static double[] getPosition() {
		VehicleSim sim = _sim;
		synchronized (sim) { return new double[] {sim._lat, sim._lon, sim._alt}; }
	}

	/** Runs the vehicle until the process is ended. */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("VehicleSim: sending to udp 127.0.0.1:" + UDP_PORT + ", listening on tcp " + TCP_PORT);
		Thread.currentThread().join();
	}

	private void thread(String name, Runnable body) {
		Thread t = new Thread(body, name);
		t.setDaemon(true);
		_threads.add(t);
		t.start();
	}

	private void close() {
		_running = false;
		_udp.close();
		try { _tcp.close(); } catch (IOException ignored) { }
		for (OutputStream out : _tcpClients) {
			try { out.close(); } catch (IOException ignored) { }
		}
		for (Thread t : _threads) {
			try { t.join(2000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
		}
	}

	// region links

	private void udpLoop() {
		byte[] buf = new byte[1024];
		while (_running) {
			try {
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				_udp.receive(packet);
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(buf, 0, packet.getLength()));
				while (in.available() > 0) readFrame(in);
			} catch (IOException e) {
				if (!_running) return;
			}
		}
	}

	private void acceptLoop() {
		while (_running) {
			try {
				final Socket client = _tcp.accept();
				client.setTcpNoDelay(true);
				final OutputStream out = client.getOutputStream();
				_tcpClients.add(out);
				thread("sim-tcp-client", () -> {
					try {
						DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
						while (_running) readFrame(in);
					} catch (IOException ignored) {
						// client gone
					} finally {
						_tcpClients.remove(out);
						try { client.close(); } catch (IOException ignored) { }
					}
				});
			} catch (IOException e) {
				if (!_running) return;
			}
		}
	}

	/** Reads one v1 frame (skipping bytes up to a 0xFE) and handles it. */
	private void readFrame(DataInputStream in) throws IOException {
		if (in.readUnsignedByte() != 0xFE) return;
		int len = in.readUnsignedByte();
		in.readUnsignedByte(); // sequence
		int sys = in.readUnsignedByte();
		int comp = in.readUnsignedByte();
		int id = in.readUnsignedByte();
		byte[] payload = new byte[len];
		in.readFully(payload);
		// The checksum is read and thrown away, and the target system and component are never
		// checked, so a frame with a wrong CRC is still handled; a real autopilot drops such a
		// frame.
		in.readUnsignedShort(); // crc
		MAVLinkMessage msg = decode(id, sys, comp, payload);
		if (msg != null) handle(msg);
	}

	private static MAVLinkMessage decode(int id, int sys, int comp, byte[] payload) throws IOException {
		MAVLinkMessage msg;
		switch (id) {
			case 11: msg = new msg_set_mode(sys, comp); break;
			case 20: msg = new msg_param_request_read(sys, comp); break;
			case 21: msg = new org.mavlink.messages.common.msg_param_request_list(sys, comp); break;
			case 23: msg = new msg_param_set(sys, comp); break;
			case 39: msg = new msg_mission_item(sys, comp); break;
			case 40: msg = new msg_mission_request(sys, comp); break;
			case 41: msg = new msg_mission_set_current(sys, comp); break;
			case 43: msg = new org.mavlink.messages.common.msg_mission_request_list(sys, comp); break;
			case 44: msg = new msg_mission_count(sys, comp); break;
			case 45: msg = new org.mavlink.messages.common.msg_mission_clear_all(sys, comp); break;
			case 47: msg = new msg_mission_ack(sys, comp); break;
			case 76: msg = new msg_command_long(sys, comp); break;
			default: return null; // heartbeats, stream requests and the rest need no answer
		}
		// A shorter payload than the v1 length is zero-filled, as MAVLink receivers do.
		byte[] full = java.util.Arrays.copyOf(payload, Math.max(payload.length, msg.length));
		msg.decode(new LittleEndianDataInputStream(new ByteArrayInputStream(full)));
		return msg;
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
		try {
			_udp.send(new DatagramPacket(frame, frame.length, _udpTarget));
		} catch (IOException ignored) {
			// nobody listening
		}
		for (OutputStream out : _tcpClients) {
			try {
				synchronized (out) {
					out.write(frame);
					out.flush();
				}
			} catch (IOException e) {
				_tcpClients.remove(out);
			}
		}
	}

	// endregion

	// region protocol

	private synchronized void handle(MAVLinkMessage m) {
		switch (m.messageType) {
			case 21: // PARAM_REQUEST_LIST
				for (String id : _params.keySet()) send(paramValue(id));
				break;
			case 20: { // PARAM_REQUEST_READ: by index, or by name when the index is -1
				msg_param_request_read r = (msg_param_request_read) m;
				short index = (short) r.param_index;
				String id = index >= 0 ? nameAt(index) : r.getParam_id();
				if (id != null && _params.containsKey(id)) send(paramValue(id));
				break;
			}
			case 23: { // PARAM_SET answers with the stored value
				msg_param_set s = (msg_param_set) m;
				if (_params.containsKey(s.getParam_id())) {
					_params.put(s.getParam_id(), s.param_value);
					send(paramValue(s.getParam_id()));
				}
				break;
			}
			case 44: // MISSION_COUNT starts an upload
				_uploadCount = ((msg_mission_count) m).count;
				_upload = new ArrayList<>();
				if (_uploadCount == 0) {
					_mission = new ArrayList<>();
					send(missionAck(0));
				} else {
					send(missionRequest(0));
				}
				break;
			case 39: { // MISSION_ITEM
				msg_mission_item item = (msg_mission_item) m;
				if (item.current == 2) { // guided "fly to"
					setTarget(item.x, item.y, item.z);
					send(missionAck(0));
				} else if (_upload != null && item.seq == _upload.size()) {
					_upload.add(item);
					if (_upload.size() < _uploadCount) {
						send(missionRequest(_upload.size()));
					} else {
						_mission = _upload;
						_upload = null;
						_currentItem = Math.min(1, _mission.size() - 1);
						send(missionAck(0));
					}
				} else if (_upload != null && item.seq < _upload.size()) {
					send(missionRequest(_upload.size())); // a resent item: ask again for the next
				}
				break;
			}
			case 43: // MISSION_REQUEST_LIST starts a download
				send(missionCount(_mission.size()));
				break;
			case 40: { // MISSION_REQUEST
				int seq = ((msg_mission_request) m).seq;
				if (seq < _mission.size()) send(itemFor(_mission.get(seq), seq));
				break;
			}
			case 45: // MISSION_CLEAR_ALL keeps no items
				_mission = new ArrayList<>();
				_currentItem = 0;
				send(missionAck(0));
				break;
			case 41: { // MISSION_SET_CURRENT
				int seq = ((msg_mission_set_current) m).seq;
				if (seq < _mission.size()) _currentItem = seq;
				send(missionCurrent());
				break;
			}
			case 11: { // SET_MODE with the custom-mode flag
				msg_set_mode s = (msg_set_mode) m;
				// Any custom mode number is accepted, whereas ArduCopter refuses modes it does not
				// know. A mode that fly does not handle leaves an armed drone where it is.
				if ((s.base_mode & 1) != 0) setMode(s.custom_mode);
				break;
			}
			case 76:
				command((msg_command_long) m);
				break;
		}
	}

	private void command(msg_command_long c) {
		int result = 0;
		switch (c.command) {
			// Arming is always accepted and ARMING_CHECK is ignored, unlike ArduCopter, whose
			// pre-arm checks can refuse it.
			case 400: // COMPONENT_ARM_DISARM
				_armed = c.param1 == 1f;
				if (!_armed) _speed = 0;
				break;
			case 22: // NAV_TAKEOFF (GUIDED, armed)
				if (_armed && _mode == GUIDED) setTarget(_lat, _lon, c.param7);
				else result = 4;
				break;
			case 189: // DO_LAND_START
				setMode(LAND);
				break;
			// The calibration command is acknowledged as accepted but does nothing.
			case 241: // PREFLIGHT_CALIBRATION
				break;
			default:
				result = 3; // unsupported
		}
		msg_command_ack ack = new msg_command_ack(SYS_ID, COMP_ID);
		ack.command = c.command;
		ack.result = result;
		send(ack);
	}

	private void setMode(int mode) {
		_mode = mode;
		if (mode == AUTO && _currentItem == 0 && _mission.size() > 1) _currentItem = 1;
		if (mode == GUIDED) setTarget(_lat, _lon, _alt);
		sendHeartbeat();
	}

	private void setTarget(double lat, double lon, double alt) {
		_targetLat = lat;
		_targetLon = lon;
		_targetAlt = alt;
		_hasTarget = true;
	}

	private String nameAt(int index) {
		int i = 0;
		for (String id : _params.keySet()) if (i++ == index) return id;
		return null;
	}

	private msg_param_value paramValue(String id) {
		msg_param_value v = new msg_param_value(SYS_ID, COMP_ID);
		v.setParam_id(id);
		v.param_value = _params.get(id);
		// Every parameter is reported as REAL32, whatever type the real autopilot gives it.
		v.param_type = 9; // REAL32
		v.param_count = _params.size();
		v.param_index = new ArrayList<>(_params.keySet()).indexOf(id);
		return v;
	}

	private static msg_mission_item item(int seq, int command, double lat, double lon, double alt) {
		msg_mission_item i = new msg_mission_item(SYS_ID, COMP_ID);
		i.seq = seq;
		i.command = command;
		i.x = (float) lat;
		i.y = (float) lon;
		i.z = (float) alt;
		i.autocontinue = 1;
		return i;
	}

	private msg_mission_item itemFor(msg_mission_item stored, int seq) {
		msg_mission_item i = item(seq, stored.command, stored.x, stored.y, stored.z);
		i.frame = stored.frame;
		i.param1 = stored.param1;
		i.param2 = stored.param2;
		i.param3 = stored.param3;
		i.param4 = stored.param4;
		i.autocontinue = stored.autocontinue;
		i.current = seq == _currentItem ? 1 : 0;
		i.target_system = 255;
		i.target_component = 190;
		return i;
	}

	private msg_mission_request missionRequest(int seq) {
		msg_mission_request r = new msg_mission_request(SYS_ID, COMP_ID);
		r.seq = seq;
		r.target_system = 255;
		r.target_component = 190;
		return r;
	}

	private msg_mission_count missionCount(int count) {
		msg_mission_count c = new msg_mission_count(SYS_ID, COMP_ID);
		c.count = count;
		c.target_system = 255;
		c.target_component = 190;
		return c;
	}

	private msg_mission_ack missionAck(int type) {
		msg_mission_ack a = new msg_mission_ack(SYS_ID, COMP_ID);
		a.type = type;
		a.target_system = 255;
		a.target_component = 190;
		return a;
	}

	private msg_mission_current missionCurrent() {
		msg_mission_current c = new msg_mission_current(SYS_ID, COMP_ID);
		c.seq = _currentItem;
		return c;
	}

	// endregion

	// region flight

	private void tickLoop() {
		while (_running) {
			synchronized (this) {
				fly(TICK_MS / 1000.0);
				if (_ticks % 4 == 0) {
					sendHeartbeat();
					sendStatus();
					if (_mode == AUTO) send(missionCurrent());
				}
				sendPosition();
				_ticks++;
			}
			try {
				Thread.sleep(TICK_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Moves the drone for dt seconds toward what its mode aims at. */
	private void fly(double dt) {
		if (!_armed) {
			_speed = 0;
			return;
		}
		double lat = _lat, lon = _lon, alt = _alt;
		switch (_mode) {
			case AUTO:
				// DO_/CONDITION_ items (ids above the NAV range) take no flying here.
				while (_currentItem < _mission.size() && _mission.get(_currentItem).command > 22) _currentItem++;
				if (_currentItem < _mission.size()) {
					msg_mission_item i = _mission.get(_currentItem);
					if (i.command == 20) { // RETURN_TO_LAUNCH
						lat = HOME_LAT; lon = HOME_LON; alt = distance(lat, lon) < 1 ? 0 : _alt;
					} else if (i.x == 0 && i.y == 0) { // takeoff or land in place
						alt = i.command == 21 ? 0 : i.z;
					} else {
						lat = i.x; lon = i.y; alt = i.command == 21 ? 0 : i.z;
					}
				} else {
					lat = HOME_LAT; lon = HOME_LON; // mission done: return home
				}
				break;
			case GUIDED:
				if (_hasTarget) { lat = _targetLat; lon = _targetLon; alt = _targetAlt; }
				break;
			case RTL:
				lat = HOME_LAT; lon = HOME_LON;
				alt = distance(lat, lon) < 1 ? 0 : Math.max(_alt, _params.get("RTL_ALT") / 100);
				break;
			case LAND:
				alt = 0;
				break;
			default:
				break;
		}
		double dist = distance(lat, lon);
		// Horizontal speed is fixed at 10 m/s and climb at 3 m/s. WPNAV_SPEED and LAND_SPEED in
		// the table have no effect here, unlike on ArduCopter.
		double step = Math.min(dist, SPEED * dt);
		if (dist > 0.01) {
			double north = (lat - _lat) * M_PER_DEG, east = (lon - _lon) * M_PER_DEG * Math.cos(Math.toRadians(_lat));
			_heading = (float) ((Math.toDegrees(Math.atan2(east, north)) + 360) % 360);
			_lat += (lat - _lat) * step / dist;
			_lon += (lon - _lon) * step / dist;
		}
		_speed = (float) (step / dt);
		double climb = Math.max(-CLIMB * dt, Math.min(CLIMB * dt, alt - _alt));
		_alt += climb;
		if (_mode == AUTO && _currentItem < _mission.size() && dist < 1 && Math.abs(alt - _alt) < 0.5) {
			_currentItem++;
		}
		if ((_mode == LAND || _mode == RTL || (_mode == AUTO && alt == 0)) && _alt <= 0.01 && dist < 1) {
			_alt = 0;
			_armed = false; // landed: disarm
		}
		// The battery drops one percent every 240 ticks (60 s) while the drone is armed, whatever
		// the load, rather than following a measured draw.
		if (_ticks % 240 == 0 && _battery > 0) _battery--;
	}

	private double distance(double lat, double lon) {
		double north = (lat - _lat) * M_PER_DEG, east = (lon - _lon) * M_PER_DEG * Math.cos(Math.toRadians(_lat));
		return Math.sqrt(north * north + east * east);
	}

	private void sendHeartbeat() {
		msg_heartbeat h = new msg_heartbeat(SYS_ID, COMP_ID);
		h.type = type;
		h.autopilot = 3; // ArduPilot
		h.base_mode = 1 | (_armed ? 0x80 : 0); // custom mode enabled
		h.custom_mode = _mode;
		h.system_status = _armed ? 4 : 3; // ACTIVE / STANDBY
		h.mavlink_version = 3;
		send(h);
	}

	private void sendStatus() {
		msg_sys_status s = new msg_sys_status(SYS_ID, COMP_ID);
		// Voltage, load, fix type and satellite count are fixed or derived from the battery
		// percentage, not measured. At 100 percent the voltage is 11100 + 15 × 100 = 12600 mV.
		s.voltage_battery = 11100 + 15 * _battery;
		s.battery_remaining = _battery;
		s.load = 250;
		send(s);
		msg_gps_raw_int g = new msg_gps_raw_int(SYS_ID, COMP_ID);
		g.lat = (int) Math.round(_lat * 1E7);
		g.lon = (int) Math.round(_lon * 1E7);
		g.alt = (int) Math.round((HOME_AMSL + _alt) * 1000);
		g.vel = Math.round(_speed * 100);
		g.fix_type = 3;
		g.satellites_visible = 10;
		send(g);
	}

	private void sendPosition() {
		msg_global_position_int p = new msg_global_position_int(SYS_ID, COMP_ID);
		p.lat = (int) Math.round(_lat * 1E7);
		p.lon = (int) Math.round(_lon * 1E7);
		p.alt = (int) Math.round((HOME_AMSL + _alt) * 1000);
		p.relative_alt = (int) Math.round(_alt * 1000);
		p.hdg = Math.round(_heading * 100) % 36000;
		send(p);
		msg_vfr_hud v = new msg_vfr_hud(SYS_ID, COMP_ID);
		v.airspeed = _speed;
		v.alt = (float) (HOME_AMSL + _alt);
		v.heading = Math.round(_heading) % 360;
		send(v);
	}

	// endregion
}
