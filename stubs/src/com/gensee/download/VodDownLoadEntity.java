/*
 * Stand-in for the Gensee SDK (its video service can't be had here): a download of the list.
 */
package com.gensee.download;

public class VodDownLoadEntity {
	String downLoadId;
	String vodSubject;
	int nStatus;
	int nPercent;
	long nLength;
	String localPath = "";

	public String getDownLoadId() {
		return downLoadId;
	}

	public String getVodSubject() {
		return vodSubject;
	}

	public String getNickName() {
		return downLoadId;
	}

	public int getnStatus() {
		return nStatus;
	}

	public int getnPercent() {
		return nPercent;
	}

	public long getnLength() {
		return nLength;
	}
}
