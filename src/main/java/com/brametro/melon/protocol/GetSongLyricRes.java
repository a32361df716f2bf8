/*
 * Holds the lyric-lookup reply: the song's name, resource name, install parameter, lcode, type,
 * title and object URI. Only objectURI has its own accessors. toString dumps every field, plus the
 * inherited result, one per line.
 */
package com.brametro.melon.protocol;

/**
 * 가사조회
 *
 */
public class GetSongLyricRes extends ProtocolBaseRes{
	
	/**
	 * Apart from objectURI, these fields have no getters or setters here.
	 */
	protected String name;
	protected String resname;
	protected String installparam;
	protected String lcode;
	protected String type;
	protected String title;		// 제목
	protected String objectURI;
	
	@Override
	public String toString() {
		// Prints result from the base class first, then each local field as "key:value" lines;
		// unset fields print as "null".
		StringBuffer strBuffer = new StringBuffer();
		
		strBuffer.append("result:"+result).append("\n");
		strBuffer.append("name:"+name).append("\n");
		strBuffer.append("objectURI:"+objectURI).append("\n");
		strBuffer.append("resname:"+resname).append("\n");
		strBuffer.append("installparam:"+installparam).append("\n");
		strBuffer.append("lcode:"+lcode).append("\n");
		strBuffer.append("type:"+type).append("\n");
		strBuffer.append("title:"+title).append("\n");
		return strBuffer.toString();
	}
	
	/**
	 * These three overrides only delegate to the base class and add no behaviour.
	 */
	@Override
	public void setAction(String action) {
		super.setAction(action);
	}
	@Override
	public void setMessage(String message) {
		super.setMessage(message);
	}
	@Override
	public void setResult(String result) {
		super.setResult(result);
	}
	public String getObjectURI() {
		return objectURI;
	}
	public void setObjectURI(String objectURI) {
		this.objectURI = objectURI;
	}
	
	

	
}
