/*
 * Renders a live camera preview as a filtered layer and exposes camera controls. init opens the
 * camera at the pad size and frame rate, builds a CameraController on it and an offscreen buffer,
 * applies any initial filter list and then wakes waitInit. On each frame drawFBO pulls the newest
 * preview image, draws it into the offscreen buffer and passes that buffer's texture through the
 * filters. draw then renders the last filter's output across the whole pad. Most control methods
 * forward to CameraController and do nothing, or return false or 0, while it is null: before init,
 * after release, or partway through changeCamera.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.RectF;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄像头Layer层,支持切换前置和后置摄像头.<br>
 * 摄像头的预览尺寸为padWidth和padHeight ,如果要显示预览窗口,则用户需要把新建的Layer进行缩放的操作.<br>
 */
public class CameraLayer extends Layer {

	/**
	 * 处理的滤镜列表.
	 */
	private ArrayList filterList = null;

	private final QuadRenderer quad = new QuadRenderer(ShapeType.RECTANGLE);
	private float[] matrix = new float[16];
	/**
	 * Target that each preview frame is drawn into before filtering. It has the pad's size.
	 */
	private OffscreenBuffer offscreen;
	/**
	 * Wraps the currently open Camera. It is rebuilt each time the camera is opened.
	 */
	private CameraController cameraController;
	private CameraManager cameraManager;

	private final Context context;
	/**
	 * Read only in init, so changes after init have no effect until the camera is opened again
	 * there.
	 */
	private int previewFps = 25;
	
	private Object readyLock = new Object();
	private volatile boolean ready = false;

	
	@Override
	protected boolean awaitFrameAvailable(){
		return false;
	}
	
	/**
	 * 创建摄像头层
	 * 
	 * @param useFront
	 *            使用前置还是后置摄像头. true表示前置摄像头.
	 * @param filterList
	 *            初始化时要设置的滤镜列表, 可以为null
	 */
	public CameraLayer(Context context,boolean useFront,int width,int height,ArrayList filterList,DrawPadUpdateMode mode) {
		super(width,height, null,mode);
		
		this.filterList=filterList;
		this.context = context;
		// Only the manager is built here. The camera is opened later in init.
		cameraManager = new CameraManager(this.context, null,useFront);
	}
	
	
	
	/**
	 * 转换人脸检测得到的矩形区域<br>
	 */
	public static void faceMapRect(RectF rt) {
		CameraController.mapFaceRect(rt);
	}
	
	
	/**
	 * 设置摄像头的预览帧率, 注意,只能在资源没有初始化以前调用.调用以后, 不起直接作用.
	 * @param fps 摄像头Fps的帧率(默认为25)
	 */
	final protected void setPreviewFps(int fps){
		this.previewFps=fps;
	}
	
	final protected boolean isCameraOpened(){
		return cameraManager.isOpened();
	}

	/**
	 * 提高曝光
	 */
	public void adjustExposureHigh() {
		if (cameraController != null)
			cameraController.adjustExposureHigh();
	}
	
	/**
	 * 降低曝光
	 */
	 public void adjustExposureLow() {
		if (cameraController != null)
			cameraController.adjustExposureLow();
	}
	
	 /**
	  * 改变摄像头前置,后置.
	  */
	public void changeCamera(){
		
		if(cameraManager !=null){
			
			// The controller wraps the old Camera, so it is released before switching. Until the
			// new one is built below, controls are no-ops.
			if (cameraController != null) {
				cameraController.release();
				cameraController = null;
			}
			cameraManager.switchFacing();
			
			if(cameraManager.isFrontFacing()){
				// Both branches pass the current facing as the second argument to open.
				cameraManager.open(true, true);
			}else{
				cameraManager.open(true, false);
			}
			/** 更新新的 CameraController*/
			cameraController = new CameraController(context,
					cameraManager.getCamera(), cameraManager.isFrontFacing());
			cameraController.setViewSize(padWidth, padHeight);
		}
	}
	
	/**
	 * 切换闪光灯开关
	 */
	public void changeFlash() {
		if (cameraController != null)
			cameraController.toggleFlash();
	}
	
	
	/**
	 * 手动对焦
	 */
	public void doFocus(int x,int y) {
		if (cameraController != null)
			cameraController.focusAt(x, y);
	}
	
	public void doFocus(List lst) {
		if (cameraController != null)
			cameraController.focusAreas(lst);
	}
	
	
	@Override
	protected void draw()
	{
		mAnimation.drawTexture(mTexProgram, matrix, this.getLastFilterID(), null);
	}
	
	@Override
	protected void drawFBO(){
		// Order matters. The preview texture is updated, the offscreen buffer is bound as the
		// target, and the frame is drawn into it. The default framebuffer is then restored so that
		// later drawing does not land in the offscreen buffer, and the filters read the offscreen
		// texture.
		cameraManager.updateTexture();
		offscreen.bind();
		cameraManager.drawFrame();
		// 解绑离屏缓冲, 恢复默认的帧缓冲
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		drawFilters(offscreen.getTextureId());
	}
	
	public boolean flashEnable() {
		boolean bEnable = false;
		if (cameraController != null)
			bEnable = cameraController.isFlashEnabled();
		return bEnable;
	}
	
	public Camera getCamera() {
		return cameraManager!=null?cameraManager.getCamera():null;
	}

	@Override
	protected boolean getFrameAvailable()
	{
		return false;
	}
	
	/**
	 * There is no file source behind a camera layer, so no path is returned.
	 */
	public String getPath() {
		return null;
	}

	public int getZoom() {
		int ret = 0;
		if (cameraController != null) {
			ret = cameraController.getZoom();
		}
		return ret;
	}
	
	/** 下列update, waitFrame, init, runTask用于子线程的调用 **************************************************************************************/
	@Override
	protected void runTask(){
	}
	@Override
	protected boolean waitInit()
	{
		synchronized (readyLock) {
			while (!ready) {
				try {
					// Waits in one-second slices and rechecks ready each time. It still loops
					// until ready, with no overall timeout, and ignores interrupts.
					readyLock.wait(1000);
				} catch (InterruptedException ie) {
				}
			}
		}
	    return ready;
	}
	@Override
	protected boolean isAvailable()
	{
		return true;
	}
	
	@Override
	protected void updateTexImage() {
	}
	
	@Override
	protected int init()
	{
		super.init();
		
		mAnimation= new LayerAnimation(quad);
			
		// The projection spans the pad, and the quad fills the whole pad, centered.
		Matrix.orthoM(matrix, 0, 0, padWidth, 0, padHeight, -1, 1);
		mAnimation.setPosition(padWidth/2.0f,  padHeight/2);
		mAnimation.setSize(padWidth ,padHeight);

		offscreen = new OffscreenBuffer(padWidth, padHeight);
		
		// Preview size and frame rate must be set before open below, so that they take effect for
		// this camera session.
		cameraManager.setPreviewSize(padWidth, padHeight);
		cameraManager.setFps(previewFps);

		if(cameraManager.isFrontFacing()){
			cameraManager.open(true, true);
		}else{
			cameraManager.open(true, false);
		}
		cameraController = new CameraController(context, cameraManager.getCamera(),cameraManager.isFrontFacing());
		cameraController.setViewSize(padWidth , padHeight);
		/*预设滤镜的设置.*/
		if(filterList !=null){
			this.switchFilterList(filterList);	
		}
		/*通知等待者已经准备好*/
		synchronized (readyLock) {
			ready = true;
			readyLock.notify();
		}
		return 0;
	}
	

	
	/** 下列函数,用于摄像头的控制 **************************************************************************************/

	/**
	 * 摄像头是否已经开启预览.如果已经开启预览. 为true,否则为false
	 * 
	 * @return true/false;
	 */
	public boolean isPreviewing()
	{
		return cameraManager.isPreviewing();
	}
	
	/**
	 * 摄像头是否支持手动调整焦距(缩放放大)
	 * 
	 * @return true/false;
	 */
	public boolean isZoomSupported() {
		boolean ret = false;
		if (cameraController != null) {
			ret = cameraController.isZoomSupported();
		}

		return ret;
	}
	
	
	/**
	 * 启动人脸检测
	 * 
	 * @return true/false
	 */
	public boolean startFaceDetect(Handler handler,int maxNum)	{
		boolean ret=false;
		if(cameraController !=null){
			ret=cameraController.startFaceDetect(handler, maxNum);
		}
		return ret;
	}
	
	public void stopFaceDetect(){
		if(cameraController !=null)
			cameraController.stopFaceDetect();
	}
	
	@Override
	protected void release() {
		
		super.release();
		if (cameraController != null) {
			cameraController.release();
			cameraController = null;
		}
		// cameraManager is created in the constructor, so it is released unconditionally here,
		// while the controller may already be null.
		cameraManager.release();
		if (mTexProgram != null) {
			mTexProgram.release();
			mTexProgram = null;
		}
	}
	
	public void resetExposureValue() {
		if (cameraController != null)
			cameraController.resetExposure();
	}
	
	/**
	  * 启动摄像头预览. <br>
	  */
	public void startPreview() {
		this.cameraManager.startPreview();
	}
	
	public void setMotionFocus(boolean bSet) {
		if (cameraController != null) {
			// Motion focus is started only if it is not already enabled. Passing false always
			// stops it.
			if (bSet && !cameraController.isMotionFocusEnabled()) {
				cameraController.startMotionFocus();
			}
			if (!bSet) {
				cameraController.stopMotionFocus();
			}
		}
		
	}
	
	public void setZoom(int value) {
		if (cameraController != null)
			cameraController.setZoom(value);
	}
	
	
	/**
	 * 停止摄像头预览显示.你可以重新打开.
	 */
	public void stopPreview() {
		cameraManager.stopPreview();
	}
	
	public boolean supportChangeCamera() {
		// A static capability check, independent of this layer's camera state.
		return CameraController.supportsCameraSwitch();
	}

	public boolean supportFocus() {
		boolean bSupport = false;
		// False until init has created the controller.
		if (cameraController != null)
			bSupport = cameraController.isFocusSupported();
		return bSupport;
	}
}
