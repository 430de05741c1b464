/*
 * Opens the camera chosen by Config.cameraId in onResume, shows its preview and hands each frame
 * to onPreviewFrame, which tries a QR decode. The first frame that decodes finishes the activity
 * with its text; frames that do not decode are dropped and the preview goes on. onPause detaches
 * the callback and releases the camera, so the camera is held only while resumed.
 */
package com.meldato.platform.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.meldato.third.sdk.R;

/**
 * Shows the camera preview and decodes its frames as QR codes. The first text found is returned
 * in the extra Config.QR_TEXT with RESULT_OK; back leaves with RESULT_CANCELED.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback {

	private Camera mCamera = null;
	private SurfaceView mPreview = null;
	private final QRCodeReader mReader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		// Extras override the static Config values and are written back, so a later launch without
		// them keeps the last values.
		Config.cameraId = it.getIntExtra("cameraId", Config.cameraId);
		Config.orientation = it.getIntExtra("orientation", Config.orientation);
		setRequestedOrientation(Config.orientation);
		setContentView(R.layout.activity_capture);
		mPreview = (SurfaceView) findViewById(R.id.preview_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			mCamera = Camera.open(Config.cameraId);
			mCamera.setPreviewDisplay(mPreview.getHolder());
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// Finishing without setResult returns RESULT_CANCELED to the caller, as back does.
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mCamera != null) {
			// The callback is removed first so no frame arrives on a camera being released.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		String text = decode(data, camera.getParameters().getPreviewSize());
		if (text != null) {
			Intent result = new Intent();
			result.putExtra(Config.QR_TEXT, text);
			setResult(RESULT_OK, result);
			finish();
		}
	}

	/**
	 * The luminance plane of an NV21 frame is its first width*height bytes.
	 */
	private String decode(byte[] data, Camera.Size size) {
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
					size.height, 0, 0, size.width, size.height, false);
			Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (Exception e) {
			// A frame with no readable code gives null, which onPreviewFrame ignores.
			return null;
		} finally {
			mReader.reset();
		}
	}
}
