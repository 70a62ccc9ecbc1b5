package com.evvevan.app.util.simple;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener whose methods do nothing; override the ones needed.
 */
public abstract class SimpleAnimatorListener extends AnimatorListenerAdapter {
}
