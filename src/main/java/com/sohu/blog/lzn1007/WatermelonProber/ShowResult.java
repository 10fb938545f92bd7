/*
 * Shows the measurement results. It draws three raw PCM waves in a left column and their Fourier
 * magnitude lists in a right column, all read from Glb, plus a mature or immature label chosen by
 * Glb.result and an information icon that opens a help dialog. Tapping any wave enlarges it over a
 * panel, and tapping the panel closes it. After each zoom change a background thread blocks
 * touches for 500 ms. All rects are scaled from a 600x900 design layout to Glb.r_win.
 */
package com.sohu.blog.lzn1007.WatermelonProber;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.List;

public class ShowResult extends Activity {
	/**
	 * Values for show_zoom_wave: 1-3 pick a raw wave, 4-6 its matching spectrum, and -1 means
	 * nothing is enlarged.
	 */
	final int WAVE_INDEX_1=1;
	final int WAVE_INDEX_2=2;
	final int WAVE_INDEX_3=3;	
	final int WAVE_INDEX_1_FOURIED=4;
	final int WAVE_INDEX_2_FOURIED=5;
	final int WAVE_INDEX_3_FOURIED=6;	
	
	DrawScreen ds;
	Bitmap bmp_back;
	Bitmap bmp_mature;
	Bitmap bmp_immature;
	Bitmap bmp_wave_bk;
	Bitmap bmp_information;

	Rect r_wave_1;
	Rect r_wave_2;
	Rect r_wave_3;
	Rect r_wave_1_fouriered;
	Rect r_wave_2_fouriered;
	Rect r_wave_3_fouriered;
	Rect r_zoom_base;
	Rect r_zoom_wave;
	
	Rect r_result;
	Rect r_information;

	/**
	 * Height of the previous column's point in f_draw_wave. Each call starts it at 0, so the first
	 * joining line of each wave starts on its own axis.
	 */
	int y_pre=0;
	int show_zoom_wave=-1;
	/**
	 * Set by f_set_touch_prohibit and cleared by its thread. While true, every touch is consumed
	 * without effect.
	 */
	volatile boolean touch_prohibit;
	boolean show_information;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rects must exist before DrawScreen first draws, and they depend on Glb.r_win being set.
        f_set_rect();
        
        // Must precede setContentView, or Android rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        ds=new DrawScreen(this);
        RelativeLayout rl=new RelativeLayout(this);
        rl.addView(ds);
        // ds is placed in a RelativeLayout, and whatever Ad.f_get_layout returns for it becomes
        // the content view.
        setContentView(Ad.f_get_layout(this, rl));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    @Override
    protected void onResume(){

    	// Cleared on each resume so a state left over from before the pause neither blocks taps
    	// nor keeps the icon dimmed.
    	touch_prohibit=false;
    	show_information=false;
    	super.onResume();
    }
    void f_set_rect(){
		// Design units on the 600x900 grid: three 200-unit rows from 100 to 700, a left column at
		// x 20-280 and a right column at 320-580.
		final int up_region_top=100;
		final int up_region_bottom=300;
		final int middle_region_top=300;
		final int middle_region_bottom=500;
		final int down_region_top=500;
		final int down_region_bottom=700;
		final int left_region_right=280;
		final int right_region_left=320;
    	// On a 480x800 window r_wave_1 is (16, 88, 224, 266) and r_wave_2 starts at top 266.
    	// Rect.contains excludes the right and bottom edges, so y 266 falls only in r_wave_2.
    	r_wave_1=new Rect(Glb.r_win.width()*20/600, Glb.r_win.height()*up_region_top/900,
    											Glb.r_win.width()*left_region_right/600, Glb.r_win.height()*up_region_bottom/900);
    	r_wave_2=new Rect(Glb.r_win.width()*20/600, Glb.r_win.height()*middle_region_top/900,
				Glb.r_win.width()*left_region_right/600, Glb.r_win.height()*middle_region_bottom/900);		
    	r_wave_3=new Rect(Glb.r_win.width()*20/600, Glb.r_win.height()*down_region_top/900,
				Glb.r_win.width()*left_region_right/600, Glb.r_win.height()*down_region_bottom/900);	
    	r_wave_1_fouriered=new Rect(Glb.r_win.width()*right_region_left/600, Glb.r_win.height()*up_region_top/900,
				Glb.r_win.width()*580/600, Glb.r_win.height()*up_region_bottom/900);
    	r_wave_2_fouriered=new Rect(Glb.r_win.width()*right_region_left/600, Glb.r_win.height()*middle_region_top/900,
				Glb.r_win.width()*580/600, Glb.r_win.height()*middle_region_bottom/900);		
    	r_wave_3_fouriered=new Rect(Glb.r_win.width()*right_region_left/600, Glb.r_win.height()*down_region_top/900,
				Glb.r_win.width()*580/600, Glb.r_win.height()*down_region_bottom/900);	
    	// The panel spans the full width over design rows 250-650, and the enlarged wave inside it
    	// is inset 40 units from each side.
    	r_zoom_base=new Rect(Glb.r_win.width()*0/600, Glb.r_win.height()*250/900,
				Glb.r_win.width()*600/600, Glb.r_win.height()*650/900);
    	r_zoom_wave=new Rect(Glb.r_win.width()*40/600, Glb.r_win.height()*250/900,
				Glb.r_win.width()*560/600, Glb.r_win.height()*650/900);
    	r_result=new Rect(Glb.r_win.width()*190/600, Glb.r_win.height()*700/900,
				Glb.r_win.width()*333/600, Glb.r_win.height()*760/900);
    	// A 53x53 design square near the top right corner.
    	r_information=new Rect(Glb.r_win.width()*500/600, Glb.r_win.height()*41/900,
    	    Glb.r_win.width()*(500+53)/600, Glb.r_win.height()*94/900);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if(!touch_prohibit){
	        int x=(int)event.getX();
	        int y=(int)event.getY();
	        // show_information dims the icon in onDraw; the dialog's OK or its cancel clears it.
	        if((show_information==false)&&(r_information.contains(x, y))){
	        	show_information=true;
	        	ds.postInvalidate();
	    		new AlertDialog.Builder(this). 
	    		setTitle(getResources().getString(R.string.str_help)).
	    		setMessage(getResources().getString(R.string.msg_result_help)). 
	    		setPositiveButton(getResources().getString(R.string.str_ok), new  DialogInterface.OnClickListener() { 
	    			public void onClick(DialogInterface dialog, int which) { 
	    	        	show_information=false;
	    	        	ds.postInvalidate();
	    			} 
	    		}).
	    		setOnCancelListener(new DialogInterface.OnCancelListener() {
	    			public void onCancel(DialogInterface dialog) {
	    	        	show_information=false;
	    	        	ds.postInvalidate();
	    			}
	    		}).
	    		show(); 
	    		return true;
	        }else{
		    	// onTouchEvent sees every event of a gesture (down, moves, up). r_zoom_base
		    	// overlaps the wave rects, so without the touch block after each change the rest
		    	// of one tap could close a zoom its down event just opened. While zoomed, only
		    	// taps inside r_zoom_base count.
		    	if(show_zoom_wave==-1){
		    		if(r_wave_1.contains(x, y)){
			    		 show_zoom_wave=WAVE_INDEX_1;
			    		 f_set_touch_prohibit();
		    		}else if(r_wave_2.contains(x, y)){
			    		 show_zoom_wave=WAVE_INDEX_2;
			    		 f_set_touch_prohibit();
		    		}else if(r_wave_3.contains(x, y)){
			    		 show_zoom_wave=WAVE_INDEX_3;
			    		 f_set_touch_prohibit();
		    		}else if(r_wave_1_fouriered.contains(x, y)){
			    		 show_zoom_wave=WAVE_INDEX_1_FOURIED;
			    		 f_set_touch_prohibit();
		    		}else if(r_wave_2_fouriered.contains(x, y)){
			    		 show_zoom_wave=WAVE_INDEX_2_FOURIED;
			    		 f_set_touch_prohibit();
		    		}else if(r_wave_3_fouriered.contains(x, y)){
			    		 show_zoom_wave=WAVE_INDEX_3_FOURIED;
			    		 f_set_touch_prohibit();
		    		}
		    	}else{
		    		if(r_zoom_base.contains(x, y)){
		    			 show_zoom_wave=-1;
			    		 f_set_touch_prohibit();
		    		}
		    	}
		    	// A redraw is requested for every handled event, even when nothing changed.
		    	ds.postInvalidate();
		    	return super.onTouchEvent(event); 
	        }
    	}else{
    		return true;
    	}

      }
    // ignore touches for a short while after the zoom state changes
    void f_set_touch_prohibit(){
    	// The flag is set before the thread starts, so the rest of the same tap is blocked; the
    	// thread clears it about 500 ms later. An interrupt only cuts the wait short.
    	touch_prohibit=true;
    	Thread t=new Thread(){
    		@Override
    		public void run(){
    			try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
       			touch_prohibit=false;
    		}
    	};
    	t.start();
    }
  /**
   * Draws data inside rect as a horizontal axis at its centre, then one vertical bar per pixel
   * column up to that column's peak sample, with a line joining it to the previous column's peak.
   * The largest magnitude is scaled to 4/5 of half the rect height.
   */
  void f_draw_wave(Canvas cv,int alpha,Rect rect,List<Integer>data){
	
      Paint pt=new Paint();
      pt.setARGB(alpha, 115, 190, 190);
      cv.drawLine(rect.left, rect.centerY(), rect.right, rect.centerY(), pt);
      int max=0;
      for(int i=0;i<data.size();i++){
    	  if(Math.abs(data.get(i))>max)max=Math.abs(data.get(i));
      }
      // 5/4 headroom: a peak of 1000 gives max 1250, so in a rect 178 high a sample of 1000
      // becomes 89*1000/1250 = 71 pixels. The floor of 1 avoids dividing by zero for empty or
      // all-zero data.
      max=max*5/4;
      if(max==0)max=1;
      //draw the pcm on the screen
      float column_width=((float)data.size())/((float)rect.width());
      int x_index=1;
      int cur_y;
      int cur_max=0;
      y_pre=0;
      for(int i=0;i<data.size();i++){
    	  // Keeps the signed sample of largest magnitude, so the bar can go above or below the
    	  // axis.
    	  if(Math.abs(data.get(i))>Math.abs(cur_max))
    		  cur_max=data.get(i);
    	  cur_y=cur_max;
    	  // With column_width 4, column 1 is drawn at i = 4 from samples 0-4, column 2 at i = 8
    	  // from samples 5-8, and so on. Column x_index sits at rect.left + x_index.
    	  while(i>=(x_index*column_width)){
    		  cv.drawLine(rect.left+x_index, rect.centerY(),
    				   	rect.left+x_index, rect.centerY()-rect.height()/2*cur_y/max, pt);
    		  
    		  cv.drawLine(rect.left+x_index-1, rect.centerY()-y_pre, 
    				  rect.left+x_index,rect.centerY()-rect.height()/2*cur_y/max, pt);
    		  // The scaled height is subtracted from centerY, so positive samples point upward on
    		  // the canvas.
    		  y_pre=rect.height()/2*cur_y/max;
    		  x_index++;
    		  cur_max=0;
    	  }
      }
  
	}
    private class DrawScreen extends View implements Runnable{
    	public DrawScreen(Context context) {
    		super(context);
    		bmp_back=((BitmapDrawable)getResources().getDrawable(R.drawable.wmp_result_bk)).getBitmap();
    		bmp_mature=((BitmapDrawable)getResources().getDrawable(R.drawable.wmp_txt_mature)).getBitmap();
    		bmp_immature=((BitmapDrawable)getResources().getDrawable(R.drawable.wmp_txt_immature)).getBitmap();
    		bmp_wave_bk=((BitmapDrawable)getResources().getDrawable(R.drawable.wmp_result_wave_bk)).getBitmap();
    		bmp_information=((BitmapDrawable)getResources().getDrawable(R.drawable.wmp_information)).getBitmap();
    	}
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			Paint pt=new Paint();
			int pt_alpha;
			
			// While a wave is enlarged the whole page is drawn at alpha 100 so the panel stands
			// out.
			if(show_zoom_wave==-1)pt_alpha=255;
			else pt_alpha=100;
			pt.setAlpha(pt_alpha);
			canvas.drawBitmap(bmp_back, null, Glb.r_win, pt);
			

		    f_draw_wave(canvas,pt_alpha,r_wave_1,Glb.pcm_value_1);
		    f_draw_wave(canvas,pt_alpha,r_wave_2,Glb.pcm_value_2);
		    f_draw_wave(canvas,pt_alpha,r_wave_3,Glb.pcm_value_3);
		    f_draw_wave(canvas,pt_alpha,r_wave_1_fouriered,Glb.pcm_value_1_fouriered_abs);
		    f_draw_wave(canvas,pt_alpha,r_wave_2_fouriered,Glb.pcm_value_2_fouriered_abs);
		    f_draw_wave(canvas,pt_alpha,r_wave_3_fouriered,Glb.pcm_value_3_fouriered_abs);
		
			if(Glb.result){
				canvas.drawBitmap(bmp_mature, null, r_result, pt);
			}else{
				canvas.drawBitmap(bmp_immature, null, r_result, pt);
			}
	        if(show_information){
	        	pt.setAlpha(100);
	        }else{
	        	pt.setAlpha(255);
	        }
			canvas.drawBitmap(bmp_information, null, r_information, pt);
			
			if(show_zoom_wave!=-1){
				// setARGB replaces both colour and alpha, so the panel, and any later text, are
				// drawn opaque white.
				pt.setARGB(255, 255, 255, 255);
				canvas.drawBitmap(bmp_wave_bk, null, r_zoom_base, pt);
		    	// The enlarged wave is the same data list as its small copy, redrawn in
		    	// r_zoom_wave at full alpha.
		    	switch(show_zoom_wave){
		    	case WAVE_INDEX_1:
		    		f_draw_wave(canvas,255,r_zoom_wave,Glb.pcm_value_1);
		    		break;
		    	case WAVE_INDEX_2:
		    		f_draw_wave(canvas,255,r_zoom_wave,Glb.pcm_value_2);
		    		break;
		    	case WAVE_INDEX_3:
		    		f_draw_wave(canvas,255,r_zoom_wave,Glb.pcm_value_3);
		    		break;
		    	case WAVE_INDEX_1_FOURIED:
		    		f_draw_wave(canvas,255,r_zoom_wave,Glb.pcm_value_1_fouriered_abs);
		    		break;
		    	case WAVE_INDEX_2_FOURIED:
		    		f_draw_wave(canvas,255,r_zoom_wave,Glb.pcm_value_2_fouriered_abs);
		    		break;
		    	case WAVE_INDEX_3_FOURIED:
		    		f_draw_wave(canvas,255,r_zoom_wave,Glb.pcm_value_3_fouriered_abs);
		    		break;
		    	}
			}
		    // The text keeps pt's last colour: white after a zoom, otherwise Paint's default black
		    // with the alpha left by the icon state.
		    pt.setTextSize(20);
		    // In test mode the frequency values are printed near the bottom, at design point (30,
		    // 811).
		    if(Cst.tst_mode){
		    	canvas.drawText("f0:"+Glb.frequency_pcm[0]+
		    					",f1:"+Glb.frequency_pcm[1]+
		    					",f2:"+Glb.frequency_pcm[2]+
		    					",f:"+Glb.frequency_result+
		    					",f set:"+Glb.frequency_set, Glb.r_win.width()*30/600, Glb.r_win.height()*811/900, pt);
		    }
	 
		}
    	
		public void run() {
		
		}
    	
    }
}
