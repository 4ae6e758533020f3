/*
 * Joins audio clips end to end into one temporary file. addAudio and addAudioPCM prepare each clip
 * and append it to a shared list under the list's lock. executeConcat compares each clip's format
 * and channel count with the first clip's. If all match, the source files go straight to a concat
 * call. Otherwise every clip is decoded to PCM, the PCM files are appended into one, and that file
 * is encoded to m4a at 44100 Hz and 64000 bit/s. release frees every clip in the list.
 */
package com.lansosdk.box;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AudioConcatManager {
	/**
	 * AudioClip objects in insertion order, which is also the order they are joined in. Adds lock
	 * on the list itself.
	 */
	private ArrayList clips = new ArrayList();

	public AudioConcatManager(Context context) {
		
	}
	
	/**
	 * 添加一个音频文件
	 * @param path
	 * @return 音频无法打开时返回false
	 */
	public boolean addAudio(String path)	{
		boolean ret=false;
		// The clip is kept only if prepare succeeds, so a file that cannot be opened leaves the
		// list unchanged.
		AudioClip ac=new AudioClip(path);
		if(ac.prepare()){
			synchronized (clips) {
				clips.add(ac);
			}
			ret=true;
		}
		return ret;
	}
	
	public boolean addAudioPCM(String path,int sampleRate, int channels,  
			long startTimeMs, long durationMs, boolean mirror){
		boolean ret=false;
		// Rejects a non-positive sample rate, a non-positive duration or a negative start time.
		// The channel count is not checked here.
		if(sampleRate>0 && durationMs >0 && startTimeMs>=0 && durationMs >= 0 )
		{
			AudioClip subpcm=new AudioClip(path,sampleRate,channels,durationMs,mirror);
			if(subpcm.prepare())
			{
				subpcm.startMs=startTimeMs;
				subpcm.endMs=durationMs;
				synchronized (clips)	{
					 clips.add(subpcm);
				}
				ret=true;
			}
		}else{
			 Log.e("AudioConcatManager", "main pcm Layer is null. cannot push sub audio pcm");
		}
		return ret;
	}
	
	
	/**
	 * 执行音频的拼接合成
	 * @return 返回拼接后的路径; 拼接的pcm读写失败时返回null.
	 */
	public String executeConcat()	{
		String ret=null;
		boolean formatSame =true;
		if(clips.size()>0)
		{
			AudioClip first = (AudioClip) clips.get(0);
			
			for (int i = 1; i < clips.size(); i++) {
				AudioClip ac = (AudioClip) clips.get(i);

				// Every clip is compared with the first clip only. One mismatch in format or
				// channels sends the whole list down the decode path.
				if (!first.format.equals(ac.format)) {
					formatSame = false;
					break;
				}
				if (first.channels != ac.channels) {
					formatSame = false;
					break;
				}
			}

			
			if (formatSame) {
				
					// 直接合成
				ret=FileUtils2.createTempPath(((AudioClip) clips.get(0)).extension);
				
				// The output takes the first clip's extension, which holds for all clips on this
				// branch because their formats matched.
				BoxVideoEditor mVideoEditor=new BoxVideoEditor();
				
				String[]  paths=new String[clips.size()];
				for (int i = 0; i < clips.size(); i++) {
					paths[i]= ((AudioClip) clips.get(i)).path;
				}
				
				mVideoEditor.concatAudio(paths,ret);
				
				return ret;
			
			} else {
				// 格式不同时, 先全部解码为pcm, 拼接后再编码
				for (AudioClip ac : (ArrayList<AudioClip>) clips) {
					ac.decodeToPcm();
				}
				
				String tempPcm=FileUtils2.createPathInDir(LanSoEditorBox.getTempFileDir(), ".pcm");
				
				FileOutputStream os=null;
				try {
					os = new FileOutputStream(new File(tempPcm));

					for (AudioClip ac : (ArrayList<AudioClip>) clips) {
						FileInputStream fi = new FileInputStream(new File(ac.pcmPath));
						GLStateUtil.copyStream(fi, 0L, -1L,os);
						fi.close();
					}
					os.close();
					
				} catch (IOException e) {

					e.printStackTrace();
					// A clip's pcm could not be read or the joined pcm written: nothing to encode.
					return null;
				}
				
				ret=FileUtils2.createPathInDir(LanSoEditorBox.getTempFileDir(), ".m4a");
				
				AacEncoder encoder=new AacEncoder();
				
				// The joined PCM is encoded at a fixed 44100 Hz and 64000 bit/s, and the
				// intermediate PCM file is then deleted.
				encoder.encode(tempPcm, ret, 44100, 64000);
				
				FileUtils2.deleteFile(tempPcm);
				return ret;
			}
		}
		// An empty clip list reaches here with ret still null.
		return ret;
	}
	
	public void release(){
		for (AudioClip ac : (ArrayList<AudioClip>) clips) {
			ac.release();	
		}
	}
}
