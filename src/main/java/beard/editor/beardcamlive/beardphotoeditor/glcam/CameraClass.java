package beard.editor.beardcamlive.beardphotoeditor.glcam;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import beard.editor.beardcamlive.beardphotoeditor.ui.StartActivity;

import java.io.IOException;
import java.util.List;

/**
 * Wraps the android.hardware.Camera API. The camera and its handler thread are static, so every
 * instance shares one open camera.
 */
public class CameraClass {
    // Camera
    public static Camera mCamera;
    // To manipulate all camera events in separate thread
    private static CameraHandlerThread mCameraThread;
    public MyGLSurfaceView glSurfaceView;
    // Default index. Change this for front /back cam
    public static int cameraIndex = 1;
    public FrameCaptureInterface frameListenerInterface = null;
    public boolean isFrameCaptureListenerEnable = false;
    public int mRGBBytes[] = null;
    // Capture the camera FOV
    private float cameraFOVLandscape = 0.0f, cameraFOVPortrait = 0.0f;
    // Dummy texture the camera preview is attached to
    private SurfaceTexture dummySurfaceTexture;
    // Preview width and height
    public int mPreviewWidth = 1280, mPreviewHeight = 640;
    private byte[] mPreviewBuffer = null;
    // Camera preview callback
    private Camera.PreviewCallback MyPreviewCallback = new Camera.PreviewCallback()
    {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera)
        {
            // No boundary checks; memory allocation on every frame capture
            mRGBBytes = new int[300*300];
            int res=StartActivity.mFaceProcessor.processYuvArrayCamera1(data,mRGBBytes,mPreviewWidth,mPreviewHeight,true,300,300);
            // Get the RGB Values in a buffer for openGL to use
            RGBbuffer.setmCanDraw(false);
            RGBbuffer.setmRGBBytes(mRGBBytes, 300,300);
            RGBbuffer.setmCanDraw(true);
            if(glSurfaceView!=null)
                glSurfaceView.requestRender();
            // Update the UI
            if(res==1) { //detected
                frameListenerInterface.onFaceDetected(true);
            }
            else {
                frameListenerInterface.onFaceDetected(false);
            }
            // If frame capture listener is enabled
            if(isFrameCaptureListenerEnable)
            {
                frameListenerInterface.onFrameAvailable(data, mPreviewWidth, mPreviewHeight);
                // Disable frame capture listener after one frame
                isFrameCaptureListenerEnable = false;
            }
            else {
                camera.addCallbackBuffer(data);
            }
        }
    };

    // Setter to assign a frame capture listener
    public void setFrameListenerInterface(FrameCaptureInterface _listener)
    {
        frameListenerInterface = _listener;
    }

    // Whenever we want to capture a frame, call this function with parameter true
    // and a frame capture interface is called on successful capture
    public void setFrameCaptureListenerEnable(boolean isEnable)
    {
        // The request is ignored until a listener has been set.
        if(frameListenerInterface != null)
            isFrameCaptureListenerEnable = isEnable;
    }

    // User-callbacks for the camera
    public interface FrameCaptureInterface
    {
        public void onFaceDetected(boolean isDetected);
        public void onFrameAvailable(byte []data, int width, int height);
    }

    // Constructor
    public CameraClass()
    {
        InitializeCamera();
    }

    public void setRKGlSurfaceView(MyGLSurfaceView surface)
    {
        glSurfaceView=surface;
    }
    public void InitializeCamera()
    {
        // Does nothing while a camera is already open.
        if (mCamera == null)
        {
            try
            {
                if(mCameraThread == null)
                    mCameraThread = new CameraHandlerThread();

                // Open on the other thread.
                synchronized (mCameraThread)
                {
                    mCameraThread.OpenCamera();
                }

                Log.d("CameraClass", "Got a camera instance");
                // Still null if Camera.open failed.
                if (mCamera != null)
                {
                    SetCameraParams();
                    SetCameraCallback();
                }
            }
            catch (Exception e)
            {
                Log.e("CameraClass", "Unable to open camera!");
                System.err.println(e.getMessage());
            }
        }
    }

    // Set preview callback so we get to process the raw frame buffers.
    private void SetCameraCallback()
    {
        if(mPreviewBuffer == null)
            mPreviewBuffer = new byte[(int) (mPreviewWidth * mPreviewHeight * 1.5)];

        mCamera.addCallbackBuffer(mPreviewBuffer);
        mCamera.setPreviewCallbackWithBuffer(MyPreviewCallback);

        try
        {
            // The preview needs a target texture even though it is not displayed
            dummySurfaceTexture = new SurfaceTexture(10);
            mCamera.setPreviewTexture(dummySurfaceTexture);
        }
        catch (IOException ioe)
        {
            Log.e("CameraClass", ioe.getMessage());
        }
    }

    // Pick the smallest resolution the camera supports above 300x300
    private void SetCameraParams()
    {
        Camera.Parameters camParams = mCamera.getParameters();
        Camera.Size size = getOptimalPreviewSize(camParams.getSupportedPreviewSizes(),
                mPreviewWidth, mPreviewHeight, 300);
        mPreviewWidth = size.width;
        mPreviewHeight = size.height;
        camParams.setPreviewSize(mPreviewWidth, mPreviewHeight);
        Log.d("CameraClass", "Setting preview resolution to "
                + camParams.getPreviewSize().width + "x"
                + camParams.getPreviewSize().height);
        // We need the FOV assuming landscape mode.
        SaveCameraFOV(camParams);
        mCamera.setParameters(camParams);
    }

    // Returns the smallest size whose width and height both exceed minw
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h, int minw)
    {
        if (sizes == null)
            return null;
        Camera.Size optimalSize = null;
        for (Camera.Size size : sizes)
        {
            if(size.width <= minw || size.height <= minw)
                continue;

            if (optimalSize == null)
            {
                optimalSize = size;
            }

            if (size.width * size.height < optimalSize.width * optimalSize.height)
            {
                optimalSize = size;
            }
        }

        return optimalSize;
    }

    // Simply start the camera preview
    public void StartCamera()
    {
        try
        {
            Log.d("CameraClass", "Starting camera preview");
            mCamera.startPreview();
        }
        catch (Exception e)
        {
            Log.d("CameraClass",
                    "Unable to start camera preview! "
                            + e.getLocalizedMessage());
        }
    }

    // Stop the camera and release resources
    public void StopCamera()
    {
        if (mCamera != null)
        {
            Log.d("CameraClass", "Stopping and releasing Camera");

            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();

            mCamera = null;
        }
        // Each InitializeCamera makes a new texture, so this one is released with the camera.
        if (dummySurfaceTexture != null)
        {
            dummySurfaceTexture.release();
            dummySurfaceTexture = null;
        }

        // The thread is quit here, so the next InitializeCamera creates a new one.
        if(mCameraThread != null)
        {
            mCameraThread.quit();
            mCameraThread = null;
        }
    }

    // Saves the camera FOV by querying the parameters, it is assumed the FOV
    // reported in the parameters is for the Portrait mode
    private void SaveCameraFOV(Camera.Parameters camParams)
    {
        float reportedCameraFOV = camParams.getHorizontalViewAngle();

        // Test if our assumption about the fov is correct (assuming that the
        // reported horizontal fov is always less than 180 degrees)
        if (reportedCameraFOV > 0.0f && reportedCameraFOV < 180.0f)
            cameraFOVPortrait = reportedCameraFOV;
        else
        {
            // Some devices do not set Camera FOV values correctly
            cameraFOVPortrait = 45.0f;
            Log.d("CameraClass",
                    "InValid FOV Detected! Setting default FOV value");
        }

        // FOV for landscape mode is different
        double temp = Math.tan(Math.toRadians(cameraFOVPortrait) / 2)
                / ((float) mPreviewWidth / (float) mPreviewHeight);
        cameraFOVLandscape = (float) (Math.atan(temp) * 2);
        cameraFOVLandscape = (float) Math.toDegrees(cameraFOVLandscape);
        Log.d("CameraClass", "FOV for Landscape " + cameraFOVLandscape);
    }

    // Calling this will open the camera on a separate thread. The mCamera
    // object then needs to be synchronized.
    private static class CameraHandlerThread extends HandlerThread
    {
        Handler mHandler = null;

        CameraHandlerThread()
        {
            super("CameraHandlerThread");
            start();
            // getLooper() waits for the thread to be running, so start() has to come first.
            mHandler = new Handler(getLooper());
        }

        public synchronized void NotifyCameraOpened()
        {
            notify();
        }

        /**
         * Posts Camera.open to this thread's looper, so the camera's callbacks are delivered on
         * this thread, and blocks the caller until the attempt finishes, whether or not it
         * succeeded.
         */
        public void OpenCamera()
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        mCamera = Camera.open(cameraIndex);
                    }
                    catch (Exception e)
                    {
                        Log.e("CameraClass", "Camera failed to open: " + e.getLocalizedMessage());
                    }
                    finally
                    {
                        // Wake the waiting caller whether or not the camera opened
                        NotifyCameraOpened();
                    }
                }
            });

            // Wait
            try
            {
                // The caller must hold this object's monitor, as InitializeCamera does.
                wait();
            }
            catch (InterruptedException e)
            {
                Log.e("CameraClass", "wait was interrupted");
            }
        }
    }
}
