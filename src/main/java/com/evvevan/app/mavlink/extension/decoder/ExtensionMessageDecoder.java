/*
 * Declares how an extension message is built from a MAVLink header that has already been read and
 * a stream positioned at the start of its payload.
 */
package com.evvevan.app.mavlink.extension.decoder;

import com.evvevan.app.mavlink.extension.header.MavLinkHeader;
import com.evvevan.app.mavlink.extension.message.ExtensionMessage;

import java.io.IOException;

import org.mavlink.io.LittleEndianDataInputStream;

public interface ExtensionMessageDecoder {

    ExtensionMessage decode(MavLinkHeader mavLinkHeader, LittleEndianDataInputStream in) throws IOException;
}
