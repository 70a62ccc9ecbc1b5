/*
 * Carries login credentials for Gson to serialize, sending the username under the JSON key "email"
 * and the password under "password".
 */
package com.evvevan.app.model.account;

import com.google.gson.annotations.SerializedName;

public class LoginRequest
{
	@SerializedName("email")
	private final String _username;
	@SerializedName("password")
	private final String _password;
	
	public LoginRequest(final String username, final String password)
	{
		_username = username;
		_password = password;
	}
}
