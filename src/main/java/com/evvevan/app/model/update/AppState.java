/*
 * Allowed version-check states as plain strings; the source-retained StringDef lets lint check
 * annotated values but leaves nothing behind at runtime.
 */
package com.evvevan.app.model.update;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({
        AppState.PASS,
        AppState.WARN,
        AppState.FAIL
})
public @interface AppState {
    String PASS = "pass";
    String WARN = "warn";
    String FAIL = "fail";
}
