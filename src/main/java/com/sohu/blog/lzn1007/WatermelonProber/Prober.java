/*
 * Listens to the microphone as 16-bit mono PCM and measures the background noise level. It then
 * captures three knocks whose loudness passes a threshold set from that noise, and judges the
 * melon from the spectra of the knocks. onCreate sizes the read buffer and calls f_record, which
 * shows a dialog and starts a worker thread. The thread turns raw bytes into samples in the Glb
 * lists, zero-pads them, runs an FFT, keeps half of the magnitudes and compares Func.f_cal_result
 * with Glb.frequency_set. The worker reaches the UI only through string messages to
 * progresshandler. DrawScreen redraws the knock count after each capture.
 */
package com.sohu.blog.lzn1007.WatermelonProber;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class Prober extends Activity {
	
	/**
	 * The four images are indexed by the knock count, 0 to 3, which onDraw reads.
	 */
	Bitmap bmp_back,bmp_melon_detected_num[]=new Bitmap[4];
	Rect r_detected_num;
	Rect r_needle;
	
	/**
	 * pd_ini_background covers the noise-sampling phase and pd_analysis covers the FFT phase; both
	 * are dismissed from the handler.
	 */
	ProgressDialog pd_analysis,pd_ini_background;
	
	private AudioRecord ar;
	/**
	 * The minimum AudioRecord buffer in bytes; each read returns at most this many bytes, two per
	 * sample.
	 */
	private int bs;
	boolean record_started=false;
	boolean pd_ini_background_shown=false;
	/**
	 * The worker loop runs while this is true; it also stops f_record from opening a second
	 * recorder.
	 */
	private boolean isRun = false;
	
	/**
	 * Timeline in milliseconds from thread start: reads before 1000 are discarded, reads from 1000
	 * to 3000 sample background noise, and later reads detect knocks; each knock then records for
	 * record_time ms.
	 */
	int time_begin_interval=1000;
	int time_ini_background=2000;
	int record_time=500;
	/**
	 * Filled and drained only by the worker thread; buffers are stored by reference, so each read
	 * needs a fresh array.
	 */
	LinkedList<byte[]> ll_data = new LinkedList<byte[]>();
	List<Integer> pcm_value_tmp = new ArrayList<Integer>();
    List<Integer> pcm_value_fouriered_abs = new ArrayList<Integer>();
	
    /**
     * Written by the worker and read by onDraw on the UI thread; it goes from 0 up to 3.
     */
    int watermelon_detected_num=0;
    
    int voice_threshold_set;//单次检测门限
    int voice_threshold_rate_min=2;//单次检测门限系数最小值（最敏感）
	int voice_threshold_rate_max=10;//单次检测门限系数最大值（最不敏感）
	int voice_cur=0;
	
	/**
	 * True for the record_time window after a knock, while its buffers accumulate.
	 */
	boolean watermelon_detecting;
	
    /**
     * The handler compares these strings with equals, so sender and receiver must use the same
     * constants.
     */
    final String HANDLER_MSG_SHOW_RESULT="show_result";
    final String HANDLER_MSG_DELETE_PD_INI="delete_pd_ini";
    final String HANDLER_MSG_SHOW_PD_ANALYSIS="show_pd_analysis";
    final String HANDLER_MSG_REFRESH_SCREEN="refresh_screen";
    
    /**
     * Set by f_get_time just before saving; it becomes the prefix of every data file name and of
     * the entry in result.data.
     */
    String str_cur_time="";
	
    DrawScreen ds;
    
    Handler progresshandler;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		f_set_rect();
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
		ds = new DrawScreen(this);
		setContentView(ds);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
		bs = AudioRecord.getMinBufferSize(Glb.SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		f_ini();
        if(!record_started){
        	f_record();
        	record_started=true;
        }
	}
	
	void f_set_rect(){
		//detected num
		r_detected_num=new Rect(
			Glb.r_win.width()*0/600,
			Glb.r_win.height()*150/900,
			Glb.r_win.width()*600/600,
			Glb.r_win.height()*230/900
		);
		//needle
		r_needle=new Rect(
			Glb.r_win.width()*50/600,
			Glb.r_win.height()*600/900,
			Glb.r_win.width()*400/600,
			Glb.r_win.height()*700/900
		);
	}
	
	void f_ini(){
		watermelon_detected_num=0;
		watermelon_detecting=false;
	}
	
	@Override
	protected void onResume() {
		try{
			// Paired with the release in onPause; any exception from the lock is ignored.
			Glb.wakeLock.acquire();
		}catch(Exception e){}
		// Integer arithmetic, e.g. frequency_adjust 100 gives 240 and 51 gives 25+190=215; a
		// result below this counts as success.
		Glb.frequency_set=Glb.frequency_adjust/2+190;
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		try{
			Glb.wakeLock.release();
		}catch(Exception e){}
		super.onPause();
	}
	
    @Override
	protected void onDestroy() {
        // The worker sees this after its current read and leaves the loop; if the third knock was
        // never captured, pcm_value_3 is empty and no analysis or result screen follows.
        isRun=false;
        super.onDestroy();
	}
    
    void f_record(){
    	if(!isRun){
    		try{ar = new AudioRecord(MediaRecorder.AudioSource.MIC, 
	    		 Glb.SAMPLE_RATE_IN_HZ,
	    		 AudioFormat.CHANNEL_CONFIGURATION_MONO,
	    		 AudioFormat.ENCODING_PCM_16BIT, 
	    		 bs);
	    	 // A recorder that cannot open the microphone is left uninitialized instead of throwing.
	    	 if(ar.getState()!=AudioRecord.STATE_INITIALIZED) throw new IllegalStateException();}
	    	 catch(Exception e){
	    		 // Returning here leaves isRun false, so no dialog is shown and no thread is
	    		 // started.
	    		 Toast.makeText(this,getResources().getString(R.string.msg_record_error), Toast.LENGTH_SHORT).show();
	    		 return;
	       }
    	   isRun = true;
    	   // The lists are cleared so that a new session starts empty; the final check relies on
    	   // pcm_value_3 filling only at the third knock.
    	   ll_data.clear();
    	   Glb.pcm_value_1.clear();
    	   Glb.pcm_value_2.clear();
    	   Glb.pcm_value_3.clear();
    	   
    	   // Created on the thread that calls f_record, the main thread when called from onCreate,
    	   // so the callbacks can touch dialogs and start activities.
    	   progresshandler=new Handler(new Handler.Callback(){
				@Override
				public boolean handleMessage(Message msg) {
					String m_message=msg.obj.toString();
					if(m_message.equals(HANDLER_MSG_DELETE_PD_INI)){
						try{
							pd_ini_background.dismiss();
						}catch(Exception e){}
					}
					else if(m_message.equals(HANDLER_MSG_SHOW_PD_ANALYSIS)){
						try{
							pd_analysis=ProgressDialog.show(
								Prober.this,
								getResources().getString(R.string.str_pd_title),
								getResources().getString(R.string.str_pd_msg));
						}catch(Exception e){}
					}
					else if(m_message.equals(HANDLER_MSG_SHOW_RESULT)){
						try{
							pd_analysis.dismiss();
						}catch(Exception e){}
						Intent i_result=new Intent();
						i_result.setClass(Prober.this, ShowResult.class);
						Prober.this.startActivity(i_result);
						// Finishing means the result screen replaces this one on the back stack.
						Prober.this.finish();
					}
					else if(m_message.equals(HANDLER_MSG_REFRESH_SCREEN)){
						ds.postInvalidate();
					}
					// Returning false passes the message on to the Handler's own handleMessage as
					// well.
					return false;
				}} );
         
    	   pd_ini_background=ProgressDialog.show(
				this,
				getResources().getString(R.string.str_pd_title),
				getResources().getString(R.string.str_pd_msg_ini_background));
    	   // Tells the worker that the threshold still has to be computed from the background
    	   // buffers.
    	   pd_ini_background_shown=true;
          new Thread(){
        	    
                @Override
                public void run() {
                	ar.startRecording();
                	long thread_begin_time=System.currentTimeMillis();
                	long begin_time = 0;
                	while (isRun) {//主循环，不断读取录音数据
                            byte[] buffer = new byte[bs];//每次新建，因为会存入ll_data
                            // r is the byte count or a negative error code; buffers with r<=0 are
                            // never stored.
                            int r = ar.read(buffer, 0, bs);//读最多bs个字节
                            long cur_time=System.currentTimeMillis();
                    		// Reads continue during the pause so the recorder keeps draining, but
                    		// their data is dropped.
                    		if(cur_time-thread_begin_time<time_begin_interval){//暂停一会
                    			continue;
                    		}
                    		else if(cur_time-thread_begin_time<time_begin_interval+time_ini_background){//获取背景数据
                    			if(r>0)
                                    ll_data.add(buffer);
                    		}else{//分析背景数据，设置阈值，检测录音数据
                    			// Runs once, on the first read after 3000 ms; that read's buffer
                    			// is not kept.
                    			if(pd_ini_background_shown){//分析背景数据，设置阈值
                    				f_send_handler_msg(HANDLER_MSG_DELETE_PD_INI);
                    				f_ll_data_2_list(ll_data,pcm_value_tmp,Glb.PCM_SELECT_RATE);
                    				ll_data.clear();
                    				
                    				long sum=0;
                    				for (int i = 0; i < pcm_value_tmp.size(); i++)
                    					sum+=Math.abs(pcm_value_tmp.get(i));
                    				long average=sum/pcm_value_tmp.size();
                    				// With min 2 and max 10 this is 6-4*s/100, so s=0 gives 6,
                    				// s=100 gives 2, and s=30 gives 6-120/100=5; an average of 300
                    				// with rate 5 gives a threshold of 1500.
                    				int rate=((voice_threshold_rate_max+voice_threshold_rate_min)/2)
                    				-((voice_threshold_rate_max-voice_threshold_rate_min)/2)*Glb.sensitivity_adjust/100;//sensitivity_adjust越大rate越小，阈值门限越小
                    				voice_threshold_set=(int)(rate*average);//敏感度调节
                    				
                    				pd_ini_background_shown=false;
                    			}
                    			else{//检测录音数据
                                    if(r>0)
                                      ll_data.add(buffer);
                    				
                                    // Each pass averages only the buffers since the last pass and
                                    // then discards them, so the triggering buffer is not part of
                                    // the knock recording.
                                    if(!watermelon_detecting){//skip if detecting, wait the end of one watermelon's detection
                        				f_ll_data_2_list(ll_data,pcm_value_tmp,Glb.PCM_SELECT_RATE);
                        				ll_data.clear();
                        				
                        				//find if it's time to start detecting
                        				long sum=0;
                        				for (int i = 0; i < pcm_value_tmp.size(); i++)
                        					sum+=Math.abs(pcm_value_tmp.get(i));
                        				long average=sum/pcm_value_tmp.size();
                        				voice_cur=(int)average;
                        				if(average>voice_threshold_set){//检测到敲击声！！！
                        					watermelon_detecting=true;
                        					watermelon_detected_num++;
                        					begin_time=System.currentTimeMillis();
                        				}
                                    }
                                    else{
                                        // Buffers collected after the trigger become the knock's
                                        // samples; the count, already incremented, chooses which
                                        // Glb list receives them.
                                        if(cur_time-begin_time>record_time){
	                                         watermelon_detecting=false;
	                                         
	                                         switch(watermelon_detected_num){
								              case 1:
								                  f_ll_data_2_list(ll_data,Glb.pcm_value_1,Glb.PCM_SELECT_RATE);
									          break;
								              case 2:
									              f_ll_data_2_list(ll_data,Glb.pcm_value_2,Glb.PCM_SELECT_RATE);
									          break;
								              case 3:
									              f_ll_data_2_list(ll_data,Glb.pcm_value_3,Glb.PCM_SELECT_RATE);
									          break;
	                                         }
	                                         ll_data.clear();
	                                         f_send_handler_msg(HANDLER_MSG_REFRESH_SCREEN);
	                                         // Leaves the loop after the third knock even though
	                                         // isRun is still true, so the recorder is stopped
	                                         // here.
	                                         if(watermelon_detected_num>=3)
	                                        	 break;
                                        }
                                    }//else
                    			}//end else of detecting
                    		}//else
                     }//while
                	try{
                		ar.stop();
                	}catch(Exception e){}
                	try{
                		ar.release();
                	}catch(Exception e){}
                	
                	// Analysis happens only when all three knocks were captured.
                	if(Glb.pcm_value_3.size()>0){
                		f_send_handler_msg(HANDLER_MSG_SHOW_PD_ANALYSIS);
                		//补零至2的整数次方
                		f_pcm_extend(Glb.pcm_value_1);
                		f_pcm_extend(Glb.pcm_value_2);
                		f_pcm_extend(Glb.pcm_value_3);
                		//傅里叶变换，只保留前一半
                		f_fourier(Glb.pcm_value_1,Glb.pcm_value_1_fouriered_abs);
                		f_fourier(Glb.pcm_value_2,Glb.pcm_value_2_fouriered_abs);
                		f_fourier(Glb.pcm_value_3,Glb.pcm_value_3_fouriered_abs);
                		// Real input gives mirrored FFT magnitudes, so only the first half is
                		// kept, e.g. 4096 bins become 2048.
                		int pcm_size=Glb.pcm_value_1_fouriered_abs.size();
            			while(Glb.pcm_value_1_fouriered_abs.size()>pcm_size/2)
            				Glb.pcm_value_1_fouriered_abs.remove(Glb.pcm_value_1_fouriered_abs.size()-1);
            			pcm_size=Glb.pcm_value_2_fouriered_abs.size();
            			while(Glb.pcm_value_2_fouriered_abs.size()>pcm_size/2)
            				Glb.pcm_value_2_fouriered_abs.remove(Glb.pcm_value_2_fouriered_abs.size()-1);
            			pcm_size=Glb.pcm_value_3_fouriered_abs.size();
            			while(Glb.pcm_value_3_fouriered_abs.size()>pcm_size/2)
            				Glb.pcm_value_3_fouriered_abs.remove(Glb.pcm_value_3_fouriered_abs.size()-1);
            			
            			//analysis
            			Glb.frequency_pcm[0]=Func.f_search_wave_frequency(Glb.pcm_value_1_fouriered_abs);
            			Glb.frequency_pcm[1]=Func.f_search_wave_frequency(Glb.pcm_value_2_fouriered_abs);
            			Glb.frequency_pcm[2]=Func.f_search_wave_frequency(Glb.pcm_value_3_fouriered_abs);
            			
                		Glb.frequency_result=Func.f_cal_result(Glb.frequency_pcm[0],Glb.frequency_pcm[1],Glb.frequency_pcm[2]);
                		// A combined frequency below frequency_set is the success result shown by
                		// ShowResult.
                		if(Glb.frequency_result<Glb.frequency_set) Glb.result=true;//success
                		else Glb.result=false;
                		//save
                		if(Glb.save_history){    
                			f_get_time();
                			                			
	                		// Files are named with the timestamp, the knock tag and the suffix,
	                		// and end in .txt.
	                		f_save("_n1"+Cst.data_file_suffix,Glb.pcm_value_1);
	            	    	f_save("_n2"+Cst.data_file_suffix,Glb.pcm_value_2);
	            	    	f_save("_n3"+Cst.data_file_suffix,Glb.pcm_value_3);
	                		
	                		f_save("_n1"+Cst.fourier_file_suffix,Glb.pcm_value_1_fouriered_abs);
	            	    	f_save("_n2"+Cst.fourier_file_suffix,Glb.pcm_value_2_fouriered_abs);
	            	    	f_save("_n3"+Cst.fourier_file_suffix,Glb.pcm_value_3_fouriered_abs);
	            	    	
	            	    	f_save_result();
	            	    }
                		f_send_handler_msg(HANDLER_MSG_SHOW_RESULT);
                	}
                }
          }.start();
      }
   }
    
 	/**
 	 * Decodes little-endian 16-bit samples: j is the high byte, multiplied by 256, plus the low
 	 * byte read as unsigned. High -1 with low -16 gives -256+240=-16. Only every select_rate-th
 	 * sample is kept, counting across buffer boundaries; the count restarts at each call. A
 	 * trailing odd byte is ignored.
 	 */
 	void f_ll_data_2_list(LinkedList<byte[]> data,List<Integer> lst,int select_rate){	
		lst.clear();
		int select_count=0;
		for ( int i = 0; i < data.size(); i++) {
			for ( int j = 1; j < data.get(i).length; j+=2) {
				select_count++;
				if(select_count==select_rate){
					int pcm;
					pcm=data.get(i)[j];
					pcm*=256;
					if(data.get(i)[j-1]>=0)
						pcm+=data.get(i)[j-1];
					else
						pcm+=data.get(i)[j-1]+256;					    					
					
					lst.add(pcm);//按select_rate抽样，可能有高频混叠
					
				      select_count=0;}
			   }
		}
	} 	
 	
 	void f_send_handler_msg(String str_msg){
    	Message msg=new Message();
    	msg.obj=str_msg;
 		progresshandler.sendMessage(msg);
    }
	
	/**
	 * Grows lst with zeros to the next power of two, e.g. 3000 samples become 4096 by adding 1096
	 * zeros; 4096 stays 4096, and an empty list gets one zero.
	 */
	void f_pcm_extend(List<Integer> lst){		
		int i = 0;
		int num = lst.size();
	    while(Math.pow(2d, i)<num) i++;
	    int zero_num = (int)Math.pow(2d, i)-lst.size();
	    for(i=0;i<zero_num;i++)
	    	lst.add(0);
	}
	
	
	
	/**
	 * Copies the samples into real arrays with zero imaginary parts and lets Fourier.f_fft work on
	 * them; the arrays are read afterwards. Each magnitude uses floored parts and is truncated,
	 * e.g. r=3.7 and i=-4.2 become 3 and -5, giving sqrt(34)=5.83, stored as 5.
	 */
	void f_fourier(List<Integer> data_source,List<Integer> data_fouried){
		data_fouried.clear();
		double r[]=new double[data_source.size()];
		double i[]=new double[data_source.size()];
		for (int c = 0; c < data_source.size(); c++) {
			r[c] = data_source.get(c);
			i[c] = 0;
		}
		Fourier.f_fft(r, i);
		for (int c = 0; c < data_source.size(); c++)
			data_fouried.add((int)Math.sqrt((Math.floor(r[c])*Math.floor(r[c])+Math.floor(i[c])*Math.floor(i[c]))));	
	}
	
	/**
	 * Pads a one-character number with a leading zero: 7 gives "07", 12 stays "12", and -5 stays
	 * "-5".
	 */
	String f_1_str_2(int i){
		String str;
		str=String.valueOf(i);
		if(str.length()==1)
			str="0"+str;
		return str;
	}
	
	/**
	 * Uses the Date getters in local time; the year is offset by 1900 and the month is zero-based,
	 * hence the additions. Fields are joined with underscores without zero-padding.
	 */
	void f_get_time(){
	    Date d=new Date(System.currentTimeMillis());
	    int year=d.getYear()+1900;
	    int month=d.getMonth()+1;
	    int day=d.getDate();
	    int hour=d.getHours();
	    int minute=d.getMinutes();
	    int second=d.getSeconds();
	    
	    str_cur_time=year+"_"+month+"_"+day+"_"+hour+"_"+minute+"_"+second;
	}
	   
	/**
	 * Writes the values separated by spaces to the WatermelonProber folder on external storage,
	 * replacing any file of the same name; nothing is written unless storage is mounted, and any
	 * failure is silently ignored.
	 */
	void f_save(String suffix,List<Integer> data){
		//file_system
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File sd = Environment.getExternalStorageDirectory();
				File dir=new File(sd.getPath()+"/WatermelonProber");
				if(!dir.exists()) dir.mkdirs();
				
				File f=new File(dir+"/"+str_cur_time+suffix+".txt");
				while (f.exists()) {
					try {
						f.delete();
					} catch (Exception e) {
					}
				}
				FileWriter fw = new FileWriter(f);
				BufferedWriter bw = new BufferedWriter(fw);
				
				for (int i = 0; i < data.size(); i++) {
					try {
						bw.write(String.valueOf(data.get(i)) + " ");
					} catch (Exception e) {
					}
				}
				try {
					bw.close();
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Appends one bracketed timestamp and result, with no newline, to the shared result.data file.
	 */
	void f_save_result(){
		FileWriter fw;
		try {
			fw = new FileWriter(Glb.file_sd.getPath()+"/WatermelonProber/result.data",true);
			//大家都要用，加true代表不抹掉原内容用append方式
			BufferedWriter bw=new BufferedWriter(fw,1000);					 
			try{
				bw.write("["+str_cur_time+" "+(Glb.result)+"]");
			}catch(Exception e){
			}
			try{
				bw.close();//记录完毕
			}catch(Exception e){
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * The constructor loads the background and one image per count, looked up by the names
	 * watermelon_detected_0 to watermelon_detected_3.
	 */
	private class DrawScreen extends View implements Runnable {
		public DrawScreen(Context context) {
			super(context);
			
			bmp_back = ((BitmapDrawable)getResources().getDrawable(R.drawable.wmp_prober_bk)).getBitmap();
			for(int i=0;i<bmp_melon_detected_num.length;i++){
				int id = getResources().getIdentifier(
						"watermelon_detected_" + i, "drawable", getPackageName());
				bmp_melon_detected_num[i] = ((BitmapDrawable)getResources().getDrawable(id)).getBitmap();
			}			
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			Paint pt=new Paint();
			pt.setARGB(255,255,0,0);
			
			//draw
			try {
				canvas.drawBitmap(bmp_back, null, Glb.r_win, pt);
			} catch (Exception e) {
			}
			// Counts outside the image array draw only the background.
			if(watermelon_detected_num>=0&&watermelon_detected_num<bmp_melon_detected_num.length){
				try {
					canvas.drawBitmap(bmp_melon_detected_num[watermelon_detected_num], null, r_detected_num, pt);
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void run() {
		}
	}

}
