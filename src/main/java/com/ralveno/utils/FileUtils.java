/*
 * Installs, locates and removes content packs kept under the app's internal files directory.
 * Install checks that a downloaded zip exists and fits in free internal storage, extracts it with
 * unpackZip, then deletes the archive. unInstall resolves the pack's uninstaller through
 * getUninstallerFile, which searches the Workspace tree and then the Live tree. It parses the
 * uninstaller's delete list, confirms every listed file exists, deletes them, and then removes the
 * pack directory with deleteDir. The URL entry points pass work to FileDownloadManager or
 * NetworkUtils.FileDownloadManagerSync, which calls Install when its install flag is set; for
 * these methods a null message means success.
 */
package com.ralveno.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.ralveno.commons.asynctask.FileDownloadManager;
import com.ralveno.middlelayer.xml.JsonParser;
import com.ralveno.xmlParser.Pack;
import com.ralveno.xmlParser.UnInstaller;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class FileUtils {

	/**
	 * Log tag used by unInstall when a listed file is missing or a deletion fails.
	 */
	public static final String DELETE_TAG = "..Delete Tag..";

	/**
	 * The trailing separator lets callers append a file name directly; nothing here creates the
	 * directory.
	 */
	public static String GetResourceDir(Context context) {
		return context.getFilesDir().getAbsolutePath() + "/Resources/";
	}

	public static String GetCacheDir(Context context) {
		return context.getCacheDir().getAbsolutePath() + "/";
	}

	/**
	 * Copies the whole source in one transferFrom call starting at destination position 0; the
	 * logged pair compares bytes transferred with the source size, and both channels are closed in
	 * finally even when the transfer throws.
	 */
	public static void copyFile(FileInputStream fromFile, FileOutputStream toFile)
			throws IOException {
		FileChannel fromChannel = null;
		FileChannel toChannel = null;
		try {
			fromChannel = fromFile.getChannel();
			toChannel = toFile.getChannel();
			long val = toChannel.transferFrom(fromChannel, 0, fromChannel.size());
			Log.i("copy file file utils",
					"**** copy file file utils ----  " + val + "  " + fromChannel.size());
		} finally {
			if (fromChannel != null) {
				fromChannel.close();
			}
			if (toChannel != null) {
				toChannel.close();
			}
		}
	}

	public static void addImageToGallery(final String filePath, final Context context) {
		// The media scanner adds the file to the gallery: apps may no longer write MediaStore's _data.
		MediaScannerConnection.scanFile(context, new String[] { filePath }, new String[] { "image/jpeg" }, null);
	}

	/**
	 * Each entry is written to unZipDir plus the entry name, so unZipDir must end with a separator
	 * (Install passes filesDir plus "/"). File entries get no parent directories created here, so
	 * a directory entry has to come before the files inside it, or the write fails and the result
	 * is false. Any IOException, including a rejected entry such as "../x", stops extraction with
	 * false, and files already written stay on disk.
	 */
	public static boolean unpackZip(final String unZipDir, final String zipPath) {
		boolean flag = false;
		try (InputStream is = new FileInputStream(zipPath);
				ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is))) {
			String filename;
			ZipEntry ze;
			byte[] buffer = new byte[1024];
			int count;

			while ((ze = zis.getNextEntry()) != null) {
				filename = ze.getName();

				if (ze.isDirectory()) {
					File fmd = new File(unZipDir + filename);
					if (!isInsideDir(new File(unZipDir), fmd)) {
						throw new IOException("Zip entry outside target directory: " + filename);
					}
					fmd.mkdirs();
					continue;
				}

				File outFile = new File(unZipDir + filename);
				if (!isInsideDir(new File(unZipDir), outFile)) {
					throw new IOException("Zip entry outside target directory: " + filename);
				}
				// An existing file is overwritten; zis.read returns -1 at the end of the current
				// entry, not the end of the archive.
				try (FileOutputStream fout = new FileOutputStream(outFile)) {
					while ((count = zis.read(buffer)) != -1) {
						fout.write(buffer, 0, count);
					}
				}
				zis.closeEntry();
			}

			flag = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The appended separator
	 * stops a sibling such as "/data/files2" from passing as inside base "/data/files".
	 */
	private static boolean isInsideDir(final File base, final File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
	}

	/**
	 * Returns null on success, otherwise the message of the first step that failed. The space
	 * check compares the compressed archive size with free bytes; both values are in bytes.
	 */
	public static String Install(final String zipAddress, final Context context) {
		String message = null;
		File zipPack = new File(zipAddress);
		if (zipPack.exists() == false) {
			Log.i("Install Tag", "Downloaded file not found..");
			message = "Downloaded file not found..";
		} else {
			if (zipPack.length() > getAvailableInternalStorage(context)) {
				Log.i("Install Tag", "Not Enough Space to install");
				message = "Not Enough Space to install";
			} else {
				if (FileUtils.unpackZip(context.getFilesDir() + "/", zipAddress) == false) {
					Log.i("Install Tag", "Error While Installing");
					message = "Error While Installing";
				} else {
					// Reached only after a successful extraction, so a failure here still leaves
					// the pack installed even though a message is returned.
					if (new File(zipAddress).delete() == false) {
						Log.i("Install Tag", "Unable to delete cache Zip");
						message = "Unable to delete cache Zip";
					}
				}
			}
		}
		return message;
	}

	/**
	 * Returns null on success. Delete-list entries and the pack address are appended to
	 * getFilesDir() with no separator, so they must begin with "/"; for example
	 * "/Live/a/b/img.png" becomes filesDir + "/Live/a/b/img.png".
	 */
	public static String unInstall(final String packId, final Context context,
			boolean updateDB) {
		String message = null;

		String uninstallAddress = getUninstallerFile(packId, context);

		if (uninstallAddress == null) {
			message = "UnInstaller not found.";
		} else {
			File unInstallerFile = new File(uninstallAddress);
			if (unInstallerFile.exists() == false) {
				message = "UnInstaller not found.";
			} else {
				UnInstaller parsedFile;
				// Parsing UnInstaller
				try {
					parsedFile = new JsonParser<UnInstaller>().DeSerialize(uninstallAddress,
							UnInstaller.class);
				} catch (Exception e) {
					e.printStackTrace();
					return "Error Occured while Parsing.";
				}

				List<String> deleteList = parsedFile.getDelete_list();
				// The existence pass runs before any deletion, so one missing file aborts the
				// uninstall with nothing removed.
				for (String deleteFile : deleteList) {
					String address = context.getFilesDir() + deleteFile;
					if (new File(address).exists() == false) {
						Log.e(DELETE_TAG, "Some Files Missing " + address);
						return "UnInstall Error!";
					}
				}
				// Stops at the first failed delete; files deleted before it stay deleted.
				for (String deleteFile : deleteList) {
					String address = context.getFilesDir() + deleteFile;
					if (new File(address).delete() == false) {
						Log.e(DELETE_TAG, "Error While Deleting " + address);
						return "Error occured while deleting";
					}
				}

				if (deleteDir(new File(context.getFilesDir() + parsedFile.getPack_address())) == false) {
					Log.e(DELETE_TAG, "Error While Deleting Directory");
					return "Error while deleting Files.";
				}
			}
		}
		return message;
	}

	/**
	 * Returns null at once; the download and install run in the background task started by
	 * execute.
	 */
	public static String InstallFromUrl(final String packUrl, final Context context,
			boolean dontUpdateDatabase) {
		FileDownloadManager fileDownloadAsync = new FileDownloadManager(null, context.getCacheDir()
				+ "/", null, context, null);
		fileDownloadAsync.setInstall(true);
		fileDownloadAsync.setDontUpdateDatabase(dontUpdateDatabase);
		fileDownloadAsync.execute(packUrl);
		return null;
	}

	/**
	 * Blocks the calling thread. It downloads into the cache directory without installing and
	 * returns the saved file path, or null on failure.
	 */
	public static String DownloadFromUrlSync(final String downloadUrl, final Context context) {
		return NetworkUtils.FileDownloadManagerSync(downloadUrl, context.getCacheDir() + "/", true,
				false, context);
	}

	/**
	 * The download result is discarded, so this always returns null whether or not the install
	 * succeeded.
	 */
	public static String InstallFromUrlSync(final String packUrl, final Context context,
			boolean dontUpdateDatabase) {
		NetworkUtils.FileDownloadManagerSync(packUrl, context.getCacheDir() + "/",
				dontUpdateDatabase, true, context);
		return null;
	}

	/**
	 * Free bytes are free blocks times block size; for example, 262144 free blocks of 4096 bytes
	 * gives 1073741824, logged as 1024 after dividing by 1048576.
	 */
	public static long getAvailableInternalStorage(final Context context) {

		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getFreeBlocks();

		Log.i("Install Tag",
				"available memory = " + Long.toString(availableBlocks * blockSize / 1048576l));

		return availableBlocks * blockSize;
	}

	/**
	 * Looks exactly two directory levels below filesDir/Workspace and reads each pack.xml with
	 * Simple XML, skipping folders with a missing or unreadable one. The first pack whose id
	 * matches ends the search, returning its uninstaller.txt path, or null if that file is absent.
	 * listFiles returns null when Workspace does not exist, which gives null.
	 */
	public static String getWorkspaceUninstallerFile(final String packId, final Context context) {
		String dataDir = context.getFilesDir().getAbsolutePath();
		String workspaceDir = dataDir + "/Workspace";
		File workspaceFile = new File(workspaceDir);
		File[] level1Files = workspaceFile.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				return pathname.isDirectory();
			}
		});
		if (level1Files == null) {
			return null;
		}
		for (File file : level1Files) {
			File[] level2Files = file.listFiles(new FileFilter() {

				@Override
				public boolean accept(File pathname) {
					return pathname.isDirectory();
				}
			});
			for (File level2 : level2Files) {
				Serializer serializer = new Persister();
				Pack parsedPack = null;
				File packFile = new File(level2.getAbsolutePath() + "/pack.xml");
				if (packFile.exists() == false) {
					continue;
				} else {
					try {
						parsedPack = serializer.read(Pack.class, packFile);
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
				}
				if (parsedPack.getPack_id().equals(packId)) {
					return new File(level2.getAbsolutePath() + "/uninstaller.txt").exists() ? level2
							.getAbsolutePath() + "/uninstaller.txt" : null;
				}
			}
		}
		return null;
	}

	/**
	 * Same two-level pack.xml search as the Workspace variant, rooted at filesDir/Live.
	 */
	public static String getLiveUninstallerFile(final String packId, final Context context) {
		String dataDir = context.getFilesDir().getAbsolutePath();
		String liveDir = dataDir + "/Live";
		File liveFile = new File(liveDir);
		File[] level1Files = liveFile.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				return pathname.isDirectory();
			}
		});
		if (level1Files == null) {
			return null;
		}
		for (File file : level1Files) {
			File[] level2Files = file.listFiles(new FileFilter() {

				@Override
				public boolean accept(File pathname) {
					return pathname.isDirectory();
				}
			});
			for (File level2 : level2Files) {
				Serializer serializer = new Persister();
				Pack parsedPack = null;
				File packFile = new File(level2.getAbsolutePath() + "/pack.xml");
				if (packFile.exists() == false) {
					continue;
				} else {
					try {
						parsedPack = serializer.read(Pack.class, packFile);
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
				}
				if (parsedPack.getPack_id().equals(packId)) {
					return new File(level2.getAbsolutePath() + "/uninstaller.txt").exists() ? level2
							.getAbsolutePath() + "/uninstaller.txt" : null;
				}
			}
		}
		return null;
	}

	/**
	 * Live is searched only when the Workspace search returns null, including when a matching
	 * Workspace pack has no uninstaller.txt.
	 */
	public static String getUninstallerFile(final String packId, final Context context) {
		String unInstallerAddress = getWorkspaceUninstallerFile(packId, context);
		if (unInstallerAddress == null) {
			unInstallerAddress = getLiveUninstallerFile(packId, context);
		}
		return unInstallerAddress;
	}

	/**
	 * Deletes depth-first because File.delete fails on a non-empty directory. Results from the
	 * children are ignored, so the return value reflects only whether f itself was removed, which
	 * fails if any child remained.
	 */
	public static boolean deleteDir(final File f) {
		boolean flag = false;
		if (f.isDirectory()) {
			for (File c : f.listFiles())
				deleteDir(c);
		}
		return f.delete() ? true : flag;
	}
}
