/*
 * Envelope protocol message that carries at most one of seven payloads, such as a status report or
 * a clear-storage request or response, in a oneof. The Builder's setters keep that rule by nulling
 * the other six fields whenever one is set. build() then copies the fields into an immutable
 * message. The public constructor and the Builder's public fields skip that clearing, so
 * exclusivity holds only when the setters are used.
 */
package com.evvevan.app.model.evvevanMessage;

import com.evvevan.app.model.status.BotBoxStatus;
import com.evvevan.app.model.status.CameraStatus;
import com.evvevan.app.model.status.CellStatus;
import com.evvevan.app.model.status.FlightStatus;
import com.evvevan.app.model.status.StorageStatus;
import com.evvevan.app.model.storage.ClearStorageRequest;
import com.evvevan.app.model.storage.ClearStorageResponse;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class EvvevanMessage extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * ONE_OF places these fields in a single oneof group. Tags 3, 5, 6, 7, 8, 9 and 13 fix how each
   * payload is numbered in the encoded form.
   */
  @ProtoField(tag = 3, label = Message.Label.ONE_OF)
  public final BotBoxStatus botbox_status;

  @ProtoField(tag = 5, label = Message.Label.ONE_OF)
  public final CameraStatus camera_status;

  @ProtoField(tag = 6, label = Message.Label.ONE_OF)
  public final CellStatus cell_status;

  @ProtoField(tag = 7, label = Message.Label.ONE_OF)
  public final ClearStorageRequest clear_storage_request;

  @ProtoField(tag = 8, label = Message.Label.ONE_OF)
  public final ClearStorageResponse clear_storage_response;

  @ProtoField(tag = 9, label = Message.Label.ONE_OF)
  public final FlightStatus flight_status;

  @ProtoField(tag = 13, label = Message.Label.ONE_OF)
  public final StorageStatus storage_status;

  /**
   * Assigns all seven fields as given, without checking that only one is non-null.
   */
  public EvvevanMessage(BotBoxStatus botbox_status, CameraStatus camera_status, CellStatus cell_status, ClearStorageRequest clear_storage_request, ClearStorageResponse clear_storage_response, FlightStatus flight_status, StorageStatus storage_status) {
    this.botbox_status = botbox_status;
    this.camera_status = camera_status;
    this.cell_status = cell_status;
    this.clear_storage_request = clear_storage_request;
    this.clear_storage_response = clear_storage_response;
    this.flight_status = flight_status;
    this.storage_status = storage_status;
  }

  private EvvevanMessage(Builder builder) {
    this(builder.botbox_status, builder.camera_status, builder.cell_status, builder.clear_storage_request, builder.clear_storage_response, builder.flight_status, builder.storage_status);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof EvvevanMessage)) return false;
    EvvevanMessage o = (EvvevanMessage) other;
    return equals(botbox_status, o.botbox_status)
        && equals(camera_status, o.camera_status)
        && equals(cell_status, o.cell_status)
        && equals(clear_storage_request, o.clear_storage_request)
        && equals(clear_storage_response, o.clear_storage_response)
        && equals(flight_status, o.flight_status)
        && equals(storage_status, o.storage_status);
  }

  @Override
  public int hashCode() {
    // Combines the seven fields in declaration order with multiplier 37 and caches the result. For
    // example, with only flight_status set, hash h, the first five fields give 0, flight_status
    // gives h, and the null storage_status makes it 37*h.
    int result = hashCode;
    if (result == 0) {
      result = botbox_status != null ? botbox_status.hashCode() : 0;
      result = result * 37 + (camera_status != null ? camera_status.hashCode() : 0);
      result = result * 37 + (cell_status != null ? cell_status.hashCode() : 0);
      result = result * 37 + (clear_storage_request != null ? clear_storage_request.hashCode() : 0);
      result = result * 37 + (clear_storage_response != null ? clear_storage_response.hashCode() : 0);
      result = result * 37 + (flight_status != null ? flight_status.hashCode() : 0);
      result = result * 37 + (storage_status != null ? storage_status.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Its public fields can be assigned directly, which skips the clearing done by the setters
   * below.
   */
  public static final class Builder extends Message.Builder<EvvevanMessage> {

    public BotBoxStatus botbox_status;

    public CameraStatus camera_status;

    public CellStatus cell_status;

    public ClearStorageRequest clear_storage_request;

    public ClearStorageResponse clear_storage_response;

    public FlightStatus flight_status;

    public StorageStatus storage_status;

    public Builder() {
    }

    /**
     * Copies all seven fields as they are, so a source holding more than one payload keeps all of
     * them. A null source leaves all of them unset.
     */
    public Builder(EvvevanMessage message) {
      super(message);
      if (message == null) return;
      this.botbox_status = message.botbox_status;
      this.camera_status = message.camera_status;
      this.cell_status = message.cell_status;
      this.clear_storage_request = message.clear_storage_request;
      this.clear_storage_response = message.clear_storage_response;
      this.flight_status = message.flight_status;
      this.storage_status = message.storage_status;
    }

    /**
     * Sets the BotBoxStatus payload and clears the other six, so the last setter called wins:
     * botbox_status(a).camera_status(b) builds a message holding only camera_status.
     */
    public Builder botbox_status(BotBoxStatus botbox_status) {
      this.botbox_status = botbox_status;
      this.camera_status = null;
      this.cell_status = null;
      this.clear_storage_request = null;
      this.clear_storage_response = null;
      this.flight_status = null;
      this.storage_status = null;
      return this;
    }

    /**
     * Clears every other payload like the setter above, so passing null here leaves all seven
     * unset.
     */
    public Builder camera_status(CameraStatus camera_status) {
      this.camera_status = camera_status;
      this.botbox_status = null;
      this.cell_status = null;
      this.clear_storage_request = null;
      this.clear_storage_response = null;
      this.flight_status = null;
      this.storage_status = null;
      return this;
    }

    public Builder cell_status(CellStatus cell_status) {
      this.cell_status = cell_status;
      this.botbox_status = null;
      this.camera_status = null;
      this.clear_storage_request = null;
      this.clear_storage_response = null;
      this.flight_status = null;
      this.storage_status = null;
      return this;
    }

    /**
     * Clears the other six payloads, including any clear-storage response set before.
     */
    public Builder clear_storage_request(ClearStorageRequest clear_storage_request) {
      this.clear_storage_request = clear_storage_request;
      this.botbox_status = null;
      this.camera_status = null;
      this.cell_status = null;
      this.clear_storage_response = null;
      this.flight_status = null;
      this.storage_status = null;
      return this;
    }

    /**
     * A clear-storage request set earlier is dropped here.
     */
    public Builder clear_storage_response(ClearStorageResponse clear_storage_response) {
      this.clear_storage_response = clear_storage_response;
      this.botbox_status = null;
      this.camera_status = null;
      this.cell_status = null;
      this.clear_storage_request = null;
      this.flight_status = null;
      this.storage_status = null;
      return this;
    }

    public Builder flight_status(FlightStatus flight_status) {
      this.flight_status = flight_status;
      this.botbox_status = null;
      this.camera_status = null;
      this.cell_status = null;
      this.clear_storage_request = null;
      this.clear_storage_response = null;
      this.storage_status = null;
      return this;
    }

    /**
     * Each of the seven setters nulls exactly the six fields it does not set. A payload added to
     * this message must be cleared in every setter.
     */
    public Builder storage_status(StorageStatus storage_status) {
      this.storage_status = storage_status;
      this.botbox_status = null;
      this.camera_status = null;
      this.cell_status = null;
      this.clear_storage_request = null;
      this.clear_storage_response = null;
      this.flight_status = null;
      return this;
    }

    @Override
    public EvvevanMessage build() {
      return new EvvevanMessage(this);
    }
  }
}
