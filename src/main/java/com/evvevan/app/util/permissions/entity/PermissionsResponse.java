/*
 * Parcelable pairing of a PermissionsResult with the request code it answers. Writing and reading
 * keep the same order: the result first, then the code.
 */
package com.evvevan.app.util.permissions.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class PermissionsResponse implements Parcelable {

  @NonNull
  private final PermissionsResult result;
  /**
   * Kept separately from PermissionsRequest's code; nothing here checks that the two agree.
   */
  private final int requestCode;

  public PermissionsResponse(@NonNull PermissionsResult result, int requestCode) {
    this.result = result;
    this.requestCode = requestCode;
  }

  @NonNull
  public PermissionsResult getResult() {
    return result;
  }

  public int getRequestCode() {
    return requestCode;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {

    dest.writeParcelable(this.result, flags);
    dest.writeInt(this.requestCode);
  }

  public static final Creator<PermissionsResponse> CREATOR = new Creator<PermissionsResponse>() {
    @Override
    public PermissionsResponse createFromParcel(Parcel source) {

      // Rebuilding the result runs PermissionsResult's constructor, so a Parcel whose permission
      // count and state count differ throws here.
      PermissionsResult result = source.readParcelable(PermissionsResult.class.getClassLoader());
      int requestCode = source.readInt();

      return new PermissionsResponse(result, requestCode);
    }

    @Override
    public PermissionsResponse[] newArray(int size) {
      return new PermissionsResponse[size];
    }
  };

  /**
   * Reads in the same order as the CREATOR; it must stay in step with writeToParcel.
   */
  protected PermissionsResponse(Parcel in) {
    this.result = in.readParcelable(PermissionsResult.class.getClassLoader());
    this.requestCode = in.readInt();
  }
}
