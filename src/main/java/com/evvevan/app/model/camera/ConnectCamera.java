/*
 * Immutable protocol message carrying one camera name, built directly or through its Builder.
 */
package com.evvevan.app.model.camera;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ConnectCamera extends Message {

  /**
   * The constructors do not apply this default, so an unset name stays null.
   */
  public static final String DEFAULT_NAME = "";

  @ProtoField(tag = 1, type = Message.Datatype.STRING)
  public final String name;

  public ConnectCamera(String name) {
    this.name = name;
  }

  private ConnectCamera(Builder builder) {
    this(builder.name);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ConnectCamera)) return false;
    ConnectCamera o = (ConnectCamera) other;
    return equals(name, o.name);
  }

  @Override
  public int hashCode() {
    // With one field, the hash is the name's hash, or 0 when the name is null. A hash of 0 is
    // cached as "not computed", so it is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = name != null ? name.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<ConnectCamera> {

    public String name;

    public Builder() {
    }

    public Builder(ConnectCamera message) {
      super(message);
      // A null source leaves the name unset.
      if (message == null) return;
      this.name = message.name;
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    @Override
    public ConnectCamera build() {
      return new ConnectCamera(this);
    }
  }
}
