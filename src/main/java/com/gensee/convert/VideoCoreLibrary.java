/*
 * Declares native YUV/RGBA/YV12 conversion and rotate-crop routines, taking caller-supplied output
 * arguments, backed by two shared libraries loaded when the class initializes.
 */
package com.gensee.convert;

import com.nd.sdp.imapp.fix.Hack;

public class VideoCoreLibrary {

	public static native void YUVtoRBGA(byte[] yuv, int width, int height,
			int[] out);

	public static native void YUVtoARBG(byte[] yuv, int width, int height,
			int[] out);

	public static native void RGBAtoYV12(int[] srcABGR,  int width, int height, byte[] out);

	public static native void RGBABYTEtoYV12(byte[] src, int width, int height, byte[] out);
	
	public static native void OnRotationCropData(byte[] in, int width,
			int height, int range, int orientationFlag, Object BufferOut);

	static {
		// If either library fails to load, class initialization throws UnsatisfiedLinkError.
		System.loadLibrary("stlport_shared");
		System.loadLibrary("android_videocore");
		// Boolean.FALSE unboxes to false, so this never prints; it only references Hack.class.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
