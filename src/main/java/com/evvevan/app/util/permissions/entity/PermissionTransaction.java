/*
 * Parcelable envelope that carries a permissions request, an outcome code and, once answered, the
 * response inside an Intent. fromRequest builds one with no response and fromResult builds one
 * with a response. Both go through the protected constructor, which the CREATOR also uses when
 * rebuilding an object from a Parcel.
 */
package com.evvevan.app.util.permissions.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class PermissionTransaction implements Parcelable {

  /**
   * Holds any int; the example compares it with the PermissionResult constants.
   */
  private final int transactionResult;
  @NonNull
  private final PermissionsRequest request;
  /**
   * Null for transactions built by fromRequest.
   */
  @Nullable
  private final PermissionsResponse response;

  public static PermissionTransaction fromRequest(int transactionResult,
                                                  @NonNull PermissionsRequest permissionsRequest) {

    return new PermissionTransaction(transactionResult, permissionsRequest, null);
  }

  public static PermissionTransaction fromResult(int transactionResult,
                                                 @NonNull PermissionsRequest permissionsRequest,
                                                 @NonNull PermissionsResponse permissionsResponse) {

    return new PermissionTransaction(transactionResult, permissionsRequest, permissionsResponse);
  }

  protected PermissionTransaction(int transactionResult, @NonNull PermissionsRequest permissionsRequest,
                                  @Nullable PermissionsResponse permissionsResponse) {
    this.transactionResult = transactionResult;
    this.request = permissionsRequest;
    this.response = permissionsResponse;
  }

  public int getResult() {
    return transactionResult;
  }

  @NonNull
  public PermissionsRequest getRequest() {
    return request;
  }

  @Nullable
  public PermissionsResponse getResponse() {
    return response;
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The field order here is the wire format: createFromParcel must read the int, then the
    // request, then the response in exactly this order, or it misreads the stream.
    dest.writeInt(this.transactionResult);
    dest.writeParcelable(this.request, flags);
    // A null response is written as a null marker, so readParcelable gives null back on the other
    // side.
    dest.writeParcelable(this.response, flags);
  }

  public static final Creator<PermissionTransaction> CREATOR = new Creator<PermissionTransaction>() {
    @Override
    public PermissionTransaction createFromParcel(Parcel source) {

      int transactionResult = source.readInt();
      // Each nested read passes its class's loader so the Parcel can find the concrete type when
      // unmarshalling.
      PermissionsRequest permissionsRequest = source.readParcelable(
              PermissionsRequest.class.getClassLoader());

      PermissionsResponse permissionsResponse = source.readParcelable(
              PermissionsResponse.class.getClassLoader());

      return new PermissionTransaction(transactionResult, permissionsRequest, permissionsResponse);
    }

    @Override
    public PermissionTransaction[] newArray(int size) {
      return new PermissionTransaction[size];
    }
  };
}
