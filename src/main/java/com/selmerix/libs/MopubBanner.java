/*
 * Shows one MoPub banner in a full-screen RelativeLayout laid over the activity, and hides it
 * again. Setup must run first, because CreateBanner picks an ad unit id from ids using the slot
 * index that getOptimalSlotSize returns. Index 0 is the large 728x90 id and index 1 is the small
 * 320x50 id. The banner lives in a static field, so only the first CreateBanner builds and loads
 * it; later calls and RemoveAds just switch its visibility. All view work is posted to the UI
 * thread.
 */
package com.selmerix.libs;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.mopub.mobileads.MoPubView;

public class MopubBanner{
	
	
	/**
	 * Indexed the same way as slotSizes, and null until Setup runs.
	 */
	static String[]ids;
	
	/**
	 * Sizes in density-independent units, largest first, so the first one that fits is the biggest
	 * usable.
	 */
	static int [][]slotSizes = new int[][]{{728,90},{320,50}};
	
	public static void Setup(String small,String large){
		ids = new String[2];
		ids[1] = small;
		ids[0] = large;
	}
	
	/**
	 * Scales each slot by screen density and compares it with the pixel size of the display; the
	 * first slot that fits wins. Example: density 2 and width 1080 gives 1456 > 1080 for slot 0,
	 * while 640 <= 1080 for slot 1, so it returns 1. When nothing fits, it falls back to the last,
	 * smallest slot.
	 */
	public static int getOptimalSlotSize(Activity activity){
		Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();        
		 DisplayMetrics outMetrics = new DisplayMetrics ();
		 
		 display.getMetrics(outMetrics);
		 
		 double density = outMetrics.density;
		 double width = outMetrics.widthPixels;
	     double height = outMetrics.heightPixels;
	     
	     
	     
	     for (int i = 0;i<slotSizes.length;i++){
	    	 if ((slotSizes[i][0] * density)<=width && 
	    			 (slotSizes[i][1] * density)<=height){
	    		 
	    		 return i;
	    	 }
	     }
	     return slotSizes.length - 1;
	}
	
	static MoPubView adBanner = null;
	static final int bannerViewId = 0x661AD306;
	static final int layoutId = 0x661AD307;
	
    public static void CreateBanner(final Activity activity, final float xPosition,final  float yPosition) {
    	
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				
		        // Only the first call builds the banner; later calls only make the existing one
		        // visible again.
		        if (adBanner == null) 
		        {
		        	
		        	// Reuses a layout already added under layoutId, so repeated setup does not
		        	// stack a second overlay.
		        	RelativeLayout adLayout = activity.findViewById(layoutId);
			        
			        if (adLayout == null){
			        	
			        	adLayout = new RelativeLayout(activity);
				        adLayout.setId(layoutId);
				        
				        activity.addContentView(adLayout,  new LayoutParams(LayoutParams.FILL_PARENT,
		                        LayoutParams.FILL_PARENT));
			        
			        }
			        
			        adLayout.setVisibility(View.VISIBLE);
			
			        int align = 0;
					// Only exact 0 or 1 pick an edge; any other value, such as 0.5 or 0.3, centers
					// on that axis.
					if (xPosition == 1f)
					{
						align |= Gravity.RIGHT;
					}														
					else if (xPosition == 0f)
					{
						align |= Gravity.LEFT;
					}
					else
					{
						align |= Gravity.CENTER_HORIZONTAL;
					}
					
					if (yPosition == 1f)
					{
						align |= Gravity.BOTTOM;
					}														
					else if (yPosition == 0f)
					{
						align |= Gravity.TOP;
					}
					else
					{
						align |= Gravity.CENTER_VERTICAL;
					}

			        adLayout.setGravity(align);
			                		
		        	adBanner = new MoPubView(activity);
			        
			        
	              
					int slot = getOptimalSlotSize(activity); 
			        
			   	    
					// Throws if Setup has not been called yet, since ids is still null.
					adBanner.setAdUnitId(ids[slot]); 
		        	adBanner.setId(bannerViewId);
			        // Timeout value is 20 * 1000 = 20000.
			        adBanner.setTimeout( 20 * 1000);
			        
			        
			       adLayout.addView(adBanner);
			       adBanner.loadAd();
		        }
		        
		        
			
				adBanner.setVisibility(View.VISIBLE);
				Log.d("AdsPlugin", "requests an ad.");
				
			}
		});

    }
    
    /**
     * Hides the banner but leaves it and its layout in place, so the next CreateBanner shows the
     * same view without loading a new ad.
     */
    public static void RemoveAds(final Activity activity){
    	
    	activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(adBanner != null){
					adBanner.setVisibility(View.GONE);
				}
				
			}
		});
    	
    }  
}
