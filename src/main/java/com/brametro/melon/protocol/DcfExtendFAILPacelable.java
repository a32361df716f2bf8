/*
 * Holds one failed entry of a DCF extend result as four strings, which can be passed between
 * Android components through a Parcel, logged, or flattened into a list.
 */
package com.brametro.melon.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.brametro.melon.utils.DCFLogU;

import java.util.ArrayList;

/**
 * dcf extend가 request파일 중에 실패했을 경우 FAIL 이나 실패 사유를 담는다
 */
public class DcfExtendFAILPacelable implements Parcelable {
	/**
	 * An instance made with the no-arg constructor starts with empty strings rather than null.
	 */
	String musiccode = "";
	String rejectmsg = "";
	String rejectcd = "";
	String songpath = "";
	
	/**
	 * Android uses this to rebuild instances from a Parcel; it delegates to the private Parcel
	 * constructor.
	 */
	public static Parcelable.Creator<DcfExtendFAILPacelable> CREATOR = new Parcelable.Creator<DcfExtendFAILPacelable>() {
		
		@Override
		public DcfExtendFAILPacelable createFromParcel(Parcel in) {
			return new DcfExtendFAILPacelable(in);
		}
		
		@Override
		public DcfExtendFAILPacelable[] newArray(int size) {
			return new DcfExtendFAILPacelable[size];
		}
	};
	
	public DcfExtendFAILPacelable() {
		super();
	}
	
	/**
	 * Reads in the exact order that writeToParcel writes: musiccode, rejectmsg, rejectcd,
	 * songpath. Changing one side without the other swaps fields.
	 */
	private DcfExtendFAILPacelable(Parcel in){
		musiccode = in.readString();
		rejectmsg = in.readString();
		rejectcd = in.readString();
		songpath = in.readString();
	}
	
	public DcfExtendFAILPacelable(String musiccode, String rejectmsg, String rejectcd, String songpath) {
		super();
		this.musiccode = musiccode;
		this.rejectmsg = rejectmsg;
		this.rejectcd = rejectcd;
		this.songpath = songpath;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flag) {
		out.writeString(musiccode);
		out.writeString(rejectmsg);
		out.writeString(rejectcd);
		out.writeString(songpath);
	}
	
	public void log(){
			DCFLogU.v("y", "~~~~~~~~DcfExtendFAIL~~~~~~~~");
			DCFLogU.v("y","musiccode: "+musiccode);
			DCFLogU.v("y","rejectmsg: "+rejectmsg);
			DCFLogU.v("y","rejectcode: "+rejectcd);
			DCFLogU.v("y","songpath: "+songpath);
			DCFLogU.v("y", "~~~~~~~~~~~~~~~~~");
	}

	public String getMusiccode() {
		return musiccode;
	}

	public void setMusiccode(String musiccode) {
		this.musiccode = musiccode;
	}

	public String getRejectmsg() {
		return rejectmsg;
	}

	public void setRejectmsg(String rejectmsg) {
		this.rejectmsg = rejectmsg;
	}

	public String getRejectcd() {
		return rejectcd;
	}

	public void setRejectcd(String rejectcd) {
		this.rejectcd = rejectcd;
	}

	public String getSongpath() {
		return songpath;
	}

	public void setSongpath(String songpath) {
		this.songpath = songpath;
	}
	
	/**
	 * Returns the four values in the same order as the parcel, for callers that read them by
	 * position.
	 */
	public ArrayList<Object> toArrayList(){
		ArrayList<Object> list = new ArrayList<Object>();
		
		list.add(this.musiccode);
		list.add(this.rejectmsg);
		list.add(this.rejectcd);
		list.add(this.songpath);
		
		return list;
	}
}
