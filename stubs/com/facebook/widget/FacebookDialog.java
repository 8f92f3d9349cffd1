/*
 * Stand-in for the Facebook SDK 3.x FacebookDialog (a host service, not rebuilt here): called members only.
 * No Facebook app is installed: canPresentShareDialog answers false, and a presented dialog only gives its
 * pending call.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FacebookDialog {

	public enum ShareDialogFeature {
		PHOTOS
	}

	public static class PendingCall {
	}

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		return false;
	}

	public PendingCall present() {
		return new PendingCall();
	}

	public static class ShareDialogBuilder {
		public ShareDialogBuilder(Activity activity) {
		}

		public ShareDialogBuilder setLink(String link) {
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog();
		}
	}

	public static class PhotoShareDialogBuilder {
		private final List<File> photos = new ArrayList<File>();

		public PhotoShareDialogBuilder(Activity activity) {
		}

		public PhotoShareDialogBuilder addPhotoFiles(List<File> files) {
			photos.addAll(files);
			return this;
		}

		public PhotoShareDialogBuilder setApplicationName(String name) {
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog();
		}
	}
}
