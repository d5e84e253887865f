/*
 * Abstract Activity base that FingerPaint extends; its onCreate and setContentView(View) only pass
 * through to Activity's own implementations.
 */
package com.cyvevia.k2.mobile.drawing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

abstract class GraphicsActivity extends Activity {

    private static final boolean TEST_PICTURE = false;    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
    }
    
    @Override
    public void setContentView(View view)
    {
    	super.setContentView(view);
    }
}
