/*
 * Records pushed PCM frames to an m4a file through a background encoding thread. prepare creates
 * the encoder on a temp path, together with the thread. start sets the recording flag and launches
 * the thread. pushAudioData copies each correctly sized frame, stamps it with the wall-clock time
 * and queues it. stop clears the flag, joins the thread and releases the encoder, then returns the
 * path if the file exists. The frame timing that pushAudioData keeps under timingLock is what
 * getCurrentPTS reads.
 */
package com.lansosdk.box;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 录制音频的音轨, 把推入的pcm数据编码为m4a文件.
 *
 */
public class AudioLine{

	
	private String outputPath;

	private long lastPushNanos;
	private Semaphore stopLock = new Semaphore(1);

	volatile AtomicBoolean recording = new AtomicBoolean(false);
	/**
	 * TimedAudioData items queued by pushAudioData. Each one holds its own copy of the frame
	 * bytes.
	 */
	LinkedBlockingQueue audioQueue = new LinkedBlockingQueue();

	BoxEncoder encoder = null;
	
	private AudioEncodeThread encodeThread=null;

	private long frameCount = 0;
	private boolean hasPushedFrame = false;
	private final Object timingLock = new Object();

	private boolean prepared=false;
	
	
	// 录制时的参数
	private int sampleRate = 44100;
	private int bitRate = 64000;
	private int channels = 2;
	
	private long firstPushNanos = 0;
	private long ptsOffset = 0;
	/**
	 * Byte length every pushed frame must match. pushAudioData drops frames of any other length.
	 */
	private final int frameSize;
	private onAudioLineStartedListener startedListener=null;

	public AudioLine(int channels , int sampleRate ,int bitRate) {
		
		// 4096 for stereo and 2048 otherwise. Both match the 1024 samples per frame in
		// pushAudioData's ptsOffset at 2 bytes per sample per channel.
		if(channels ==2){
			frameSize=4096;
		}else{
			frameSize=2048;
		}
		this.channels=channels;
		this.bitRate=bitRate;
		this.sampleRate=sampleRate;
	}
	
	public int getBitRate() {
		return bitRate;
	}

	public int getChannels() {
		return channels;
	}

	/**
	 * Returns nanoseconds: ptsOffset plus the time since the last push. Clearing hasPushedFrame
	 * makes the next push recompute ptsOffset from frameCount.
	 */
	public long getCurrentPTS() {
		long ret=0;
		if (frameCount == 0) {
			ret=  0;
		}else{
		    long nanos = (System.nanoTime() - lastPushNanos);
		    hasPushedFrame = false;
		    ret= nanos + ptsOffset;
		}
		return ret;
	}

	public int getFrameSize() {
		return frameSize;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public boolean isRecording() {
		return recording.get();
	}

	
	//===============================================================

	
	public void prepare(){
		
		// Releases an encoder left from an earlier prepare before creating a new output path and
		// encoder.
		if (encoder != null) {
			encoder.release();
			encoder = null;
		}
		
		outputPath = FileUtils2.createTempPath("m4a");
		
		encoder = new BoxEncoder();
		encoder.init(outputPath, channels, sampleRate, bitRate);
		
		encodeThread=new AudioEncodeThread(this);
		prepared=true;
	}

	/**
	 * 推入音频数据
	 * 
	 * @param data
	 *            音频数据, 必须和getFrameSize()得到的值一样
	 */
	public void pushAudioData(byte[] data){
		// Frames pushed while not recording, null frames and frames of the wrong size are dropped
		// without notice.
		if (isRecording() && data !=null && data.length ==frameSize) {
			long nowMs = System.currentTimeMillis();
			synchronized (timingLock) {
				if (!hasPushedFrame) {
					// ptsOffset is frameCount times 1024 samples, in nanoseconds. At 44100 Hz one
					// frame is about 23.2 ms, so after 10 frames it is about 232 ms.
					ptsOffset =(long) (1024.0f /  (sampleRate/1000.0f)* 1000.0f * 1000.0f * frameCount);
				}
				
				if(firstPushNanos == 0){
					firstPushNanos=System.nanoTime();
				}
				
				frameCount++;
				hasPushedFrame = true;
				lastPushNanos = System.nanoTime();
			}
			// The frame is copied, so the caller may reuse its buffer once this returns.
			byte[] copy = new byte[data.length];
			System.arraycopy(data, 0, copy, 0, data.length);
			audioQueue.add(new TimedAudioData(nowMs, copy));
		}
	}

	
	public void release(){
		if (isRecording()) {
			stop();
		}
		outputPath = null;
	}

	public void setOnAudioLineStartedListener(onAudioLineStartedListener ls){
		  startedListener=ls;
	}
	
	public void start(){
		if(prepared==false){
			prepare();
		}
		recording.set(true);
		encodeThread.start();
		// frameCount is reset only after the thread starts.
		frameCount=0;
		if(startedListener != null){
			startedListener.onStarted(this);
		}
	}

	/**
	 * 停止录制
	 * 
	 * @return 录制得到的文件路径, 文件不存在时返回null
	 */
	public String stop(){
		String ret = null;
		if (isRecording()) {
			
			try {
				recording.set(false);
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				stopLock.release();
			}
		}
		
	
		if (encoder != null && encodeThread!=null){
			try {
				// Waits for the encoding thread to finish once recording is cleared, and only then
				// releases the encoder.
				encodeThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			frameCount =0;
			encoder.release();
			encoder=null;
			// The thread and encoder are spent, so a later start() prepares new ones.
			prepared=false;
		}

		if(FileUtils2.fileExist(outputPath)){
			ret= outputPath;
		}
		return ret;
	}

}
