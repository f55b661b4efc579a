/*
 * Scans QR codes from the camera preview and returns the first decoded text to the caller as the
 * "result" extra with RESULT_OK. onCreate registers the activity on the preview surface.
 * surfaceCreated then opens the camera, binds the preview to the surface and subscribes to frames.
 * onPreviewFrame tries each frame until one decodes, and surfaceDestroyed releases the camera. The
 * camera field is shared by these callbacks and is null before the surface exists and after
 * release.
 */
package com.e5e.csg;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/*
 * 扫描二维码的Activity，扫描结果以 "result" 返回
 */
public class MipcaActivityCapture extends Activity implements
		SurfaceHolder.Callback, Camera.PreviewCallback {

	private String TAG = "MipcaActivityCapture";

	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceView.getHolder().addCallback(this);
	}

	/**
	 * 预览界面创建时打开相机
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			// A failure here is only logged; the frame callback and the preview are still started.
			Log.e(TAG, "setPreviewDisplay", e);
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * 预览界面消失时释放相机
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// The callback is cleared first so no frame reaches onPreviewFrame while the camera is
			// being stopped and released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 解码每一帧预览 (NV21)
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// An NV21 frame starts with width*height luminance bytes, the only plane
		// PlanarYUVLuminanceSource reads; the crop covers the whole frame and is not mirrored.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			Result result = new QRCodeReader().decode(new BinaryBitmap(
					new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// 这一帧没有二维码，继续扫描
		}
	}
}
