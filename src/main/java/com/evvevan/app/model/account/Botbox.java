/*
 * Holds a device record that Gson maps to and from JSON, with each field bound to the key named in
 * its @SerializedName annotation. Callers fill it either one field at a time through the setters
 * or through the three-argument constructor with the device identifiers, and read it back through
 * the getters. No method checks or links the values.
 */
package com.evvevan.app.model.account;

import com.google.gson.annotations.SerializedName;

public class Botbox {
    @SerializedName("id")
    private long id;
    @SerializedName("companyId")
    private long companyId;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("imei")
    private String imei;
    @SerializedName("emei")
    private String emei;
    @SerializedName("publicKey")
    private String publicKey;
    /**
     * The JSON key is "isActive" while the accessors are setActive and isActive; Gson goes by the
     * annotation, so renaming the field does not change the wire format.
     */
    @SerializedName("isActive")
    private boolean isActive;
    @SerializedName("currentConnectionId")
    private String currentConnectionId;
    @SerializedName("currentFieldjobId")
    private long currentFieldjobId;
    @SerializedName("hardwareId")
    private String hardwareId;

    public Botbox(){}

    /**
     * Sets only the three identifier strings, so id, companyId and currentFieldjobId stay 0,
     * isActive stays false and the other strings stay null until they are set or deserialized.
     */
    public Botbox(String imei, String emei, String hardwareId) {
        this.setImei(imei);
        this.setEmei(emei);
        this.setHardwareId(hardwareId);
    }

    /**
     * Shows only the numeric id after a fixed prefix, so a box with id 42 prints as "XRD 42" and
     * one whose id was never set prints as "XRD 0".
     */
    public String toString(){
        return "XRD " + String.valueOf(this.id);
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setEmei(String emei) {
        this.emei = emei;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setCurrentFieldjobId(long currentFieldjobId) {
        this.currentFieldjobId = currentFieldjobId;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public long getId() {
        return id;
    }

    public long getCompanyId() {
        return companyId;
    }

    public String getImei() {
        return imei;
    }

    public String getEmei() {
        return emei;
    }

    public String getName() {
        return name;
    }

    public String getDescription(){
        return description;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public boolean isActive() {
        return isActive;
    }

    public long getCurrentFieldjobId() {
        return currentFieldjobId;
    }

    public String getHardwareId() {
        return hardwareId;
    }
}
