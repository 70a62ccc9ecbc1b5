/*
 * Wire protobuf message with one int32 type field. ExtensionMessageRouter1 builds it from a
 * received StreamResponse's type and passes it to ackStream. It is immutable, is built through
 * Builder, and caches its hash.
 */
package com.evvevan.app.mavlink.extension.streaming;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class StreamAck extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Not applied by the constructor; type can be null.
	 */
	public static final Integer DEFAULT_TYPE = 0;

	/**
	 * the type to send (if relevant)
	 */
	@ProtoField(tag = 1, type = Datatype.INT32)
	public final Integer type;

	public StreamAck(Integer type) {
		this.type = type;
	}

	private StreamAck(Builder builder) {
		this(builder.type);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof StreamAck)) return false;
		StreamAck o = (StreamAck) other;
		return equals(type, o.type);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Example: type 3 gives a hash of 3. A null or 0 type gives 0, which is recomputed on
			// each call because 0 marks "not cached".
			result = type != null ? type.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<StreamAck> {

		public Integer type;

		public Builder() {
		}

		public Builder(StreamAck message) {
			super(message);
			// A null source gives an empty builder.
			if (message == null) return;
			this.type = message.type;
		}

		/**
		 * the type to send (if relevant)
		 */
		public Builder type(Integer val) {
			this.type = val;
			return this;
		}

		@Override
		public StreamAck build() {
			return new StreamAck(this);
		}
	}

}
