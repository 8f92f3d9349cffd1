/*
 * Stand-in for OpenCV's Android SDK OpenCVLoader (outside code, not served here): called members only.
 * It loads the JNI library of Debian's OpenCV 4.6 (opencv_java460), which the org.opencv classes call.
 */
package org.opencv.android;

public class OpenCVLoader {

	private static boolean loaded = false;

	public static synchronized boolean initDebug() {
		if (!loaded) {
			try {
				System.loadLibrary(org.opencv.core.Core.NATIVE_LIBRARY_NAME);
				loaded = true;
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
			}
		}
		return loaded;
	}
}
