/*
 * Covers FileUtils.unInstall with its third argument false. With no pack on disk it returns an
 * error message instead of throwing. Once a pack folder under files/Live holds a pack.xml naming
 * the id and an uninstaller.txt, the call returns null and the folder is removed.
 */
package com.ralveno.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Uninstalling a pack by its id, from the Workspace or the Live folder. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void unInstallWithoutAWorkspaceFindsTheLivePackOrReportsItMissing() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("UnInstaller not found.", FileUtils.unInstall("gold", context, false));

		File pack = new File(context.getFilesDir(), "Live/Frames/Gold");
		pack.mkdirs();
		write(new File(pack, "pack.xml"), "<pack><pack_id>gold</pack_id></pack>");
		// delete_list and pack_address are given as paths under the files folder with a leading
		// slash, matching where the pack and its image were written.
		write(new File(pack, "uninstaller.txt"), "{\"delete_list\":[\"/Live/Frames/Gold/gold.png\"],\"pack_address\":\"/Live/Frames/Gold\"}");
		write(new File(pack, "gold.png"), "png");
		assertNull(FileUtils.unInstall("gold", context, false));
		// The whole pack folder is gone, not just the listed image.
		assertFalse(pack.exists());
	}
}
