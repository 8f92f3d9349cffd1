/*
 * Gathers one XML-named file per subfolder: for each subfolder of fileAddress whose own name lacks
 * "xml", it takes the first entry whose name contains "xml", keeping listing order.
 */
package com.ralveno.finalworkspace;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public class FilePath {
    Context mContext;
    String fileAddress;

    public FilePath(Context ctx, String address) {
        mContext = ctx;
        fileAddress = address;
    }

    public ArrayList<File> fetchFile() {
        ArrayList<File> baseToolsPathTag = new ArrayList<File>();
        File baseFile = new File(fileAddress);
        try {
            // A missing or unreadable folder makes listFiles return null; the throw is caught
            // below and the list built so far is returned.
            for (File file : baseFile.listFiles()) {
                if (file.isDirectory() && !file.getName().contains("xml")) {
                    for (File f : file.listFiles()) {
                        if (f.getName().contains("xml")) {
                            baseToolsPathTag.add(f);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseToolsPathTag;
    }

}
