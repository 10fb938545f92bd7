/*
 * Settings screen that edits the shared tuning values in Glb. Two seek bars drive frequency_adjust
 * and sensitivity_adjust, and a check box drives save_history. Each bar's progress is its adjust
 * value plus 100, so every change subtracts 100 before storing and echoes the result into the
 * matching text field. Values are written straight into Glb as they change, so there is no save
 * step, and any later reader of Glb sees them at once.
 */
package com.sohu.blog.lzn1007.WatermelonProber;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;

public class Config extends Activity{

	EditText et_adjust;
	EditText et_adjust_sensitivity;
	SeekBar sb_adjust;
	SeekBar sb_adjust_sensitivity;
	CheckBox cb_write;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, or Android throws when the
		// content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.config);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		et_adjust = (EditText)findViewById(R.id.config_rl_adjust_et);
		et_adjust_sensitivity = (EditText)findViewById(R.id.config_rl_adjust_sensitivity_et);
		sb_adjust = (SeekBar)findViewById(R.id.config_rl_adjust_sb);
		sb_adjust_sensitivity = (SeekBar)findViewById(R.id.config_adjust_sensitivity_sb);
		cb_write = (CheckBox)findViewById(R.id.config_cb_write);

		// The +100 offset lets negative values sit on a bar whose progress starts at 0. For
		// example, frequency_adjust -20 shows as progress 80.
		sb_adjust.setProgress(Glb.frequency_adjust+100);
		sb_adjust_sensitivity.setProgress(Glb.sensitivity_adjust+100);
		et_adjust.setText(String.valueOf(Glb.frequency_adjust));
		et_adjust_sensitivity.setText(String.valueOf(Glb.sensitivity_adjust));
		cb_write.setChecked(Glb.save_history);

		sb_adjust.setOnSeekBarChangeListener
		(
				new SeekBar.OnSeekBarChangeListener()
				{

					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
					{
						// Inverse of the offset: progress 130 stores 30. The text field only
						// mirrors the value; nothing in this screen reads typed text back.
						Glb.frequency_adjust = progress-100;
						et_adjust.setText(String.valueOf(Glb.frequency_adjust));
					}


					public void onStartTrackingTouch(SeekBar seekBar)
					{
					}


					public void onStopTrackingTouch(SeekBar seekBar)
					{
					}
				}
		);

		sb_adjust_sensitivity.setOnSeekBarChangeListener
		(
				new SeekBar.OnSeekBarChangeListener()
				{

					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
					{
						Glb.sensitivity_adjust = progress-100;
						et_adjust_sensitivity.setText(String.valueOf(Glb.sensitivity_adjust));
					}


					public void onStartTrackingTouch(SeekBar seekBar)
					{
					}


					public void onStopTrackingTouch(SeekBar seekBar)
					{
					}
				}
		);
		cb_write.setOnCheckedChangeListener
		(
				new CheckBox.OnCheckedChangeListener()
				{
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
					{
						Glb.save_history = isChecked;
					}
				}
		);
	}
}
