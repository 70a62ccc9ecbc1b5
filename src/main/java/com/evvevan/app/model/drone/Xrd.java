/*
 * Links the app to an external unit through MAVLink extension messages. Incoming MAVLink traffic
 * goes through consume to an XrdGateway built around this object. Outgoing requests are Wire
 * messages that packageMessage wraps in an ExtensionMessage under fixed system and component IDs
 * and hands to the same gateway. The latest heartbeat and status values sit in fields whose
 * setters each fire DroneEventBus.fireXrdEvent with this object. Paged data lives in per-type
 * Stream objects: createStream registers a type, requestStream clears its list and sends the
 * request, and each StreamResponse sets the head and appends its parsed element.
 */
package com.evvevan.app.model.drone;

import android.support.annotation.Nullable;

import com.evvevan.app.mavlink.extension.ExtensionMessageType;
import com.evvevan.app.mavlink.extension.gateway.XrdGateway;
import com.evvevan.app.mavlink.extension.message.ExtensionMessage;
import com.evvevan.app.mavlink.extension.message.MessageConsumer;
import com.evvevan.app.mavlink.extension.parser.SafeWireParser;
import com.evvevan.app.mavlink.extension.parser.WireParser;
import com.evvevan.app.mavlink.extension.streaming.Head;
import com.evvevan.app.mavlink.extension.streaming.Stream;
import com.evvevan.app.mavlink.extension.streaming.StreamAck;
import com.evvevan.app.mavlink.extension.streaming.StreamRequest;
import com.evvevan.app.mavlink.extension.streaming.StreamResponse;
import com.evvevan.app.mavlink.messages.Heartbeat;
import com.evvevan.app.model.camera.AddCameraRequest;
import com.evvevan.app.model.camera.Camera;
import com.evvevan.app.model.camera.ConnectCamera;
import com.evvevan.app.model.site.SiteID;
import com.evvevan.app.model.status.BotBoxStatus;
import com.evvevan.app.model.status.CameraStatus;
import com.evvevan.app.model.status.FlightStatus;
import com.evvevan.app.model.status.SoftwareStatus;
import com.evvevan.app.model.status.StorageStatus;
import com.evvevan.app.model.storage.ClearStorageRequest;
import com.evvevan.app.model.storage.ClearStorageResponse;
import com.squareup.wire.Message;
import com.squareup.wire.Wire;

import java.util.HashMap;

import org.mavlink.messages.MAVLinkMessage;

public class Xrd implements MessageConsumer
{
	private static final String TAG = Xrd.class.getSimpleName();

	public interface StorageEventListener
	{
		void onClearStorageFinished(ClearStorageResponse.Result result);
	}

	/**
	 * System ID for the Xrd in MavLinkExtension messages.
	 */
	public static final int XRD_SYSTEM_ID = 255;

	public static final int XRD_COMPONENT_ID = 190;

	/**
	 * Wire parser to help in de-serializing messages.
	 */
	private final Wire wire = new Wire();

	/**
	 * Used by updateStream to turn stream payload bytes into FlightStatus or Camera messages.
	 */
	private final WireParser wireParser = new SafeWireParser(wire);

	/**
	 * Streams keyed by message type.
	 */
	private HashMap<ExtensionMessageType, Stream> streams = new HashMap<ExtensionMessageType, Stream>();


	/**
	 * Backing values for Xrd.
	 */
	private BotBoxStatus botBoxStatus;
	private StorageStatus storageStatus;
	private CameraStatus cameraStatus;
	private Heartbeat heartbeat;
	private FlightStatus flightStatus;
	private SoftwareStatus softwareStatus;
	private StorageEventListener storageEventListener;

	/**
	 * Built with this instance, so the same gateway receives the messages passed to consume and
	 * sends the messages built by packageMessage.
	 */
	private final XrdGateway _gateway = new XrdGateway(this);

	public void sendSiteID(String siteID){
		SiteID siteIDMsg = new SiteID.Builder().site_ID(siteID).build();
		packageMessage(siteIDMsg, ExtensionMessageType.SITE_ID);
	}

	public void connectCamera(String cameraName){
		ConnectCamera msg = new ConnectCamera.Builder().name(cameraName).build();
		packageMessage(msg, ExtensionMessageType.CONNECT_CAMERA);
	}
	public void setStorageEventListener(StorageEventListener listener)
	{
		this.storageEventListener = listener;
	}

	public void removeStorageEventListener()
	{
		this.storageEventListener = null;
	}

	@Override
	public void consume(@Nullable MAVLinkMessage message)
	{
		_gateway.consume(message);
	}

	public Heartbeat getHeartbeat()
	{
		return this.heartbeat;
	}

	public void setHeartbeat(Heartbeat heartbeat)
	{
		this.heartbeat = heartbeat;
		DroneEventBus.fireXrdEvent(this);
	}

	public FlightStatus getFlightStatus()
	{
		return this.flightStatus;
	}

	public void setFlightStatus(FlightStatus flightStatus)
	{
		this.flightStatus = flightStatus;

		// When a flight status stream exists, it is kept free of duplicate flights: entries with
		// the same flight_id are removed and the new status is appended at the end. For example,
		// [A1, B2] with a new A1' becomes [B2, A1']. Elements are cast to FlightStatus, so this
		// stream must hold only that type.
		Stream stream = getStream(ExtensionMessageType.FLIGHT_STATUS);
		if(stream != null)
		{

			for(int i=0; i < stream.elements().size(); i++){
				if(flightStatus.flight_id.equals(((FlightStatus)stream.elements().get(i)).flight_id)){
					stream.elements().remove(i);
					// Steps back after a removal so the element that shifted into index i is
					// checked too.
					i--;
				}
			}
			stream.elements().add(flightStatus);
		}

		DroneEventBus.fireXrdEvent(this);
	}

	public BotBoxStatus getBotBoxStatus()
	{
		return this.botBoxStatus;
	}

	public void setBotBoxStatus(BotBoxStatus botBoxStatus)
	{
		this.botBoxStatus = botBoxStatus;
		DroneEventBus.fireXrdEvent(this);
	}

	public SoftwareStatus getSoftwareStatus()
	{
		return this.softwareStatus;
	}

	public void setSoftwareStatus(SoftwareStatus softwareStatus)
	{
		this.softwareStatus = softwareStatus;
		DroneEventBus.fireXrdEvent(this);
	}

	public StorageStatus getStorageStatus()
	{
		return this.storageStatus;
	}

	public void setStorageStatus(StorageStatus storageStatus)
	{
		this.storageStatus = storageStatus;
		DroneEventBus.fireXrdEvent(this);
	}

	public CameraStatus getCameraStatus()
	{
		return this.cameraStatus;
	}

	public void setCameraStatus(CameraStatus cameraStatus)
	{
		this.cameraStatus = cameraStatus;
		DroneEventBus.fireXrdEvent(this);
	}

	public Stream getStream(ExtensionMessageType type)
	{
		// Returns null for a type that was never passed to createStream.
		if(streams.containsKey(type))
		{
			return streams.get(type);
		}
		else
		{
			return null;
		}

	}

	public void updateStream( StreamResponse inMessage){
		// A type ID with no matching ExtensionMessageType yields null, and the whole response is
		// then ignored.
		ExtensionMessageType messageType = ExtensionMessageType.fromID(inMessage.type);
		Message message = null;

		if(messageType!=null){
			// Only FLIGHT_STATUS and CAMERA payloads are parsed. For other registered types the
			// head is still updated, but no element is added.
			switch(messageType){

				case FLIGHT_STATUS:
					message = wireParser.parseFrom(inMessage.message.toByteArray(), FlightStatus.class);
					break;
				case CAMERA:
					message = wireParser.parseFrom(inMessage.message.toByteArray(), Camera.class);
					break;
			}

			// Responses for a type without a stream from createStream are ignored.
			Stream stream = streams.get(messageType);
			if(stream == null) {
				return;
			}

			//update stream head
			int position = 0;
			int total = 0;

			// A missing position or total defaults to 0, so a head with position 3 and no total
			// becomes Head(3, 0).
			if(inMessage.head.position!=null) {
				position = inMessage.head.position;
			}
			if(inMessage.head.total!=null) {
				total = inMessage.head.total;
			}

			Head head = new Head.Builder().position(position).total(total).build();
			stream.setHead(head);

			// A null message is skipped, whether the type is not parsed here or wireParser
			// returned null.
			if(message!=null){
				stream.addElement(message);
			}

		}
	}

	public void addCamera(AddCameraRequest trigger){
		this.packageMessage(trigger, ExtensionMessageType.ADD_CAMERA_REQUEST);
	}
	public void requestStream( StreamRequest streamRequest){
        ExtensionMessageType type = ExtensionMessageType.fromID(streamRequest.type);
        // Requires createStream for this type first, because the stream is dereferenced without a
        // null check. A request is sent only when the stream is not already in progress; the list
        // is cleared just before sending, and otherwise the call does nothing.
        boolean reset = !streams.get(type).inProgress();
        if(reset) {
			streams.get(type).clearList();
			this.packageMessage(streamRequest, ExtensionMessageType.STREAM_REQUEST);
		}
	}

	public void createStream( ExtensionMessageType type){
		switch(type){

			case FLIGHT_STATUS:
				// Calling again for a type that already exists keeps the current stream and its
				// elements.
				if(!streams.keySet().contains(type)) {
					streams.put(type, new Stream<FlightStatus>(type));
				}
				break;
			case CAMERA:
				if(!streams.keySet().contains(type)) {
					streams.put(type, new Stream<FlightStatus>(type));
				}
				break;
		}
	}

	private void packageMessage(Message message, ExtensionMessageType messageType){
		// Every outgoing message carries XRD_SYSTEM_ID and XRD_COMPONENT_ID, with the type's ID as
		// _message_type and the Wire-encoded bytes as payload.
		ExtensionMessage extensionMessage = new ExtensionMessage(XRD_SYSTEM_ID, XRD_COMPONENT_ID);
		extensionMessage._message_type = (messageType.getID());
		byte[] bytes = message.toByteArray();
		extensionMessage.setPayload(1, bytes);
		//send me
		_gateway.produce(extensionMessage);
	}

	/**
	 * Sends a clear storage request.
	 */
	public void clearStorage(ClearStorageRequest.StorageType storageType){
		ClearStorageRequest clearStorageRequest = new ClearStorageRequest(storageType);
		packageMessage(clearStorageRequest, ExtensionMessageType.CLEAR_STORAGE_REQUEST);
	}

	public void notifyStorageClear(ClearStorageResponse response)
	{
		// With no registered listener, the response is dropped.
		if(this.storageEventListener != null)
			this.storageEventListener.onClearStorageFinished(response.result);
	}

	public void ackStream(StreamAck ack){
		this.packageMessage(ack, ExtensionMessageType.STREAM_ACK);
	}
}
