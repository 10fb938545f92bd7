/*
 * Entry activity that prepares the shared Glb state, then hands off to the menu. It sets the
 * window rect from the display size, calls Glb.f_ini, loads three settings from preferences,
 * records the external storage paths, calls Ad.f_ini and creates a wake lock. It then starts
 * SelectMelon for a result. When that returns, it saves the settings and finishes.
 */
package com.sohu.blog.lzn1007.WatermelonProber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;

public class WatermelonProber extends Activity {

	boolean prober_started=false;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        //initialization
        Glb.r_win=new Rect(0,0,getWindowManager().getDefaultDisplay().getWidth(),
        						getWindowManager().getDefaultDisplay().getHeight());
    	Glb.f_ini();
        //load the configuration data
        f_load();

        Glb.file_sd=Environment.getExternalStorageDirectory();
        Glb.file_dir=new File(Glb.file_sd.getPath()+"/WatermelonProber");       

        // Ad
        Ad.f_ini(this);
        
        try{
        	// Any failure while creating the wake lock is swallowed, leaving Glb.wakeLock
        	// unchanged.
        	Glb.wakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(
        			PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, "watermelon prober");
        }catch(Exception e){
        	
        }

        // Set after launching, so each instance starts the menu only once.
        if(prober_started==false){
            Intent i=new Intent();
            i.setClass(this, SelectMelon.class);
            startActivityForResult(i,0);
            prober_started=true;
        }

    }
	void f_save(){
    	SharedPreferences sp=getPreferences(MODE_PRIVATE);    		
    	SharedPreferences.Editor sp_ed=sp.edit();
    	sp_ed.putInt("frequency_adjust", Glb.frequency_adjust);
    	sp_ed.putInt("sensitivity_adjust", Glb.sensitivity_adjust);
    	sp_ed.putBoolean("save_history",Glb.save_history);
    	sp_ed.commit();
    }
    void f_load(){
    	SharedPreferences sp=getPreferences(MODE_PRIVATE);
       	// The keys match f_save. Defaults apply on first run: both adjustments 0 and history
       	// saving on.
       	Glb.frequency_adjust=sp.getInt("frequency_adjust", 0);
       	Glb.sensitivity_adjust=sp.getInt("sensitivity_adjust",0);
       	Glb.save_history=sp.getBoolean("save_history",true);

    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the menu, whatever its result, saves the settings and ends this
        // activity.
        f_save();
        finish();
    	super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onPause(){
    	super.onPause();
    }
    @Override
    protected void onResume(){
    	super.onResume();
    }
}
