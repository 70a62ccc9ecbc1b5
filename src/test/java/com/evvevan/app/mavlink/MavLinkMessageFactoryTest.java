/*
 * Encodes the app's MAVLink message classes into v1 frames, checks each frame's length and CRC the
 * way the serial links check them, and parses the payload back with
 * MavLinkMessageFactory.getMessage, comparing every instance field by reflection. Header bytes are
 * read at fixed offsets: 1 is the payload length, 3 the system id, 4 the component id and 5 the
 * message id, with the payload from 6 and the CRC in the last two bytes. Other cases check that
 * short payloads throw, that an unknown id gives null without reading, and that message 248 keeps
 * its type, targets, version and payload through a round trip.
 */
package com.evvevan.app.mavlink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.evvevan.app.mavlink.extension.ExtensionMessageType;
import com.evvevan.app.mavlink.extension.message.ExtensionMessage;
import com.evvevan.app.mavlink.messages.msgCommandArm;
import com.evvevan.app.mavlink.messages.msgCommandTakeoff;
import com.evvevan.app.mavlink.messages.msgHeartbeat;
import com.evvevan.app.mavlink.messages.msgMissionCount;
import com.evvevan.app.mavlink.messages.msgMissionItemGuidedWaypoint;
import com.evvevan.app.mavlink.messages.msgParameterRequestRead;
import com.evvevan.app.mavlink.messages.msgParameterSet;
import com.evvevan.app.mavlink.messages.msgRequestStatusDataStream;
import com.evvevan.app.mavlink.messages.msgSetCustomMode;
import com.evvevan.app.model.status.FlightStatus;
import com.evvevan.app.util.map.ILatLng;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.mavlink.MAVLinkCRC;
import org.mavlink.messages.MAVLinkMessage;

/** The app's own message classes and the 248 extension message, framed as v1 and read back. */
public class MavLinkMessageFactoryTest {

    /**
     * A fixed position for the takeoff and waypoint messages, so their fields have known values to
     * compare.
     */
    private static final ILatLng POINT = new ILatLng() {
        public double getLatitude() { return 47.3977; }
        public double getLongitude() { return 8.5456; }
        public double getAltitude() { return 40.0; }
    };

    @Test
    public void appMessagesParseBackWithTheSameFields() throws Exception {
        List<MAVLinkMessage> sent = Arrays.asList(new msgHeartbeat(), new msgCommandArm(),
                new msgCommandTakeoff(POINT, 90f), new msgMissionItemGuidedWaypoint(POINT),
                new msgMissionCount(5), new msgParameterSet("WPNAV_SPEED", 500f, 9),
                new msgParameterRequestRead("RTL_ALT"), new msgSetCustomMode(10),
                new msgRequestStatusDataStream());
        for (MAVLinkMessage out : sent) {
            // sequence is excluded from the field comparison below.
            out.sequence = 7;
            byte[] frame = out.encode();
            // A v1 frame adds 6 header bytes and 2 CRC bytes to the payload.
            assertEquals(out.length + 8, frame.length);
            assertCrcAsTheUsbLinkChecksIt(frame, true);

            ByteArrayInputStream in = payloadOf(frame);
            // Arguments are message id, system id, component id and payload length from header
            // bytes 5, 3, 4 and 1; & 0xFF turns each signed byte into 0 to 255.
            MAVLinkMessage back = MavLinkMessageFactory.getMessage(frame[5] & 0xFF, frame[3] & 0xFF, frame[4] & 0xFF, frame[1] & 0xFF, in);
            // The factory must read exactly the payload, leaving only the 2 CRC bytes.
            assertEquals("only the CRC is left after " + out, 2, in.available());
            // The parsed object's class is the superclass of the sent one, so the app class and
            // what the factory returns share the compared fields.
            Class<?> type = out.getClass().getSuperclass();
            assertSame(type, back.getClass());
            // Each app message is sent as system 255, component 190, and both must survive the
            // parse.
            assertEquals(255, back.sysId);
            assertEquals(190, back.componentId);
            // Walks up to Object so inherited fields are compared too; static fields are skipped.
            for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || f.getName().equals("sequence")) continue;
                    f.setAccessible(true);
                    assertEquals(type.getSimpleName() + "." + f.getName(), f.get(out), f.get(back));
                }
            }
        }
        byte[] corrupted = new msgCommandArm().encode();
        // One bit flipped after the 6-byte header must make the CRC check fail.
        corrupted[10] ^= 1;
        assertCrcAsTheUsbLinkChecksIt(corrupted, false);
    }

    @Test
    public void truncatedOrTooShortPayloadsAreRejected() throws Exception {
        byte[] frame = new msgHeartbeat().encode();
        try {
            // Offset 6 skips the header; only 5 bytes follow while the length says 9, so reading
            // runs out and EOFException is expected.
            MavLinkMessageFactory.getMessage(0, 255, 190, 9, new ByteArrayInputStream(frame, 6, 5));
            fail("a payload cut short must not give a message");
        } catch (EOFException expected) {
        }

        try {
            // A 5-byte payload for message 248 is shorter than the extension header, so an
            // IOException is expected.
            MavLinkMessageFactory.getMessage(248, 1, 42, 5, new ByteArrayInputStream(new byte[5]));
            fail("an extension payload without its 6-byte header must be rejected");
        } catch (IOException expected) {
        }

        ByteArrayInputStream unknown = new ByteArrayInputStream(new byte[4]);
        // The factory gives null for id 65 and reads none of its 4 bytes.
        assertNull(MavLinkMessageFactory.getMessage(65, 1, 1, 4, unknown));
        assertEquals(4, unknown.available());
    }

    @Test
    public void extensionMessageRoundTripsThroughTheFactory() throws Exception {
        // The FlightStatus bytes become the extension payload; type 8101 is expected to map back
        // to FLIGHT_STATUS.
        byte[] body = new FlightStatus("F-1", 12, 10, 11).toByteArray();
        ExtensionMessage out = new ExtensionMessage(255, 190);
        out._message_type = 8101;
        out._target_system = 1;
        out._target_component = 42;
        out.setPayload(1, body);
        byte[] frame = out.encode();
        // Payload plus the 6-byte extension header plus the 8 bytes of v1 framing.
        assertEquals(body.length + 6 + 8, frame.length);
        assertCrcAsTheUsbLinkChecksIt(frame, true);

        ByteArrayInputStream in = payloadOf(frame);
        ExtensionMessage back = (ExtensionMessage) MavLinkMessageFactory.getMessage(248, 255, 190, frame[1] & 0xFF, in);
        assertEquals(2, in.available());
        assertEquals(ExtensionMessageType.FLIGHT_STATUS, ExtensionMessageType.fromID(back._message_type));
        assertEquals(1, back._target_system);
        assertEquals(42, back._target_component);
        assertEquals(1, back._version);
        assertArrayEquals(body, back._payload);
    }

    private static ByteArrayInputStream payloadOf(byte[] frame) {
        ByteArrayInputStream in = new ByteArrayInputStream(frame);
        in.skip(6);
        return in;
    }

    /** The check UsbSerialMavLinkConnection and BotBoxMavlinkConnection apply to each frame. */
    private static void assertCrcAsTheUsbLinkChecksIt(byte[] frame, boolean valid) {
        // Mirrors the link's check: the CRC is computed over the frame for its payload length,
        // then the per-message extra byte for this id is accumulated; the received CRC is
        // little-endian in the two bytes after the payload, at len + 6 and len + 7.
        int len = frame[1] & 0xFF;
        int crc = MAVLinkCRC.crc_calculate_decode(frame, len);
        crc = MAVLinkCRC.crc_accumulate((byte) MavLinkCRC.MAVLINK_MESSAGE_CRCS[frame[5] & 0xFF], crc);
        int received = ((frame[len + 7] & 0xFF) << 8) | (frame[len + 6] & 0xFF);
        if (valid) assertEquals(crc, received);
        else assertNotEquals(crc, received);
    }
}
