/*
 * Adds the session token and user id to the inherited error field when Gson reads a login reply;
 * the user id stays 0 if the reply omits it.
 */
package com.evvevan.app.model.account;

import com.google.gson.annotations.SerializedName;

public class LoginResponseFromApi extends ResponseFromApi
{
	@SerializedName("token")
	private String _token;
	
	@SerializedName("userId")
	private long _userId;

	public void setToken(final String token)
	{
		_token = token;
	}
	
	public String getToken()
	{
		return _token;
	}

	public long getUserId(){
		return _userId;
	}
}
