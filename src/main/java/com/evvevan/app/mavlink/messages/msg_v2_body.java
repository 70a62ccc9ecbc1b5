/*
 * Groups private routing ids and a message type, all initialised to -1, with a payload byte array.
 */
package com.evvevan.app.mavlink.messages;

public class msg_v2_body {

    /* Core properties */
    private int target_network = -1;
    private int target_system = -1;
    private int target_component = -1;

    private int message_type = -1;
    private byte[] payload;



    public byte[] encode(){
        return null;
    }
}
