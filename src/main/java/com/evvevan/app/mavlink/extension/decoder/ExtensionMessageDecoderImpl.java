/*
 * Builds an ExtensionMessage carrying the header's system and component IDs, then lets the message
 * read its own payload, sized by the header.
 */
package com.evvevan.app.mavlink.extension.decoder;

import com.evvevan.app.mavlink.extension.header.MavLinkHeader;
import com.evvevan.app.mavlink.extension.message.ExtensionMessage;

import java.io.IOException;

import org.mavlink.io.LittleEndianDataInputStream;

public class ExtensionMessageDecoderImpl implements ExtensionMessageDecoder{

    @Override
    public ExtensionMessage decode(MavLinkHeader mavLinkHeader, LittleEndianDataInputStream in) throws IOException {
        ExtensionMessage msg = new ExtensionMessage(mavLinkHeader.sysId, mavLinkHeader.compId);
        // Passes on the IOException from decode when payloadLength is below the six-byte extension
        // prefix or the stream cannot supply the bytes.
        msg.decode(in, mavLinkHeader.payloadLength);
        return msg;
    }
}
