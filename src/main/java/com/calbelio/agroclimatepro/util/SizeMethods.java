/*
 * Computes pixel sizes and layout parameters for the phenology and arid graphs from the screen
 * width. The constructor reads the width once, so a later rotation or resize is not reflected
 * until a new instance is made. Position values are fractions multiplied by the graph width to get
 * widths and left margins, and normalization produces such fractions capped at 1.
 */
package com.calbelio.agroclimatepro.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SizeMethods {

	Context mContext;
	Integer displayWidth;

	public SizeMethods(Context context) {
		mContext = context;
        screenWidth();
	}

	public void screenWidth(){
        WindowManager wm = (WindowManager) mContext
        .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        displayWidth = size.x;
    }
    
    /**
     * Truncates toward zero: at density 2.0, 20 dp is 40 px; at density 1.5, 25 dp is 37 px.
     */
    public Integer convertDipToPixels(float dips) {
        return (int) (mContext.getResources().getDisplayMetrics().density * dips);
    }
    
    /**
     * With a 1080 px wide screen at density 2.0, this gives 1080 - 2*40 = 1000 px.
     */
    public Integer phenologyGraphSize(){
    	Integer leftAndRightSpace = convertDipToPixels(20);
    	Integer graphTotalSize = displayWidth - leftAndRightSpace*2;
    			//width of the screen - (20dp in pixels*2)
    	return graphTotalSize;
    }
    
    /**
     * Same idea with 30 dp margins: 1080 px at density 2.0 gives 1080 - 2*60 = 960 px.
     */
    public Integer aridGraphSize(){
    	Integer leftAndRightSpace = convertDipToPixels(30);
    	Integer graphTotalSize = displayWidth - leftAndRightSpace*2;
    					//width of the screen - (30dp in pixels*2)
    	return graphTotalSize;
    }
    
    public ViewGroup.LayoutParams setParamsPhenologyGraph(RelativeLayout layout, Double position){
    	ViewGroup.LayoutParams params = layout.getLayoutParams();
    	params.width = (int) (position * phenologyGraphSize());
    	return params;
    }
    
    public ViewGroup.LayoutParams setParamsPhenologyGraphReproductive(RelativeLayout layout, Double position){
    	// The layout must already carry RelativeLayout params, or the cast throws.
    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
    	params.leftMargin = (int) (position * phenologyGraphSize());
    	return params;
    }
    
    public ViewGroup.LayoutParams setParamsPhenologyGraphReproductiveLabel(TextView label, Double position){
    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) label.getLayoutParams();
    	// Shifted left by 50 dp: position 0.5 on the 1000 px graph at density 2.0 gives 500 - 100
    	// = 400 px.
    	params.leftMargin = (int) (position * phenologyGraphSize() - (this.convertDipToPixels(50)));
    	return params;
    }
    
    public ViewGroup.LayoutParams setParamsAridIndicator(RelativeLayout layout, Double position){
    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
    	params.leftMargin = (int) (position * aridGraphSize());
    	return params;
    }
    
	/**
	 * A zero total yields 0.0, and ratios above 1 are capped at 1.0, while negative ratios pass
	 * through unchanged. For example, 30 of 40 gives 0.75 and 50 of 40 gives 1.0. A null total
	 * throws when it is unboxed for the comparison.
	 */
	public Double normalization(Double totalValue, Double value){
    	Double normalizedValue;
    	if (totalValue==0) {
			normalizedValue = 0.0;
		}
    	else{
    		normalizedValue = value/totalValue;
    		if (normalizedValue>1) {
				normalizedValue = 1.0;
			}
    	}
    	
    	return normalizedValue;
    }
}
