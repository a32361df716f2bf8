/*
 * Keeps a bounded last-in, first-out list of FragmentStackInfo entries. pushJob appends to the
 * end, and popJob and getJob read from the end. The oldest entry, at index 0, is dropped once the
 * list grows past STACK_MAX, and reads on an empty list return null instead of throwing.
 */
package com.brametro.melon.tablet.utils;

import com.brametro.melon.utils.LogU;

import java.util.ArrayList;

public class FragmentStack 
{
    private static String TAG = FragmentStack.class.getSimpleName();
    /**
     * Index 0 holds the oldest entry and the last index is the top of the stack.
     */
    private ArrayList<FragmentStackInfo> jobs = new ArrayList<FragmentStackInfo>();
    public static final int STACK_MAX = 10;

    public FragmentStack()
    {
    }

    public boolean isEmpty()
    {
        if (jobs.size() == 0)
            return true;
        else
            return false;
    }

    protected void DestoryStack()
    {
        removeAllJobs();
    }

    protected void pushJob(FragmentStackInfo job)
    {
        // The check runs before the add and uses a strict comparison. With STACK_MAX 10, a list of
        // 11 loses its oldest entry and grows back to 11, so eleven is the most it holds.
        if(jobs.size() > STACK_MAX)
        {
            removeJob(0);
        }
        
        jobs.add(job);
        // job must be non-null, because its fragment class is read for this log line after the
        // entry is stored.
        LogU.v(TAG, "pushJob: " + job.getFragmentClass().toString());
    }

    protected FragmentStackInfo popJob()
    {
        FragmentStackInfo retval;
        int mTop = jobs.size();
        if(mTop == 0)
        {
            LogU.v(TAG, "popJob: size == 0");
            return null;
        }
        else
        {
            --mTop;
            retval = jobs.get(mTop);
            jobs.remove(mTop);
            LogU.v(TAG, "popJob: remove and return " + retval.getFragmentClass().toString());

            return retval;
        }
    }

    /**
     * Finds the top the same way popJob does but leaves the entry in the list.
     */
    protected FragmentStackInfo getJob()
    {
        FragmentStackInfo retval;
        int mTop = getCount();
        if(mTop == 0)
        {
            LogU.v(TAG, "getJob: size == 0");
            return null;
        }
        else
        {
            --mTop;
            retval = jobs.get(mTop);
            LogU.v(TAG, "getJob: return " + retval.getFragmentClass().toString());

            return retval;
        }
    }

    protected void removeJob(int pos)
    {
        LogU.v(TAG, "removeJob: " + pos);
        // pos must be a valid index, or ArrayList throws IndexOutOfBoundsException; later entries
        // shift down by one.
        jobs.remove(pos);
    }

    protected void removeAllJobs()
    {
        jobs.clear();
    }

    protected int getCount()
    {
        return jobs.size();
    }
}
