/*
 * Parcelable pairing of a Permissions set with an int request code, which the receiver passes to
 * listeners so they can tell which request a result belongs to. Its CREATOR reads the fields back
 * in the same order that writeToParcel writes them.
 */
package com.evvevan.app.util.permissions.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class PermissionsRequest implements Parcelable {

  @NonNull
  private final Permissions permissions;
  /**
   * Package-visible, not private; getRequestCode is the accessor for callers outside this package.
   */
  final int requestCode;

  public PermissionsRequest(@NonNull Permissions permissions, int requestCode) {
    this.permissions = permissions;
    this.requestCode = requestCode;
  }

  @NonNull
  public Permissions getPermissions() {
    return permissions;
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
    // Permissions must itself be Parcelable; it is written first, and the CREATOR reads it first.
    dest.writeParcelable(this.permissions, flags);
    dest.writeInt(this.requestCode);
  }

  public static final Parcelable.Creator<PermissionsRequest> CREATOR = new Parcelable.Creator<PermissionsRequest>() {
    @Override
    public PermissionsRequest createFromParcel(Parcel source) {

      Permissions permissions = source.readParcelable(Permissions.class.getClassLoader());
      int requestCode = source.readInt();

      return new PermissionsRequest(permissions, requestCode);
    }

    @Override
    public PermissionsRequest[] newArray(int size) {
      return new PermissionsRequest[size];
    }
  };
}
