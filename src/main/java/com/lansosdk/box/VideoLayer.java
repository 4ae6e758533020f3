/*
 * Plays one video file as a pad layer: a VideoDecoder writes frames into a SurfaceTexture that
 * init creates on the GL thread, along with the layout and a framebuffer, before waking waitInit.
 * Frame callbacks set the flags read by awaitFrameAvailable, getFrameAvailable and isAvailable,
 * and consumeFrame or updateTexImage latch the newest image. drawFBO copies each frame into the
 * framebuffer and passes it to drawFilters. When background blur is on, drawFBO builds a two-pass
 * Gaussian blur on first use, and draw paints that blur behind the video. Playback can start at an
 * offset, which getDecoderTimestamp then subtracts.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;
import jp.co.cyberagent.lansongsdk.gpuimage.LanSongGaussianBlurFilter;

public class VideoLayer extends Layer implements SurfaceTexture.OnFrameAvailableListener {
	private int frameCount = 0;
	// 保存视频帧纹理矩阵
	private float[] transformMatrix;

	private final RectangleDrawable rectangle = new RectangleDrawable(
			ShapeType.FULL_RECTANGLE);

	private SurfaceTexture videoTexture;

	// 保存纹理ID的数组

	private int[] videoTextureIds = new int[1];

	private float[] projectionMatrix = new float[16];

	private float scaleX, scaleY;
	private float positionX, positionY;

	private float ratioX;
	private float ratioY;

	private boolean frameUpdated = false;
	private FrameListener listener;
	private FBOProgram fboProgram = null;
	private FBORenderer fboRenderer = null;

	/**
	 * Program for the vertical blur pass, used when draw paints the blurred background; created
	 * together with the blur filters.
	 */
	private FragmentShaderProgram shaderProgram=null;
	private int videoWidth;
	private int videoHeight;

	private Object initLock = new Object();

	private volatile boolean initDone = false;

	private String videoPath = null;
	private VideoDecoder decoder = null;
	/**
	 * Stays true until the first frame callback; while it is true, draw and drawFBO skip all
	 * drawing.
	 */
	private boolean frameNotReady = true;
	private boolean sizeComputed = false;
	// / 挂起上下文等待的东东.
	private Object frameLock = new Object();
	private boolean frameReady;
	/**
	 * When false, the listener gets -1 instead of the frame timestamp; set through
	 * enableTimestamp.
	 */
	private boolean useTimestamp = false;
	
	/**
	 * Start position handed to decoder.startFrom when above 0; it is also subtracted from decoder
	 * timestamps.
	 */
	private long startTimeOffset;

	public VideoLayer(Context context, FrameListener listener, String srcPath,
			int videoTrackWidth, int videoTrackHeight, int width, int height,
			GPUImageFilter filter, DrawPadUpdateMode updateMode) {
		super(width, height, filter, updateMode);
		this.frameReady = false;
		this.listener = listener;
		this.videoPath = srcPath;
		this.videoWidth = videoTrackWidth;
		this.videoHeight = videoTrackHeight;
		mAnimation = new LayerAnimation(rectangle);
	}

	/**
	 * No listener is kept, so frames never reach onLayerFrameAvailable; playback begins at
	 * startTimeOffset.
	 */
	public VideoLayer(Context context, String srcPath, long startTimeOffset,
			int videoTrackWidth, int videoTrackHeight, int width, int height,
			GPUImageFilter filter, DrawPadUpdateMode updateMode) {
		super(width, height, filter, updateMode);
		this.frameReady = false;
		this.listener = null;
		this.videoPath = srcPath;
		this.videoWidth = videoTrackWidth;
		this.videoHeight = videoTrackHeight;
		this.startTimeOffset=startTimeOffset;
		mAnimation = new LayerAnimation(rectangle);
	}

	@Override
	protected int init() {
		super.init();
		transformMatrix = new float[16];
		videoTextureIds[0] = FBOProgram.createTextureObject();
		videoTexture = new SurfaceTexture(videoTextureIds[0]);
		videoTexture.setOnFrameAvailableListener(this);

		if (videoPath != null) {
			decoder = new VideoDecoder(new Surface(videoTexture), videoPath);
			if (decoder.prepare()) {
				// Offsets of 0 or less start from the beginning.
				if(startTimeOffset>0)
				{
					decoder.startFrom(startTimeOffset);
				}else
				{
					decoder.start();
				}
			} else {
				Log.e("VideoLayer","Video Layer decode video failed .may be not support this format!");
			}
		}

		if (padWidth > 0 && padHeight > 0) {
			int w = padWidth;
			int h = padHeight;
			// Same fit as elsewhere: a 720x1280 video on a 720x1280 pad has ratio below 1, so
			// layerHeight is 1280 and layerWidth is 720*1280/1280 = 720.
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
				Log.i("VideoLayer","VideoLayer layer width:" + layerWidth+ " height:" + layerHeight);

				scaleX = layerWidth;
				scaleY = layerHeight;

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

				// The blur quad is centred in video coordinates, matching blurMatrix, which
				// drawFBO builds over 0..videoWidth by 0..videoHeight.
				backgroundBlurAnimation = new LayerAnimation(new QuadRenderer(
						ShapeType.FULL_RECTANGLE));
				backgroundBlurAnimation.setPosition(videoWidth / 2f, videoHeight / 2f);
			}
			/**
			 * 初始化FBOProgram和 FBORenderer
			 */
			fboProgram = new FBOProgram(padWidth, padHeight);
		}

		// surface已经建立好了.
		synchronized (initLock) {
			initDone = true;
			initLock.notify();
		}
		return 0;
	}

	// ////////////////// 背景模糊变量//////////////////
	private final Object blurLock = new Object();

	/**
	 * Set by setBackgroundBlurFactor and cleared by setBackgroundBlurDisable; draw reads it under
	 * blurLock.
	 */
	private boolean backgroundBlurEnabled = false;

	/**
	 * Makes drawFBO build the blur renderer, filters and matrix once, on the GL thread.
	 */
	private boolean blurInitialized = false;
	private LanSongGaussianBlurFilter horizontalBlurFilter = null;
	private LanSongGaussianBlurFilter verticalBlurFilter = null;
	/**
	 * Held until the filters exist; drawFBO applies it when it builds them.
	 */
	private float blurFactor = 1;
	private float[] blurMatrix = new float[16];
	private LayerAnimation backgroundBlurAnimation = null;

	private void updateAnimation() {
		mAnimation.setScale(scaleX * 0.5f, scaleY * 0.5f);
		mAnimation.setPosition(positionX, positionY);
		rectangle.setScale(1);
	}

	public SurfaceTexture getVideoTexture() {
		return videoTexture;
	}

	/**
	 * Returns a new Surface over the texture on each call, or null when no texture exists.
	 */
	public Surface getSurface() {
		if(videoTexture==null)
			return null;
		else
			return new Surface(videoTexture);
	}

	@Override
	protected void updateTexImage() {
		// The texture is null before init and after release; nothing is latched then.
		if(videoTexture!=null){
			videoTexture.updateTexImage();
			videoTexture.getTransformMatrix(transformMatrix);
			frameUpdated = false;
		}
	}

	@Override
	protected boolean getFrameAvailable() {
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
		// Paints the blurred background first, then the video on top from getLastFilterID. The
		// blur is skipped until drawFBO has built fboRenderer.
		if (!frameNotReady && isDisplay()) {
			
			synchronized (blurLock) {
				if (backgroundBlurEnabled && backgroundBlurAnimation != null && fboRenderer != null) {
					backgroundBlurAnimation.draw(shaderProgram,
							fboRenderer.getTextureId(), blurMatrix, transformMatrix, verticalBlurFilter);
				}
			}
			mAnimation.draw(mTexProgram, getLastFilterID(), projectionMatrix,
					transformMatrix, null);
			
		}
	}

	@Override
	protected void runTask() {
	}

	@Override
	protected void drawFBO() {
		// The frame goes into fboProgram first. The horizontal blur pass renders from it into
		// fboRenderer, and draw runs the vertical pass; drawFilters gets the unblurred frame.
		if (!frameNotReady && isDisplay()) {
			mAnimation.drawToFbo(fboProgram, videoTextureIds[0]);

			if (backgroundBlurEnabled) {
				if (blurInitialized == false) {
					blurInitialized = true;
					fboRenderer = new FBORenderer(padWidth, padHeight, 102);
					horizontalBlurFilter = new LanSongGaussianBlurFilter(true);
					horizontalBlurFilter.setBlurFactor(blurFactor);		    
					fboRenderer.setFilter(horizontalBlurFilter);

					verticalBlurFilter = new LanSongGaussianBlurFilter(false);
					verticalBlurFilter.setBlurFactor(blurFactor);
					shaderProgram=new FragmentShaderProgram(verticalBlurFilter.getFragmentShader());
					verticalBlurFilter.init(shaderProgram.getProgram());
					verticalBlurFilter.onOutputSizeChanged(padWidth, padHeight);

					// The blurred background covers the pad's longer side, stretched to the
					// video's aspect. E.g. pad 480x854 and video 1280x720: max is 854, scaleX =
					// 854*1280/720 ≈ 1518.2 and scaleY is 854.
					int max = Math.max(padWidth, padHeight);

					float scaleX = max, scaleY = max;
					if (videoWidth > videoHeight) {
						scaleX = ((float) max * videoWidth) / videoHeight;
					} else {
						scaleY = ((float) max * videoHeight) / videoWidth;
					}
					backgroundBlurAnimation.setScale(scaleX, scaleY);
					Matrix.orthoM(blurMatrix, 0, 0f, videoWidth, 0.0f,
							videoHeight, -1, 1);

				}
				fboRenderer.render(fboProgram.getTextureID());
			}
			drawFilters(fboProgram.getTextureID());
			
		}
	}

	/**
	 * 在视频编辑里面, 解码器是否已经退出了.
	 */
	protected final boolean isDecoderEnd() {
		// With no decoder the result is false.
		if (decoder != null) {
			return decoder.isEnd();
		}
		return false;
	}

	protected final void enableTimestamp(boolean enable) {
		this.useTimestamp = enable;
	}

	// //////////////////////////////////////////////////////////////////////////////

	/**
	 * 阻塞等待;直到锁定的条件达到的时候才继续往下执行.
	 */
	@Override
	protected boolean awaitFrameAvailable() {

		// Waits at most one 20 ms slice; false means no frame came in time, not that the video
		// ended.
		if (isDisplay() == false || frameReady == true||isDecoderEnd()) {
			return true;
		}

		synchronized (frameLock) {
			while (!frameReady) {
				try {
					frameLock.wait(20);
					if (frameReady == false) {
						Log.w("VideoLayer", Tag+"[VideoLayer]awaitFrameAvailable--->wait timed out,return false ");
						return false;
					}
				} catch (InterruptedException ie) {
					Log.w("VideoLayer", Tag+ " awaitFrameAvailable--->InterruptedException,return false ");
					return false;
				}

			}
		}
		return true;
	}

	protected final boolean hasDecodedFrame() {
		// False when no decoder was made, as when videoPath is null.
		return decoder != null ? decoder.hasDecodedFrame() : false;
	}

	protected final long getDecoderTimestamp() {
		// Maps decoder time to layer time by removing the start offset, e.g. offset 2000000 and
		// decoder time 2500000 give 500000. Times below the offset come back unchanged, and -1
		// means there is no decoder.
		long time = -1L;
		if (decoder != null) {
			time = decoder.getTimestamp();
			if (time >= startTimeOffset) {
				time -= startTimeOffset;
			}
		}
		return time;
	}

	protected final void consumeFrame() {
		// frameReady is lowered before latching, so a callback landing during the latch stays
		// pending for the next round.
		if (frameReady) {
			synchronized (frameLock) {
				frameReady = false;
			}

			videoTexture.updateTexImage();
			videoTexture.getTransformMatrix(transformMatrix);

		}
	}

	// ////////////////////////////////////////////////////

	/*
	 * 当视频的buffer到来时，通知android进行渲染.
	 */
	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		// The listener is told only in ALL_VIDEO_READY mode; the frameReady update after it wakes
		// every awaitFrameAvailable waiter.
		synchronized (this) {

			if (surfaceTexture == videoTexture) {
				long timestamp = surfaceTexture.getTimestamp();
				frameNotReady = false;
				frameUpdated = true;
				if (listener != null) {
					if (mUpdateMode == DrawPadUpdateMode.ALL_VIDEO_READY) {
						if (useTimestamp) {
							listener.onLayerFrameAvailable(this,timestamp);
						} else {
							listener.onLayerFrameAvailable(this,-1L);
						}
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
		synchronized (this) {
			return this.willRelease;
		}
	}

	@Override
	protected void release() {
		// Releases the decoder, then its SurfaceTexture, the GL texture, the programs, the blur
		// filter and the framebuffers; each is nulled so a second release skips it.
		super.release();
		
		if (decoder != null) {
			decoder.release();
			decoder = null;
		}
		if (videoTexture != null) {
			videoTexture.release();
			videoTexture = null;
		}
		
		if (videoTextureIds[0] > 0) {
			GLES20.glDeleteTextures(1, videoTextureIds, 0);
			videoTextureIds[0] = 0;
		}
		if (mTexProgram != null) {
			mTexProgram.release();
			mTexProgram = null;
		}
		if(shaderProgram !=null){
			shaderProgram.release();
			shaderProgram=null;
		}
		if (verticalBlurFilter != null) {
			verticalBlurFilter.onDestroy();
			verticalBlurFilter = null;
		}
			
		if (fboRenderer != null) {
			fboRenderer.release();
			fboRenderer = null;
		}
		
		if (fboProgram != null) {
			fboProgram.release();
			fboProgram = null;
		}	
	}

	@Override
	public float getPositionX() {
		// Scales x back to pad units only when the layer is narrower than the pad.
		if (layerWidth != padWidth) {
			return ((float) padWidth / layerWidth) * positionX;
		} else {
			return positionX;
		}
	}

	@Override
	public float getPositionY() {
		// Flips y so it counts from the top of the layer.
		float tempHeight = layerHeight - positionY;
		if (layerWidth == padWidth)
			return ((float) padHeight / layerHeight) * tempHeight;
		else
			return tempHeight;
	}

	@Override
	public void setPosition(float posX, float posY) {
		// E.g. a 270x480 layer on a 480x480 pad: posX 240 becomes 240/(480/270) = 135, and posY
		// 100 stays 100, then flips to 480-100 = 380.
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
		// value multiplies the layer size: 2 on a 720x1280 layer gives 1440x2560.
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
		this.scaleX = width;
		this.scaleY = height;
		updateAnimation();
	}

	public void setRotate90() {
		// Ignored until init has set both ratios within (0, 1].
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
		// Flips the picture by negating both ratios, keeping rotation at 0.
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
		return Math.abs(ratioX) <= 1.0f && Math.abs(ratioX) > 0.0f
				&& Math.abs(ratioY) <= 1.0f && Math.abs(ratioY) > 0.0f;
	}

	@Override
	protected boolean waitInit() {
		synchronized (initLock) {
			// An init() that already ran ends the wait at once. Interrupts are swallowed.
			while (!initDone) {
				try {
					initLock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		return initDone;
	}

	/************* 后面是背景模糊函数 *****************/
	/**
	 * 对背景进行模糊处理.
	 * 
	 * @param factor
	 *            模糊因子
	 */
	public void setBackgroundBlurFactor(float factor) {
		// Updates live filters when they exist, otherwise only stores the factor. Either way blur
		// is switched on, and drawFBO builds the filters on its next pass.
		synchronized (blurLock) {
			if (backgroundBlurEnabled && horizontalBlurFilter != null
					&& verticalBlurFilter != null) {
				horizontalBlurFilter.setBlurFactor(factor);
				verticalBlurFilter.setBlurFactor(factor);
			}
			backgroundBlurEnabled = true;
			blurFactor = factor;
		}
	}

	public void setBackgroundBlurDisable() {
		synchronized (blurLock) {
			// The filters stay allocated; draw and drawFBO just skip the blur while this is false.
			backgroundBlurEnabled = false;
		}
	}

	public void setBackgroundBlurRect(float x, float y, float width,
			float height) {
		// Has no effect before init, which creates backgroundBlurAnimation.
		if (backgroundBlurAnimation != null) {
			backgroundBlurAnimation.setRect(x, y, width, height);
		}
	}
}
