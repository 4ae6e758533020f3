package com.lansosdk.videoeditor;

/**
 * 一帧数据: 时间戳和数据;
 */
public class OFrame {
	/** 时间戳 */
	long ts;
	
	/** 数据 */
	byte[] data;

	/**
	 * 构造函数
	 * @param t  timestamp
	 * @param d  byte [] type
	 */
	public OFrame(long t, byte[] d) {
		this.ts = t;
		// Keeps the caller's array, not a copy; later changes show here.
		this.data = d;
	}
}
