/*
 * Builds request data: one method filters an inventory down to the details it holds for the
 * configured SKU list, and the other copies Android build fields into a new DeviceInfo. Both keep
 * no state and return a fresh object on each call.
 */
package com.ralveno.utils;

import android.os.Build;

import com.ralveno.billing.Inventory;
import com.ralveno.billing.SkuDetails;
import com.ralveno.constants.StaticVariables;
import com.ralveno.request.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class ShopUtils {

    
    public static List<SkuDetails> getSkuDetailList(Inventory inventory){
    	
    	
    	List<SkuDetails> SkuDetailList = new ArrayList<SkuDetails>();
    	
    	for (String sku : StaticVariables.getSkuList()) {
    		
    		// SKUs with no details in the inventory are skipped, so the result can be shorter than
    		// the SKU list but keeps its order.
    		if(null!=inventory.getSkuDetails(sku)){
    			SkuDetailList.add(inventory.getSkuDetails(sku));
    		}
    		    		
		}	
    	
    	return SkuDetailList;
    }
    
    
    public static DeviceInfo getDeviceInfo(){
    	
    	DeviceInfo deviceInfo = new DeviceInfo();
    	deviceInfo.setBrand(Build.BRAND);
    	deviceInfo.setDevice(Build.DEVICE);
    	deviceInfo.setDisplay(Build.DISPLAY);
    	deviceInfo.setHardware(Build.HARDWARE);
    	deviceInfo.setManufacturer(Build.MANUFACTURER);
    	deviceInfo.setModel(Build.MODEL);
    	deviceInfo.setProduct(Build.PRODUCT);
    	
    	return deviceInfo;
    }
    

}
