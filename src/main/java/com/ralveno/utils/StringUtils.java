/*
 * Static string helpers for joining and splitting lists, random alphanumeric text, stripping an
 * extension, a device-derived UUID string and a string built from fixed fragments. getUID calls
 * generateRandomString when the serial lookup fails; the other methods stand alone.
 */
package com.ralveno.utils;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.UUID;

public class StringUtils {


	/**
	 * The separator follows every element, the last included: [a, b] with "," gives "a,b,", and an
	 * empty list gives "".
	 */
	public static String ArrayToString(List<String> array, String seperator){		
		StringBuffer result = new StringBuffer();
		for (String s : array) {
			result.append(s);result.append(seperator);
		}		
		return result.toString();
	}

	/**
	 * Each character of the separator is a delimiter and empty tokens are skipped, so "a,,b" gives
	 * [a, b] and the trailing separator from ArrayToString adds no empty entry.
	 */
	public static List<String> String2Array(String bigString, String seperator){
		StringTokenizer strings = new StringTokenizer(bigString,seperator);
		List<String> stringList = new ArrayList<String>();
		while(strings.hasMoreElements()){
			stringList.add(strings.nextToken());
		}

		return stringList;
	}


	public static String generateRandomString(int length){

		StringBuffer randomString = new StringBuffer();
		String alphaNumeric = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
		int alphaNumStringLength = alphaNumeric.length();

		for(int i=0;i<length;i++){
			// Math.random() is below 1, so the index runs 0 to 61 and never reaches 62; a length
			// of 0 or less gives "".
			randomString.append(alphaNumeric.charAt((int)(Math.random()*alphaNumStringLength)));
		}

		return randomString.toString();

	}


	public static String getFileName(String oldfile){

		int pos = oldfile.lastIndexOf(".");

		// Names with no dot or only a leading one stay unchanged, such as ".nomedia"; "a.b.png"
		// becomes "a.b" since only the last dot counts.
		if (pos > 0) {
			oldfile = oldfile.substring(0, pos);
		}

		return oldfile;
	}


	public static String getUID(Context context){

		StringBuffer sbuildDevIDShort = new StringBuffer();

		// "35" then seven digits, each the last digit of a field's length: a BRAND of "google"
		// adds 6.
		sbuildDevIDShort.append(35);
		sbuildDevIDShort.append(Build.BOARD.length()%10);
		sbuildDevIDShort.append(Build.BRAND.length()%10);
		sbuildDevIDShort.append(Build.CPU_ABI.length()%10);
		sbuildDevIDShort.append(Build.DEVICE.length()%10);
		sbuildDevIDShort.append(Build.MANUFACTURER.length()%10);
		sbuildDevIDShort.append(Build.MODEL.length()%10);
		sbuildDevIDShort.append(Build.PRODUCT.length()%10);
		String m_szDevIDShort = sbuildDevIDShort.toString();

		String serial = null;


		try {		    
			serial = android.os.Build.class.getField("SERIAL").get(null).toString();			

			// Each int hash widens to a long for one half of the UUID, so the same fields and
			// serial always give the same id.
			return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();

		} catch (Exception e) {		    
			
			// no serial available: build the id from a random stand-in
			serial = StringUtils.generateRandomString(10)+"-"+StringUtils.generateRandomString(10)+"-"+StringUtils.generateRandomString(10);
			
			return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
		}

	}
	
	public static String getAssembled(){

		
		StringBuffer license = new StringBuffer();

		// The result is the cat1 characters at the positions in him, then cat2, then the cat3
		// characters at the positions in ag, then cat4; each array lists 0 to 9 once.
		int[] him = {2,3,5,7,9,8,4,0,1,6};
		int[] ag = {3,5,7,8,0,6,9,2,1,4};

		String cat1 = "NBMIAIgBjI";
		String cat2 = "kqhkiG9w0BAQEFAAOCAQ8AMII";
		String cat3 = "CAEBnCAgKQ";
		String cat4 = "+hu5jlKCdDVPiU5EI+nUZ4bYhKUvFdZUJF7qTBVaFfiN3TaONq2vGBHJiYRLSWlt4Gj6xD8cIAxFnRe6PAp9UyCTq/2xZQ4n1CPznsGaNk/IhhGPr77vJqsV960cY7wN+gqGNm7cILnDhG+IzUox3ddvVtWYxh/1jhYsnl39523q/mtoVkHNOVJyutj2x8QOXtxsqRRfkR52kVBiJ+cytnNRbJGhJpAqnoJPqFKrP/CgegNiiK5Hj+v2PuVTzo9rRyHr7umDCqjh6IPt6ztgaIBGH0BkBAN4VOohn78A50nmlSCBjln8xVG7qsPfV5RH7G/wygEWa7ShLx17tpxtwIDAQAB";

		String temp = "";
		for (int i : him) {
			temp=temp+cat1.charAt(i);
		}
		
		license.append(temp);
		
		license.append(cat2);

		String temp1 = "";
		for (int i : ag) {
			temp1=temp1+cat3.charAt(i);
		}
		
		license.append(temp1);
		
		license.append(cat4);
		return 	license.toString();
	}

}
