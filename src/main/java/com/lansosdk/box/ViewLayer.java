/*
 * Shows an Android view inside the drawing pad. init creates an external OES texture and wraps it
 * in a SurfaceTexture and Surface sized to the pad; a view draws into that Surface between
 * lockCanvas and unlockCanvas, and awaitFrameAvailable or updateTexImage latches the newest
 * picture and its transform matrix. drawFBO renders that texture into an FBO and passes it into
 * the filter chain, and draw places the texture from getLastFilterID on the pad through the
 * LayerAnimation with an orthographic projection. The position, scale and rotate calls only change
 * the animation's state. init runs first, and waitInit blocks other threads until it has.
 */
package com.lansosdk.box;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

public class ViewLayer extends Layer implements SurfaceTexture.OnFrameAvailableListener{
	private Surface surface;
	private SurfaceTexture surfaceTexture;
	private Canvas canvas;
	private TextureProgram textureProgram;

	private float scale=1.0f;
	private float posX;
	private float posY;

	private final RectangleDrawable rectangle = new RectangleDrawable(ShapeType.FULL_RECTANGLE);
	private int[] textureIds = new int[1];
	private float[] projMatrix = new float[16];
	/**
	 * Transform of the latest latched frame; it stays null until init allocates it.
	 */
	private float[] texMatrix;
	private final Object lock = new Object();
	/**
	 * Set at the end of init and read under lock by waitInit; volatile so other threads see the
	 * change.
	 */
	private volatile boolean initDone=false;
	
	private FBOProgram fboProgram=null;
	
	/**
	 * Scale factors that the fixed-angle rotate methods hand to the animation; both start at 1,
	 * which isRatioValid accepts.
	 */
	private float ratioX=1.0f;
	private float ratioY=1.0f;
	
	public ViewLayer(int padWidth, int padHeight, GPUImageFilter filter, DrawPadUpdateMode updateMode) {
		super(padWidth, padHeight, filter, updateMode);
		mAnimation=new LayerAnimation(rectangle);
	}

	private boolean matrixInited = false;

	/**
	 * Sizes the layer to half the pad times scale, since both branches reduce to padWidth*scale/2
	 * by padHeight*scale/2. For a 480x640 pad at scale 1, minSize is 240 and ratio is 0.75, giving
	 * 240x320.
	 */
	private void updateLayout() {
		int w = padWidth;
		int h = padHeight;
		float minSize = Math.min(w, h) * scale * 0.5f;
		float ratio = (float) w / h;
		int targetW;
		int targetH;
		if (ratio < 1.0f) {
			targetH = Math.round(minSize / ratio);
			targetW = Math.round(minSize);
		} else {
			targetW = Math.round(ratio * minSize);
			targetH = Math.round(minSize);
		}
		mAnimation.setSize(targetW, targetH);
		mAnimation.setPosition(posX, posY);
	}

	@Override
	public void setScale(float scale) {
		this.scale = scale;
		updateLayout();
	}

	@Override
	public void setPosition(float x, float y) {
		posX = x;
		// Flips y from a top-down origin to the bottom-up axis of the ortho projection, so on a
		// 640-high pad y=100 becomes 540.
		this.posY = padHeight - y;
		mAnimation.setPosition(posX, posY);
	}
	
	@Override
	public void setRotate(float rotate){
		mAnimation.setRotation(rotate);
	}
	
	/**
	 * 设置旋转为0度
	 */
	public void setRotate0(){
		if(isRatioValid()){
			mAnimation.setRotation(0.0f);
			mAnimation.setScaleRatio(ratioX, ratioY);
			
		}
	}
	/**
	 * 设置旋转为90度
	 */
	public void setRotate90(){
		if(isRatioValid()){
			mAnimation.setRotation(90.0f);
			// A quarter turn swaps the axes, so the ratios are passed in swapped order.
			mAnimation.setScaleRatio(ratioY, ratioX);
		}
	}
	
	/**
	 * Keeps rotation at 0 and negates both scale factors, which mirrors both axes and so turns the
	 * picture by 180 degrees.
	 */
	public void setRotate180(){
		if(isRatioValid()){
			mAnimation.setRotation(0.0f);
			mAnimation.setScaleRatio(-ratioX, -ratioY);
		}
	}
	public void setRotate270(){
		if(isRatioValid()){
			mAnimation.setRotation(270.0f);
			mAnimation.setScaleRatio(ratioY, ratioX);
		}
	}
	
	/**
	 * True only when both ratios have a magnitude in (0, 1]; a ratio of 0 or 1.5 makes every
	 * fixed-angle rotate call do nothing.
	 */
	private boolean isRatioValid(){
		if(Math.abs(ratioX)<=1 && Math.abs(ratioX)>0 ){
			if(Math.abs(ratioY)<=1 && Math.abs(ratioY)>0){
				return true;	
			}
		}
		return false;
	}
	
	protected final Canvas lockCanvas() {
		// Reset first so that a failed lock returns null, which callers check and which makes
		// unlockCanvas skip posting.
		canvas = null;
		if (surface != null) {
			try {
				canvas = surface.lockCanvas(null);
				Paint paint = new Paint();
				// CLEAR wipes the surface to transparent, so nothing from the previous drawing
				// stays under the new one.
				PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
				paint.setXfermode(xfermode);
				canvas.drawPaint(paint);
			} catch (Exception e) {
				Log.e("VL", "error while rendering view to gl: " + e);
			}
		}
		return canvas;
	}

	@Override
	protected boolean awaitFrameAvailable() {
		// Latches the newest frame only while the layer is displayed; the method always returns
		// true.
		if (isDisplay()) {
			surfaceTexture.updateTexImage();
			surfaceTexture.getTransformMatrix(texMatrix);
		}
		return true;
	}

	protected final void unlockCanvas() {
		if (canvas != null && surface != null) {
			surface.unlockCanvasAndPost(canvas);
		}
		canvas = null;
	}

	public void checkGlError(String op) {
		int error;
		// Loops because GL can hold several error flags at once; each one is logged and cleared.
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			Log.e("VL", op + ": glError " + GLUtils.getEGLErrorString(error));
		}
	}

	@Override
	protected void draw() {
		if (isDisplay()) {
			mAnimation.draw(textureProgram, getLastFilterID(), projMatrix, texMatrix, null);
		}
	}

	@Override
	protected void drawFBO() {
		if(isDisplay()){
			// Renders the external texture into the FBO, then feeds that FBO's texture into the
			// filter chain.
			mAnimation.drawToFbo(fboProgram, textureIds[0]);
			drawFilters(fboProgram.getTextureID());
		}
	}
	
	@Override
	protected boolean getFrameAvailable() {
		return true;
	}

	@Override
	protected int init() {
		super.init();
		texMatrix = new float[16];
		textureProgram = new TextureProgram();
		// SurfaceTexture needs a GL_TEXTURE_EXTERNAL_OES texture; linear filtering and edge
		// clamping are set on it.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		checkGlError("Texture generate");
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
		checkGlError("Texture bind");
		GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		textureIds[0] = textures[0];

		// A zero id means generation failed; then no Surface exists, and lockCanvas returns null.
		if (textureIds[0] > 0) {
			surfaceTexture = new SurfaceTexture(textureIds[0]);
			// The buffer is pad-sized, so canvases from lockCanvas are pad-sized, which the
			// scaling in ViewLayerRelativeLayout.draw depends on.
			surfaceTexture.setDefaultBufferSize(padWidth, padHeight);
			surface = new Surface(surfaceTexture);
		}

		if (padWidth > 0 && padHeight > 0) {
			// The projection and the centred default position are set only on the first init. A
			// position set before then is replaced by the pad centre, for example (240, 320) on a
			// 480x640 pad.
			if (!matrixInited) {
				matrixInited = true;
				Matrix.orthoM(projMatrix, 0, 0, padWidth, 0, padHeight, -1, 1);
				posX=padWidth/2.0f;
				posY=padHeight/2.0f;
				updateLayout();
			}
			
			// Recreated at pad size on each init, and the layer size is set equal to the pad size.
			fboProgram=new FBOProgram(padWidth,padHeight);
			
			
			this.layerWidth=padWidth;
			this.layerHeight=padHeight;
		}

		
		// notify wakes one thread blocked in waitInit.
		synchronized (lock) {
            initDone = true;
            lock.notify();
        }
		return 0;
	}

	@Override
	protected void release() {
		super.release();
		// The Surface is released before its SurfaceTexture. Fields and the texture id are then
		// cleared, so a second release skips these objects.
		if (surface != null) {
			surface.release();
		}
		if (surfaceTexture != null) {
			surfaceTexture.release();
		}
		surface = null;
		surfaceTexture = null;
		if (textureIds[0] > 0) {
			GLES20.glDeleteTextures(1, textureIds, 0);
			textureIds[0] = 0;
		}
		if (textureProgram != null) {
			textureProgram.release();
			textureProgram = null;
		}
		if(fboProgram!=null){
			fboProgram.release();
			fboProgram=null;
		}
		
	}

	@Override
	protected boolean isAvailable() {
		return true;
	}

	/**
	 * Frames are latched by awaitFrameAvailable or updateTexImage instead of here.
	 */
	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
	}

	@Override
	protected void updateTexImage() {
		// Locking on the SurfaceTexture keeps two calls of this method from interleaving
		// updateTexImage and getTransformMatrix; it needs init to have created the object.
		synchronized (surfaceTexture){
			surfaceTexture.updateTexImage();
			surfaceTexture.getTransformMatrix(texMatrix);
		}
	}

	@Override
	protected void runTask() {
	}
	
	/**
	 * Blocks until init has run. The loop re-checks initDone after each wake, so the method
	 * returns true whenever it returns.
	 */
	@Override
	protected boolean waitInit() {
		synchronized (lock) {
            // An init() that already ran ends the wait at once; interrupts are ignored.
            while (!initDone) {
                try {
                    lock.wait();
                } catch (InterruptedException ie) {
                    //    ignore
                }
            }
        }
        return initDone;
	}

}
