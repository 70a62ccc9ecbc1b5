package org.mavlink.messages;

/**
 * Stand-in for org.mavlink.messages.IMAVLinkMessageID of the MAVLink Java library (mavlinkjava),
 * which no registry serves. The app implements it but uses none of its id constants.
 */
public interface IMAVLinkMessageID {
}
