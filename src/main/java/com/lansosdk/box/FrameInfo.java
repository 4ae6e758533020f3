/*
 * Holds a native handle to a parsed media file and answers frame-count and timestamp queries
 * through it. prepare() must succeed before any query returns real data. Until then, and after
 * release(), handler is 0, every getter returns 0 and the reset calls do nothing. release() and
 * finalize() both free the handle and then zero it, so whichever runs first is the one that frees
 * it.
 */
package com.lansosdk.box;

/**
 * 通过native层解析媒体文件, 获取音视频帧的时间戳和帧数量.
 */
public class FrameInfo {
	/**
	 * Zero means no native parser is held; every public method tests it before crossing into
	 * native code.
	 */
	private long handler; //指向C中解析文件的handler.
	private String filePath; //文件的路径.


	public FrameInfo(String path){
		filePath=path;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if(handler!=0){
			nativeRelease(handler);
			handler=0;
		}
	}

    public long getNextAudioPts()
    {
        if(handler!=0)
        return nativeGetNextAudioPts(handler);
        else
            return 0;
    }
    public long getNextVideoKey()
    {
        if(handler!=0)
        return  nativeGetNextVideoKeyPts(handler);
        else
            return 0;
    }

    public int getVideoFrameSize()
    {
        if(handler!=0)
        return nativeVideoFrameSize(handler);
        else
            return 0;
    }
    public int getVideoKeySize()
    {
        if(handler!=0)
        return  nativeVideoKeySize(handler);
        else
            return 0;
    }


    /**
     * Returns false without touching handler when the path is null or the file check fails;
     * otherwise stores what nativePrepare returns and reports whether that value is non-zero.
     */
    public boolean prepare(){
		if(filePath!=null && FileUtils2.fileExist(filePath))
		{
			   handler= nativePrepare(filePath);
			   if(handler!=0){
				   return true;
			   }else{
				   return false;
			   }
		}
		return false;
	}
	
	public void release()
	{
        if(handler!=0){
            nativeRelease(handler);
            handler=0;
        }
	}

    public void  resetVideoKeyIndex()
    {
        if(handler!=0)
        nativeResetGetNextVideoKey(handler);
    }

    public void resetAudioIndex()
    {
        if(handler!=0)
            nativeResetGetNextAudioPts(handler);
    }

    private native long nativePrepare(String path);
	private native void nativeRelease(long handler);
    private native void nativeResetGetNextVideoPts(long handler);
    private native long nativeGetNextVideoPts(long handler);
    private native void nativeResetGetNextVideoKey(long handler);
    private native long nativeGetNextVideoKeyPts(long handler);
    private native void nativeResetGetNextAudioPts(long handler);
    private native long nativeGetNextAudioPts(long handler);
    private native int nativeVideoFrameSize(long handler);
    private native int nativeVideoKeySize(long handler);
    private native int nativeAudioFrameSize(long handler);
    private native int nativeAudioKeySize(long handler);
}
