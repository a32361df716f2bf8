/*
 * Describes one download, with its URL, track metadata, file and lyrics names, product codes and
 * progress, and passes between components as a Parcelable. Progress uses mTotalBytes, which starts
 * at -1 until the size is known, and mCurrentBytes, which starts at 0; isSuceess compares the two.
 * The start and exist flags are stored as ints 0 or 1 so writeInt can write them, and are read
 * back as booleans. The copy constructor, the Parcel constructor and writeToParcel each cover the
 * same fields; none of them covers mNotiId.
 */
package com.brametro.melon.utils.downloader;

import android.os.Parcel;
import android.os.Parcelable;

import com.brametro.melon.utils.LogU;

/**
 * 하나의 다운로드 set 정보를 담고 있는 객체.
 */
public final class DownloadJob implements Parcelable{
	private static String TAG = DownloadJob.class.getSimpleName();
	
	/**
	 * -1 means the size is not yet known; it is public so progress can be updated directly.
	 */
	public long mTotalBytes;
    public long mCurrentBytes;
	private String mUrl; // 다운로드 URL
	private String mTitle; // 타이틀
	private String mArtist; // 아티스트명
	private String mAlbum; // 앨범명
	private String fileName; // 파일명
	private String fileSize; // 파일 크기
	private int isStart; // 스타트 여부 0:false , 1:true
	private int isExist; // 기존에 다운받은 파일임. 0:false , 1:true
	private String cid; // 곡아이디
	private String drm; // DRM 사용 여부
	private String bitrate; // 음원 비트율
	private String ctype; // 콘텐츠 타입(21=뮤직비디오)
	private String mLyricsPath;
	private String mLyricsName;
	
	private String mMenuId;
	private String giftid;
	private String product;
	private String prodCd;

	/**
	 * DownloadJobQueue.pushJob sets this from a shared counter that starts above 1000; copies and
	 * jobs unparceled from a Parcel read it as 0.
	 */
	public  int mNotiId;
	
	public String getLyricsPath() {
		return mLyricsPath;
	}

	public void setLyricsPath(String mLyricsPath) {
		this.mLyricsPath = mLyricsPath;
	}

	public String getLyricsName() {
		return mLyricsName;
	}

	public void setLyricsName(String mLyricsName) {
		this.mLyricsName = mLyricsName;
	}

	/**
	 * Leaves every string field null; only progress and the flags get their starting values.
	 */
	public DownloadJob() {
		mTotalBytes = -1;
        mCurrentBytes = 0;
		isStart = 0;
		isExist = 0;
	}
	/**
	 * cid, drm and bitrate are not parameters here; they stay null until their setters are called.
	 */
	public DownloadJob(String url, String title, String artist, String album, String fname, String fsize, String lyricsPath, String lyricsName, String cType, String menuid, String giftid, String product, String prodCd){
		mUrl = url;
		mTitle = title;
		mArtist = artist;
		mAlbum = album;
		fileName = fname;
		fileSize = fsize;
		mLyricsPath = lyricsPath;
		mLyricsName = lyricsName;

		mTotalBytes = -1;
        mCurrentBytes = 0;
		
		mMenuId = menuid;
		ctype=cType;
		isStart = 0;
		isExist = 0;
		
		this.giftid = giftid;
		this.product = product;
		this.prodCd = prodCd;
	}
	
	/**
     * 다운로드 정보 초기화
     */
	public void initJob(){
		mTotalBytes = -1;
        mCurrentBytes = 0;
		isStart = 0;
		isExist = 0;
	}
	
	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getDrm() {
		return drm;
	}

	public void setDrm(String drm) {
		this.drm = drm;
	}

	public String getBitrate() {
		return bitrate;
	}

	public void setBitrate(String bitrate) {
		this.bitrate = bitrate;
	}
	
	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	/**
	 * Strings are copied by reference, which is harmless because String is immutable; mNotiId is
	 * not copied.
	 */
	public DownloadJob(DownloadJob _job) {
	
		mTotalBytes = _job.mTotalBytes;
        mCurrentBytes = _job.mCurrentBytes;
		mUrl = _job.mUrl;
		mTitle = _job.mTitle;
		mArtist = _job.mArtist;
		mAlbum = _job.mAlbum;
		isStart = _job.isStart;
		fileName = _job.fileName;
		fileSize = _job.fileSize;
		cid = _job.cid;
		drm = _job.drm;
		bitrate = _job.bitrate;
		ctype = _job.ctype;
		mLyricsPath = _job.mLyricsPath;
		mLyricsName = _job.mLyricsName;
		isExist = _job.isExist;
		mMenuId = _job.mMenuId;
		
		this.giftid = _job.giftid;
		this.product = _job.product;
		this.prodCd = _job.prodCd;
	}
	
	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	
	public boolean isStart() {
		// Any non-zero value counts as started.
		return isStart == 0 ? false : true;
	}
	
	public void setIsExist(int isExistFile){
		isExist = isExistFile;
	}
	public boolean isExist() {
		return isExist == 0 ? false : true;
	}

	public void start() {
		isStart = 1;
	}

	public void stop() {
		isStart = 0;
	}

	public void setURL(String url) {
		mUrl = url;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setArtist(String artist) {
		mArtist = artist;
	}

	public void setAlbum(String album) {
		mAlbum = album;
	}

	public String getURL() {
		return mUrl;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getArtist() {
		return mArtist;
	}

	public String getAlbum() {
		return mAlbum;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	/**
     * 다운로드 완료 여부 확인
     * @return 다운로드된 사이즈가 전체 사이즈가 모두 같을 경우 true/ 다를 경우 false
     */
	public boolean isSuceess(){
		// A new job gives -1 against 0, which is false; total 5000 and current 5000 give true, and
		// so do 0 and 0.
		if ( mTotalBytes == mCurrentBytes )
			return true;
		
		return false;
	}
	
	public void setMenuId(String menuId){
		mMenuId = menuId;
	}
	
	public String getMenuId(){
		return mMenuId;
	}
	
	/**
     * 다운로드 정보 보기 (디버깅용)
     */
	public void log() {
		LogU.v(TAG, "~~~~~~~~~~~~~~~~~");
		LogU.v(TAG, "mTitle: " + mTitle);
		LogU.v(TAG, "fileName: " + fileName);
		LogU.v(TAG, "mUrl: " + mUrl);
		LogU.v(TAG, "cid: " + cid);
		LogU.v(TAG, "drm: " + drm);
		LogU.v(TAG, "bitrate: " + bitrate);
		LogU.v(TAG, "ctype: " + ctype);
		LogU.v(TAG, "~~~~~~~~~~~~~~~~~");
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding a field means adding it
	 * at the same place in both.
	 */
	private DownloadJob(Parcel in) {
		mTotalBytes = in.readLong();
		mCurrentBytes = in.readLong();
		mUrl = in.readString();
		mTitle = in.readString();
		mArtist = in.readString();
		mAlbum = in.readString();
		isStart = in.readInt();
		fileName = in.readString();
		fileSize = in.readString();
		cid = in.readString();
		drm = in.readString();
		bitrate = in.readString();
		ctype = in.readString();
		mLyricsPath = in.readString();
		mLyricsName = in.readString();
		isExist = in.readInt();
		mMenuId = in.readString();
		giftid = in.readString();
		product = in.readString();
		prodCd = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int id) {
		// The order here must match the Parcel constructor field for field, or the values shift
		// into the wrong fields.
		out.writeLong(mTotalBytes);
		out.writeLong(mCurrentBytes);
		out.writeString(mUrl);
		out.writeString(mTitle);
		out.writeString(mArtist);
		out.writeString(mAlbum);
		out.writeInt(isStart);
		out.writeString(fileName);
		out.writeString(fileSize);
		out.writeString(cid);
		out.writeString(drm);
		out.writeString(bitrate);
		out.writeString(ctype);
		out.writeString(mLyricsPath);
		out.writeString(mLyricsName);
		out.writeInt(isExist);
		out.writeString(mMenuId);
		out.writeString(giftid);
		out.writeString(product);
		out.writeString(prodCd);
	}

	/**
	 * Android finds this public static CREATOR field by name to rebuild jobs and arrays of jobs
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<DownloadJob> CREATOR = new Parcelable.Creator<DownloadJob>() {
		public DownloadJob createFromParcel(Parcel in) {
			return new DownloadJob(in);
		}

		public DownloadJob[] newArray(int size) {
			return new DownloadJob[size];
		}
	};
	
	/**
     * 
     * @return 다운로드하는 데이터 타입이 MV일 경우 true, 아닐경우 false
     */
	public boolean isMV(){
		// Only the exact string "21" matches, with no trimming or case folding, so " 21" gives
		// false.
		return ctype.equals("21");
	}
	
	public String getGiftid() {
		return giftid;
	}

	public void setGiftid(String giftid) {
		this.giftid = giftid;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getProdCd() {
		return prodCd;
	}
	
	public void setProdCd(String prodCd) {
		this.prodCd = prodCd;
	}
}
