package com.lansosdk.videoeditor;

import android.content.Context;

import com.lansosdk.box.AudioConcatManager;

/**
 * 音频拼接类;
 */
public class AudioConcat {
	/**
	 * Null after release; every method then does nothing or returns the documented fallback.
	 */
	private AudioConcatManager concatMng;

	/**
	 * 构造函数；
	 * @param ctx Context type
	 */
	public AudioConcat(Context ctx) {
		concatMng = new AudioConcatManager(ctx);
	}

	/**
	 * 添加待拼接的音频文件
	 * @param audiopath String type
	 * @return 添加结果; 已释放时返回false
	 */
	public boolean addAudio(String audiopath) {
		if (concatMng != null) {
			return concatMng.addAudio(audiopath);
		} else {
			return false;
		}
	}
	/**
	 * 执行音频拼接;
	 * @return 拼接后的路径; 已释放时返回null;
	 */
	public String executeAudioConcat() {
		if (concatMng != null) {
			return concatMng.executeConcat();
		} else {
			return null;
		}
	}
	/** 释放音频拼接; */
	public void release() {
		// Clearing the reference makes a second release do nothing.
		if (concatMng != null) {
			concatMng.release();
			concatMng = null;
		}
	}

}
