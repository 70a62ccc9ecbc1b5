/*
 * Integer codes for six vehicle kinds; each even code is unmanned and the next odd one is manned.
 */
package com.evvevan.app.model.server;

public class VehicleType {

	public static int AIR_UNMANNED = 0;
	public static int AIR_MANNED = 1;
	public static int LAND_UNMANNED = 2;
	public static int LAND_MANNED = 3;
	public static int SEA_UNMANNED = 4;
	public static int SEA_MANNED = 5;

}
