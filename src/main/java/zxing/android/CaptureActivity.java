/*
 * Runs a QR code scan screen: once the preview surface exists it opens the default camera, starts
 * the preview and asks for a single frame. Each frame is decoded with ZXing; a hit returns the
 * text under "result" with RESULT_OK and closes the screen, while a miss asks for the next single
 * frame. Cancel returns RESULT_CANCELED. The camera is released when the surface or the activity
 * is destroyed, and INSTANCE gives other code a weak handle on the live screen.
 */
package zxing.android;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import app.pelvivex.song.BaseActivity;
import app.pelvivex.song.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Set in onCreate and cleared in onDestroy; being weak, it does not keep a finished screen in
     * memory.
     */
    public static WeakReference<CaptureActivity> INSTANCE = null;

    private Camera camera;
    private TextView txtCaptureHint;
    /**
     * One reader per screen, given its hints once in onCreate and reset after every decode.
     */
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        INSTANCE = new WeakReference<CaptureActivity>(this);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limiting the reader to QR_CODE keeps it from trying every format on each frame.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        multiFormatReader.setHints(hints);

        txtCaptureHint = findViewById(R.id.txtCaptureHint);
        SurfaceView capturePreview = findViewById(R.id.capturePreview);
        capturePreview.getHolder().addCallback(this);

        findViewById(R.id.btnCaptureCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() with no id opens the first back-facing camera and returns null when
            // there is none, the case checked next.
            camera = Camera.open();
            if (camera == null) {
                txtCaptureHint.setText("未找到摄像头");
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous picture focus is set only when the camera lists it; otherwise the default
            // focus mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(holder);
            // A one-shot callback delivers a single frame and then stops, so frames are decoded
            // one at a time; handleFrame re-arms it after a miss.
            camera.setOneShotPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            txtCaptureHint.setText("打开摄像头失败");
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
        if (camera != null) {
            // camera is set to null after release, so the second call, from surfaceDestroyed and
            // onDestroy both, does nothing and handleFrame no longer re-arms.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The data is in the preview format, by default NV21, whose first width×height bytes are
        // the luminance plane that decode reads.
        Camera.Size size = camera.getParameters().getPreviewSize();
        handleFrame(data, size.width, size.height);
    }

    //一帧预览图像(NV21):识别成功则返回结果,否则等下一帧
    public void handleFrame(byte[] data, int width, int height) {
        String text = decode(data, width, height);
        if (text != null) {
            System.out.println("---扫码结果:" + text);
            Intent intent = new Intent();
            intent.putExtra("result", text);
            setResult(RESULT_OK, intent);
            finish();
        } else if (camera != null) {
            // A miss re-arms only while the camera is still open.
            camera.setOneShotPreviewCallback(this);
        }
    }

    public String decode(byte[] data, int width, int height) {
        // The crop covers the whole frame from (0, 0), and false means the image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            // HybridBinarizer turns luminance into black and white by local thresholds;
            // decodeWithState reuses the hints set in onCreate instead of passing them again.
            return multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // ReaderException covers not found, checksum and format failures; each is taken as no
            // code in this frame.
            return null;
        } finally {
            // Reset runs after every attempt, hit or miss, so no reader state carries into the
            // next frame.
            multiFormatReader.reset();
        }
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
        INSTANCE = null;
    }
}
