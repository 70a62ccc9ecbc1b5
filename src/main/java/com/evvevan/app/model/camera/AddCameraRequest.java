/*
 * Immutable protocol message that carries an SSID, a key, a camera type and a filter type. It is
 * built directly or through the nested Builder. Each ProtoField tag fixes that field's number in
 * the encoded form. The two nested enums supply the numbers written for type and filter.
 */
package com.evvevan.app.model.camera;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

public final class AddCameraRequest extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * These defaults are declared for readers of the message. The constructors never apply them, so
   * a field left unset stays null.
   */
  public static final String DEFAULT_SSID = "";
  public static final String DEFAULT_KEY = "";
  public static final CameraType DEFAULT_TYPE = CameraType.GOPRO;
  public static final FilterType DEFAULT_FILTER = FilterType.NONE;

  @ProtoField(tag = 1, type = Message.Datatype.STRING)
  public final String ssid;

  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public final String key;

  @ProtoField(tag = 3, type = Message.Datatype.ENUM)
  public final CameraType Type;

  @ProtoField(tag = 4, type = Message.Datatype.ENUM)
  public final FilterType filter;

  /**
   * Stores the values as given with no checks, and keeps nulls as they are.
   */
  public AddCameraRequest(String ssid, String key, CameraType Type, FilterType filter) {
    this.ssid = ssid;
    this.key = key;
    this.Type = Type;
    this.filter = filter;
  }

  private AddCameraRequest(Builder builder) {
    this(builder.ssid, builder.key, builder.Type, builder.filter);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof AddCameraRequest)) return false;
    AddCameraRequest o = (AddCameraRequest) other;
    return equals(ssid, o.ssid)
        && equals(key, o.key)
        && equals(Type, o.Type)
        && equals(filter, o.filter);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited hashCode field, where 0 means not yet computed. Fields are combined
    // in declaration order with multiplier 37. For example, with only ssid set, hash h, the result
    // is h*37^3.
    int result = hashCode;
    if (result == 0) {
      result = ssid != null ? ssid.hashCode() : 0;
      result = result * 37 + (key != null ? key.hashCode() : 0);
      result = result * 37 + (Type != null ? Type.hashCode() : 0);
      result = result * 37 + (filter != null ? filter.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Mutable, chainable holder whose public fields mirror the message. Each build() copies them
   * into a new immutable AddCameraRequest.
   */
  public static final class Builder extends Message.Builder<AddCameraRequest> {

    public String ssid;

    public String key;

    public CameraType Type;

    public FilterType filter;

    public Builder() {
    }

    public Builder(AddCameraRequest message) {
      super(message);
      // A null source leaves every field unset.
      if (message == null) return;
      this.ssid = message.ssid;
      this.key = message.key;
      this.Type = message.Type;
      this.filter = message.filter;
    }

    public Builder ssid(String ssid) {
      this.ssid = ssid;
      return this;
    }

    public Builder key(String key) {
      this.key = key;
      return this;
    }

    public Builder Type(CameraType Type) {
      this.Type = Type;
      return this;
    }

    public Builder filter(FilterType filter) {
      this.filter = filter;
      return this;
    }

    @Override
    public AddCameraRequest build() {
      return new AddCameraRequest(this);
    }
  }

  public static enum CameraType implements ProtoEnum {
    /**
     * These numbers, not the enum order, are what get encoded, so they must stay stable.
     */
    GOPRO(0),
    SONY(1),
    SENTERA(2),
    SENTERA_DUAL(3);

    private final int value;

    private CameraType(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  public static enum FilterType implements ProtoEnum {
    NONE(0),
    NDVI(1);

    private final int value;

    private FilterType(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }
}
