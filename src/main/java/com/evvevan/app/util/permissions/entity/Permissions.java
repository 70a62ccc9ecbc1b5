/*
 * Holds an ordered list of permission names and carries it across a Parcel as a string array, so a
 * request or result can be kept in a Bundle or sent on.
 */
package com.evvevan.app.util.permissions.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * The permission names of one request or result, in order.
 */
public class Permissions implements Parcelable {
  @NonNull
  private final String[] values;

  public Permissions(String... values) {
    // A null argument becomes an empty array, and so does a null array read back in
    // createFromParcel, so getValues never returns null.
    this.values = values != null ? values : new String[0];
  }

  @NonNull
  public String[] getValues() {
    return values;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeStringArray(this.values);
  }

  public static final Creator<Permissions> CREATOR = new Creator<Permissions>() {
    @Override
    public Permissions createFromParcel(Parcel source) {
      return new Permissions(source.createStringArray());
    }

    @Override
    public Permissions[] newArray(int size) {
      return new Permissions[size];
    }
  };
}
