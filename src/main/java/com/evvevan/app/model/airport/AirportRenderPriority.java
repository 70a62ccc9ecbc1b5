/*
 * Integer render-priority codes; Airport.getResourceID gives only CONTROLLING the large icon.
 */
package com.evvevan.app.model.airport;

public class AirportRenderPriority {
	public static final int NONE = 0;
	public static final int CONTROLLING = 1;
	public static final int MAJOR = 2;
	public static final int MINOR = 3;    		
}
