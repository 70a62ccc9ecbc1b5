/*
 * Maps a user record read from JSON by Gson, with the underscore-prefixed field names tied to
 * their JSON keys through @SerializedName.
 */
package com.evvevan.app.model.account;

import com.google.gson.annotations.SerializedName;

public class User
{
	@SerializedName("id")
	private int _id;
	
	/**
	 * Both date fields keep the raw JSON text; nothing here parses them into dates.
	 */
	@SerializedName("createdDate")
	private String _createDate;
	
	@SerializedName("isActive")
	private boolean isActive;
	
	@SerializedName("isLocked")
	private boolean isLocked;
	
	@SerializedName("lastLoginDate")
	private String _loginDate;
	
	@SerializedName("givenName")
	private String _givenName;
	
	@SerializedName("surname")
	private String _surname;
	
	@SerializedName("userName")
	private String _userName;
	
	@SerializedName("displayName")
	private String _displayName;
	
	@SerializedName("email")
	private String _email;
	
	/**
	 * Keeps the claims exactly as received; it is null when the reply has no "claims" key.
	 */
	@SerializedName("claims")
	private String[] _claims;

	public void setID(int id){
		_id = id;
	}

	public int getID()
	{ return _id; }

	public String getDisplayName() { return _displayName; }

	public String getEmail() { return _email; }

}
