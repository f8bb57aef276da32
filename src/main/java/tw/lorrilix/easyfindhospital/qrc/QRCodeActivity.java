/*
 * Fills the screen with a camera preview and tries to decode each preview frame as a QR code. The
 * first decoded text is shown in a toast and opened as a URI, and then the screen closes. The
 * camera is opened when the surface is created. It is released on pause, when the surface is
 * destroyed, when a code is found or when opening fails. releaseCamera clears the field, so
 * repeated calls do nothing.
 */
package tw.lorrilix.easyfindhospital.qrc;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import androidx.appcompat.app.AppCompatActivity;

public class QRCodeActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback
{
	public Camera camera;
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SurfaceView preview = new SurfaceView(this);
		preview.getHolder().addCallback(this);
		setContentView(preview);
	}
	
	// The camera opens once the preview surface is shown
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		try
		{
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		}
		catch (Exception e)
		{
			releaseCamera();
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		releaseCamera();
	}
	
	@Override
	public final void onPause()
	{
		releaseCamera();
		super.onPause();
	}
	
	public final void releaseCamera()
	{
		if (camera != null)
		{
			camera.release();
			camera = null;
		}
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text;
		try
		{
			// The first width×height bytes of the frame are read as luminance, which is how NV21,
			// the default preview format, begins. The whole frame is used as the crop area.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
			text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		}
		catch (ReaderException e)
		{
			// No code in this frame: keep scanning
			return;
		}
		// The camera is released before leaving, so no later frame is decoded and no second
		// activity is started.
		releaseCamera();
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		try
		{
			// A text that no app can open fails quietly. The toast has already shown it.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
		}
		catch (Exception e)
		{
			
		}
		finish();
	}
}
