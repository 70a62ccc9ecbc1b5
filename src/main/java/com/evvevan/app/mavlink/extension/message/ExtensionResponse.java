/*
 * Groups a MAVLink header, an extension header, a version, an expected result class and a raw
 * payload in one object.
 */
package com.evvevan.app.mavlink.extension.message;

import com.evvevan.app.mavlink.extension.header.ExtensionHeader;
import com.evvevan.app.mavlink.extension.header.MavLinkHeader;

public class ExtensionResponse {

    private MavLinkHeader mavLinkHeader;
    private ExtensionHeader extensionHeader;
    private int version;
    private Class successType;
    private byte[] payload;
}
