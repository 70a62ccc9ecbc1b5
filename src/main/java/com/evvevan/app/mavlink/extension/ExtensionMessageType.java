/*
 * Maps each extension message type to a numeric ID and the model class carried under it, with
 * linear lookups in both directions. fromID and fromType scan values() in declaration order and
 * return null when nothing matches, so every caller must handle null. IDs are not listed in
 * numeric order, and because a lookup returns the first match, a second constant reusing an ID or
 * class could never be found through these methods.
 */
package com.evvevan.app.mavlink.extension;

import com.evvevan.app.mavlink.extension.streaming.RawMessage;
import com.evvevan.app.mavlink.extension.streaming.StreamAck;
import com.evvevan.app.mavlink.extension.streaming.StreamRequest;
import com.evvevan.app.model.evvevanMessage.EvvevanMessage;
import com.evvevan.app.model.camera.AddCameraRequest;
import com.evvevan.app.model.camera.Camera;
import com.evvevan.app.model.camera.ConnectCamera;
import com.evvevan.app.model.site.SiteID;
import com.evvevan.app.model.status.BotBoxStatus;
import com.evvevan.app.model.status.CameraStatus;
import com.evvevan.app.model.status.CellStatus;
import com.evvevan.app.model.status.FlightStatus;
import com.evvevan.app.model.status.SoftwareStatus;
import com.evvevan.app.model.status.StorageStatus;
import com.evvevan.app.model.storage.ClearStorageRequest;
import com.evvevan.app.model.storage.ClearStorageResponse;

public enum ExtensionMessageType{
    EVVEVAN_MESSAGE(8100, EvvevanMessage.class),
    ADD_CAMERA_REQUEST(8112, AddCameraRequest.class),
    CLEAR_STORAGE_REQUEST(8108, ClearStorageRequest.class),
    FLIGHT_STATUS(8101, FlightStatus.class),
    BOTBOX_STATUS(8118,BotBoxStatus.class),
    STORAGE_STATUS(8102,StorageStatus.class),
    CAMERA_STATUS(8103,CameraStatus.class),
    CAMERA(8120, Camera.class),
    CONNECT_CAMERA(8121, ConnectCamera.class),
    STREAM_REQUEST(8124, StreamRequest.class),
    RAW_MESSAGE(8123, RawMessage.class),
    STREAM_ACK(8125, StreamAck.class),
    CELL_STATUS(8104, CellStatus.class),
    SOFTWARE_STATUS(8105, SoftwareStatus.class),
    CLEAR_STORAGE_RESPONSE(8109, ClearStorageResponse.class),
    SITE_ID(8127, SiteID.class);

    /**
     * Numeric ID matched by fromID; each of the 16 constants as listed has a distinct value.
     */
    private final int ID;
    /**
     * Compared by reference in fromType, so only the exact class matches and a subclass does not
     * resolve to its parent's constant.
     */
    private final Class type;

    ExtensionMessageType(int ID, Class type){
        this.ID = ID;
        this.type = type;
    }

    public int getID(){
        return ID;
    }

    public Class getType(){
        return type;
    }

    /**
     * returns enum value for a known ExtensionMessage id, or null if unknown.
     */
    public static ExtensionMessageType fromID(int ID){
        // Linear scan over the constants; e.g. fromID(8123) returns RAW_MESSAGE, while
        // fromID(8106), which no constant uses, returns null.
        for(ExtensionMessageType type: ExtensionMessageType.values()){
            if(type.getID() == ID){
                return type;
            }
        }

        return null;
    }

    /**
     * Returns the constant whose class is exactly the given one, e.g. fromType(Camera.class) gives
     * CAMERA; a null argument or an unlisted class yields null.
     */
    public static ExtensionMessageType fromType(Class type){
        for(ExtensionMessageType t: ExtensionMessageType.values()){
            if(t.getType() == type){
                return t;
            }
        }

        return null;
    }

}
