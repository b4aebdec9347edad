/*
 * Small Android helpers: bundled asset fonts for text views, dp-to-pixel conversion, free storage
 * and screen size lookups, and NumberPicker child access. Version checks pick the API that exists
 * on the running device. Lookups that may fail log a warning and return a neutral value (0, an
 * empty Point or null) rather than throwing.
 */
package com.dalrira.android.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.StatFs;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dalrira.android.moving.common.Logger;

public class SDKUtils {
	private static final String TAG = "SDKUtils";
	
	/* 调整字体风格 */
    public static final void setDINProLightFont(Context context, TextView textView) {
    	// A null context, or one without an application context, leaves the typeface untouched. A
    	// new Typeface is built from the asset on every call.
    	if(context != null && context.getApplicationContext() != null) {
			AssetManager mgr = context.getApplicationContext().getAssets();
			Typeface typeface = Typeface.createFromAsset(mgr, "fonts/moving-DINPro-Light.otf");
			textView.setTypeface(typeface);
    	}
	}
    
    public static final void setDINProRegularFont(Context context, TextView textView) {
    	if(context != null && context.getApplicationContext() != null) {
			AssetManager mgr = context.getApplicationContext().getAssets();
			Typeface typeface = Typeface.createFromAsset(mgr, "fonts/moving-DINPro-Regular.otf");
			textView.setTypeface(typeface);
    	}
	}
    
    /*
     * dp-->px
     * */
    public static int dpToPx(Context mContext, float dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * density + 0.5f);
    }
    
    public static final void setMedalFont(Context context, TextView textView) {
    	if(context != null && context.getApplicationContext() != null) {
			AssetManager mgr = context.getApplicationContext().getAssets();
			Typeface typeface = Typeface.createFromAsset(mgr, "fonts/moving_medal.ttf");
			textView.setTypeface(typeface);
    	}
	}
    
    public static Long getAvailableBytes(StatFs statFs){
    	Long availableBytes = Long.valueOf(0);
    	try {
	    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
	    		availableBytes = statFs.getFreeBlocksLong() * statFs.getBlockSizeLong();
	    	}else{
	    		// Casting to long before multiplying keeps the product from overflowing int:
	    		// 2,000,000 free blocks of 4096 bytes is 8,192,000,000. Any failure leaves the
	    		// result at 0.
	    		availableBytes = (long) statFs.getFreeBlocks() * statFs.getBlockSize();
	    	}
    	} catch (Throwable e) {
			Logger.logWarn(TAG, "getScreenHeightWidth failed" + "(Throwable): " + e.getMessage());
		}
    	return availableBytes;
    }

    public static Point getScreenSize(WindowManager wm) {
    	Point point = new Point();
    	try {
    		Display display = wm.getDefaultDisplay();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// getRealSize reports the full display size; older devices fall back to getWidth
				// and getHeight. On failure the point stays at (0, 0).
				display.getRealSize(point);
			} else {
				point.y = display.getHeight();
				point.x = display.getWidth();
			}
		} catch (Throwable e) {
			Logger.logWarn(TAG, "getScreenHeightWidth failed" + "(Throwable): " + e.getMessage());
		}
        return point;
    }
    
	public static int getChildCount(NumberPicker view) {
		try {
			// Below Honeycomb the call is skipped, giving 0 here and null in getChildAt.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				return view.getChildCount();
			}
		} catch (Throwable e) {
			Logger.logWarn(TAG, "get child count failed" + "(Throwable): " + e.getMessage());
		}
		return 0;
	}

	public static View getChildAt(NumberPicker view, int index) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				return view.getChildAt(index);
			}
		} catch (Throwable e) {
			Logger.logWarn(TAG, "get child failed" + "(Throwable): " + e.getMessage());
		}
		return null;
	}
}
