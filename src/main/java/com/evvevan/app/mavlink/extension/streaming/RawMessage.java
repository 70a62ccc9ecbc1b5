/*
 * Wire protobuf message carrying one opaque bytes field, which ExtensionMessageRouter1 decodes
 * again as a StreamResponse. It is immutable, is built through Builder, and caches its hash.
 */
package com.evvevan.app.mavlink.extension.streaming;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class RawMessage extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Not applied by the constructor; message can be null.
	 */
	public static final ByteString DEFAULT_MESSAGE = ByteString.EMPTY;

	@ProtoField(tag = 1, type = Datatype.BYTES)
	public final ByteString message;

	public RawMessage(ByteString message) {
		this.message = message;
	}

	private RawMessage(Builder builder) {
		this(builder.message);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof RawMessage)) return false;
		RawMessage o = (RawMessage) other;
		return equals(message, o.message);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// The hash is the ByteString hash alone, or 0 when message is null. A result of 0 is
			// recomputed on each call.
			result = message != null ? message.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<RawMessage> {

		public ByteString message;

		public Builder() {
		}

		public Builder(RawMessage message) {
			super(message);
			// A null source gives an empty builder.
			if (message == null) return;
			this.message = message.message;
		}

		public Builder message(ByteString val) {
			this.message = val;
			return this;
		}

		@Override
		public RawMessage build() {
			return new RawMessage(this);
		}
	}

}
