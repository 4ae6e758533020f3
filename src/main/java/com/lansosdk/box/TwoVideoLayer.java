/*
 * Plays two video files at once, each decoded by a VideoDecoder into its own SurfaceTexture, and
 * merges them with a screen blend filter into one pad layer. init() runs on the GL thread: it
 * builds the textures, decoders, layout and framebuffers, then wakes a thread blocked in
 * waitInit(). Decoder callbacks arrive in onFrameAvailable, which sets the flags read by
 * awaitFrameAvailable, getFrameAvailable and isAvailable. consumeFrame or updateTexImage then
 * latch the newest image of both textures. On each frame, drawFBO renders both videos into
 * separate framebuffers and blends them, and draw puts the blended texture on the pad through
 * mAnimation.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import jp.co.cyberagent.lansongsdk.gpuimage.LanSongScreenBlendFilter;
import jp.co.cyberagent.lansongsdk.gpuimage.Rotation;

/************
 * 同时播放两个视频, 两个视频的画面通过屏幕混合滤镜叠加.
 *************/
public class TwoVideoLayer extends Layer implements SurfaceTexture.OnFrameAvailableListener {
  
	private int frameCount = 0;
	// 保存视频帧纹理矩阵
	private float[] transformMatrix;

	/**
	 * Full-rectangle shape drawn by mAnimation; updateAnimation resets its own scale to 1, so all
	 * sizing goes through mAnimation.
	 */
	private final RectangleDrawable rectangle = new RectangleDrawable(
			ShapeType.FULL_RECTANGLE);

	/**
	 * Receives frames of the first video; its timestamp and transform matrix are the only ones
	 * this layer uses.
	 */
	private SurfaceTexture videoTexture;
	private SurfaceTexture videoTexture2;
	private int[] videoTextureIds2 = new int[1];
	// 保存纹理ID的数组

	private int[] videoTextureIds = new int[1];

	/**
	 * Orthographic projection over 0..layerWidth by 0..layerHeight, built once in init and used by
	 * draw.
	 */
	private float[] projectionMatrix = new float[16];

	/**
	 * Drawn size in layer pixels; updateAnimation hands mAnimation half of each value, centred on
	 * positionX and positionY.
	 */
	private float scaleX, scaleY;
	private float positionX, positionY;

	/**
	 * Layer size as a fraction of pad size, e.g. 480/480 = 1 and 270/480 = 0.5625; the rotate
	 * methods pass these to mAnimation.
	 */
	private float ratioX;
	private float ratioY;
	
	/**
	 * Raised by the first texture's frame callback and lowered by updateTexImage; isAvailable
	 * reports it unless the pad is in AUTO_FLUSH mode.
	 */
	private boolean frameUpdated = false;
	private FrameListener listener;

	private FBOProgram fboProgram = null;
	private FBOProgram fboProgram2 = null;
	private FBORenderer fboRenderer;
	/**
	 * Blends the texture passed to fboRenderer.render with fboProgram2's texture, which init
	 * registers as the filter's second input.
	 */
	private LanSongScreenBlendFilter blendFilter=new LanSongScreenBlendFilter();

	private int videoWidth;
	private int videoHeight;
	private Object initLock = new Object();
	private volatile boolean initDone = false;

	private String videoPath = null;
	private String videoPath2=null;
	private VideoDecoder decoder = null;
	private VideoDecoder decoder2=null;
	/**
	 * Stays true until the first frame callback; while it is true, draw and drawFBO do nothing.
	 */
	private boolean frameNotReady = true;
	private boolean loopVideo;
	/**
	 * Makes the layout step in init run only once, so a repeated init keeps any scale or position
	 * set since.
	 */
	private boolean sizeComputed = false;
	// / 挂起上下文等待的东东.
	private Object frameLock = new Object();
	/**
	 * Raised under frameLock by onFrameAvailable and lowered by consumeFrame; awaitFrameAvailable
	 * waits on it.
	 */
	private boolean frameReady;

	public TwoVideoLayer(Context context, FrameListener listener,
			String srcPath, String srcPath2,int videoTrackWidth ,int videoTrackHeight, int width, int height,
			DrawPadUpdateMode updateMode) {
		super(width, height, null, updateMode);
		this.frameReady = false;
		this.loopVideo = false;
		this.listener = listener;
		this.videoPath = srcPath;
		this.videoPath2=srcPath2;
		this.videoWidth = videoTrackWidth;
		this.videoHeight = videoTrackHeight;
		mAnimation = new LayerAnimation(rectangle);
	}

	@Override
	protected int init() {
		super.init();
		transformMatrix = new float[16];
		videoTextureIds[0] = FBOProgram.createTextureObject();
		videoTextureIds2[0]=FBOProgram.createTextureObject();
		videoTexture = new SurfaceTexture(videoTextureIds[0]);
		videoTexture.setOnFrameAvailableListener(this);
		
		videoTexture2=new SurfaceTexture(videoTextureIds2[0]);
		
		// The second texture's callback is registered only when no listener is given; with a
		// listener, frames of the second video raise no flags, and the layer follows the first
		// video.
		if(listener==null)
			videoTexture2.setOnFrameAvailableListener(this);
		
		// Both paths are required; if either is null no decoder starts, frameNotReady stays true
		// and nothing is drawn.
		if (videoPath != null && videoPath2!=null) {
			decoder = new VideoDecoder(new Surface( videoTexture), videoPath);
			// A failed prepare only logs; init still completes, and without frames the layer draws
			// nothing.
			if (decoder.prepare()) {
				decoder.start();
			} else {
				Log.e("TwoVideoLayer","Video Layer decode video failed .may be not support this format!");
			}
			if(decoder2!=null){
				decoder2.release();
				decoder2=null;
			}
			decoder2 = new VideoDecoder(new Surface( videoTexture2), videoPath2);
			// Only the second decoder is given the loop flag, and only here, so setEffectVideoLoop
			// must come before init.
			decoder2.setLooping(loopVideo);
			if (decoder2.prepare()) {
				decoder2.start();
			} else {
				Log.e("TwoVideoLayer","Video Layer decode video failed .may be not support this format!");
			}
		}

		 if (padWidth > 0 && padHeight > 0) {
			int w = padWidth;
			int h = padHeight;
			// Fits the video to the pad by aspect ratio: portrait fills the pad height, landscape
			// fills the pad width, and square follows the pad's shorter side. E.g. 1280x720 on a
			// 480x480 pad gives layerWidth 480 and layerHeight 720*480/1280 = 270; 720x1280 gives
			// 270x480.
			if (!sizeComputed) {
				sizeComputed = true;

				/**
				 * 获得pad的目标宽和高。
				 */
				float ratio = (float) videoWidth / videoHeight;
				if (ratio < 1.0f) {
					layerHeight = h;
					layerWidth = (int) ((float) (videoWidth * h) / videoHeight);
				} else if (ratio == 1.0f) {
					if (w > h) {
						layerHeight = h;
						layerWidth = (int) ((float) (videoWidth * h) / videoHeight);
					} else {
						layerWidth = w;
						layerHeight = (int) ((float) (videoHeight * w) / videoWidth);
					}
				} else {
					layerWidth = w;
					layerHeight = (int) ((float) (videoHeight * w) / videoWidth);
				}

				scaleX = layerWidth;
				scaleY = layerHeight;

				// Centre of the layer, so the video starts centred.
				positionX = layerWidth / 2.0f;
				positionY = layerHeight / 2.0f;

				
				updateAnimation();

				/**
				 * 利用系数进行转换.
				 */
				ratioX = layerWidth;
				ratioX = ratioX / w;
				ratioY = layerHeight;
				ratioY = ratioY / h;

				mAnimation.setScaleRatio(ratioX, ratioY) ;
				Matrix.orthoM(projectionMatrix, 0, 0f, layerWidth, 0.0f,
						layerHeight, -1, 1);
			}
			/**
			 * 初始化FBOProgram和 FBORenderer
			 */
			fboProgram = new FBOProgram(padWidth, padHeight);
			// Each video gets its own pad-sized framebuffer, so both can feed the two-input blend.
			fboProgram2 = new FBOProgram(padWidth, padHeight);
			
			fboRenderer = new FBORenderer(padWidth, padHeight);
			fboRenderer.setFilter(blendFilter);

			// The blend's second input is fboProgram2's texture, so drawFBO must fill that
			// framebuffer before fboRenderer.render runs.
			blendFilter.setRotation(Rotation.ROTATION_180, false, false);
			blendFilter.setSecondTextureId(fboProgram2.getTextureID());
			 
		}

		// surface已经建立好了.
		synchronized (initLock) {
			initDone = true;
			initLock.notify();
		}
		return 0;
	}

	private void updateAnimation() {
		mAnimation.setScale(scaleX * 0.5f, scaleY * 0.5f);
		mAnimation.setPosition(positionX, positionY);
		rectangle.setScale(1);
	}

	@Override
	protected void updateTexImage() {
		videoTexture.updateTexImage();
		videoTexture2.updateTexImage();
		videoTexture.getTransformMatrix(transformMatrix);
		frameUpdated = false;
	}

	@Override
	protected boolean getFrameAvailable() {
		// Hidden layers and an ended first decoder report true, so the pad does not wait on this
		// layer.
		if (isDisplay() == false || isDecoderEnd()) {
			return true;
		}
		boolean res = false;
		synchronized (this) {
			res = frameReady;
		}
		return res;
	}

	
	
	@Override
	protected boolean isAvailable() {
		// A shown layer counts as ready in AUTO_FLUSH mode; in other modes it is ready only after
		// a new first-video frame since the last updateTexImage.
		if (isDisplay() == false) {
			return true;
		}
		boolean result = true;
		if (mUpdateMode != DrawPadUpdateMode.AUTO_FLUSH) {
			synchronized (this) {
				result = frameUpdated;
			}
		}

		return result;
	}


	

	@Override
	protected void draw() {
		// Draws the blended texture that drawFBO left in fboRenderer.
		if (!frameNotReady && isDisplay()) {
			mAnimation.draw(mTexProgram, fboRenderer.getTextureId(),
					projectionMatrix, transformMatrix,null);
		}
	}

	public SurfaceTexture getVideoTexture() {
		return videoTexture;
	}

	public SurfaceTexture getVideoTexture2() {
		return videoTexture2;
	}

	@Override
	protected void runTask() {
	}
	@Override
	protected void drawFBO() {
		// Order matters: both videos go into their framebuffers first, then render blends
		// fboProgram's texture with fboProgram2's.
		if (!frameNotReady && isDisplay()) {
			
			mAnimation.drawToFbo(fboProgram,videoTextureIds[0]);
			mAnimation.drawToFbo(fboProgram2,videoTextureIds2[0]);
			fboRenderer.render( fboProgram.getTextureID());
			
		}
	}

	/**
	 * 在视频编辑里面, 解码器是否已经退出了.
	 */
	protected final boolean isDecoderEnd() {
		// Only the first decoder is checked; with no decoder the result is false.
		if (decoder != null) {
			return decoder.isEnd();
		} else {
			return false;
		}
	}

	// //////////////////////////////////////////////////////////////////////////////

	/**
	 * 阻塞等待;直到锁定的条件达到的时候才继续往下执行.
	 */
	@Override
	protected boolean awaitFrameAvailable() {

		// Returns at once when hidden, when a frame is already waiting or when the first decoder
		// has ended. Otherwise it waits one 20 ms slice and returns false if no frame came, so
		// callers poll again instead of blocking.
		if (isDisplay() == false || frameReady == true|| isDecoderEnd()) {
			return true;
		}

		synchronized (frameLock) {
			while (!frameReady) {
				try {
					frameLock.wait(20);
					if (frameReady == false) {
						Log.w("TwoVideoLayer", Tag+ "[TwoVideoLayer]awaitFrameAvailable--->wait timed out,return false ");
						return false;
					}
				} catch (InterruptedException ie) {
					Log.w("TwoVideoLayer", Tag+ " awaitFrameAvailable--->InterruptedException,return false ");
					return false;
				}

			}
		}
		return true;
	}

	protected final boolean hasDecodedFrame() {
		// True when either decoder holds a decoded frame; false unless both decoders exist.
		if (decoder!=null && decoder2!=null)
		{
			boolean has1=decoder.hasDecodedFrame();
			boolean has2=decoder2.hasDecodedFrame();
			return (has1 || has2) ?true:false;
		}
		else
			{
			return false;
			}

	}

	// 只返回第一个视频的时间戳
	protected final long getDecoderTimestamp() {
		// Returns -1 unless both decoders exist.
		if (decoder != null && decoder2!=null) {

			long time1=decoder.getTimestamp();
			decoder2.getTimestamp();
		
			return time1;
		}else{
			return -1;
		}
	}

	protected final void consumeFrame() {
		
		// Does nothing unless a frame arrived; frameReady is lowered before the latch, so a
		// callback landing during the latch stays pending for the next round.
		if (frameReady) {
			synchronized (frameLock) {
				frameReady = false;
			}
			videoTexture.updateTexImage();
			videoTexture2.updateTexImage();
			videoTexture.getTransformMatrix(transformMatrix);
		 
		}
	}

	// ////////////////////////////////////////////////////

	/*
	 * 当视频的buffer到来时，通知android进行渲染.
	 */
	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		synchronized (this) {

			// Only the first texture sets frameUpdated and calls the listener, and the listener is
			// called only in ALL_VIDEO_READY mode. A callback from either texture then clears
			// frameNotReady, raises frameReady and wakes all waiters.
			if (surfaceTexture == videoTexture) {
				long timestamp = surfaceTexture.getTimestamp();
				frameNotReady = false;
				frameUpdated = true;
				if (listener != null) {
					if (mUpdateMode == DrawPadUpdateMode.ALL_VIDEO_READY) {
						listener.onLayerFrameAvailable(this, timestamp);
					}
				}
			}
		}
		this.frameNotReady = false;
		synchronized (frameLock) {
			frameReady = true;
			frameLock.notifyAll();
		}
			    
	}

	@Override
	protected boolean isWillRelease() {
		// Reads willRelease under the same lock as the frame callback.
		synchronized (this) {
			return this.willRelease;
		}
	}

	@Override
	protected void release() {
		// Decoders stop first, then the SurfaceTextures they render into, then the GL texture
		// names; an id of 0 means there is nothing to delete.
		super.release();
		if (decoder != null) {
			decoder.release();
			decoder = null;
		}
		if(decoder2!=null){
			decoder2.release();
			decoder2=null;
		}
		if (videoTexture != null) {
			videoTexture.release();
			videoTexture = null;
		}
		if (videoTexture2 != null) {
			videoTexture2.release();
			videoTexture2 = null;
		}
		
		if (videoTextureIds[0] > 0) {
			GLES20.glDeleteTextures(1, videoTextureIds, 0);
			videoTextureIds[0] = 0;
		}
		if (videoTextureIds2[0] > 0) {
			GLES20.glDeleteTextures(1, videoTextureIds2, 0);
			videoTextureIds2[0] = 0;
		}
		if (mTexProgram != null) {
			mTexProgram.release();
			mTexProgram = null;
		}
		if (fboProgram != null) {
			fboProgram.release();
			fboProgram = null;
		}
		
		if (fboProgram2 != null) {
			fboProgram2.release();
			fboProgram2 = null;
		}
	}

	@Override
	public float getPositionX() {
		// Converts x back to pad units: with layerWidth 270 in a 480-wide pad, a stored 135 is
		// reported as 480/270*135 = 240.
		if (layerWidth != padWidth) {
			return ((float) padWidth / layerWidth) * positionX;
		} else {
			return positionX;
		}
	}

	@Override
	public float getPositionY() {
		// Flips y to count from the top; the value is scaled by padHeight/layerHeight only when
		// the layer spans the pad width.
		float tempHeight = layerHeight - positionY;
		if (layerWidth == padWidth)
			return ((float) padHeight / layerHeight) * tempHeight;
		else
			return tempHeight;
	}

	@Override
	public void setPosition(float posX, float posY) {
		// Converts pad coordinates to layer coordinates on the axis where the layer is smaller,
		// then flips y. E.g. a 480x270 layer on a 480x480 pad: posY 240 becomes 240/(480/270) =
		// 135, then 270-135 = 135.
		if (layerWidth == padWidth) {
			float ratioHeight = (float) padHeight / layerHeight;
			positionX = posX;
			positionY = posY / ratioHeight;
		} else {
			float ratioWidth = (float) padWidth / layerWidth;
			positionX = posX / ratioWidth;
			positionY = posY;
		}
		positionY = layerHeight - positionY;
		mAnimation.setPosition(positionX, positionY);
	}

	@Override
	public float getScaleX() {
		return scaleX;
	}

	@Override
	public float getScaleY() {
		return scaleY;
	}

	@Override
	public void setScale(float value) {
		// value is a multiple of the layer size: 0.5 on a 480x270 layer gives 240x135.
		this.scaleX = layerWidth * value;
		this.scaleY = layerHeight * value;
		updateAnimation();
	}

	@Override
	public void setScale(float x, float y) {
		this.scaleX = layerWidth * x;
		this.scaleY = layerHeight * y;
		updateAnimation();
	}

	@Override
	public void setScaledValue(float width, float height) {
		// Takes absolute pixel sizes, not multiples.
		this.scaleX = width;
		this.scaleY = height;
		updateAnimation();
	}

	public void setRotate90() {
		// 90 and 270 degrees swap the two ratios, since the turned video's width runs along the
		// pad height.
		if (hasValidRatio() == false) {
			return;
		}
		mAnimation.setRotation(90f) ;
		mAnimation.setScaleRatio(ratioY, ratioX) ;
	}

	public void setRotate180() {
		if (hasValidRatio() == false) {
			return;
		}
		// Rotation stays 0; negating both ratios flips the picture on both axes instead.
		mAnimation.setRotation(0f);
		mAnimation.setScaleRatio(-ratioX, -ratioY) ;
	}

	public void setRotate270() {

		if (hasValidRatio() == false) {
			return;
		}
		mAnimation.setRotation(270f) ;
		mAnimation.setScaleRatio(ratioY, ratioX) ;
	}

	public void setRotate0() {
		if (hasValidRatio() == false) {
			return;
		}
		mAnimation.setRotation(0f);
		mAnimation.setScaleRatio(ratioX, ratioY) ;
	}

	public void setZoom(int progress) {
	}

	private boolean hasValidRatio() {
		// Both ratios are 0 before init, so every rotate call returns without effect until then.
		return Math.abs(ratioX) <= 1.0f && Math.abs(ratioX) > 0.0f
				&& Math.abs(ratioY) <= 1.0f && Math.abs(ratioY) > 0.0f;
	}

	/**
	 * 设置是否循环播放,该属性在init()被调用之前.设置才有效,否则默认不循环播放.
	 * 
	 * @param flag
	 */
	public void setEffectVideoLoop(boolean flag) {
		loopVideo = flag;
	}

	/**
	 * Blocks the caller until init has run; initDone is true on every return.
	 */
	@Override
	protected boolean waitInit() {
		synchronized (initLock) {
			// An init() that already ran ends the wait at once. Interrupts are ignored and the
			// wait goes on.
			while (!initDone) {
				try {
					initLock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		return initDone;
	}
}
