package org.mavlink;

/**
 * Stand-in for org.mavlink.IMAVLinkMessage of the MAVLink Java library (mavlinkjava), which no
 * registry serves. The app implements it but uses none of its members.
 */
public interface IMAVLinkMessage {
}
