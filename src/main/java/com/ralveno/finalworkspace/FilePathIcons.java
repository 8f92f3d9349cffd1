package com.ralveno.finalworkspace;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * The menu icons of a pack folder: for each subfolder, its own pack XML, as FilePath finds it.
 */
public class FilePathIcons extends FilePath {

    public FilePathIcons(Context ctx, String address) {
        super(ctx, address);
    }

    public ArrayList<File> fetchFileforWorkspaceIcons() {
        return fetchFile();
    }
}
