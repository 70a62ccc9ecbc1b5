package com.evvevan.app.model.equip;

/**
 * Separate from com.evvevan.app.model.camera.Camera, which Xrd parses.
 */
public class Camera {
}
