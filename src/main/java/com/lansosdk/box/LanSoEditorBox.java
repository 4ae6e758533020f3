/*
 * Static helpers that probe microphone and camera access, check that files exist and are
 * non-empty, turn display rotation into degrees, and keep a temporary-file directory. The
 * permission probes report through missingPermissions, a static bitmask shared across calls.
 * NO_CAMERA_PERMISSION and NO_AUDIO_PERMISSION are separate bits in it.
 */
package com.lansosdk.box;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;

import java.io.File;
import java.lang.reflect.Field;

public class LanSoEditorBox {
    protected static String TAG = "lansosdk";
    public static String VERSION_BOX = "20170613A";

    /**
     * 是否有camera相机权限的错误号.
     */
    public static final byte NO_CAMERA_PERMISSION = (0x1 << 0);
    public static final byte NO_AUDIO_PERMISSION = (0x1 << 1);

    /**
     * The result depends only on the NO_AUDIO_PERMISSION bit of missingPermissions after the
     * checker thread ends. This method never clears that bit.
     */
    public static boolean checkMicPermission(Context context) {
        // The checker runs on its own thread, and join() makes this call block until it finishes;
        // an interrupted join is ignored and the bit is read anyway.
        Thread checkThread = new Thread(new MicPermissionChecker());
        checkThread.start();
        try {
            checkThread.join();
        } catch (Exception e) {
        }
        if ((missingPermissions & NO_AUDIO_PERMISSION) == NO_AUDIO_PERMISSION) {
            return false;
        }
        return true;
    }

    static byte missingPermissions = 0x0;

    /**
     * Opens the default camera and writes its parameters back; any exception there means the
     * camera is unusable. If opening succeeded, a private mHasPermission field read by reflection
     * decides the result, and when that field cannot be read the camera counts as usable. An
     * opened camera is released before returning.
     */
    public static boolean cameraIsCanUse() {
        boolean isCanUse = false;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            // Camera is available
            isCanUse = true;
            if (mCamera != null) {
                Camera.Parameters mParameters = mCamera.getParameters();
                mCamera.setParameters(mParameters);
            }
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            isCanUse = false;
        }

        if (isCanUse) {
            try {
                Field field = mCamera.getClass().getDeclaredField("mHasPermission");
                field.setAccessible(true);
                isCanUse = field.getBoolean(mCamera);
            } catch (Exception e) {
                isCanUse = true;
            }
        }

        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }

    /**
     * 判断指定的文件是否存在且不为空.
     */
    public static boolean fileExist(String path) {
        boolean isExist = false;
        if (null != path) {
            File file = new File(path);
            if (file.exists() && file.length() > 0) {
                isExist = true;
            }
        }
        return isExist;
    }

    /**
     * 判断是否全部都存在.
     */
    public static boolean filesExist(String[] paths)
    {
        // An empty array yields true; the loop stops at the first missing or empty file.
        boolean isExist = true;
        for (String path : paths) {
            if (fileExist(path)) {
                isExist = true;
            } else {
                isExist = false;
                break;
            }
        }
        return isExist;
    }
    
    /**
	  * 获得当前activity方向的角度.
	  * @param activity
	  * @return
	  */
	 public static  int getActivityRotationAngle(Activity activity) 
	 {
	     int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
	     int degrees = 0;
	     // Rotation values outside these four leave degrees at 0.
	     switch (rotation) {
	         case Surface.ROTATION_0: degrees = 0; break;
	         case Surface.ROTATION_90: degrees = 90; break;
	         case Surface.ROTATION_180: degrees = 180; break;
	         case Surface.ROTATION_270: degrees = 270; break;
	     }
	     return degrees;
	 }
	 
	 private static String mTmpDir= "/sdcard/lansongBox/"; //临时文件路径.
	 
	 /**
	  * 设置临时文件的目录 .
	  * @param path
	  */
	 public static void setTempFileDir(String path){
	    	mTmpDir=path;
	 }
	 /**
	  * Null or empty falls back to the default, a trailing slash is added, and one directory level
	  * is created if absent. The mkdir result is not checked, so the path is returned even when
	  * creation fails.
	  */
	 public static String getTempFileDir(){
		 
		 if(mTmpDir ==null || mTmpDir.isEmpty() ){
				mTmpDir ="/sdcard/lansongBox/";
			}
		  if(!mTmpDir.endsWith("/")){
			  mTmpDir+="/";
		  }
		 File  file=new File(mTmpDir);
		 if(!file.exists()){
			file.mkdir();
		 }
		 return mTmpDir;
	 }
}
