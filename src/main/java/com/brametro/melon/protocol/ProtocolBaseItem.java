/*
 * Base for protocol request and response items: it holds the async callback and any MelonException
 * for the call, and fills a subclass's fields by reflection. Callers pass a key and a value.
 * setString, setInt and setBoolean look for a setter whose name after "set" equals the key,
 * ignoring case. setObject matches the key's tail against a fixed chain of suffix rules. Each
 * method stops at the first setter invoked without error; reflection failures are logged and the
 * search goes on, and a key that matches nothing leaves the object unchanged.
 */
package com.brametro.melon.protocol;

import com.brametro.melon.utils.LogU;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ProtocolBaseItem 
{
	/**
	 * ProtocolBaseReq's constructor assigns this field directly rather than through setCallback.
	 */
	protected MelonHTTPAsyncCallback mResponseCallback;
	/**
	 * Null until setException stores a failure for this item.
	 */
	protected MelonException mException = null;
	
	public void setCallback(MelonHTTPAsyncCallback callback){
		mResponseCallback = callback;
	}
	
	public MelonHTTPAsyncCallback getCallback(){
		return mResponseCallback;
	}
	
	public void setException(MelonException ex){
		mException = ex;
	}
	
	public MelonException getException(){
		return mException;
	}
	
	/**
	 * Searches only methods declared by the concrete class, not inherited ones. Each rule takes
	 * the last N characters of key, where N is the length of the rule's word, optionally appends
	 * "LIST", and compares the result with the setter name after "set" in upper case. Only the
	 * setter side is upper-cased, so the key's tail must already be upper case. A null key throws.
	 * getDeclaredMethods has no set order, so when two setters match, which one gets the value is
	 * not fixed.
	 */
	public void setObject(String key, Object value, Class<?> objectType)
	{
		Method[] mth = getClass().getDeclaredMethods();

		for (Method m : mth)
		{
			String name = m.getName();

			if (name.indexOf("set") == 0)
			{
				boolean bCheckMethod = false;
				String mContent = "content";

				// Only the word's length is used, not its letters. Example: key "SONGCONTENT" (11
				// chars) gives nLen 4, tail "CONTENT", then "CONTENTLIST", which equals
				// setContentList's "CONTENTLIST". A negative nLen means the key is shorter than
				// the word, and the rule is skipped.
				int nLen = key.length() - mContent.length();

				if (nLen >= 0)
				{
					String KeyName1 = key.substring(nLen);
					KeyName1 = KeyName1 + "LIST";

					nLen = name.length();
					String KeyName2 = name.substring(3, nLen).toUpperCase();

					if (KeyName1.equals(KeyName2)) bCheckMethod = true;
				}

				if (bCheckMethod == false)
				{
					mContent = "action";

					nLen = key.length() - mContent.length();

					if (nLen >= 0)
					{
						String KeyName1 = key.substring(nLen);
						KeyName1 = KeyName1 + "LIST";

						nLen = name.length();
						String KeyName2 = name.substring(3, nLen).toUpperCase();

						if (KeyName1.equals(KeyName2)) bCheckMethod = true;
					}
				}

				if (bCheckMethod == false)
				{
					mContent = "newalbum";

					nLen = key.length() - mContent.length();

					if (nLen >= 0)
					{
						String KeyName1 = key.substring(nLen);
						KeyName1 = KeyName1 + "LIST";

						nLen = name.length();
						String KeyName2 = name.substring(3, nLen).toUpperCase();

						if (KeyName1.equals(KeyName2)) bCheckMethod = true;
					}
				}

				if (bCheckMethod == false)
				{
					mContent = "promo";

					nLen = key.length() - mContent.length();

					if (nLen >= 0)
					{
						String KeyName1 = key.substring(nLen);
						KeyName1 = KeyName1 + "LIST";

						nLen = name.length();
						String KeyName2 = name.substring(3, nLen).toUpperCase();

						if (KeyName1.equals(KeyName2)) bCheckMethod = true;
					}
				}

				if (bCheckMethod == false)
				{
					// This rule and the option, alert, contents, headers, notice and promotion
					// rules compare the tail as is, with no "LIST" appended. For example, key
					// "CONTENTS" matches setContents under the "contents" rule.
					String mOption = "promolist";

					nLen = key.length() - mOption.length();

					if (nLen >= 0)
					{
						String KeyName1 = key.substring(nLen);

						nLen = name.length();
						String KeyName2 = name.substring(3, nLen).toUpperCase();

						if (KeyName1.equals(KeyName2)) bCheckMethod = true;
					}
				}

				if (bCheckMethod == false)
				{
					mContent = "fail";

					nLen = key.length() - mContent.length();

					if (nLen >= 0)
					{
						String KeyName1 = key.substring(nLen);
						KeyName1 = KeyName1 + "LIST";

						nLen = name.length();
						String KeyName2 = name.substring(3, nLen).toUpperCase();

						if (KeyName1.equals(KeyName2)) bCheckMethod = true;
					}
				}

				if (bCheckMethod == false)
				{
					String mOption = "option";

					nLen = key.length() - mOption.length();

					if (nLen >= 0)
					{
						String KeyName1 = key.substring(nLen);

						nLen = name.length();
						String KeyName2 = name.substring(3, nLen).toUpperCase();

						if (KeyName1.equals(KeyName2)) bCheckMethod = true;
					}
				}

				if (bCheckMethod == false)
				{
					String mOption = "alert";

					nLen = key.length() - mOption.length();

					if (nLen >= 0)
					{
						String KeyName1 = key.substring(nLen);

						nLen = name.length();
						String KeyName2 = name.substring(3, nLen).toUpperCase();

						if (KeyName1.equals(KeyName2)) bCheckMethod = true;
					}
				}
				
				if (bCheckMethod == false)
				{
					String mContents = "contents";

					nLen = key.length() - mContents.length();

					if (nLen >= 0)
					{
						String KeyName1 = key.substring(nLen);

						nLen = name.length();
						String KeyName2 = name.substring(3, nLen).toUpperCase();

						if (KeyName1.equals(KeyName2)) bCheckMethod = true;
					}
				}
				
				if (bCheckMethod == false)
				{
					String mContents = "headers";

					nLen = key.length() - mContents.length();

					if (nLen >= 0)
					{
						String KeyName1 = key.substring(nLen);

						nLen = name.length();
						String KeyName2 = name.substring(3, nLen).toUpperCase();

						if (KeyName1.equals(KeyName2)) bCheckMethod = true;
					}
				}
				
				if (bCheckMethod == false)
				{
					String mContents = "notice";

					nLen = key.length() - mContents.length();

					if (nLen >= 0)
					{
						String KeyName1 = key.substring(nLen);

						nLen = name.length();
						String KeyName2 = name.substring(3, nLen).toUpperCase();

						if (KeyName1.equals(KeyName2)) bCheckMethod = true;
					}
				}
				
				if (bCheckMethod == false)
				{
					String mContents = "promotion";

					nLen = key.length() - mContents.length();

					if (nLen >= 0)
					{
						String KeyName1 = key.substring(nLen);

						nLen = name.length();
						String KeyName2 = name.substring(3, nLen).toUpperCase();

						if (KeyName1.equals(KeyName2)) bCheckMethod = true;
					}
				}

				// On success the method returns at once. If invoke fails, because of a wrong
				// parameter type, a non-public setter or the setter throwing, the error is logged
				// and the loop tries the next method.
				if (bCheckMethod)
				{
					try {
						m.invoke(this, new Object[] {value});
						return;
					} catch (IllegalArgumentException e) {
						LogU.e(getClass().getSimpleName(), m.getName() + " setObject exception", e);
					} catch (IllegalAccessException e) {
						LogU.e(getClass().getSimpleName(), m.getName() + " setObject exception", e);
					} catch (InvocationTargetException e) {
						LogU.e(getClass().getSimpleName(), m.getName() + " setObject exception", e);
					}
				}
			}
		}
	}
	
	/**
	 * Unlike the other setters, this one uses getMethods, so public setters inherited from
	 * superclasses (setCallback and setException included) are candidates and non-public ones are
	 * not. Example: key "errorcode" upper-cases to "ERRORCODE" and matches setErrorcode. A match
	 * whose parameter is not a String throws IllegalArgumentException, which is logged before the
	 * next candidate is tried.
	 */
	public void setString(String key, String value)
	{
		Method[] mth = getClass().getMethods();

		for (Method m : mth)
		{
			String name = m.getName();

			if (name.indexOf("set") == 0)
			{
				if (key.toUpperCase().equals(name.substring(3).toUpperCase()))
				{
					try {
						m.invoke(this, new Object[] {value});
						return;
					} catch (IllegalArgumentException e) {
						LogU.e(getClass().getSimpleName(), name + " setString exception", e);
					} catch (IllegalAccessException e) {
						LogU.e(getClass().getSimpleName(), name + " setString exception", e);
					} catch (InvocationTargetException e) {
						LogU.e(getClass().getSimpleName(), name + " setString exception", e);
					}
				}
			}
		}
	}

	/**
	 * Searches only methods declared by the concrete class. The int is boxed for invoke and
	 * unboxed for an int or Integer parameter; a matching String setter is rejected with
	 * IllegalArgumentException and logged.
	 */
	public void setInt(String key, int value)
	{
		Method[] mth = getClass().getDeclaredMethods();

		for (Method m : mth)
		{
			String name = m.getName();

			if (name.indexOf("set") == 0)
			{
				if (key.toUpperCase().equals(name.substring(3).toUpperCase()))
				{
					try {
						m.invoke(this, new Object[] {value});
						return;
					} catch (IllegalArgumentException e) {
						LogU.e(getClass().getSimpleName(), name + " setInt exception", e);
					} catch (IllegalAccessException e) {
						LogU.e(getClass().getSimpleName(), name + " setInt exception", e);
					} catch (InvocationTargetException e) {
						LogU.e(getClass().getSimpleName(), name + " setInt exception", e);
					}
				}
			}
		}
	}

	/**
	 * Uses the same declared-only lookup as setInt, so boolean setters inherited from a superclass
	 * are not found.
	 */
	public void setBoolean(String key, boolean value)
	{
		Method[] mth = getClass().getDeclaredMethods();

		for (Method m : mth)
		{
			String name = m.getName();

			if (name.indexOf("set") == 0)
			{
				if (key.toUpperCase().equals(name.substring(3).toUpperCase()))
				{
					try {
						m.invoke(this, new Object[] {value});
						return;
					} catch (IllegalArgumentException e) {
						LogU.e(getClass().getSimpleName(), name + " setBoolean exception", e);
					} catch (IllegalAccessException e) {
						LogU.e(getClass().getSimpleName(), name + " setBoolean exception", e);
					} catch (InvocationTargetException e) {
						LogU.e(getClass().getSimpleName(), name + " setBoolean exception", e);
					}
				}
			}
		}
	}
}
