package com.norrevik.posmobile.fragment.cartpayment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.CartandPayActivity;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.fragment.BaseFragment;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.ToastUtil;

import java.io.IOException;
import java.util.List;

/**
 * Reads the customer's payment code with the back camera. Preview frames are decoded one at a
 * time on a background thread; the first code found is stored on the CartandPayActivity
 * (setmMomoPaymentCode) and the back stack is popped, so the payment screen underneath picks it
 * up in onResume.
 */
public class ScanBarcodeFragment extends BaseFragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int REQUEST_CAMERA = 11;

    private Toolbar toolbar;
    private SurfaceView mSurfaceView;
    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private boolean hasSurface = false;
    private boolean isFound = false;
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    private final MultiFormatReader mReader = new MultiFormatReader();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(!App.getInstance().isTablet());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mSurfaceView = (SurfaceView) view.findViewById(R.id.surface_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
        mSurfaceView.getHolder().addCallback(this);
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    /**
     * On a tablet the activity's own toolbar stays the action bar, so this one is hidden.
     */
    private void setupToolbar() {
        if (App.getInstance().isTablet()) {
            toolbar.setVisibility(View.GONE);
            return;
        }
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setTitle(R.string.scan_barcode);
    }

    @Override
    public void onResume() {
        super.onResume();
        mDecodeThread = new HandlerThread(TAG);
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
        // When coming back to the screen (also from the permission prompt) the surface still
        // exists and surfaceCreated is not called again.
        if (hasSurface) {
            startCamera(mSurfaceView.getHolder());
        }
    }

    @Override
    public void onPause() {
        stopCamera();
        mDecodeThread.quit();
        mDecodeThread = null;
        mDecodeHandler = null;
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        stopCamera();
    }

    /**
     * Opens the back camera on the surface and asks for the first frame. Without the camera
     * permission nothing starts yet; when the camera cannot be opened a toast tells so.
     */
    private void startCamera(SurfaceHolder holder) {
        if (mCamera != null || isFound) {
            return;
        }
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        int cameraId = getBackCameraId();
        try {
            mCamera = Camera.open(cameraId);
            mCamera.setDisplayOrientation(getDisplayOrientation(cameraId));
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            mPreviewSize = mCamera.getParameters().getPreviewSize();
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (RuntimeException | IOException e) {
            Log.e(TAG, "Camera " + e.getMessage());
            stopCamera();
            ToastUtil.makeText(mActivity, R.string.camera_error);
            return;
        }
        requestFrame();
    }

    private void stopCamera() {
        if (mCamera == null) {
            return;
        }
        mCamera.setOneShotPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    private void requestFrame() {
        if (mCamera != null && !isFound) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * One preview frame (NV21); it is decoded off the main thread and the next frame is asked for
     * only when nothing was found.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final Handler decodeHandler = mDecodeHandler;
        if (decodeHandler == null) {
            return;
        }
        final int width = mPreviewSize.width;
        final int height = mPreviewSize.height;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String code = decode(data, width, height);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code != null) {
                            onDecoded(code);
                        } else {
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    /**
     * Tries the frame as the camera delivers it, then turned a quarter, since a phone held upright
     * sees a barcode sideways. Returns null when no code is found.
     */
    private String decode(byte[] data, int width, int height) {
        String code = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
        if (code == null) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            code = decode(new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false));
        }
        return code;
    }

    private String decode(PlanarYUVLuminanceSource source) {
        try {
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            mReader.reset();
        }
    }

    private void onDecoded(String code) {
        if (isFound || !isAdded()) {
            return;
        }
        isFound = true;
        Log.d(TAG, "Scan code " + code);
        stopCamera();
        ((CartandPayActivity) mActivity).setmMomoPaymentCode(code);
        getFragmentManager().popBackStack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home pops back to the payment screen, like Back (BaseFragment.onBackPress).
        if (item.getItemId() == android.R.id.home) {
            onBackPress();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private int getBackCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Turns the preview so it matches the screen: the sensor angle minus the display rotation.
     */
    private int getDisplayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = mActivity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_scan_barcode;
    }

    public static ScanBarcodeFragment newInstance() {
        return new ScanBarcodeFragment();
    }
}
