/*
 * Holds a command number and seven float parameters, filling in 0 for any that are not supplied
 * and ignoring any beyond the seventh.
 */
package com.evvevan.app.model.mission;

public class Command {

    public final int    command;
    public final float  param1;
    public final float  param2;
    public final float  param3;
    public final float  param4;
    public final float  param5;
    public final float  param6;
    public final float  param7;


    public Command(int command, float... params) {
        this.command    = command;
        // Example: new Command(5, 1f, 2f) gives param1 1 and param2 2, with param3 to param7 all
        // 0.
        this.param1     = params.length > 0 ? params[0] : 0;
        this.param2     = params.length > 1 ? params[1] : 0;
        this.param3     = params.length > 2 ? params[2] : 0;
        this.param4     = params.length > 3 ? params[3] : 0;
        this.param5     = params.length > 4 ? params[4] : 0;
        this.param6     = params.length > 5 ? params[5] : 0;
        this.param7     = params.length > 6 ? params[6] : 0;
    }


    public String toString(){
        // Prints every field in order, for example command=5 param1=1.0 param2=2.0 and so on
        // through param7.
        return "Command: " + "command=" + command
                + " param1=" + param1
                + " param2=" + param2
                + " param3=" + param3
                + " param4=" + param4
                + " param5=" + param5
                + " param6=" + param6
                + " param7=" + param7;
    }
}
