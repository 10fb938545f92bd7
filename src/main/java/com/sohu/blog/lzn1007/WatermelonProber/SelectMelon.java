/*
 * Shows the app's main menu as a full-screen custom view: a background and three button bitmaps,
 * placed in rects scaled from a 600x900 design layout to Glb.r_win. A tap inside a button's rect
 * starts Prober, History or Config. It records the choice in select_index, which dims that button
 * and blocks further taps until onResume clears it. The Back key and the Quit menu item both open
 * the same confirmation dialog, whose OK finishes the activity.
 */
package com.sohu.blog.lzn1007.WatermelonProber;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class SelectMelon extends Activity {
	DrawScreen ds;
	Bitmap bmp_back;
	Bitmap bmp_prober;
	Bitmap bmp_history;
	Bitmap bmp_config;
	Rect r_prober;
	Rect r_history;
	Rect r_config;
	
	/**
	 * -1 means no button chosen. While it holds a SELECT_INDEX value, onTouchEvent ignores taps,
	 * so a quick second tap cannot start another activity, and onDraw dims that button.
	 */
	int select_index =-1;
	final int SELECT_INDEX_PROBER =1;
	final int SELECT_INDEX_HISTROY =2;
    final int SELECT_INDEX_CONFIG=3;
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ds=new DrawScreen(this);
        setContentView(ds);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        // The rects derive from Glb.r_win, which WatermelonProber sets before it launches this
        // activity.
        f_set_rect();
    }
    void f_set_rect(){
    	try{
	    	// Each coordinate scales the 600x900 design layout to the window. Multiplying before
	    	// dividing keeps precision, since 115/600 alone would be 0 in integer math. On a
	    	// 480x800 window r_prober is (92, 311, 388, 386).
	    	r_prober=new Rect(Glb.r_win.width()*115/600, Glb.r_win.height()*350/900,
	    										Glb.r_win.width()*485/600, Glb.r_win.height()*435/900);	
	    	r_history=new Rect(Glb.r_win.width()*115/600, Glb.r_win.height()*500/900,
					Glb.r_win.width()*485/600, Glb.r_win.height()*585/900);	
	    	r_config=new Rect(Glb.r_win.width()*115/600, Glb.r_win.height()*650/900,
					Glb.r_win.width()*485/600, Glb.r_win.height()*735/900);	
	    	
    	}catch (Exception e){
    		// On any exception the trace is printed and the rects not yet built keep their earlier
    		// values.
    		e.printStackTrace();
    	}
    }
    @Override
    protected void onResume(){
    	select_index=-1;
    	super.onResume();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) { 
    	int x=(int)event.getX();
    	int y=(int)event.getY();
    	// The three rects span design rows 350-435, 500-585 and 650-735, so they never overlap and
    	// at most one branch matches.
    	if( select_index==-1 ){
    		if(r_prober.contains(x, y)){
    			Intent i=new Intent();
    			i.setClass(this, Prober.class);
    			startActivity(i);
    			select_index=SELECT_INDEX_PROBER;
    			ds.postInvalidate();
    			
    		}else 	if(r_history.contains(x, y)){
    			Intent i=new Intent();
    			i.setClass(this, History.class);
    			startActivity(i);
    			select_index=SELECT_INDEX_HISTROY;
    			ds.postInvalidate();
    		}else 	if(r_config.contains(x, y)){
    			Intent i=new Intent();
    			i.setClass(this, Config.class);
    			// Config is started for a result with request code 0, while Prober and History are
    			// started plainly. Either way postInvalidate redraws with the chosen button
    			// dimmed.
    			startActivityForResult(i,0);
    			select_index=SELECT_INDEX_CONFIG;
    			ds.postInvalidate();
    		}
    		
    	}
		// The event goes on to the default handler whether or not a button was hit.
		return super.onTouchEvent(event);
	}
    final int menu_id_about=0;
    final int menu_id_quit=1;
    @Override 
    public boolean onCreateOptionsMenu (Menu menu){
    	menu.add(0,menu_id_about,0,getResources().getString(R.string.str_about));
    	menu.add(0,menu_id_quit,0,getResources().getString(R.string.str_quit));
    	return true;
    	
    }    
    @Override  
	public boolean onOptionsItemSelected(MenuItem item) {  
		switch(item.getItemId()) {  
		// The menu ids are final int fields with constant initializers, which makes them constant
		// expressions usable as case labels.
		case menu_id_about:  
			new AlertDialog.Builder(this). 
			setTitle(getResources().getString(R.string.str_about)).
			setMessage(getResources().getString(R.string.msg_about)).
			setPositiveButton(getResources().getString(R.string.str_ok), new  DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) { 
			
				} 
			}).show(); 				 
		break;  
		case menu_id_quit:      
			f_finish();
		break;  
		default:  
		break;  
		}  
		// Every item, known or not, is reported as handled.
		return true;
	} 
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        boolean ret;
        // Back is consumed by returning true, so the default finish does not run and the quit
        // dialog decides instead.
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
        	f_finish();
        	ret=true;
        }else{
            ret=super.onKeyDown(keyCode, event);
        }
        
     return ret;  
    } 
    void f_finish(){
    	
		// Cancel only closes the dialog. OK finishes this activity, which hands control back to
		// WatermelonProber.onActivityResult, where settings are saved and that activity finishes
		// too.
		new AlertDialog.Builder(this). 
		setMessage(getResources().getString(R.string.msg_quit)). 
		setNegativeButton(getResources().getString(R.string.str_cancel), new  DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) { 

			} 
		}).setPositiveButton(getResources().getString(R.string.str_ok), new  DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) { 

				finish(); 
			} 
		}).
		show(); 

    }
    
    private class DrawScreen extends View implements Runnable{
    	public DrawScreen(Context context) {
    		super(context);
    		// The bitmaps go into the outer activity's fields, which onDraw reads.
    		bmp_back=((BitmapDrawable)getResources().getDrawable(R.drawable.wmp_main_bk)).getBitmap();
    		bmp_prober=((BitmapDrawable)getResources().getDrawable(R.drawable.main_prober)).getBitmap();
    		bmp_history=((BitmapDrawable)getResources().getDrawable(R.drawable.main_history)).getBitmap();
    		bmp_config=((BitmapDrawable)getResources().getDrawable(R.drawable.main_config)).getBitmap();
    	}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// For drawBitmap only the paint's alpha matters here, so the background is drawn
			// opaque and stretched over the whole window.
			Paint pt=new Paint();
			pt.setARGB(255, 0, 255, 0);
			canvas.drawBitmap(bmp_back, null, Glb.r_win, pt);
			// dim the button that has just been selected
			if(select_index==SELECT_INDEX_PROBER)pt.setARGB(100, 0, 0, 0);
			else pt.setARGB(255, 0, 0, 0);
			canvas.drawBitmap(bmp_prober, null, r_prober, pt);
			// pt is reused for all three buttons, so its alpha is set again for each one. 100 of
			// 255 is roughly 40% opacity.
			if(select_index==SELECT_INDEX_HISTROY)pt.setARGB(100, 0, 0, 0);
			else pt.setARGB(255, 0, 0, 0);
			canvas.drawBitmap(bmp_history, null, r_history, pt);
			if(select_index==SELECT_INDEX_CONFIG)pt.setARGB(100, 0, 0, 0);
			else pt.setARGB(255, 0, 0, 0);
			canvas.drawBitmap(bmp_config, null, r_config, pt);

		}
    	
		public void run() {
		
		}
    	
    }
}
