/*
 * Crops every image file in a folder to the box around its non-transparent pixels, widened by a
 * padding, and writes each crop under the same name into another folder. An Android Bitmap is used
 * only to find the box; OpenCV then reloads the same file, cuts that rectangle and saves it.
 */
package com.ralveno.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.highgui.Highgui;

public class TestUtils {
	
	/**
	 * Subdirectories are skipped, not searched, and true is returned once the loop ends.
	 */
	public static boolean CropToContent(int padding, String source_dir, String destination_dir){
		
		File masks = new File(source_dir);
		File[] list = masks.listFiles();
		
		for (File entry: list) {  
			//if mask file
	    	if(!entry.isDirectory()){
	    		Bitmap mask = BitmapFactory.decodeFile(entry.getAbsolutePath());
	    		int w = mask.getWidth();
	    		int h = mask.getHeight();
	    		// Each bound starts outside the image, a value no pixel can give.
	    		int left = -1;
	    		int right = w;
	    		int top = -1;
	    		int bottom = h;
	    		
	    		//top
	    		for(int i = 0; i < w; i++)
	    		{
	    			for(int j = 0; j < h; j++)
	    			{
	    				int pix = mask.getPixel(i, j);
	    				// The shift sign-extends the alpha byte, which is zero only when alpha is
	    				// zero, so any partly opaque pixel counts as content.
	    				int pixA = pix>>24;
	    				// not transparent
	    				if(pixA != 0)
	    				{
	    					// Checking every pixel and keeping the smallest row gives the topmost
	    					// content row; the next three scans find the largest row and the
	    					// smallest and largest column the same way.
	    					if(j < top || top == -1)
	    						top = j;
	    				}
	    			}
	    		}
	    		//bot
	    		for(int i = 0; i < w; i++)
	    		{
	    			for(int j = h-1; j >= 0; j--)
	    			{
	    				int pix = mask.getPixel(i, j);
	    				int pixA = pix>>24;
	    				// not transparent
	    				if(pixA != 0)
	    				{
	    					if(j > bottom || bottom == h)
	    						bottom = j;
	    				}
	    			}
	    		}
	    		//left
	    		for(int j = 0; j < h; j++)
	    		{
	    			for(int i = 0; i < w; i++)
	    			{
	    				int pix = mask.getPixel(i, j);
	    				int pixA = pix>>24;
	    				// not transparent
	    				if(pixA != 0)
	    				{
	    					if(i < left || left == -1)
	    						left = i;
	    				}
	    			}
	    		}
	    		//right
	    		for(int j = 0; j < h; j++)
	    		{
	    			for(int i = w-1; i >= 0; i--)
	    			{
	    				int pix = mask.getPixel(i, j);
	    				int pixA = pix>>24;
	    				// not transparent
	    				if(pixA != 0)
	    				{
	    					if(i > right || right == w)
	    						right = i;
	    				}
	    			}
	    		}
	    		
	    		// If no pixel had content the bounds are still -1, w and h, and this clamping
	    		// turns them into the whole image. With w = 100, right = 95 and padding = 10,
	    		// right becomes 105 and is clamped to 99.
	    		if((left-padding) < 0)
	    			left = 0;
	    		else
	    			left = left - padding;
	    		
	    		if((right+padding) > (w-1))
	    			right = w-1;
	    		else
	    			right = right + padding;
	    		
	    		if((top-padding) < 0)
	    			top = 0;
	    		else
	    			top = top - padding;
	    		
	    		if((bottom+padding) > (h-1))
	    			bottom = h-1;
	    		else
	    			bottom = bottom + padding;
	    		
	    		mask.recycle();
	    		
	    		Mat source = new Mat();
				// Loading unchanged keeps the alpha channel and bit depth for the saved crop.
				source = Highgui.imread(entry.getAbsolutePath(), Highgui.CV_LOAD_IMAGE_UNCHANGED);
				
				// The bounds are inclusive, so the crop is one wider and taller than their difference.
				Rect rectCrop = new Rect(left, top, right-left+1, bottom-top+1);
				// The sub-matrix shares the source's pixels, so it is written before either is
				// released.
				Mat subImage = new Mat(source,rectCrop);
				
				//save mask file
				String mask_name = entry.getName();
				 Highgui.imwrite(destination_dir+"/"+mask_name, subImage);
				subImage.release();
				source.release();
	    	}
		}
		
		
		
		return true;
	}
}
