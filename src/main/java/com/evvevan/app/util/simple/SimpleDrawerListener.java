package com.evvevan.app.util.simple;

import android.support.v4.widget.DrawerLayout;

/**
 * A drawer listener whose methods do nothing; override the ones needed.
 */
public abstract class SimpleDrawerListener extends DrawerLayout.SimpleDrawerListener {
}
