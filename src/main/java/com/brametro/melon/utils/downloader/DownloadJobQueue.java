package com.brametro.melon.utils.downloader;

import com.brametro.melon.utils.LogU;

import java.util.Vector;

public class DownloadJobQueue{
	private static String TAG = DownloadJobQueue.class.getSimpleName();
	private Vector<DownloadJob> jobs = new Vector<DownloadJob>();
	
	/**
     * 다운로드 리스트가 비어있는지 체크.
     */
	public boolean isEmpty(){
		if ( jobs.size() == 0 ){
			return true;
		}
		return false;
	}
	
	private static int curNotifyID = 1000;
	private static final int NOTIFYID_START = 1000;
	/**
     * 다운로드 리스트에 DownloadJob 하나 추가.
     */
	public void pushJob(DownloadJob job){
		// The counter is static, so IDs are unique across all queues and start at 1001. After int
		// overflow it restarts at 1000.
		curNotifyID ++;
		if ( curNotifyID < 0 ) {
			curNotifyID = NOTIFYID_START;
		}
		job.mNotiId = curNotifyID;
		jobs.add( job );
	}
	
	/**
     * 다운로드 리스트의 가장 앞에 있는 DownloadJob return 후 remove.
     */
	public DownloadJob popJob(){
		// Jobs are removed first in, first out. An empty queue returns null.
		if( jobs.size() == 0 ){
			return null;
		}
		DownloadJob outJob = jobs.get(0);
		jobs.remove(0);
		return outJob;
	}
	
	/**
     * 다운로드 리스트의 가장 앞에 있는 DownloadJob return
     * 리스트에서 제거하지 않는다.
     */
	public DownloadJob getJob(){
		if( jobs.size() == 0 ){
			return null;
		}
		return jobs.get(0);
	}
	
	/**
     * 다운로드 리스트에서 특정 위치에 있는 것을 삭제.
     * @param pos 다운로드 리스트 인덱스
     */
	public void removeJob(int pos){
		LogU.v(TAG, "Queue removeJob: " + pos);
		// An index out of range throws.
		jobs.remove(pos);
	}
	
	/**
     * 다운로드 리스트 모두 삭제.
     */
	public void removeAllJobs(){
		jobs.clear();
	}
	
	/**
     * 다운로드 리스트 size return.
     */
	public int getCount(){
		return jobs.size();
	}
	
}
