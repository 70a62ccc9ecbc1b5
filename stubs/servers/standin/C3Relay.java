// Stand-in for the C3 cloud relay (a socket.io server) that carries MAVLink between the app and a drone's XRD: a
// plain relay on netty-socketio at localhost:18081 (R.string.evvevan_c3_url), namespace /flight. A client must give
// ?auth=<token> of a login standin.ApiServer handed out, or its handshake is refused. "subscribeToBotBox2"(id) joins
// the box's room and opens the box's link: a TCP connection to the vehicle stand-in (VehicleSim, port 5762) and an
// XRD (XrdSim, component 42). "sendAutopilotMessageToBotBox"(id, base64) carries base64 AutopilotMessageList protobufs
// (the app's own Wire classes): extension messages (248) go to the XRD, every other frame to the vehicle. Frames
// from the vehicle and the XRD go back to the room as "onReceiveAutopilotMessage"(base64), one frame per list.
// It commands nothing itself and keeps no flight records.
package standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.evvevan.app.model.server.DateTimeOffsetSurrogate;
import com.evvevan.app.net.c3.model.AutopilotMessage;
import com.evvevan.app.net.c3.model.AutopilotMessageList;
import com.squareup.wire.Wire;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okio.ByteString;

public final class C3Relay {
	public static final int PORT = 18081;
	public static final String NAMESPACE = "/flight";

	private static SocketIOServer _server;
	private static SocketIONamespace _flight;
	private static int _vehiclePort;
	private static final Map<Long, BoxLink> _links = new ConcurrentHashMap<>();
	private static final Wire WIRE = new Wire();
	private static final AtomicInteger _refused = new AtomicInteger();

	private C3Relay() {}

	/** Starts on localhost:18081, relaying to the vehicle stand-in on its usual TCP port. */
	public static synchronized void start() {
		start(VehicleSim.TCP_PORT);
	}

	public static synchronized void start(int vehicleTcpPort) {
		if (_server != null) return;
		_vehiclePort = vehicleTcpPort;
		Configuration config = new Configuration();
		config.setHostname("localhost");
		config.setPort(PORT);
		config.getSocketConfig().setReuseAddress(true);
		config.setAuthorizationListener(data -> {
			boolean known = ApiServer.knowsToken(data.getSingleUrlParam("auth"));
			if (!known) _refused.incrementAndGet();
			return known;
		});
		_server = new SocketIOServer(config);
		_flight = _server.addNamespace(NAMESPACE);
		_flight.addEventListener("subscribeToBotBox2", Long.class, (client, botBoxId, ack) -> {
			client.joinRoom(room(botBoxId));
			link(botBoxId);
		});
		_flight.addMultiTypeEventListener("sendAutopilotMessageToBotBox", (client, args, ack) -> {
			relayFromApp(((Number) args.get(0)).longValue(), (String) args.get(1));
		}, Long.class, String.class);
		_server.start();
	}

	public static synchronized void stop() {
		if (_server == null) return;
		for (BoxLink link : _links.values()) link.close();
		_links.clear();
		_server.stop();
		_server = null;
		_flight = null;
	}

	/** The XRD of a box, once an app has subscribed to it; null before. */
	public static XrdSim getXrd(long botBoxId) {
		BoxLink link = _links.get(botBoxId);
		return link != null ? link._xrd : null;
	}

	/** How many handshakes were refused for a token no login handed out. */
	public static int getRefusedHandshakes() {
		return _refused.get();
	}

	private static String room(long botBoxId) {
		return "botbox-" + botBoxId;
	}

	private static BoxLink link(long botBoxId) {
		return _links.computeIfAbsent(botBoxId, BoxLink::new);
	}

	private static void relayFromApp(long botBoxId, String base64) {
		BoxLink link = _links.get(botBoxId);
		if (link == null) return; // nobody subscribed to this box
		try {
			AutopilotMessageList list = WIRE.parseFrom(Base64.getDecoder().decode(base64), AutopilotMessageList.class);
			for (AutopilotMessage message : list.messages) {
				byte[] frame = message.payload.toByteArray();
				if (frame.length >= 8 && (frame[5] & 0xFF) == 248) link._xrd.handle(frame);
				else link.toVehicle(frame);
			}
		} catch (IOException | IllegalArgumentException e) {
			// not a list of frames: dropped
		}
	}

	/** Sends one frame to the app(s) subscribed to a box, wrapped as the app's FlightSocket expects. */
	private static void toApp(long botBoxId, byte[] frame) {
		SocketIONamespace flight = _flight;
		if (flight == null) return;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		AutopilotMessageList list = new AutopilotMessageList(new DateTimeOffsetSurrogate(format.format(new Date())),
				Collections.singletonList(new AutopilotMessage(ByteString.of(frame))));
		flight.getRoomOperations(room(botBoxId)).sendEvent("onReceiveAutopilotMessage",
				Base64.getEncoder().encodeToString(list.toByteArray()));
	}

	/** One box: its XRD and its TCP link to the vehicle (absent while no vehicle stand-in listens). */
	private static final class BoxLink {
		final long _id;
		final XrdSim _xrd;
		private Socket _vehicle;
		private OutputStream _vehicleOut;

		BoxLink(long id) {
			_id = id;
			_xrd = new XrdSim(frame -> toApp(_id, frame));
			try {
				_vehicle = new Socket(InetAddress.getLoopbackAddress(), _vehiclePort);
				_vehicle.setTcpNoDelay(true);
				_vehicleOut = _vehicle.getOutputStream();
				Thread reader = new Thread(this::readVehicle, "c3-vehicle-" + id);
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				_vehicle = null;
			}
		}

		synchronized void toVehicle(byte[] frame) {
			if (_vehicleOut == null) return;
			try {
				_vehicleOut.write(frame);
				_vehicleOut.flush();
			} catch (IOException e) {
				_vehicleOut = null;
			}
		}

		/** Cuts the vehicle's TCP stream into v1 frames and hands each to the app. */
		private void readVehicle() {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(_vehicle.getInputStream()));
				while (true) {
					if (in.readUnsignedByte() != 0xFE) continue;
					int len = in.readUnsignedByte();
					byte[] frame = new byte[len + 8];
					frame[0] = (byte) 0xFE;
					frame[1] = (byte) len;
					in.readFully(frame, 2, len + 6);
					toApp(_id, frame);
				}
			} catch (IOException e) {
				// vehicle gone or link closed
			}
		}

		void close() {
			_xrd.close();
			if (_vehicle != null) {
				try { _vehicle.close(); } catch (IOException ignored) { }
			}
		}
	}
}
