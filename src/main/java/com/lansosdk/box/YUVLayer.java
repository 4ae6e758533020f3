/*
 * Draws frames of NV21 data on the drawing pad. pushNV21DataToTexture hands byte buffers to a
 * YuvTexture from any thread; drawFBO has it render and passes its texture into the filter chain;
 * draw places the texture from getLastFilterID over the pad. The layer size is the YUV frame size
 * given to the constructor, while the pad size sets the projection, the position and the
 * YuvTexture's output. init creates the YuvTexture, and waitInit blocks until it has.
 */
package com.lansosdk.box;

import android.content.Context;
import android.opengl.Matrix;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

public class YUVLayer extends Layer{
	private final RectangleDrawable rectangle = new RectangleDrawable(ShapeType.RECTANGLE);
	private float[] projMatrix = new float[16];

	private final Object lock = new Object();
	private volatile boolean initDone=false;
	
	/**
	 * volatile, so a pushing thread sees both the creation in init and the nulling in release.
	 */
	private volatile YuvTexture yuvTexture=null;
	private Context context;
	/**
	 * Guards the projection, placement and YuvTexture creation, so a later init does not build a
	 * second converter.
	 */
	private boolean converterCreated=false;
	public YUVLayer(Context ctx,int yuvWidth,int yuvHeight,int padWidth, int padHeight, GPUImageFilter filter, DrawPadUpdateMode updateMode) {
		super(padWidth, padHeight, filter, updateMode);
		
		this.context=ctx;
		// The layer size is the YUV frame size, not the pad size.
		this.layerWidth=yuvWidth;
		this.layerHeight=yuvHeight;
	}

	@Override
	protected boolean awaitFrameAvailable() {
		return true;
	}

	@Override
	protected void draw() {
		if (isDisplay()) {
			mAnimation.drawTexture(mTexProgram, projMatrix, getLastFilterID(), null);
		}
	}
	
	@Override
	protected void drawFBO() {
		if(isDisplay()){
			// yuvTexture must already exist here, so drawFBO depends on init having run.
			yuvTexture.render();
			drawFilters(yuvTexture.getTextureId());
		}
	}

	@Override
	protected boolean getFrameAvailable() {
		return true;
	}

	@Override
	protected int init() {
		super.init();
		mAnimation=new LayerAnimation(rectangle);
		mTexProgram=new TextureProgram();
		
		if (padWidth > 0 && padHeight > 0 && !converterCreated) {
			converterCreated = true;
			Matrix.orthoM(projMatrix, 0, 0, padWidth, 0, padHeight, -1, 1);
			// padHeight/2 is integer division, so a 641-high pad gives y = 320, while x keeps its
			// half.
			mAnimation.setPosition(padWidth/2.0f, padHeight/2);
			// Full pad size, so the frame fills the whole pad, unlike ViewLayer's half-pad
			// default.
			mAnimation.setSize(padWidth, padHeight);
			
			yuvTexture=new YuvTexture(context, padWidth, padHeight, layerWidth, layerHeight);
		}
		synchronized (lock) {
            initDone = true;
            // notify wakes one thread blocked in waitInit.
            lock.notify();
        }
		return 0;
	}

	@Override
	protected boolean isAvailable() {
		return true;
	}
	
	@Override
	protected void updateTexImage() {
	}
	
	public void pushNV21DataToTexture(byte[] buffer, int rotation,boolean flip_horizontal,boolean flip_vertical){
		// Data pushed before init or after release is dropped. The field is read once, so a
		// release on the render thread cannot null it between the check and the push.
		YuvTexture texture=yuvTexture;
		if(texture!=null){
			texture.pushNV21Data(buffer, rotation, flip_horizontal, flip_vertical);
		}
	}
	
	@Override
	protected void runTask() {
	}

	@Override
	protected void release() {
		super.release();
		// A second release finds the field null and skips the YuvTexture.
		if(yuvTexture!=null){
			yuvTexture.release();
			yuvTexture=null;
		}
	}
	
	@Override
	protected boolean waitInit() {
		synchronized (lock) {
            // As in ViewLayer, an init() that already ran ends the wait at once.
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
