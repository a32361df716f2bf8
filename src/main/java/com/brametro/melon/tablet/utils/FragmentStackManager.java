/*
 * Exposes one static FragmentStack as an undo history that every caller in the process shares, and
 * swaps a fragment into a view container by its class. Push, pop, peek and clear all go through
 * the same mUndo instance.
 */
package com.brametro.melon.tablet.utils;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.brametro.melon.utils.LogU;

public class FragmentStackManager 
{
    private static String TAG = FragmentStackManager.class.getSimpleName();
	
	/**
	 * Created when the class loads, so the push and pop methods work without init being called
	 * first.
	 */
	private static FragmentStack mUndo = new FragmentStack();
	
	public static void init() 
	{
	}
	
	public static void destory()
	{
		if(mUndo != null)
		{
			mUndo.DestoryStack();
		}
	}
	
	public static void pushUndo(FragmentStackInfo mStackInfo)
	{
		mUndo.pushJob(mStackInfo);
	}
	
	/**
	 * Returns null when the history is empty.
	 */
	public static FragmentStackInfo popUndo()
	{
		FragmentStackInfo nTemp = mUndo.popJob();
		
		return  nTemp;
	}
	
    public static boolean isEmptyUndo()
    {
        return mUndo.isEmpty();
    }
	
	public static boolean changeFragment(Fragment mCurFragment, Class replaceFragmenentClass, int nViewId, Bundle bundle)
	{
		Fragment replaceFragment = null;
					
		try
		{
			// The class needs an accessible no-argument constructor and must be a Fragment. Any
			// failure, including a ClassCastException from the cast, is logged and reported as
			// false.
			replaceFragment = (Fragment)replaceFragmenentClass.newInstance();
		}
		catch(Exception e)
		{
			LogU.e(TAG, e.toString());
			return false;
		}
			
		if (replaceFragment != null)
        {
			LogU.d(TAG, "FragmentTransaction commit");
			replaceFragment.setArguments(bundle);
            FragmentTransaction transaction = mCurFragment.getFragmentManager().beginTransaction();
            transaction.replace(nViewId, replaceFragment);
            // commit schedules the swap rather than running it at once, so a true result means
            // only that the transaction was queued.
            transaction.commit();
        }
        else
        {
            LogU.e(TAG, "ReplaceFragment is null");
        }

		return true;
	}

	public static void removeAllUndoStack()
	{
		mUndo.removeAllJobs();
	}

}
