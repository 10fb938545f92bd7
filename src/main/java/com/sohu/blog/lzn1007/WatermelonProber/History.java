/*
 * Lists saved measurement records, opens one for display, and deletes one record or all of them.
 * f_refresh rescans storage through DataManager.f_get_record and builds a new adapter. Row
 * positions therefore index the Glb.lst_time, lst_history_date and lst_history_time lists it just
 * filled. Tapping a row loads that record's six series and its verdict into Glb before starting
 * ShowResult. Every deletion path calls f_refresh afterwards, so the rows and the Glb lists stay
 * in step.
 */
package com.sohu.blog.lzn1007.WatermelonProber;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.util.List;
import java.util.Map;

public class History extends Activity {
	ListView lv;
	List<Map<String, Object>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history);

		//---------------------------------------------------
		// Configure Ad
		//---------------------------------------------------
		AdView adView = new AdView(this, AdSize.BANNER, Ad.admob_key);
		adView.loadAd(new AdRequest());
		LinearLayout adLayout = (LinearLayout)findViewById(R.id.adLayout);
		adLayout.addView(adView);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		lv = (ListView)findViewById(R.id.history_lv);
		// Registering the list lets a long press on a row open the Delete and Cancel menu built in
		// onCreateContextMenu.
		registerForContextMenu(lv);
		f_refresh();

		//---------------------------------------------------
		// ListView Listener
		//---------------------------------------------------
		lv.setOnItemClickListener
		(
				new AdapterView.OnItemClickListener()
				{
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						// A record is six files that share one time key: _n1 to _n3 with the data
						// suffix, and the same three with the Fourier suffix. A missing file
						// leaves its Glb list holding the previous record's values.
						DataManager.f_read_file(Glb.lst_time.get(position)+"_n1"+Cst.data_file_suffix+".txt", Glb.pcm_value_1);
						DataManager.f_read_file(Glb.lst_time.get(position)+"_n2"+Cst.data_file_suffix+".txt", Glb.pcm_value_2);
						DataManager.f_read_file(Glb.lst_time.get(position)+"_n3"+Cst.data_file_suffix+".txt", Glb.pcm_value_3);
						DataManager.f_read_file(Glb.lst_time.get(position)+"_n1"+Cst.fourier_file_suffix+".txt", Glb.pcm_value_1_fouriered_abs);
						DataManager.f_read_file(Glb.lst_time.get(position)+"_n2"+Cst.fourier_file_suffix+".txt", Glb.pcm_value_2_fouriered_abs);
						DataManager.f_read_file(Glb.lst_time.get(position)+"_n3"+Cst.fourier_file_suffix+".txt", Glb.pcm_value_3_fouriered_abs);
						Glb.result = DataManager.f_read_result(Glb.lst_time.get(position));

						Intent i = new Intent();
						i.setClass(History.this, ShowResult.class);
						History.this.startActivity(i);
					}
				}
		);
	}

	/**
	 * Order matters: the Glb lists must be refilled before the new adapter is set, because
	 * getCount and getView read those lists directly.
	 */
	void f_refresh(){
		DataManager.f_get_record();

		MyAdapter adapter = new MyAdapter(this);
		lv.setAdapter(adapter);
	}

	String f_str_2(String str){
		if(str.length()==1){str = "0"+str;}
		return str;
	}

	/**
	 * Left-pads a row number to three digits: 7 becomes 007 and 42 becomes 042. Numbers of 1000 or
	 * more come back unchanged.
	 */
	String f_str_3(int i){
		String str = String.valueOf(i);
		if(str.length()==1){str = "00"+str;}
		else if(str.length()==2){str = "0"+str;}
		return str;
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, 0, 0, this.getResources().getString(R.string.str_delete));
		menu.add(0, 1, 0, this.getResources().getString(R.string.str_cancel));
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		// Only id 0 (Delete) acts here. Id 1 (Cancel) falls through to the default handling.
		switch(item.getItemId()) {
		case 0:
			f_delete_record(info.position);
			f_refresh();
			break;
		}
		return super.onContextItemSelected(item);    
	}

	void f_delete_record(int index){
		try{
			// Every file in file_dir whose name starts with the record's key and an underscore is
			// removed, so a key that begins a longer key leaves that record alone. index must be
			// valid for Glb.lst_time, and f_refresh keeps that list current.
			File[] fs = Glb.file_dir.listFiles();  
			for(File file:fs){
				if(file.getName().startsWith(Glb.lst_time.get(index)+"_")){
					file.delete();
				}
			}
		}catch(Exception e){}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The single Clear item has id 0, which onOptionsItemSelected handles with a confirmation
		// dialog.
		menu.add(0, 0, 0, this.getResources().getString(R.string.str_clear));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId())
		{
		case 0:
			{
			AlertDialog m_AlertDialog_clear = new AlertDialog.Builder(History.this).setTitle(this.getResources().getString(R.string.str_clear)).setMessage(this.getResources().getString(R.string.msg_clear_history))
			.setNegativeButton(this.getResources().getString(R.string.str_cancel),
					new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
				}
			}
			).setPositiveButton(this.getResources().getString(R.string.str_ok),
					new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which){
					
					// f_delete_record never changes lst_time, so every index stays valid through
					// this loop. The list is rebuilt only by the f_refresh after it.
					for(int i=0;i<Glb.lst_time.size();i++)
					{
						f_delete_record(i);
					}
					                                        
					File f_result = new File(Glb.file_dir.getPath()+"/"+"result.data");
					if(f_result.exists()){
						try{
							f_result.delete();
						}catch(Exception e){}	
					}
					f_refresh();

				}
			}
			).create();
		m_AlertDialog_clear.show();
			}
	break;
		}

		return true;
	}

	class MyAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private Context mcontext = null;

		public MyAdapter(Context context) {
			mcontext = context;
			inflater = LayoutInflater.from(mcontext);
		}

		/**
		 * The row count follows the date list, which f_get_record fills in step with lst_time.
		 * getItem and getItemId return null and 0, because rows are looked up by position in the
		 * Glb lists.
		 */
		public int getCount() {
			return Glb.lst_history_date.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated and its child views cached in a ViewHolder stored as its tag.
			// A recycled row reuses that holder. Both branches must rebind every field and the
			// delete listener, because the position captured by a recycled row's old listener
			// belongs to another row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item, null);
				ViewHolder holder = new ViewHolder();
				holder.tv_index = (TextView)convertView.findViewById(R.id.item_tv_index);
				holder.tv_date = (TextView)convertView.findViewById(R.id.item_tv_date);
				holder.tv_time = (TextView)convertView.findViewById(R.id.item_tv_time);
				holder.tv_result = (TextView)convertView.findViewById(R.id.item_tv_result);
				holder.iv_delete = (ImageView)convertView.findViewById(R.id.item_ib_delete);

				holder.tv_index.setText(f_str_3(position+1));
				holder.tv_date.setText(Glb.lst_history_date.get(position));
				holder.tv_time.setText(Glb.lst_history_time.get(position));
				// Each row bound opens and scans the result file, so scrolling costs one file read
				// per row shown.
				if(DataManager.f_read_result(Glb.lst_time.get(position))){
					holder.tv_result.setText(getResources().getString(R.string.str_mature));
				}else{
					holder.tv_result.setText(getResources().getString(R.string.str_immature));
				}
				convertView.setTag(holder);

				holder.iv_delete.setOnClickListener(
						new View.OnClickListener()
						{

							public void onClick(View v)
							{
								// Deleting and then refreshing rebuilds the adapter from a fresh
								// scan, so the rows below shift up one position.
								f_delete_record(position);
								f_refresh();
							}
						}
				);
			}else {
				ViewHolder holder = (ViewHolder)convertView.getTag();
				holder.tv_index.setText(f_str_3(position+1));
				holder.tv_date.setText(Glb.lst_history_date.get(position));
				holder.tv_time.setText(Glb.lst_history_time.get(position));
				if(DataManager.f_read_result(Glb.lst_time.get(position))){
					holder.tv_result.setText(getResources().getString(R.string.str_mature));
				}else{
					holder.tv_result.setText(getResources().getString(R.string.str_immature));
				}
				holder.iv_delete.setOnClickListener(
						new View.OnClickListener()
						{
							public void onClick(View v)
							{
								f_delete_record(position);
								f_refresh();
							}
						}
				);
			}
			return convertView;
		}
	}

	/**
	 * Holds a row's child views on the row's tag, so recycled rows skip findViewById.
	 */
	final class ViewHolder
	{
		public TextView tv_index;//index
		public TextView tv_date;//date
		public TextView tv_time;//time
		public TextView tv_result;//result
		public ImageView iv_delete;//delete
	}
}
