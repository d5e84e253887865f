/*
 * Captures finger strokes as smoothed paths. The stroke in progress is held in a live path, and
 * finished strokes are drawn onto an off-screen bitmap and kept as path copies and sampled points
 * in two lists. The paint and both lists are assigned by the host activity, not created here.
 * ACTION_DOWN, MOVE and UP call touch_start, touch_move and touch_up in turn, each followed by
 * invalidate so onDraw repaints.
 */
package com.cyvevia.k2.mobile.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvevia.k2.mobile.utility.Util;

import java.util.LinkedList;
import java.util.List;

public class DrawView extends View {
	Paint mPaint;
	
     private Bitmap  mBitmap;
     private Canvas mCanvas;
     private Path mPath=new Path();
     private Paint mBitmapPaint=new Paint(Paint.DITHER_FLAG);
     public DrawView(Context context){
     super(context);
     }
     public DrawView(Context context,AttributeSet attrs){
     super(context, attrs);
     
     }
     @Override
     protected void onSizeChanged(int w,int h,int oldw,int oldh){
     try {
     super.onSizeChanged(w, h, oldw, oldh);
     
     if (w > 0 && h > 0) {
     // The new bitmap replaces the old one, so finished strokes are redrawn from the stored path
     // list rather than copied as pixels.
     mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
     mCanvas = new Canvas(mBitmap);
    
     // Redraw the stored strokes onto the new bitmap
     if (path != null) {
     for (Path p : path)
     mCanvas.drawPath(p, mPaint);
     }
     
     }
     } catch (OutOfMemoryError e) {

     }
     }
     /**
      * Draws the grey background, then committed strokes, then the live stroke on top, so a stroke
      * shows before touch_up commits it.
      */
     protected void onDraw(Canvas canvas){
    
     canvas.drawColor(0xFFCCCCCC);
   
     canvas.drawBitmap(mBitmap,0,0,mBitmapPaint);
     canvas.drawPath(mPath,mPaint);
     
    
     }
     private float mX,mY;
     private static final float TOUCH_TOLERANCE=4;
     private void touch_start(float x,float y){
     mPath.reset();
     mPath.moveTo(x,y);
     // (-1,-1) marks the start of a new stroke
     signature.add(new PointF(-1,-1));
     signature.add(new PointF(x,y));
     mX=x;
     mY=y;
     }
     private void touch_move(float x,float y){
     float dx=Math.abs(x-mX);
     float dy=Math.abs(y-mY);
     
     // Moves shorter than 4 pixels on both axes are dropped, e.g. from (10,10) to (13,10) gives dx
     // 3 and dy 0, so nothing is added.
     if(dx>=TOUCH_TOLERANCE||dy>=TOUCH_TOLERANCE){
     
     // The last accepted point is the control point and the midpoint is the end, which rounds
     // corners; (10,10) to (14,10) ends the curve at (12,10).
     mPath.quadTo(mX,mY,(x+mX)/2,(y+mY)/2);
      
     // Records the previous accepted point, so the point list trails the path by one sample until
     // touch_up adds the last one.
     signature.add(new PointF(mX,mY));
     mX=x;
     mY=y;
     }
     }
     
     private void touch_up(){
     mPath.lineTo(mX,mY);
     signature.add(new PointF(mX,mY));
     
     mCanvas.drawPath(mPath,mPaint);
     
     // A copy is stored because mPath is reset next and reused for the following stroke.
     path.add(new Path(mPath));
     mPath.reset();
     }
     
     @Override
     public boolean onTouchEvent(MotionEvent event){
     float x=event.getX();
     float y=event.getY();
     try 
	    	{
		     switch(event.getAction()){
		     case MotionEvent.ACTION_DOWN:
		     touch_start(x,y);
		     invalidate();
		     break;
		     case MotionEvent.ACTION_MOVE:
		     touch_move(x,y);
		     invalidate();
		     break;
		     case MotionEvent.ACTION_UP:
		     touch_up();
		     invalidate();
		     break;
		     }
	    	} catch (Exception ex) 
	        {
	            Util.logError(ex);
	        }
     return true;
     }
     
     public void clearCanvas()
     {
         signature.clear();
         path.clear();
         // Clearing to transparent lets onDraw's grey background show through again.
         mCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
         invalidate();
     }
     
     LinkedList<PointF> signature;
     List<Path> path;
     
}
