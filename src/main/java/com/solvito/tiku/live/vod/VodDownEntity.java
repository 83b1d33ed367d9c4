package com.solvito.tiku.live.vod;

import java.io.Serializable;

/**
 * a download of the list the download service broadcasts
 */
public class VodDownEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public int getnStatus;
	public String getVodSubject;
	public int getnPercent;
	public String getDownloadId;
	public long getnLength;
}
