/*
 * Plays the XRD with a plain UDP socket on the loopback address and checks extension messages in
 * both directions over the app's UDP link. setUp opens that socket, then saves and selects a UDP
 * profile and connects it. The test first sends an encoded FLIGHT_STATUS message to the app's
 * default UDP port and waits until the drone's Xrd object holds an equal status. It then has the
 * app send a site id and reads datagrams until the matching frame arrives.
 */
package com.evvevan.app.model.drone;

import static com.evvevan.app.model.drone.DroneConnectionTest.saveProfile;
import static com.evvevan.app.model.drone.DroneConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;

import com.evvevan.app.mavlink.MavLinkMessageFactory;
import com.evvevan.app.mavlink.extension.ExtensionMessageType;
import com.evvevan.app.mavlink.extension.message.ExtensionMessage;
import com.evvevan.app.model.equip.Connection;
import com.evvevan.app.model.site.SiteID;
import com.evvevan.app.model.status.FlightStatus;
import com.squareup.wire.Wire;

import java.io.ByteArrayInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Extension messages (248) between the app and an XRD (component 42) over the UDP link. */
@RunWith(RobolectricTestRunner.class)
public class XrdExtensionLinkTest {

	private DatagramSocket _xrd;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port. The five-second timeout makes receive throw
		// instead of blocking forever if no frame comes.
		_xrd = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		_xrd.setSoTimeout(5000);
		Connection connection = new Connection("XRD UDP");
		connection.setUdp(Connection.DEFAULT_UDP_PORT, Connection.DEFAULT_TIMEOUT);
		saveProfile(connection, true);
		DroneManager.connect();
	}

	@After
	public void tearDown() {
		DroneManager.disconnect();
		_xrd.close();
	}

	@Test
	public void statusInAndSiteIdOutPassTheParserAndRouter() throws Exception {
		FlightStatus status = new FlightStatus("F-1", 12, 10, 11);
		ExtensionMessage in = new ExtensionMessage(1, 42);
		in._message_type = ExtensionMessageType.FLIGHT_STATUS.getID();
		in.setPayload(1, status.toByteArray());
		byte[] frame = in.encode();
		_xrd.send(new DatagramPacket(frame, frame.length, new InetSocketAddress("127.0.0.1", Connection.DEFAULT_UDP_PORT)));

		waitFor(() -> DroneManager.getDrone().getXrd() != null && DroneManager.getDrone().getXrd().getFlightStatus() != null);
		assertEquals(status, DroneManager.getDrone().getXrd().getFlightStatus());

		DroneManager.getDrone().getXrd().sendSiteID("site-7");
		ExtensionMessage out = null;
		byte[] buf = new byte[1024];
		while (out == null) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			_xrd.receive(packet);
			// Java bytes are signed, so the message id is masked with 0xFF before it is compared
			// with 248. In a MAVLink v1 frame, byte 1 holds the payload length, bytes 3 and 4 the
			// sender's system and component ids, byte 5 the message id, and the payload starts at
			// byte 6.
			if ((buf[5] & 0xFF) == 248) {
				out = (ExtensionMessage) MavLinkMessageFactory.getMessage(248, buf[3] & 0xFF, buf[4] & 0xFF, buf[1] & 0xFF, new ByteArrayInputStream(buf, 6, packet.getLength() - 6));
				// A main screen left open by another test asks a new XRD for its flight status stream first.
				if (out._message_type == ExtensionMessageType.STREAM_REQUEST.getID()) out = null;
			}
		}
		assertEquals(ExtensionMessageType.SITE_ID.getID(), out._message_type);
		assertEquals(1, out._target_system);
		assertEquals(42, out._target_component);
		assertEquals(1, out._version);
		// The payload is Wire-encoded, so it is decoded as a SiteID to recover the string that was
		// sent.
		assertEquals("site-7", new Wire().parseFrom(out._payload, SiteID.class).site_ID);
	}
}
