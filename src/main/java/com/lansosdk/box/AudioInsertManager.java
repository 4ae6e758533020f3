/*
 * Mixes sub audio tracks into a main track at given offsets and encodes the result to m4a. The
 * main track is set once, from a file or from raw PCM. Each addSubAudio prepares a sub track and
 * clamps its mix length to both its own length and what remains of the main track. start decodes
 * the main track and each sub track to PCM. For each sub track it cuts the matching span of main
 * PCM, mixes the two, and splices the mix back into the main PCM at the byte offset of the start
 * time, swapping in the new main PCM file each time. The final PCM is encoded to AAC.
 */
package com.lansosdk.box;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * 音频插入管理器: 把若干子音频混合到一个主音轨中, 并编码为m4a文件.<br>
 */
public class AudioInsertManager {

	/**
	 * SubAudioTrack entries, mixed in the order they were added. Each later entry is spliced into
	 * the PCM produced by the earlier ones.
	 */
	private ArrayList subAudios=new ArrayList();
	/**
	 * Null until addMainAudio or addMainAudioPCM succeeds. Once it is set, both methods refuse to
	 * replace it.
	 */
	private MainAudioTrack mainAudio; 

	public AudioInsertManager(Context context) {
	}
	
	/**
	 * 设置主音轨, 只能设置一次.<br>
	 * @param audioPath 
	 * 
	 * 			主音轨的音频文件路径
	 * 
	 * @param transcode
	 * 
	 *            传递给主音轨的处理选项
	 *            
	 * @return 已设置过主音轨或音频无法打开时返回false
	 */
	public boolean addMainAudio(String audioPath, boolean transcode)	{
		
		boolean ret=false;
		MainAudioTrack ac=null;
		if(mainAudio==null)
		{
			// Volume is fixed at 1.0. mainAudio is assigned only after prepare succeeds, so a file
			// that fails to open leaves it null and a later call can try again.
			ac=new MainAudioTrack(audioPath,1.0f,transcode);
			if(ac.prepare()){
				 mainAudio=ac;
				 ret=true;
			}
		}
		return ret;
	}
	
	/**
	 * 
	 * 设置一个pcm文件作为主音轨, 只能设置一次.<br>
	 * 输入为pcm文件时,必须设置好samplerate等参数值.<br>
	 * 
	 * @param pcm 
	 * 
	 * 			输入的pcm文件路径
	 * 
	 * @param sampleRate 
	 * 
	 * 		      当前pcm的采样率,根据实际情况进行设置
	 * @param channels  
	 * 
	 *             当前pcm的通道数, 只能为1或2.<br>
	 * @param bufferSize
	 * 
	 *            pcm的buffer的size, 必须大于0.
	 * @param volume  
	 *           
	 *            音轨的音量, 设置范围为0-1.0.<br>
	 * @param looping  
	 *          
	 *            设置播放完成后,是否循环播放当前pcm音轨的音频.<br>
	 *            
	 * @return 参数无效或已设置过主音轨时返回false
	 */
	public boolean addMainAudioPCM(String pcm,int sampleRate,int channels,int bufferSize,
			float volume,boolean looping)	{
		
		boolean ret=false;
		if(mainAudio==null && sampleRate>0 && bufferSize>0 && (channels==1 || channels==2))
		{
			// Unlike the file variant, no prepare call is made here, so the PCM file is not opened
			// or checked.
			mainAudio=new MainAudioTrack(pcm,sampleRate,channels,bufferSize,volume,looping);
			ret=true;
		}
		return ret;
	}
	
	
	/**
	 * 向主音轨上添加1段子音频文件
	 * @param audioPath    子音频文件路径
	 * @param startTimeMs   子音频相对于主音轨的位置, 单位:ms
	 * @param durationMs    混合的时长, 单位:ms; -1表示使用子音频的全部时长.<br>
	 *                      超过子音频时长或主音轨剩余时长时, 会被截短.
	 * @param subVolume     子音频的音量
	 * @param remtainVolume 主音轨保留的音量
	 * @return 主音轨为空, 开始时间超过主音轨时长, 或子音频无法打开时返回false.
	 */
	public boolean addSubAudio(String audioPath,long startTimeMs,long durationMs,
			float subVolume,float remtainVolume)	{
		boolean ret=false;
		if(mainAudio==null){
			Log.e("AM", "main pcm Layer is null. cannot push sub audio pcm");
		}else if(startTimeMs > mainAudio.durationMs){
			 Log.e("AM", " start time longer then main duration. ERROR! startTimeMs: is"+startTimeMs+" main:"+mainAudio.durationMs);
		}else{
			
			// The sub track inherits the main track's looping flag.
			SubAudioTrack stp=new SubAudioTrack(audioPath,subVolume,remtainVolume,mainAudio.looping);
			if(stp.prepare())
			{
				stp.startTimeMs=startTimeMs;
				
				// Example: main is 10000 ms, start is 8000, durationMs is -1, and the sub track is
				// 5000 ms. durationMs becomes 5000, and 8000+5000 exceeds 10000, so mixDurationMs
				// is 10000-8000 = 2000.
				if(durationMs ==-1){
					durationMs=stp.durationMs;
				}
				
				if(durationMs > stp.durationMs){
					durationMs=stp.durationMs;
					Log.w("AM", "sub audio mix duration is longer then audio original duraion. use original duraion.");
				}
				
				// A start equal to the main duration passes the check above and yields a
				// mixDurationMs of 0.
				if(startTimeMs+durationMs > mainAudio.durationMs){
					stp.mixDurationMs=mainAudio.durationMs-startTimeMs;
					Log.w("AM", "sub audio mix duration is longer then main total duraion. mixed  remain duration.");
				}else{
					stp.mixDurationMs=durationMs;
				}
				
				
				synchronized (subAudios) 
				{
					subAudios.add(stp);
				}
				ret=true;
			}
		}
		return ret;
	}
	
	
	/**
	 * 尚未实现, 总是返回false.
	 */
	public boolean addSubAudioPCM(String pcm, int sampleRate, int channels,
			long startTimeMs, long durationMs, float subVolume,
			float remtainVolume,boolean looping) {
		
		return false;
	}
	
	
	
	/**
	 * @return 如果添加了至少1个子音轨, 那么说明有需要音频处理的数据了.
	 */
	public boolean canStart()	{
		boolean ret=false;
		// True only when a sub track exists. A main track alone does not count.
		if(subAudios.size()>0){
			   ret=true;
		}
		return ret;
	}
	
	public void release(){
		for(SubAudioTrack ac:(ArrayList<SubAudioTrack>) subAudios){
			ac.release();
		}
		
		if(mainAudio !=null){
			mainAudio.release();
			mainAudio=null;
		}
	}
	    
	/**
	 * 把所有子音轨混合到主音轨中, 并编码.
	 * 
	 * @return 返回合成后的音频文件的路径(m4a格式).<br>null表示合成失败
	 */
	public String start()
	{
		String ret=null;
		long t1,t2;
		
		if(subAudios.size()<=0){
			ret=null;
			return ret;
		}else if(subAudios.size() == 0){
			if(mainAudio.audioPath !=null){
				ret=mainAudio.audioPath;
			}else{
				ret=null;
			}
			return ret;
		}
		
		boolean canhandler=true;
	
		String tempPcm=null;
		
		
		// Decoding sets pcmPath. A missing or empty PCM file has length 0 and skips all mixing, so
		// start returns null.
		mainAudio.decodeToPcm();
		
		File tempFile=new File(mainAudio.pcmPath);
		if(tempFile.length() <=0)
		{
			canhandler=false; // pcm file error!
		}
		
		if(canhandler)
		{
			// PCM length before mixing, compared after the loop so that a change in sample count
			// gets logged.
			long srcPcmTempLen=tempFile.length();
			
			for (SubAudioTrack ac : (ArrayList<SubAudioTrack>) subAudios) 
			{
				ac.decodeToPcm();
			}
			
			for (SubAudioTrack ac : (ArrayList<SubAudioTrack>) subAudios) 
			{
				
				// Skips a sub track whose mix length exceeds the whole main duration.
				if(mainAudio.durationMs < ac.mixDurationMs){
					continue;
				}
				
				// Cuts the main PCM between the sub track's start and end. This cut file is
				// deleted at the end of the iteration, whether or not mixing produced output.
				String curpcm=mainAudio.cutPcm(ac.startTimeMs, ac.startTimeMs+ac.mixDurationMs);
				if(curpcm !=null)
				{
					
					  tempPcm=FileUtils2.createPathInDir(LanSoEditorBox.getTempFileDir(), ".pcm");
					
					  BoxVideoEditor mAudioEditor=new BoxVideoEditor();
					  // The main span and the sub PCM each carry their own sample rate and channel
					  // count. The sub track's volumes set the mix weights, and the result goes to
					  // tempPcm.
					  mAudioEditor.executePcmMix(curpcm,mainAudio.sampleRate,mainAudio.channels,ac.pcmPath,ac.channels,ac.sampleRate,ac.subVolume,ac.mainVolume,tempPcm);
					
					if(FileUtils2.fileExist(tempPcm))
					{
	 
						String tempPath = FileUtils2.createPathInDir(LanSoEditorBox.getTempFileDir(), ".pcm");
						// 因为返回的PCM时长是根据主音轨的音轨的时长来的,所以要根据这个音频PCM的偏移量 来拼接.
						long copyOffset=mainAudio.sampleRate * ac.startTimeMs/1000L * mainAudio.channels * 2 ;
						 
						// The mixed PCM is written into a copy of the main PCM at copyOffset
						// bytes; the factor 2 is bytes per sample, and whole samples keep it on a
						// frame. Example: stereo at 44100 Hz starting at 1500 ms gives
						// 44100*1500/1000*2*2 = 264600.
						GLStateUtil.spliceFile(mainAudio.pcmPath, tempPcm, copyOffset, -1L, tempPath);
						
						FileUtils2.deleteFile(tempPcm);
						// The previous main PCM is deleted and replaced by the spliced copy, so
						// the next sub track is spliced into this updated file.
						FileUtils2.deleteFile(mainAudio.pcmPath);
						mainAudio.pcmPath=tempPath;
					}
				}
				FileUtils2.deleteFile(curpcm);
			}
			
			tempFile=new File(mainAudio.pcmPath);
			if(srcPcmTempLen != tempFile.length()){
				   Log.w("AM","pcm samples has changed!!, before is:"+srcPcmTempLen+" after mixed is:"+tempFile.length());
			   }
				
			
			ret=FileUtils2.createPathInDir(LanSoEditorBox.getTempFileDir(), ".m4a");
			
			t1=System.currentTimeMillis();
			
             // Encodes the mixed PCM at the main track's sample rate and channel count. The
             // elapsed time is logged below.
             new BoxVideoEditor().executePcmEncodeAac(mainAudio.pcmPath,mainAudio.sampleRate, mainAudio.channels, ret);
			
			t2=System.currentTimeMillis();
			Log.i("TIME","BOXVIDEO ---ENCODER."+(t2-t1));
			
		}
		
		return ret;
	
	}
}
