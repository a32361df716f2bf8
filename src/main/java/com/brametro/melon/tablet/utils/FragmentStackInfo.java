/*
 * Holds a fragment class together with a Bundle of saved state as one stack entry. Both values are
 * stored as given, null included, and either can be replaced later through its setter.
 */
package com.brametro.melon.tablet.utils;

import android.os.Bundle;

public class FragmentStackInfo 
{
	private Class mFragmentClass;
	private Bundle savedInstanceState;
	
    public FragmentStackInfo(Class c, Bundle _savedInstanceState)
    {
    	setFragmentClass(c);
    	setSavedInstanceState(_savedInstanceState);
    }
    
    public void setFragmentClass(Class c)
    {
    	mFragmentClass = c;
    }
    public Class getFragmentClass()
    {
    	return mFragmentClass;
    }

	public void setSavedInstanceState(Bundle savedInstanceState) 
	{
		this.savedInstanceState = savedInstanceState;
	}

	public Bundle getSavedInstanceState() 
	{
		return savedInstanceState;
	}
	
}
