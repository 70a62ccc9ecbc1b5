package com.evvevan.app.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.evvevan.app.App;
import com.squareup.wire.Message;
import com.squareup.wire.Wire;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Header;

/**
 * Helpers for reading protocol buffer error bodies and reasons from Retrofit errors.
 */
public final class RetrofitUtil {

	private static final Wire WIRE = new Wire();

    private static final String TAG = RetrofitUtil.class.getSimpleName();

    /**
	 * Gets the protocol buffer from the response in a retrofit error only if the error is a protocol buffer.
	 *
	 * @param error
	 * 		     the retrofit error from which to extract a protocol buffer
	 * @param type
	 *            the type of the protocol buffer
	 * @param <T>
	 *            the generic protocol buffer type
	 * @return the protocol buffer if it can be read from the error's response, otherwise null
	 */
	public static <T extends Message> T getProtocolBuffer(final RetrofitError error, final Class<T> type) {
		try {
			if (isProtocolBufferError(error)) {
				// Read or parse failures are logged and yield null, the same as a non-protobuf
				// error.
				return WIRE.parseFrom(error.getResponse().getBody().in(), type);
			}
		} catch (Exception ex) {
			Blog.e(TAG, ex);
		}
        return null;
	}

	/**
	 * Returns a value of true if the error is related to an HTTP response that is labeled with a protocol buffer
     * content type.
	 *
	 * @param error the error the test
	 * @return true if the error is a protocol buffer, otherwise false
	 */
	public static boolean isProtocolBufferError(final RetrofitError error) {
		// A null error, or one with no response such as a network failure, is never a protocol
		// buffer error.
		if (error != null && error.getResponse() != null) {
			boolean isProtocolBuffer = false;
			boolean isHttpError = error.getKind() == RetrofitError.Kind.HTTP;
			List<Header> headers = error.getResponse().getHeaders();
			for (Header header : headers) {
				// Name and value must match exactly and case-sensitively. A value with parameters
				// such as a charset does not match.
				if (header.getName().equals("Content-Type") && header.getValue().equals("application/x-protobuf")) {
					isProtocolBuffer = true;
					break;
				}
			}
			return isHttpError && isProtocolBuffer;
		} else {
			return false;
		}
	}

	/**
	 * Get the reason from the error's response; use the default reason value if there isn't one.
	 *
	 * @param source The error.
	 * @param defaultReason The default reason.
	 * @return The response reason or the default reason.
	 */
	@NonNull
	private static String unwindReason(@Nullable RetrofitError source, @NonNull String defaultReason) {
		return
			source != null && source.getResponse() != null && source.getResponse().getReason() != null
				? source.getResponse().getReason()
				: defaultReason;
	}

	/**
	 * Get the reason from the error's response; use the default reason value if there isn't one.
	 *
	 * @param source The error.
	 * @param stringResId The string resource of the default reason.
	 * @return The response reason or the default reason.
	 */
	@NonNull
	public static String unwindReason(@Nullable RetrofitError source, @StringRes int stringResId) {
		// The default string is looked up even when the response has a reason.
		return unwindReason(source, App.Resources.getString(stringResId));
	}

	private RetrofitUtil() {
		// Thrown also when the constructor is reached through reflection.
		throw new IllegalStateException("no instance required.");
	}

}
