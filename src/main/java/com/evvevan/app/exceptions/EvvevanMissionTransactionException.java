/*
 * Checked exception that carries only a message.
 */
package com.evvevan.app.exceptions;

public class EvvevanMissionTransactionException extends Exception{

    public EvvevanMissionTransactionException(String msg){
        super(msg);
    }

}
