/*
 * Ties the camera's lifetime to a SurfaceView through SurfaceHolder callbacks. saveErrorPicture
 * starts a capture whose JPEG bytes arrive in onPictureTaken; they are written under the app's
 * private files folder and recorded as an unread alert through DBHandlerAppLocked. Capture works
 * only between surfaceCreated and surfaceDestroyed, since mCamera is null outside that span.
 */
package com.prisario.applocked.util;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.prisario.MyApplication;
import com.prisario.applocked.database.DBHandlerAppLocked;
import com.prisario.applocked.entity.AlertEntity;
import com.lb.library.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the front camera previewing on the lock screen's surface while it exists, and takes the
 * intruder photo. The camera is opened when the surface is created and released when it is
 * destroyed. A camera that cannot be used sets MyApplication.isOpenCameraException.
 */
@SuppressWarnings("deprecation")
public class SurfaceCallbackUtil implements SurfaceHolder.Callback, Camera.PictureCallback {
	private Context mContext;
	/**
	 * Null until surfaceCreated opens the camera and again after release; saveErrorPicture checks
	 * it.
	 */
	private Camera mCamera;

	public SurfaceCallbackUtil(Context context) {
		mContext = context;
	}

	public void setSurfaceCallback(SurfaceView view) {
		view.getHolder().addCallback(this);
	}

	public void saveErrorPicture() {
		if (mCamera == null) {
			return;
		}
		try {
			// Only the JPEG callback is passed; shutter and raw are null, so this object receives
			// just the compressed image.
			mCamera.takePicture(null, null, this);
		} catch (Exception e) {
			e.printStackTrace();
			MyApplication.isOpenCameraException = true;
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		try {
			// Preview stops after a picture is taken, so it is restarted here to allow another
			// capture.
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (data == null) {
			return;
		}
		// Photos go to app-private storage, not shared storage.
		savePicture(new File(mContext.getFilesDir(), "intrude_alert"), data);
	}

	private void savePicture(File dir, byte[] data) {
		long time = System.currentTimeMillis();
		FileOutputStream out = null;
		File file;
		try {
			dir.mkdirs();
			// createTempFile adds a unique part after the prefix, so two shots in the same
			// millisecond still get separate files.
			file = File.createTempFile("IMG_" + time + "_", ".jpg", dir);
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
			// Nothing is recorded in the database when writing fails.
			return;
		} finally {
			IOUtil.close(out);
		}
		// Reached only after the stream is closed, so the row is inserted once the file is fully
		// written.
		AlertEntity ent = new AlertEntity();
		ent.setPath(file.getAbsolutePath());
		ent.setTime(time);
		ent.setHasRead(false);
		DBHandlerAppLocked.getInstance().insertIntrudeAlert(ent);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		int cameraId = -1;
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Takes the first front-facing camera; a back camera is never used.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				cameraId = i;
				break;
			}
		}
		// With no front camera, mCamera stays null and saveErrorPicture does nothing.
		if (cameraId == -1) {
			MyApplication.isOpenCameraException = true;
			return;
		}
		try {
			mCamera = Camera.open(cameraId);
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			MyApplication.isOpenCameraException = true;
			// Open may have succeeded before the preview failed, so the camera is released rather
			// than kept.
			releaseCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			// Preview stops before release, then the field is set to null so later calls see no
			// camera.
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}
