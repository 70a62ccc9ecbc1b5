/*
 * Common read access to a version check's state and version name, either of which may be null.
 */
package com.evvevan.app.model.update;

import android.support.annotation.Nullable;

public interface IVersionResponse {
    @Nullable public String getState();
    @Nullable public String getVersionName();
}
