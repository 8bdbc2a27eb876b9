/*
 * Captures camera preview frames and feeds them, rotated and cropped, to a software or hardware
 * video encoder. open() only stores the VideoParam and marks preview as requested; cameraOpen()
 * (directly or through surfaceAvailable) opens a camera, configures it, sets rotation and starts
 * preview with this object as the frame callback. Each preview frame is copied into a reusable
 * buffer and queued, at most two at a time, under the shared monitor `object`. A send thread
 * started with the preview takes frames off that queue and passes them through
 * VideoCoreLibrary.OnRotationCropData, converting colour first unless hard encoding.
 * onSinkCropRotationData then hands the result to VideoHardEncoded or to
 * iVideoCoreInterface.sendVideoData. releaseCamera stops and joins the send thread before
 * releasing the camera, so no frame is in flight while the device is closed.
 */
package com.gensee.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.Surface;

import com.gensee.common.GenseeConfig;
import com.gensee.convert.VideoCoreLibrary;
import com.gensee.meida.ColorFormatConversion;
import com.gensee.meida.MediaConfiger;
import com.gensee.utils.GenseeLog;
import com.gensee.videoparam.IVideoCoreInterface;
import com.gensee.videoparam.VideoParam;
import com.nd.sdp.imapp.fix.Hack;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 视频采集类,包括相机的打开，操作,同时负责编码和发数据。sdk内部调用
 * 
 */

public class VideoCapture implements Camera.PreviewCallback, ILocalVideoView,
		Runnable {
	private static final String TAG = "VideoCapture";
	/**
	 * 打开相机，加锁，防止同时打开两个相机
	 */
	private Object cameraLock = new Object();
	/**
	 * 当前屏幕方向，默认横屏（1、2、10）
	 */
	protected int orientation = 2;
	/**
	 * 相机信息
	 */
	protected CameraInfo cameraInfo = new CameraInfo();
	/**
	 * 相机对象
	 */
	protected Camera mCamera = null;
	/**
	 * cp的接口，不向应用层公开
	 */
	protected IVideoCoreInterface iVideoCoreInterface;
	/**
	 * 是否已经开始预览
	 */
	protected boolean mPreviewRunning = false;
	/**
	 * 设置开始预览
	 */
	boolean mBeginPreviewRunning = false;
	/**
	 * Hold the requested size at first; startPreview overwrites them with the preview size
	 * actually chosen, and these values become the frame dimensions queued in onPreviewFrame.
	 */
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * 当前使用的相机id
	 */
	private int cameraIndex = -1;
	/**
	 * 相机参数
	 */
	protected VideoParam videoParam;
	/**
	 * 是否硬编
	 */
	protected boolean isHardEncoded = false;
	private OnCameraPermissionListener onCameraPermissionListener;
	private MediaConfiger configer = MediaConfiger.getConfiger();

	/**
	 * 硬编解码
	 */
	protected VideoHardEncoded mVideoHardEncoded;
	/**
	 * Guards mVideoHardEncoded between setHardEncode on the caller's thread and
	 * onSinkCropRotationData on the send path.
	 */
	private Object encoderLock = new Object();
	/**
	 * Frame rate in the camera API's fps-times-1000 units, so 15000 is 15 fps; startPreview only
	 * picks fps ranges that contain it.
	 */
	private int nBaseFrate = 15 * 1000;
	/**
	 * 发送数据线程
	 */
	private Thread sendThread;
	/**
	 * Monitor for dataList and recoverDataList, and for the wait/notify hand-off between the
	 * preview callback and the send thread.
	 */
	private Object object = new Object();
	/**
	 * Loop condition of run(); releaseSendThread clears it and startSendThread sets it again.
	 */
	private boolean bSendFlag = true;
	/**
	 * 数据队列
	 */
	private List<VideoData> dataList = new ArrayList<VideoCapture.VideoData>();
	/**
	 * 数据恢复队列
	 */
	private List<byte[]> recoverDataList = new ArrayList<byte[]>();
	/**
	 * 颜色转换类
	 */
	private ColorFormatConversion conversion;

	/**
	 * Supplies the context, surface state and preview holder; while it is null isHolderCreated is
	 * false, so no camera is opened.
	 */
	protected OnCaptureCallBack captureCallBack;
	/**
	 * 发送给视频模块的参数
	 */
	private VideoParam mSendVideoParam;
	private OnCameraInfoListener onCameraInfoListener;

	/**
	 * On TV builds frames are converted from NV12 to YV12; otherwise the library's default
	 * conversion is used.
	 */
	public VideoCapture() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		conversion = GenseeConfig.isTV ? ColorFormatConversion
				.createNV12ToYV12() : ColorFormatConversion.createConversion();
	}

	public void setVideoCoreInterface(IVideoCoreInterface iVideoCoreInterface) {
		this.iVideoCoreInterface = iVideoCoreInterface;
	}

	/**
	 * 设置是否硬编
	 * 
	 * @param isHardEncoded
	 *            是否硬编
	 */
	@Override
	public void setHardEncode(boolean isHardEncoded) {
		// Enabling builds an encoder only if preview is already running; otherwise cameraOpen
		// builds it later. Disabling releases it under encoderLock, the lock the send path holds
		// while encoding.
		GenseeLog.d(TAG, "setHardEncode isHardEncode " + isHardEncoded);
		if (isHardEncoded) {
			if (isPreviewing()) {
				initHardEncoder();
			}
		} else {
			synchronized (encoderLock) {
				if (mVideoHardEncoded != null) {
					mVideoHardEncoded.release();
					mVideoHardEncoded = null;
				}
			}
		}
		this.isHardEncoded = isHardEncoded;
	}

	@Override
	public void setVideoSize(int width, int height) {
		// Only stores the size; a running preview is not reconfigured until startPreview runs
		// again.
		mHeight = height;
		mWidth = width;
	}

	public void setVideoSize(Context context, int width, int height) {
		GenseeLog.d(TAG, "setVideoSize width = " + width + " height = "
				+ height);
		// The core interface learns the size before the local fields change.
		if (iVideoCoreInterface != null) {
			iVideoCoreInterface.setVideoSize(context, width, height);
		}
		setVideoSize(width, height);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// In preview-only mode frames are dropped here, so nothing is queued or sent while the
		// preview keeps showing.
		if (!configer.isOnlyPreview()) {
			// 采集到的数据逻辑宽、高，转换后不会出现负作用
			addData(data, mWidth, mHeight);
		}
	}

	@Override
	public boolean isCameraSwitchEnable() {
		return Camera.getNumberOfCameras() > 1;
	}

	@Override
	public void doCameraSwitch() {
		// Switching needs open() to have been called first.
		if (!mBeginPreviewRunning) {
			GenseeLog.w("this divice didn't open camera");
			return;
		}
		int camerainnum = Camera.getNumberOfCameras();
		if (camerainnum < 2) {
			GenseeLog.w("this divice can't switch camera");
			return;
		}
		// The current camera and send thread are released before the next camera is opened.
		releaseCamera();
		// Cycles through camera ids: with two cameras, 1 becomes 0; the initial -1 becomes 0.
		int tempCameraID = (cameraIndex + 1) % camerainnum;
		Camera.getCameraInfo(tempCameraID, cameraInfo);
		mCamera = openCamera(tempCameraID);
		// A null camera still advances the index and skips preview; a camera that opens but fails
		// checkPermission fires the permission listener and returns before the id is saved.
		if (mCamera == null || checkPermission(mCamera)) {
			cameraIndex = tempCameraID;
		} else {
			if (onCameraPermissionListener != null) {
				onCameraPermissionListener.onCameraPermission();
			}
			return;
		}
		if (mCamera != null) {
			if (!startPreview(mWidth, mHeight)) {
				return;
			}
		}
		if (iVideoCoreInterface != null) {
			iVideoCoreInterface.saveCameraId(cameraIndex);
		}
	}

	/**
	 * Reads Camera's private native handle by reflection and treats a nonzero value as a usable
	 * camera; a null camera, another field type or any reflection failure gives false.
	 */
	private boolean checkPermission(Camera pCamera) {
		if (pCamera != null) {
			Class<?> cameraClass = Camera.class;
			Field nativeContextField;
			try {
				nativeContextField = cameraClass.getDeclaredField("mNativeContext");
				nativeContextField.setAccessible(true);
				Object value = nativeContextField.get(pCamera);
				if (value instanceof Integer) {
					int ivalue = (Integer) value;
					return ivalue != 0;
				} else if (value instanceof Long) {
					long lvalue = (Long) value;
					return lvalue != 0;
				}
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	@Override
	public int getOrientation() {
		return orientation;
	}

	@Override
	public void setOrientation(int orientaion) {
		GenseeLog.d(TAG, "setOrientation ortation = " + orientaion);
		int oldOrientation = this.orientation;
		// Values other than 1, 2 and 10 are ignored.
		if (orientaion == 1 || orientaion == 2 || orientaion == 10) {
			this.orientation = orientaion;
			// Rotation and the reported preview size are refreshed only when the value really
			// changed during a running preview.
			if (oldOrientation != this.orientation && mPreviewRunning
					&& mCamera != null) {
				caculateRotate();
				notifyPreviewSize();
			}
		}
	}

	/**
	 * 通知界面预览大小变化
	 */
	protected void notifyPreviewSize() {
		if (onCameraInfoListener != null) {
			// Orientation 2 reports width by height; 1 and 10 report the pair swapped.
			if (this.orientation == 2) {
				onCameraInfoListener.onPreviewSize(mWidth, mHeight);
			} else {
				onCameraInfoListener.onPreviewSize(mHeight, mWidth);
			}

		}
	}

	@Override
	public Camera getCamera() {
		return mCamera;
	}

	@Override
	public void setOnCameraPermissionListener(
			OnCameraPermissionListener onCameraPermissionListener) {
		this.onCameraPermissionListener = onCameraPermissionListener;
	}

	@Override
	public void setOnCameraInfoListener(OnCameraInfoListener listener) {
		onCameraInfoListener = listener;
		// A listener set after preview started receives the current size at once.
		if (onCameraInfoListener != null && mWidth > 0 && mHeight > 0) {
			listener.onPreviewSize(mWidth, mHeight);
		}
	}

	public void setVideoParam(VideoParam videoParam) {
		// 根据传入的相机参数设置当前变量
		this.videoParam = videoParam;
		setVideoSize(videoParam.width, videoParam.height);
		if (iVideoCoreInterface != null) {
			// An id saved in the core interface takes priority; only when none is saved (-1) is
			// the param's index used and saved back.
			cameraIndex = iVideoCoreInterface.getCameraId();
			if (cameraIndex == -1) {
				cameraIndex = this.videoParam.cameraIndex;
				iVideoCoreInterface.saveCameraId(cameraIndex);
			}
		} else {
			cameraIndex = this.videoParam.cameraIndex;
		}
	}

	/**
	 * Two passes: among sizes within 0.05 of the w/h aspect, the height closest to h wins; if none
	 * match, the closest height of all sizes wins. For 640x480, 1280x720 and 320x240 with w=640,
	 * h=360 the target ratio is 1.778 and only 1280x720 matches. A null list returns null.
	 */
	public static Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
		final double ASPECT_TOLERANCE = 0.05;
		if (sizes == null)
			return null;

		Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		// Try to find an size match aspect ratio and size
		for (Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - (double) w / h) > ASPECT_TOLERANCE)
				continue;
			// Strict comparison keeps the first of equally close heights.
			if (Math.abs(size.height - h) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - h);
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Size size : sizes) {
				if (Math.abs(size.height - h) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - h);
				}
			}
		}
		return optimalSize;
	}

	/**
	 * Front cameras in orientation 1 or 10 use the display degrees as they are, back cameras add
	 * 180; orientation 10 adds 1 on top. A back camera at 90 degrees gives 270 for orientation 1
	 * and 271 for 10. Other orientations leave rotate unchanged.
	 */
	protected void caculateRotate() {
		int degrees = setDisplayRotation(mCamera, cameraInfo);
		switch (orientation) {
		case 1:
			videoParam.rotate = CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing ? degrees
					: (degrees + 180) % 360;
			break;
		case 2:
			videoParam.rotate = degrees;
			break;
		case 10:
			videoParam.rotate = (CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing ? degrees
					: (degrees + 180) % 360) + 1;
			break;
		default:
			break;
		}
		GenseeLog.d(TAG, "caculateRotate rotation = " + degrees
				+ videoParam.toString() + "face = " + cameraInfo.facing);
	}

	/**
	 * Camera.open failures are caught and yield null; the info listener is told about the result,
	 * null included. cameraLock also serialises this with releaseCamera.
	 */
	protected Camera openCamera(int index) {
		Camera localCamera = null;
		synchronized (cameraLock) {
			try {
				GenseeLog.i("videocapture openCamera index = " + index);
				localCamera = Camera.open(index);
			} catch (RuntimeException localRuntimeException) {
				localRuntimeException.printStackTrace();
				GenseeLog.w(TAG, "openCamera " + localRuntimeException.toString());
			}
			GenseeLog.i("videocapture openCamera isHardEncode = "
					+ isHardEncoded + " index = " + index + " camera = "
					+ (localCamera == null ? "null" : localCamera.toString()));
			if (onCameraInfoListener != null) {
				onCameraInfoListener.onCameraInfo(localCamera, cameraInfo,
						index);
			}
			return localCamera;
		}
	}

	/**
	 * Stops a running preview so startPreview can apply new parameters.
	 */
	protected void rePreView() {
		if (mPreviewRunning) {
			mCamera.stopPreview();
		}
		startPreview(mWidth, mHeight);
	}

	/**
	 * Reopens only if open() requested preview or a preview is running.
	 */
	public void surfaceAvailable() {
		if (isBeginingPreviewing() || isPreviewing()) {
			cameraOpen();
		}
	}

	/**
	 * 设置相机参数、开始预览
	 * 
	 * @param width
	 * @param height
	 * @return 是否预览成功
	 */
	private boolean startPreview(int width, int height) {
		// Without a created surface nothing is configured and false is returned.
		if (isHolderCreated()) {
			try {
				if (mCamera != null) {
					Camera.Parameters parameters = mCamera.getParameters();
					List<Size> sizes = parameters.getSupportedPreviewSizes();
					if (sizes != null) {
						for (Size size : sizes) {
							GenseeLog.d(TAG, "Supported w = " + size.width
									+ " h = " + size.height);
						}
					}
					Size optimalSize = getOptimalPreviewSize(sizes, width,
							height);
					// The chosen preview size replaces the requested one, so notifyPreviewSize,
					// queued frames and later encoders use the real dimensions.
					mWidth = optimalSize.width;
					mHeight = optimalSize.height;

					parameters.setPreviewSize(optimalSize.width,
							optimalSize.height);
					// 通知预览大小
					notifyPreviewSize();
					parameters.setPreviewFormat(ImageFormat.YV12);
					GenseeLog.d(TAG, "startPreview optimalSize w =  "
							+ optimalSize.width + " h = " + optimalSize.height);
					// Each auto mode (white balance, flash, scene, focus) is set only when the
					// device lists it as supported.
					List<String> supportwhitemode = parameters
							.getSupportedWhiteBalance();
					if (supportwhitemode != null
							&& supportwhitemode
									.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
						parameters
								.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
					}
					List<String> supportflashmode = parameters
							.getSupportedFlashModes();
					if (supportflashmode != null
							&& supportflashmode
									.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
						parameters
								.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
					}

					List<String> supportscenemode = parameters
							.getSupportedSceneModes();
					if (supportscenemode != null
							&& supportscenemode
									.contains(Camera.Parameters.SCENE_MODE_AUTO)) {
						parameters
								.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
					}

					List<String> supportfocusmode = parameters
							.getSupportedFocusModes();
					if (supportfocusmode != null
							&& supportfocusmode
									.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
						parameters
								.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
					}

					// 设置帧率：选择包含基准帧率（15fps）的范围，优先最大值较小的范围
					List<int[]> tmp_range = parameters
							.getSupportedPreviewFpsRange();
					// Among ranges containing 15000, the smallest maximum wins, and on equal
					// maxima the minimum closest to 15000. For [7000,30000], [15000,15000],
					// [10000,15000]: [15000,15000] replaces the first, and [10000,15000] ties on
					// max but is 5000 away, so [15000,15000] stays. With no matching range the
					// device default is kept.
					int tmp_Max = 0, tmp_Min = 0;
					if (null != tmp_range && tmp_range.size() > 0) {
						for (int i = 0; i < tmp_range.size(); i++) {
							int[] tmp_Rate = tmp_range.get(i);
							if (nBaseFrate >= tmp_Rate[0]
									&& nBaseFrate <= tmp_Rate[1]) {
								if (tmp_Min <= 0 || tmp_Max <= 0) {
									tmp_Min = tmp_Rate[0];
									tmp_Max = tmp_Rate[1];
								} else {
									if (tmp_Rate[1] < tmp_Max) {
										tmp_Min = tmp_Rate[0];
										tmp_Max = tmp_Rate[1];
									} else if (tmp_Rate[1] == tmp_Max
											&& Math.abs(tmp_Rate[0]
													- nBaseFrate) < Math
													.abs(tmp_Min - nBaseFrate)) {
										tmp_Min = tmp_Rate[0];
										tmp_Max = tmp_Rate[1];
									}
								}
							}
						}
					}
					if (tmp_Min > 0 && tmp_Max > 0) {
						parameters.setPreviewFpsRange(tmp_Min, tmp_Max);
						GenseeLog.i(TAG, "camera fps fpsMin = " + tmp_Min
								+ " fpsMax = " + tmp_Max);
					}
					// Parameters are applied before rotation and preview start; the running flag
					// and send thread follow only once preview has started.
					mCamera.setParameters(parameters);
					caculateRotate();
					toStartPreview(mCamera, cameraIndex);
					mPreviewRunning = true;
					startSendThread();
				} else {
					return false;
				}
			} catch (Exception localException) {
				releaseCamera();
				GenseeLog.e(TAG, "openCamera fail");
				GenseeLog.e(TAG, localException);
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * 开始预览
	 * 
	 * @param camera
	 * @param cameraIndex
	 * @throws Exception
	 */
	protected void toStartPreview(Camera camera, int cameraIndex)
			throws Exception {
		// The callback is registered before preview starts so the first frames reach
		// onPreviewFrame; the holder result is not checked.
		camera.setPreviewCallback(this);
		setPreviewHolder(camera);
		camera.startPreview();
	}

	/**
	 * An already open camera only gets its rotation recomputed; preview is not restarted.
	 */
	protected boolean doCameraOpen() {
		boolean result = true;
		if (mCamera != null) {
			caculateRotate();
		} else {
			// A camera that opened but fails the check is released, so the permission callback
			// fires whenever no usable camera could be opened.
			if (!initCamera() || !checkPermission(mCamera)) {
				releaseCamera();
				if (onCameraPermissionListener != null && mCamera == null) {
					onCameraPermissionListener.onCameraPermission();
				}
				return false;
			}

			if (!startPreview(mWidth, mHeight)) {
				return false;
			}
		}

		return result;
	}

	@Override
	public boolean close() {
		boolean result = true;
		mBeginPreviewRunning = false;
		GenseeLog.i("videocapture close start");
		result = doCameraClose();
		if (isHardEncoded && mVideoHardEncoded != null) {
			mVideoHardEncoded.release();
			mVideoHardEncoded = null;
		}

		return result;
	}

	@Override
	public void release() {
		close();
	}

	private boolean doCameraClose() {
		boolean result = true;
		result = closeCamera();
		return result;
	}

	private boolean closeCamera() {
		boolean result = true;
		result = releaseCamera();
		// Cleared after releaseCamera, which reads mPreviewRunning to decide whether to stop
		// preview.
		mPreviewRunning = false;
		return result;
	}

	/**
	 * 释放相机资源
	 * 
	 * @return
	 */
	protected boolean releaseCamera() {
		// Always returns true. The send thread is stopped first, and preview is stopped and the
		// callback removed only when preview is running.
		boolean result = true;
		synchronized (cameraLock) {
			releaseSendThread();
			if (mCamera != null) {
				GenseeLog.i("videocapture releaseCamera camera not null");
				if (mPreviewRunning) {
					mCamera.setPreviewCallback(null);
					mCamera.stopPreview();
				}
				mCamera.release();
			} else {
				GenseeLog.i("videocapture releaseCamera camera null");
			}
			mCamera = null;
		}
		return result;
	}

	/**
	 * 初始化相机
	 * 
	 * @return
	 */
	protected boolean initCamera() {
		// A stored index opens that camera; with one camera, id 0 opens; otherwise each
		// front-facing camera is tried in turn and the first that opens sets cameraIndex. If none
		// opens, mCamera stays null and false is returned.
		boolean result = true;

		GenseeLog.i("videocapture isHolderCreated = " + isHolderCreated());
		if (isHolderCreated()) {
			if (cameraIndex != -1) {
				Camera.getCameraInfo(cameraIndex, cameraInfo);
				mCamera = openCamera(cameraIndex);
			} else {
				int nums = Camera.getNumberOfCameras();
				if (nums == 1) {
					Camera.getCameraInfo(0, cameraInfo);
					mCamera = openCamera(0);
				} else {
					for (int i = 0; i < nums; i++) {
						Camera.getCameraInfo(i, cameraInfo);
						if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
							mCamera = openCamera(i);
							if (mCamera != null) {
								cameraIndex = i;
								break;
							}
						}
					}
				}
			}
		}

		GenseeLog.d(TAG, "initCamera mCamera = " + mCamera);
		result = mCamera == null ? false : true;

		return result;
	}

	/**
	 * 设置surfaceview
	 * 
	 * @param camera
	 * @return
	 * @throws IOException
	 */
	protected boolean setPreviewHolder(Camera camera) throws IOException {
		// Without a capture callback no holder is attached and false is returned.
		if (captureCallBack == null) {
			return false;
		} else {
			return captureCallBack.onSetPreviewHolder(camera);
		}
	}

	private int setDisplayRotation(Camera camera, Camera.CameraInfo cameraInfo) {
		int result;
		// An Activity context gives the real display-based angle; any other context gives 0 for
		// orientation 2 and 90 otherwise. The angle is also applied to the camera's display
		// orientation.
		Context context = captureCallBack.getContext();
		if (context instanceof Activity) {
			int degrees = getCameraDisplayOrientation((Activity) context,
					cameraInfo);
			result = degrees;
		} else if (2 == orientation) {
			result = 0;
		} else {
			result = 90;
		}
		if (null != camera) {
			camera.setDisplayOrientation(result);
		}

		return result;
	}

	/**
	 * 是否已经创建surfaceholder
	 */
	@Override
	public boolean isHolderCreated() {
		return captureCallBack == null ? false : captureCallBack
				.isHolderCreated();
	}

	/**
	 * 打开摄像头，设置参数，预览
	 * @param obj
	 *            相机初始化参数
	 * @param iVideoCoreInterface
	 *            主要是获取上次使用的相机id
	 */
	@Override
	public boolean open(Object obj, IVideoCoreInterface iVideoCoreInterface) {
		// Opens no camera: it stores the parameters and marks preview as requested. A
		// non-VideoParam argument returns false and leaves the flag alone.
		boolean result = true;
		this.iVideoCoreInterface = iVideoCoreInterface;
		if (obj instanceof VideoParam) {
			GenseeLog.i("videocapture open start");
			setVideoParam((VideoParam) obj);
			mBeginPreviewRunning = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 开始预览
	 * 
	 * @return
	 */
	public boolean cameraOpen() {
		boolean result = false;
		GenseeLog.d("videocapture cameraOpen start isHardEncoded = "
				+ isHardEncoded + " mWidth = " + mWidth + " mHeight = "
				+ mHeight);
		// The encoder is built with mWidth/mHeight as they stand here, before startPreview
		// replaces them with the chosen preview size.
		if (isHardEncoded) {
			initHardEncoder();
		}
		result = doCameraOpen();
		return result;
	}

	private void initHardEncoder() {
		// An existing encoder is reused, so its size is fixed until it is released.
		if (mVideoHardEncoded == null) {
			mVideoHardEncoded = new VideoHardEncoded(mWidth, mHeight,
					iVideoCoreInterface);
		}
	}

	/**
	 * 预览线程是否开启
	 * 
	 * @return
	 */
	public boolean isPreviewing() {
		return mPreviewRunning;
	}

	/**
	 * 是否准备开始预览
	 * 
	 * @return
	 */
	protected boolean isBeginingPreviewing() {
		return mBeginPreviewRunning;
	}

	public void setOnCaptureCallBack(OnCaptureCallBack onCaptureCallBack) {
		captureCallBack = onCaptureCallBack;
	}

	/**
	 * One queued frame: the copied bytes plus the logical width and height recorded at capture
	 * time.
	 */
	public class VideoData {
		public VideoData(byte[] data2, int width2, int height2) {
			data = data2;
			width = width2;
			height = height2;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		private byte[] data;
		private int width;
		private int height;

		public byte[] getData() {
			return data;
		}

		public void setData(byte[] data) {
			this.data = data;
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		@Override
		public String toString() {
			// Prints every byte of the frame, so the output grows with the frame size.
			return "VideoData [data=" + Arrays.toString(data) + ", width="
					+ width + ", height=" + height + "]";
		}

		/**
		 * A frame is sendable only with non-empty data and positive width and height.
		 */
		public boolean isValidData() {
			if (data == null || data.length <= 0 || width <= 0 || height <= 0) {
				return false;
			}
			return true;
		}
	}

	@Override
	public void run() {
		// sendData returns null when woken without a frame, so the loop checks the flag and tries
		// again. After sending, the buffer goes to recoverDataList for addData to reuse; more than
		// 5 pooled buffers are logged.
		while (bSendFlag) {
			VideoData videoData = sendData();
			if (videoData != null && videoData.isValidData()) {
				sendValidData(videoData);
				synchronized (object) {
					recoverDataList.add(videoData.getData());
					if (recoverDataList.size() > 5) {
						GenseeLog
								.d(TAG, "recoverDataList length = "
										+ recoverDataList.size());
					}
				}
			}
		}
	}

	protected void sendValidData(VideoData videoData) {
		// 主要用于取横竖屏逻辑宽高
		videoParam.fmt = 16;
		videoParam.width = videoData.getWidth();
		videoParam.height = videoData.getHeight();
		// Hard encoding passes the raw camera bytes; software encoding converts the colour format
		// first. The rotated output is delivered to this object.
		if (isHardEncoded) {
			VideoCoreLibrary.OnRotationCropData(videoData.getData(),
					videoParam.width, videoParam.height, videoParam.fmt,
					videoParam.rotate, this);
		} else {
			VideoCoreLibrary.OnRotationCropData(
					conversion.convert(videoData.getData(), videoData.width,
							videoData.height), videoParam.width,
					videoParam.height, videoParam.fmt, videoParam.rotate, this);
		}
	}

	/**
	 * 提供给vcp
	 * 
	 * @param data
	 * @param width
	 * @param height
	 * @param fmt
	 * @param rotate
	 */
	private void onSinkCropRotationData(byte[] data, int width, int height,
			int fmt, int rotate) {
		// The hard path encodes under encoderLock and skips frames once the encoder has been
		// released. The soft path reuses one VideoParam, copying bitCount and fmt from videoParam
		// for each frame.
		if (isHardEncoded) {
			synchronized (encoderLock) {
				if (mVideoHardEncoded != null) {
					mVideoHardEncoded.sendEncodeFrame(data, width, height, 0);
				}
			}
		} else if (iVideoCoreInterface != null) {
			if (mSendVideoParam == null) {
				mSendVideoParam = new VideoParam();
			}
			mSendVideoParam.width = width;
			mSendVideoParam.height = height;
			mSendVideoParam.bitCount = videoParam.bitCount;
			mSendVideoParam.fmt = videoParam.fmt;
			iVideoCoreInterface.sendVideoData(data, mSendVideoParam);
		}
	}

	/**
	 * Copies the frame into a queue-owned buffer, taking one from the recover pool when available.
	 */
	protected void addData(byte[] data, int width, int height) {
		byte[] dataNew = null;
		synchronized (object) {
			if (recoverDataList.size() > 0) {
				dataNew = recoverDataList.remove(0);
			}
		}
		// A pooled buffer of another length, for example after the preview size changed, is
		// replaced by a new array.
		if (dataNew == null || dataNew.length != data.length) {
			dataNew = new byte[data.length];
		}
		System.arraycopy(data, 0, dataNew, 0, data.length);
		VideoData data2 = new VideoData(dataNew, width, height);

		addData(data2);
	}

	private void addData(VideoData data) {
		if (data != null) {
			synchronized (object) {
				// At most two frames wait at once; further frames are dropped and logged until the
				// send thread catches up.
				if (dataList.size() < 2) {
					dataList.add(data);
					object.notify();
				} else {
					GenseeLog.d("videocapture sendData listSize = "
							+ dataList.size());
				}

			}
		}
	}

	/**
	 * When the queue is empty it waits and returns null; addData's notify or the interrupt from
	 * releaseSendThread wakes it.
	 */
	private VideoData sendData() {
		synchronized (object) {
			VideoData videoData = null;
			if (dataList.size() > 0) {
				videoData = dataList.remove(0);
			} else {
				try {
					object.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return videoData;
		}
	}

	/**
	 * Both queues are cleared so no frame from an earlier preview is sent. A thread is started
	 * only if none exists.
	 */
	private void startSendThread() {
		synchronized (object) {
			dataList.clear();
			recoverDataList.clear();
		}
		bSendFlag = true;
		if (sendThread == null) {
			sendThread = new Thread(this, "VideoCapture");
			sendThread.start();
		}
	}

	/**
	 * The interrupt breaks the wait in sendData and join waits for the current frame to finish;
	 * nulling the field lets startSendThread create a new thread.
	 */
	private void releaseSendThread() {
		if (sendThread != null) {
			bSendFlag = false;
			try {
				sendThread.interrupt();
				sendThread.join();
			} catch (InterruptedException e) {
			}
			sendThread = null;
		}
	}

	/**
	 * Implemented by the view layer: supplies the context, reports surface readiness and attaches
	 * the camera to its surface.
	 */
	public interface OnCaptureCallBack {
		public Context getContext();

		public boolean isHolderCreated();

		public boolean onSetPreviewHolder(Camera camera) throws IOException;
	}

	/**
	 * The supported bounds start from the first range. The minimum is raised to a range minimum of
	 * at least 15000 while it is below 15000, and the maximum is lowered to a smaller range
	 * maximum while it is at least 15000. Parameters are set only when exactly one range exists:
	 * the requested pair if it lies strictly inside, else the supported minimum up to 24000. For a
	 * single [10000,30000] range, a request of 15000–25000 is applied, while a request of
	 * 5000–25000 gives 10000–24000.
	 */
	public void setCameraPreviewFpsRange(Camera.Parameters parameters,
			int min, int max) {
		List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
		int indexSupportMax = 0;
		int indexSupportMin = 0;
		for (int[] range : ranges) {
			Log.e("MediaCamera", "camera preview fps is min " + range[0]
					+ "  max  " + range[1]);
			if (indexSupportMin == 0)
				indexSupportMin = range[0];
			if (indexSupportMax == 0)
				indexSupportMax = range[1];

			if (indexSupportMin < nBaseFrate && range[0] >= nBaseFrate) {
				indexSupportMin = range[0];
			}

			if (indexSupportMax >= nBaseFrate && range[1] < indexSupportMax) {
				indexSupportMax = range[1];
			}
		}
		Log.e("MediaCamera", "choose camera preview fps is min "
				+ indexSupportMin + "  max  " + indexSupportMax + " input min:"
				+ min + "input max:" + max);
		if (ranges.size() == 1) {
			if (indexSupportMin < min && indexSupportMax > max) {
				parameters.setPreviewFpsRange(min, max);
			} else {
				GenseeLog.i(TAG, "setCameraPreviewFpsRange min = "
						+ indexSupportMin + " max = " + 24 * 1000);
				parameters.setPreviewFpsRange(indexSupportMin, 24 * 1000);
			}
		}

	}

	/**
	 * 获取当前角度
	 * 
	 * @param activity
	 * @param cameraInfo
	 * @return
	 */
	public static int getCameraDisplayOrientation(Activity activity,
			CameraInfo cameraInfo) {
		// Display rotation is converted to degrees, staying 0 for unknown values. Front cameras
		// add it to the sensor orientation and then mirror; back cameras subtract it. A front
		// sensor at 270 with rotation 90 gives (270+90)%360 = 0, mirrored to 0. A back sensor at
		// 90 with rotation 0 gives 90.
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}

		int result;
		if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
			result = (cameraInfo.orientation + degrees) % 360;
			result = (360 - result) % 360; // compensate the mirror
		} else { // back-facing
			result = (cameraInfo.orientation - degrees + 360) % 360;
		}

		return result;
	}

}
