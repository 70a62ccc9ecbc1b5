/*
 * Holds one vehicle parameter's ID, value, type and count as plain mutable fields, filled from a
 * param-value message or through the setters. Only setParameter writes count. Both constructors
 * leave count at 0, and the type is kept as a float like the value.
 */
package com.evvevan.app.model.drone;

public class Parameter {

    private String _parameterID;
    private float _parameterValue;
    private float _parameterType;
    public int count;

    public String get_parameterID() {
        return _parameterID;
    }

    public float get_parameterValue() {
        return _parameterValue;
    }

    public float get_parameterType() {
        return _parameterType;
    }

    public void set_parameterID(String _parameterID) {
        this._parameterID = _parameterID;
    }


    public void set_parameterValue(float _parameterValue) {
        this._parameterValue = _parameterValue;
    }

    public void set_parameterType(float _parameterType) {
        this._parameterType = _parameterType;
    }

    /**
     * This setter is the only way to fill all four fields in one call.
     */
    public void setParameter(String parameterID, float parameterValue, float parameterType, int count) {
        this._parameterID = parameterID;
        this._parameterValue = parameterValue;
        this._parameterType = parameterType;
        this.count = count;
    }

    public Parameter() {
        this._parameterID = "";
        this._parameterValue = 0;
        this._parameterType = 0;

    }

    public Parameter(String parameterID, float parameterValue, float parameterType) {
        this._parameterID = parameterID;
        this._parameterValue = parameterValue;
        this._parameterType = parameterType;
    }

}
