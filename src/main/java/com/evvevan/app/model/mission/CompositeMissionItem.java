/*
 * Mission item made of several MissionCommands, one of which can be current.
 */
package com.evvevan.app.model.mission;

public interface CompositeMissionItem extends MissionItem {

	MissionCommand getCurrentCommand();

	void clearCurrentCommand();

	void setCurrentCommand(int index);

	MissionCommand[] getCommands();
}
