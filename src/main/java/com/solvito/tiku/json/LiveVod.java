package com.solvito.tiku.json;

/**
 * a video of the local download table
 */
public class LiveVod {
	public String vodId;
	public String status = "";
	public String localPath = "";
}
