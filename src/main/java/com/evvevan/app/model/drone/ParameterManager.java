package com.evvevan.app.model.drone;

import com.evvevan.app.mavlink.messages.msgParameterRequestList;
import com.evvevan.app.mavlink.messages.msgParameterRequestRead;
import com.evvevan.app.mavlink.messages.msgParameterSet;
import com.evvevan.app.util.RepeatHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import org.mavlink.messages.MAVLinkMessage;
import org.mavlink.messages.common.msg_param_value;

/**
 * Static, process-wide state for reading and writing vehicle parameters. One transaction runs at a
 * time: each request replaces the pending retry and sets _state, which decides how the next param
 * value message is handled.
 */
public class ParameterManager {

    // Interface definition for a callback to be invoked when a parameter is
    // read or an error occurs.

    public interface Listener {
        void onParameterRead(Parameter parameter);

        void onError(String message);
    }

    private static Listener _listener;

    public static synchronized void setListener(Listener listener) {
        _listener = listener;
    }

    /**
     * Clears the listener only if it is the one currently set, and reports whether it did.
     */
    public static synchronized boolean removeListener(Listener listener) {
        boolean result = false;
        if (listener == _listener) {
            _listener = null;
            result = true;
        }
        return result;
    }

    private static final String TAG = ParameterManager.class.getSimpleName();

    private static final int TIMEOUT = 5000; // 5 seconds
    private static final int RETRIES = 3;

    private static int count = 0;  // total number of parameters reported by the vehicle
    private static int delayTime;  // time allotted to find all parameters based on how many remain
    private static int index = 0;  // current parameter index
    private static int missingOfIndex = -1; // index of a missing parameter

    private static Date lastMessageTime = null;

    private enum State {
        READ_LIST, READ_SINGLE, READ_MISSING, IDLE
    }

    private static State _state = State.IDLE;

    // keep track of our parameters
    public static HashMap<String, Float> map = new HashMap<String, Float>();
    public static HashSet<String> keys = new HashSet<String>();
    public static ArrayList<Parameter> parameterList = new ArrayList<Parameter>();
    public static HashMap<Integer, Integer> indexMap = new HashMap<Integer, Integer>();

    private static final RepeatHandler _repeatHandler = new RepeatHandler();
    private static final RepeatHandler _retryHandler = new RepeatHandler();

    // parameter retrieval alarm clock
    private static final Runnable delayTimeOut = new Runnable() {

        @Override
        public void run() {
            // Acts only when no list message has arrived for 5 s. It then asks for the first index
            // still missing, which switches to READ_MISSING.
            if (checkTimeOut()) {
                missingOfIndex = findMissingParameter(0, count);
                if (missingOfIndex != -1) {
                    readSingleParameter(missingOfIndex);
                }
            }
        }
    };

    public static void handleMessage(MAVLinkMessage msg) {
        switch (msg.messageType) {
            case 22:
                msg_param_value msgAsParamValue = (msg_param_value) msg;
                handleMessage(msgAsParamValue);
                break;
        }
    }

    public static void readParameters() {

        if (!parameterList.isEmpty()) {
            int listCount = parameterList.size();

            // Remove any pre-existing data
            // previous data is found in parameterList, keys, and indexMap
            for (int i = listCount - 1; i >= 0; i--) {

                // Walks from the end so removing by index does not shift entries still to be
                // visited.
                keys.remove(parameterList.get(i).get_parameterID());
                indexMap.remove(i);
                parameterList.remove(i);
            }

        }

        // Request all of our parameters in a list
        // return list is handled in the case READ_LIST of handleMessage
        index = 0;
        retry(new msgParameterRequestList());
        _state = State.READ_LIST;
    }

    public static void handleMessage(msg_param_value msg) {

        // Any param value counts as the reply to the pending request, so its retries stop before
        // the state is examined. In IDLE the message is otherwise ignored.
        stopRetry();

        Parameter parameter = new Parameter();

        switch (_state) {
            case READ_LIST:

                // stop timeout timer
                _repeatHandler.removeCallbacks(delayTimeOut);
                count = msg.param_count;
                setLastMessageTime(new Date());

                // parameters aren't guaranteed to be in order
                // so accommodate the order of parameters with a delay timer adjusted by a message stream

                // determine the delay time based on the index and the total number of parameters
                delayTime = (msg.param_count - msg.param_index) * 5000;
                // Allows 5 s per parameter still expected, capped at 60 s. With 10 parameters and
                // index 7 that is 15000 ms; with 300 parameters and index 10 the cap applies.
                if (delayTime > 60000) {
                    delayTime = 60000;
                }

                // start timeout timer
                _repeatHandler.postDelayed(delayTimeOut, delayTime);

                String ID = msg.getParam_id();
                parameter.setParameter(ID, msg.param_value, msg.param_type, msg.param_count);


                if (!keys.contains(parameter.get_parameterID())) {
                    parameterList.add(parameter);
                    keys.add(parameter.get_parameterID());
                }

                // Fills indexMap from the next expected index up to the received one, marking gaps
                // with -1 and mapping the received index to itself. With index 3 and param_index
                // 6, entries 3 to 5 become -1, 6 becomes 6, and index moves to 7.
                for (int i = index; i < msg.param_count; i++) {
                    if (i == msg.param_index) {
                        indexMap.put(i, msg.param_index);
                        index = msg.param_index + 1;
                        break;
                    } else {
                        indexMap.put(i, -1);   // -1 marks that a parameter is missing
                    }
                }

                if (_listener != null) {
                    _listener.onParameterRead(parameter);
                }

                break;

            case READ_MISSING:

                missingOfIndex = -1;
                parameter.setParameter(msg.getParam_id(), msg.param_value, msg.param_type, msg.param_count);

                if (!keys.contains(parameter.get_parameterID())) {
                    parameterList.add(parameter);
                    keys.add(parameter.get_parameterID());
                }

                indexMap.put(msg.param_index, msg.param_index);

                // The search resumes from the index just filled, and the listener hears only about
                // the parameter that completes the list.
                missingOfIndex = findMissingParameter(msg.param_index, msg.param_count);

                // check if there are more parameters missing
                if (missingOfIndex != -1) {
                    readSingleParameter(missingOfIndex);

                } else if (_listener != null) {
                    _listener.onParameterRead(parameter);
                }

                break;  // READ_MISSING


            case READ_SINGLE:

                parameter.setParameter(msg.getParam_id(), msg.param_value, msg.param_type, msg.param_count);

                // A single read only updates values of parameters already listed. An unknown ID is
                // reported to the listener but not added.
                for (int i = 0; i < parameterList.size(); i++) {
                    if (parameterList.get(i).get_parameterID()
                            .equals(parameter.get_parameterID())) {
                        parameterList.get(i)
                                .set_parameterValue(parameter.get_parameterValue());
                    }
                }

                if (_listener != null) {
                    _listener.onParameterRead(parameter);
                }

                break;


        }   // end SwitchCase


    }



    // Send a message to read a single onboard parameter
    // message is sent by string (ID)
    // return data is handled by the case READ_SINGLE in handleMessage
    public static void readSingleParameter(String ID) {
        msgParameterRequestRead msg = new msgParameterRequestRead(ID);
        retry(msg);
        _state = State.READ_SINGLE;
    }

    // Send a message to read a single onboard parameter
    // message is sent by index
    // return data is handled by the case READ_MISSING in handleMessage
    public static void readSingleParameter(int index) {
        msgParameterRequestRead msg = new msgParameterRequestRead(index);
        retry(msg);
        _state = State.READ_MISSING;
    }

    // Send a message to write a parameter to the onboard storage
    // if the parameter is successfully stored the return data is handled by
    // READ_SINGLE in handleMessage
    public static void writerParameters(String parameterID, float parameterValue) {
        msgParameterSet msg = new msgParameterSet(parameterID, parameterValue);
        // The map records the value as requested, before the vehicle confirms it.
        map.put(parameterID, parameterValue);

        retry(msg);
        _state = State.READ_SINGLE;
    }

    // Return the written parameters as a formatted array
    public static String[] mapToArray() {
        // Order follows HashMap iteration and is not sorted.
        String[] output = new String[map.size()];
        int i = 0;
        for (String key : map.keySet()) {
            output[i] = "Name: " + key + "  Value: " + map.get(key);
            i++;
        }
        return output;
    }


    public static void retry(final MAVLinkMessage msg) {

        stopRetry();

        _retryHandler.postRepeating(new Runnable() {
            @Override
            public void run() {
                sendMessage(msg);
            }
        }, new Runnable() {
            @Override
            public void run() {
                failTransaction("Communication time out");
            }
        }, TIMEOUT, RETRIES);

    }

    private static void sendMessage(MAVLinkMessage msg) {
        DroneManager.sendMessage(msg);
    }

    public static void setLastMessageTime(Date timestamp) {
        lastMessageTime = timestamp;
    }

    public static void resetLastMessageTime() {
        lastMessageTime = null;
    }

    public static Date getLastMessageTime() {
        return lastMessageTime;
    }

    public static boolean checkTimeOut() {

        Date lastMessage = getLastMessageTime();

        // True when more than 5000 ms have passed since the last list message.
        if ((lastMessage.getTime() + TIMEOUT) < new Date().getTime()) {
            return true;
        } else {
            return false;
        }
    }

    private static void stopRetry() {
        _retryHandler.removeCallbacksAndMessages(null);
    }

    private static int findMissingParameter(int startIndex, int endIndex) {

        int _missingIndex = -1;

        for (int i = startIndex; i < endIndex; i++) {
            Integer found = indexMap.get(i);
            // indices never reached in the list are missing as well
            if (found == null || found == -1) {
                _missingIndex = i;
                break;
            }
        }


        return _missingIndex;

    }

    public static void failTransaction(String msg) {
        _state = State.IDLE;
        if (_listener != null) {
            _listener.onError(msg);
        }
    }


}
