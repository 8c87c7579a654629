/*
 * Base for the app's fragments, holding display helpers that subclasses share: converting
 * density-independent pixels to whole device pixels, and reading the width of the activity's
 * default display.
 */
package com.draralia.kralspor;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

public class BaseFragment extends Fragment{
	
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    
    public int convertDPtoDeviceDP(int dpValue){
    	Resources r = getResources();
    	// applyDimension scales by the screen density and the int cast truncates, so 15 dp at
    	// density 1.5 gives 22.5 and returns 22.
    	float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, r.getDisplayMetrics());
    	return (int) px;
    }
    

    public void sendHitsToGoogleAnalytics(String path){
    }
    
    public int getscreenWidth(Activity context){
    	int value;
    	
    	WindowManager wm = context.getWindowManager();
        Display display = wm.getDefaultDisplay();
        
        // Display.getSize exists from API 13; older devices fall back to getWidth.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
        	Point sizeP = new Point();
            display.getSize(sizeP);
            value = sizeP.x;
        }else{
        	value = display.getWidth();
        }
        
        return value;
    }
}
