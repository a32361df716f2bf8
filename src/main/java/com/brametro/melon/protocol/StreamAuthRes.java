/*
 * Stream authorization response: adds the auth value to ProtocolBaseRes and prints result and auth
 * in toString.
 */
package com.brametro.melon.protocol;

public class StreamAuthRes extends ProtocolBaseRes
{
	protected String auth;

	@Override
	public String toString()
	{
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("result:" + result).append("\n");
		strBuffer.append("auth:" + auth).append("\n");
		return strBuffer.toString();
	}

	public String getAuth()
	{
		return auth;
	}

	public void setAuth(String auth)
	{
		this.auth = auth;
	}

	/**
	 * These overrides only call super. Declaring them here puts them in this class's
	 * getDeclaredMethods, which setObject, setInt and setBoolean search.
	 */
	@Override
	public void setAction(String action)
	{
		super.setAction(action);
	}

	@Override
	public void setMessage(String message)
	{
		super.setMessage(message);
	}

	@Override
	public void setResult(String result)
	{
		super.setResult(result);
	}
}
