/*
 * Plays a GIF as a drawing layer: GifDecoder writes each frame's pixels into frameBuffer, the GL
 * thread uploads that buffer into one texture, and LayerAnimation draws the filtered result.
 * Pacing comes in two forms. updateFrame() follows the DrawPad timestamp and decodes inline, while
 * isAvailable() follows the system clock and hands decoding to a one-thread executor. decodeLock
 * keeps uploads and decodes from touching frameBuffer or the decoder handle at the same time.
 * init() must run before draw() shows anything, and waitInit() blocks until it has.
 */
package com.lansosdk.box;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.IntBuffer;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

/**
 * 显示GIF动画的图层.
 */
public class GifLayer extends Layer {
	private static final String logTag = LanSoEditorBox.TAG;
	private final QuadRenderer shape = new QuadRenderer(ShapeType.RECTANGLE);
	/**
	 * Orthographic projection filled in init(), mapping DrawPad pixel coordinates to clip space.
	 */
	private float[] mvpMatrix = new float[16];

	/**
	 * -1 means no texture exists yet; the first upload creates one and later uploads reuse it.
	 */
	private int textureId = -1;
	private boolean firstFrame = true;
	/**
	 * One int per pixel, width times height; it stays null when the media probe fails, and uploads
	 * are then skipped with an error log.
	 */
	IntBuffer frameBuffer = null;

	
	long nextPts = 0; //GIF解码出来的下一帧的时间戳.
	/**
	 * Sum of the last frame timestamp of each finished pass, added to decoder timestamps so
	 * nextPts keeps rising across loops.
	 */
	long loopOffset = 0; //循环时的时间偏移
	long lastFramePts = 0;


	private final Object initLock = new Object();  //初始锁
	private volatile boolean initialized = false;
	

	private String resPath = null; 
	private  BoxMediaInfo mediaInfo;
	private boolean animationReady = false;

	private ScheduledFuture scheduledFuture;
	boolean decoding;

    /**
     * Wall-clock time and frame timestamp of the last frame shown by isAvailable(); lastRealTimeUs
     * at 0 marks that nothing has been shown yet.
     */
    private long lastRealTimeUs=0;
    private long lastPtsForTiming=0;
    /**
     * DrawPad time of the last frame shown by updateFrame(); -1 until the first one.
     */
    private long lastDrawPtsUs=-1;

    private long ptsAccum=0;//当前显示了多少微秒(us). 因为图片或者Gif没有时间戳,所以需要动态累加.

	
	/***
	 * 构造函数
	 * @param context   申请此类的上下文.
	 * @param resId     GIF文件的资源ID
     * @param viewWidth 图层画面的宽度
     * @param viewHeight 图层画面的高度
	 * @param updateMode 刷新模式
	 */
	public GifLayer(Context context, int resId,int viewWidth,int viewHeight, GPUImageFilter vFilter , DrawPadUpdateMode updateMode ) {
		super(viewWidth, viewHeight , vFilter, updateMode);

        // The resource is copied out to a file because the media probe and the decoder take a
        // path; release() deletes this copy.
        resPath =  GLStateUtil.copyResourceToFile(context, resId);
        mediaInfo= new BoxMediaInfo(resPath);

        if(mediaInfo.prepare())
         {
            layerWidth = mediaInfo.vWidth;
            layerHeight = mediaInfo.vHeight;

            frameBuffer=IntBuffer.allocate(layerWidth * layerHeight);
            decoderHandle=GifDecoder.decoderInit(resPath);
            // Decodes the first frame into frameBuffer right away, so the first upload has pixels,
            // and keeps its timestamp as the next display time.
            nextPts=GifDecoder.decoderFrame(decoderHandle,-1, frameBuffer.array() );
        }else {
             Log.e(logTag, "GifLayer::  res File is error , info:"+mediaInfo.toString());
        }
	}


    /***
     * 构造函数
     * @param path   GIF文件路径.
     * @param viewWidth 图层画面的宽度
     * @param viewHeight 图层画面的高度
     * @param updateMode 刷新模式
     */
    public GifLayer(String path, int viewWidth,int viewHeight, GPUImageFilter vFilter , DrawPadUpdateMode updateMode ) {
        super(viewWidth, viewHeight , vFilter, updateMode);

        // No copy is made here, so release() leaves the caller's file in place.
        resPath = null;
        mediaInfo= new BoxMediaInfo(path);
        if(mediaInfo.prepare())
        {
            layerWidth = mediaInfo.vWidth;
            layerHeight = mediaInfo.vHeight;

            frameBuffer=IntBuffer.allocate(layerWidth * layerHeight);
            decoderHandle=GifDecoder.decoderInit(path);
            nextPts=GifDecoder.decoderFrame(decoderHandle,-1, frameBuffer.array() );

        }
    }


    /**
     * With textureID -1, creates a linear-filtered, edge-clamped texture and allocates it from the
     * full buffer. Otherwise it overwrites the existing texture in place, which only fits when the
     * size matches the first upload. Either way it returns the id for the caller to keep.
     */
    private static int uploadTexture(IntBuffer imageBuffer,int width,int height,int textureID)
	{
		int[] textureIds=new int[1];
		if(textureID==-1)
		{
			 GLES20.glGenTextures(1, textureIds, 0);
			 GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,textureIds[0]);
			 GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
			 GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
			 GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
			 GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
		 	
			 GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,width,height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, imageBuffer);
		 }else
		 {
		     GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,textureID);
			 GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height,
					 GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, imageBuffer);
			 textureIds[0]=textureID;
		  }
		return textureIds[0];
	}
	
	/**
	 * A single worker means at most one scheduled decode runs at a time.
	 */
	private ScheduledThreadPoolExecutor executor=new ScheduledThreadPoolExecutor(1);  //更新线程池
	private FrameUpdateTask frameTask=new FrameUpdateTask(this);

	
	/**
	 * 按DrawPad的当前时间戳判断是否该显示下一帧, 需要时上传纹理并同步解码下一帧.
	 */
	protected final void updateFrame(){
		if(!isDisplay())return;

		boolean isNeedUpdate=false;
        long usDiffPts=nextPts;

        // The first visible call shows the buffered frame at once and sets the reference time.
        if(lastDrawPtsUs==-1){
            //是第一帧
            lastDrawPtsUs=drawpadCurrentPtsUs;
            isNeedUpdate=true;
        }else{
            long needUsTime=0;//这一次应该需要多少微秒.
            // A timestamp behind the total already shown gives a wait of zero, so the frame shows
            // on the next pass; gaps over 10 s are clamped to 1 s.
            if(usDiffPts<ptsAccum){
                //时间有问题, 比如说是0,或者第一张图片
                needUsTime=0;
            }else{
                needUsTime= (usDiffPts - ptsAccum);
                if(needUsTime!=0  && needUsTime>10000*1000)
                {
                    needUsTime=1*1000*1000;
                }
            }

            // Example: nextPts is 40000 us and ptsAccum is 0, so needUsTime is 40000. With the
            // DrawPad 50000 us past the last draw, the frame is shown and ptsAccum becomes 40000.
            // Landing within 1 ms of the target also counts as due.
            long realTimePassed=(drawpadCurrentPtsUs-lastDrawPtsUs);

            if(realTimePassed>needUsTime)
            {
                isNeedUpdate=true;
                lastDrawPtsUs=drawpadCurrentPtsUs;
                ptsAccum+=needUsTime;

            }else if( Math.abs(needUsTime-realTimePassed) <1000 )
            {
                isNeedUpdate=true;
                lastDrawPtsUs=drawpadCurrentPtsUs;
                ptsAccum+=needUsTime;//无缝处理.
            }
        }
		
		if(isNeedUpdate){
			if(frameBuffer!=null){
				  // Uploading under decodeLock keeps a decode from rewriting the pixels
				  // mid-upload.
				  synchronized (decodeLock) {
					  textureId=uploadTexture(frameBuffer,layerWidth,layerHeight,textureId);
					  if(firstFrame){
					  	sendOnLayerAvailableMessage();
						firstFrame=false; 
					  }
				 }  
			}else{
				Log.e(logTag,"GifLayer framebuffer===null");
			}
			
			if(!decoding){
				decoding = true;
                if(decoderHandle!=0){
                    synchronized (decodeLock) {
                        long pts= GifDecoder.decoderFrame(decoderHandle, -1 , frameBuffer.array());
                        // At the end of the GIF the decoder is called again with 0, and the
                        // finished pass's last timestamp is added to loopOffset. Example: with a
                        // last pts of 200000, a new first frame at pts 0 gets nextPts 200000.
                        if(GifDecoder.decoderIsEnd(decoderHandle)){
                            pts= GifDecoder.decoderFrame(decoderHandle, 0 ,  frameBuffer.array());
                            loopOffset+=lastFramePts;
                        }
                        lastFramePts=pts;
                        nextPts=pts+loopOffset;
                        decoding = false;
                    }
                }
			}
		}
	}

    /**
     * Frames come from the decoded buffer rather than a stream, so there is never anything to wait
     * for.
     */
    @Override
    protected boolean awaitFrameAvailable() {
        return true;
    }


    /***
     * 画出纹理到FBO窗口..
     */
    @Override
    protected void drawFBO() {
       drawFilters(textureId);
	}
    
    
    
	@Override
	protected void draw()
	{
        if(!isDisplay())return;

		// Nothing is drawn until init() has set up the animation and at least one upload has made
		// a texture.
		if(animationReady && textureId!=-1){
			mAnimation.drawTexture(mTexProgram, mvpMatrix,getLastFilterID(),null);
		}
	}


	@Override
	protected void runTask() {
	}

    @Override
    protected void updateTexImage() {}

    @Override
    protected boolean getFrameAvailable() {
        return true;
    }


    @Override
	public void setScale(float x,float y)
	{
		// Calls before init() are dropped, since mAnimation is only created there.
		if(animationReady)
		{
			float scaledWidth = x*layerWidth;
			float scaledHeight = y*layerHeight;
			mAnimation.setSize(scaledWidth,scaledHeight);
		}
	}
	
	@Override
	public void setScale(float scaleX){
		if(animationReady)
		{
			float scaledWidth = scaleX*layerWidth;
			float scaledHeight = scaleX*layerHeight;
			mAnimation.setSize(scaledWidth,scaledHeight);
		}
	}

	@Override
	protected int init() {
		super.init();
		mAnimation = new LayerAnimation(shape);
		
		// The quad starts centred at the GIF's own size, and the shape scale keeps its aspect:
		// 640x360 gives factor 0.5625 and scale (1, 1.125). The animationReady guard keeps this
		// setup to a single run.
		if(padWidth>0 && padHeight>0 && layerWidth>0 && layerHeight>0 && !animationReady)
		{
			Matrix.orthoM(mvpMatrix, 0, 0, padWidth, 0, padHeight, -1, 1);
			mAnimation.setPosition(padWidth/2.0f,padHeight/2);
			mAnimation.setSize(layerWidth,layerHeight);
		
			if(layerWidth>layerHeight)
			{
				float factor        = (float)(layerHeight)/(float)(layerWidth);
				mAnimation.setShapeScale(1, 2f*factor);
			}
			else
			{
				float factor        = (float)(layerWidth)/(float)(layerHeight);
				mAnimation.setShapeScale(2f*factor, 1);
			}
			animationReady = true;
		}

		synchronized(initLock)
		{
			initialized = true;
			initLock.notify();
		}
		return 0;
	}

	/**
	 * Returns once init() has run, at once when it already has. Interrupts are swallowed and
	 * waiting continues.
	 */
	@Override
	protected boolean waitInit() {
		synchronized(initLock)
		{
			while (!initialized)
			{
				try {
					initLock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		return initialized;
	}

	/**
	 * 按系统时间判断是否该显示下一帧, 需要时上传纹理并在线程池中解码下一帧.
	 */
	@Override
	protected boolean isAvailable() {

		// A hidden layer reports ready without uploading or decoding.
		if(!isDisplay())return true;
		boolean isNeedUpdate=false;
		long usDiffPts=nextPts;

		if(lastRealTimeUs==0){

			lastRealTimeUs=System.nanoTime()/1000;
			lastPtsForTiming=usDiffPts;
			isNeedUpdate=true;
			
		}else{
			long needUsTime=0;//这一次应该需要多少微秒.
			
			if(usDiffPts<lastPtsForTiming){
				//时间有问题, 比如说是0,或者第一张图片
				needUsTime=0;
			}else{
				needUsTime= (usDiffPts - lastPtsForTiming);
				// Same rule as updateFrame(), but long gaps are clamped to 5 s here.
				if(needUsTime!=0  && needUsTime>10000*1000)
				{
					needUsTime=5*1000*1000;
				}
			}

			// The frame is due 100 us early: with needUsTime 100000, it shows once the clock
			// reaches lastRealTimeUs + 99900.
			if( System.nanoTime()/1000 < (lastRealTimeUs + needUsTime)-100) {
				isNeedUpdate=false; 
			}else {
				lastRealTimeUs=System.nanoTime()/1000;
				lastPtsForTiming=usDiffPts;
				isNeedUpdate=true; 
			}
		}

		if(isNeedUpdate){
			if(frameBuffer!=null){
				  synchronized (decodeLock) {
					  textureId=uploadTexture(frameBuffer,layerWidth,layerHeight,textureId);
					  if(firstFrame){
					  	sendOnLayerAvailableMessage();
						firstFrame=false; 
					  }
				 }  
			}else{
				Log.e(logTag,"GifLayer framebuffer===null");
			}
			
			if(!decoding){
				 // Any not-yet-run task is dropped before a new one is queued; no decode is queued
				 // from here while decoding stays true.
				 executor.remove(frameTask);
				 decoding = true;
				 scheduledFuture = executor.schedule(frameTask, 0, TimeUnit.MILLISECONDS);
			}
		}
		return true;
	}

    /**
     * Guards frameBuffer and decoderHandle between the GL thread and the decode worker.
     */
    Object decodeLock= new Object();
	long decoderHandle;
	
	@Override
	protected void release() {
		super.release();
		if(resPath!=null){  
			FileUtils2.deleteFile(resPath); 
			resPath=null;
		}

		if(scheduledFuture!=null){
			// Passing false lets a decode that is already running finish instead of interrupting
			// it.
			scheduledFuture.cancel(false);   
			scheduledFuture=null;
		}
		// Ends the decode thread once a running decode is done; the layer is not used again.
		executor.shutdown();

        // Freed under decodeLock so no decode is using the handle, and zeroed so updateFrame()
        // skips decoding afterwards.
        synchronized (decodeLock){
            if(decoderHandle!=0){
                GifDecoder.decoderRelease(decoderHandle);
                decoderHandle=0;
            }
        }
	}

}
