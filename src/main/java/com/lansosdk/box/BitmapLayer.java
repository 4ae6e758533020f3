/*
 * Shows a Bitmap as a layer on a draw pad. init uploads the bitmap to a texture, sets an
 * orthographic matrix that spans the pad, centers the quad at the bitmap's size and then wakes
 * waitInit. On each frame drawFBO runs the filters over the texture, and draw renders the last
 * filter's output while the layer is displayed. The frame-availability checks report true, since a
 * still image has no new frames to wait for. switchBitmap swaps the texture contents in place.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.Matrix;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

/**
 * 图片层, 把一张Bitmap作为纹理进行显示<br>
 * 
 */

public class BitmapLayer extends Layer {

	private final Bitmap bitmap;
	private final QuadRenderer quad = new QuadRenderer(
			ShapeType.RECTANGLE);
	private float[] matrix = new float[16];
	
	/**
	 * Set by init and replaced by switchBitmap. drawFBO reads it.
	 */
	private int textureId;
	
	private final Object readyLock = new Object();
	private volatile boolean ready = false;

	/**
	 * Ensures the projection and initial placement are set only once, even if init runs again.
	 */
	private boolean matrixReady=false;
	
	@Override
	protected boolean awaitFrameAvailable()	{
		return true;
	}
	
	/**
	 * 用一张图片生成对应的层
	 * 
	 * @param bmp
	 *            图片, 层的宽高取自图片的宽高
	 * @param padWidth        传递给父类的宽度
	 * @param padHeight        传递给父类的高度
	 * @param filter   Layer内部渲染的滤镜效果
	 * @param mode      图层的渲染模式
	 */
	public BitmapLayer(Bitmap bmp,int padWidth,int padHeight,GPUImageFilter filter,
			DrawPadUpdateMode mode) {
	
		super(padWidth, padHeight, filter,mode);
		this.bitmap = bmp;
		// The layer size comes from the bitmap, not from the padWidth and padHeight passed to
		// super.
		layerWidth = this.bitmap.getWidth();
		layerHeight = this.bitmap.getHeight();
	}
	
	
	@Override
	protected boolean getFrameAvailable()	{
		return true;
	}
	
	@Override
	protected void runTask() {
	}

	@Override
	protected void drawFBO() {
		drawFilters(textureId);
	}
	@Override
	protected boolean isAvailable() {
		return true;
	}
	
	/**
	 * 在层显示时, 用最后一个滤镜的输出纹理进行绘制
	 */
	@Override
	protected void draw() {
		if(isDisplay())
		  mAnimation.drawTexture(mTexProgram,  matrix, this.getLastFilterID(), null);
	}

	@Override
	protected void updateTexImage(){
		//这里什么也不做.
	}
	
	@Override
	protected void release()	{
		super.release();
		if (mTexProgram != null) {
			mTexProgram.release();
			mTexProgram = null;
		}
	}
	@Override
	protected boolean waitInit(){
		synchronized (readyLock) {
			// An init() that ran before this call has already set ready. There is no timeout, and
			// interrupts are ignored.
			while (!ready) {
				try {
					readyLock.wait();
				} catch (InterruptedException ie) {
				}
			}
		}
		return ready;
	}
	
	@Override
	protected int init()	{
		super.init();
		if(bitmap!=null){
			
			mAnimation=	new LayerAnimation(quad);
			mTexProgram=new	TextureProgram();
			
			textureId=TextureUtils.loadTexture(bitmap);
			SurfaceTexture mSurfaceTexture = new SurfaceTexture(textureId);
			
			// With a non-positive pad size, the matrix and placement are left unset.
			if(padWidth >0 && padHeight >0 && !matrixReady)
			{
				
				Matrix.orthoM(matrix, 0, 0, padWidth, 0, padHeight, -1, 1);
				
				mAnimation.setPosition(padWidth /2.0f, padHeight/2);
				mAnimation.setSize(layerWidth, layerHeight);
				
				// Example: a 640x360 bitmap gives 360/640 = 0.5625 and a texture scale of (1,
				// 1.125). A 360x640 bitmap gives (1.125, 1). A square bitmap takes the else branch
				// and gets (2, 1).
				if(layerWidth >layerHeight){
					float percent= layerHeight/(float)layerWidth;
					mAnimation.setTextureScale(1f,  2 *percent);
				}else{
					float percent= layerWidth/(float)layerHeight;
					mAnimation.setTextureScale(2 *percent,  1);
				}
				matrixReady=true;
			}
		}
		
		/*通知等待者已经准备好*/
		synchronized (readyLock) {
			ready = true;
			// notify wakes a single waiter.
			readyLock.notify();
		}
		return 0;
	}

	/** 下列函数,用于更新对应的纹理和渲染信息 **************************************************************************************/

	public void switchBitmap(Bitmap bmp){
		// The update may return a different texture id. The returned id is used from then on.
		this.textureId=BitmapTextureUpdater.update(bmp, textureId, true);
	}
	
	
	//缩放
	@Override
	public void setScale(float scale) {
		// Scales from the bitmap's own size, not the current size. For example, 640x360 at 0.5
		// gives 320x180.
		float width = layerWidth * scale;
		float height = layerHeight * scale;
		mAnimation.setSize(width, height);
	}

	//缩放
	@Override
	public void setScale(float scalex,float scaley) {
		float width = layerWidth * scalex;
		float height = layerHeight * scaley;
		mAnimation.setSize(width, height);
	}

	
}
