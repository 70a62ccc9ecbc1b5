/*
 * Base for API replies, holding the "error" string that Gson fills and that stays null when the
 * reply carries none.
 */
package com.evvevan.app.model.account;

import com.google.gson.annotations.SerializedName;

public class ResponseFromApi
{
	@SerializedName("error")
	private String _error;
	
	public void setError(final String error)
	{
		_error = error;
	}
	
	public String getError()
	{
		return _error;
	}

}
