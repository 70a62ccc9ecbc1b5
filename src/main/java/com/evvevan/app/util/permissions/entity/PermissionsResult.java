/*
 * Pairs a Permissions set with an int state per permission; the constructor enforces that both
 * have the same count.
 */
package com.evvevan.app.util.permissions.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class PermissionsResult implements Parcelable {

  @NonNull
  private final Permissions permissions;
  private final int[] states;

  public PermissionsResult(@NonNull Permissions permissions, int[] states) {

    this.permissions = permissions;
    this.states = states;

    // The check throws before the object can be used. For example, two permissions with states {0}
    // fail with an IllegalStateException.
    if (permissions.getValues().length != states.length) {
      throw new IllegalStateException("must be same");
    }
  }

  @NonNull
  public Permissions getPermissions() {
    return permissions;
  }

  /**
   * Returns the stored array itself, so writes by a caller change this result.
   */
  public int[] getStates() {
    return states;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(this.permissions, flags);
    // writeIntArray stores the length first, and createIntArray uses it to size the array on read.
    dest.writeIntArray(this.states);
  }

  public static final Creator<PermissionsResult> CREATOR = new Creator<PermissionsResult>() {
    @Override
    public PermissionsResult createFromParcel(Parcel source) {

      Permissions permissions = source.readParcelable(Permissions.class.getClassLoader());
      int[] states = source.createIntArray();

      return new PermissionsResult(permissions, states);
    }

    @Override
    public PermissionsResult[] newArray(int size) {
      return new PermissionsResult[size];
    }
  };
}
