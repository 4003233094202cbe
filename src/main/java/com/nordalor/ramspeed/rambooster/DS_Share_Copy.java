/*
 * Shows one label and value passed in the start intent as str_lbl and str_data, and offers to copy
 * them to the clipboard or share them through a send chooser. The panel width is derived from the
 * screen width held in M_B_Constant_Data and a saved device-size flag. Both buttons call finish
 * after acting, so the screen closes whether or not the action succeeded.
 */
package com.nordalor.ramspeed.rambooster;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordalor.ramspeed.rambooster.data.M_B_Constant_Data;

public class DS_Share_Copy extends Activity {
	private TextView lbl_androiddata;
	private TextView txt_androiddata;
	private LinearLayout ll_share_main;
	private Button btn_Copy;
	private Button btn_Share;
	private int new_width;
	private int devicesize_flag;
	private SharedPreferences preferences;
	private String str_data;
	private String str_lbl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ds_share_copy);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Defaults to 2 when the flag was never saved.
		devicesize_flag = preferences.getInt("devicesize_flag", 2);

		// For flags 1 or 2, screens narrower than 480 lose 50 and wider ones lose 100; for
		// example, 320 gives 270 and 720 gives 620. Any other flag always subtracts 100.
		if (devicesize_flag == 2 || devicesize_flag == 1) {
			if (M_B_Constant_Data.screenwidth < 480) {
				new_width = M_B_Constant_Data.screenwidth - 50;
			} else {
				new_width = M_B_Constant_Data.screenwidth - 100;
			}
		} else {
			new_width = M_B_Constant_Data.screenwidth - 100;
		}
		
		ll_share_main = (LinearLayout) findViewById(R.id.ll_share_main);
		// Width is fixed to the computed value and height wraps the content.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				new_width, LinearLayout.LayoutParams.WRAP_CONTENT);

		ll_share_main.setLayoutParams(layoutParams);
		
		btn_Copy = (Button) findViewById(R.id.btn_Copy);
		btn_Share = (Button) findViewById(R.id.btn_Share);

		Intent intdata = getIntent();
		// The caller must start this screen with extras holding the str_data and str_lbl keys.
		Bundle bndledata = intdata.getExtras();
		str_data = bndledata.getString("str_data");
		str_lbl = bndledata.getString("str_lbl");

		lbl_androiddata = (TextView) findViewById(R.id.lbl_androiddata);
		txt_androiddata = (TextView) findViewById(R.id.txt_androiddata);

		lbl_androiddata.setTypeface(M_B_Constant_Data.font_style(DS_Share_Copy.this,
				M_B_Constant_Data.font_COPRGTB));

		txt_androiddata.setTypeface(M_B_Constant_Data.font_style(DS_Share_Copy.this,
				M_B_Constant_Data.font_COPRGTL));

		lbl_androiddata.setText(str_lbl);
		// A missing value becomes a single space, so the copied and shared text never shows the
		// word "null".
		if (str_data != null) {
			txt_androiddata.setText(str_data);
		} else {
			str_data = " ";
			txt_androiddata.setText(" ");
		}

		btn_Copy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					// The clipboard receives "label: value", and the toast repeats that text.
					clipboard.setText(str_lbl + ": " + str_data);
					Toast toast = Toast.makeText(DS_Share_Copy.this,
							getResources().getString(R.string.Copied) + " "
									+ str_lbl + ": " + str_data
									+ getResources().getString(R.string.to_clipboard),
									Toast.LENGTH_SHORT);
					toast.show();
				} catch (Exception e) {
					Toast toast = Toast.makeText(DS_Share_Copy.this,
							getResources().getString(R.string.not_copied_Try_again),
							Toast.LENGTH_SHORT);
					toast.show();
				}

				finish();

			}
		});

		btn_Share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final Intent email = new Intent(Intent.ACTION_SEND);
				email.setType("text/plain");
				email.putExtra(Intent.EXTRA_EMAIL, "");
				email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The subject is the label padded with spaces, and the body is the value.
				email.putExtra(Intent.EXTRA_SUBJECT, " " + str_lbl + " ");
				email.putExtra(Intent.EXTRA_TEXT, str_data);
				try {
					startActivity(Intent.createChooser(email,
							"Send Message..."));

				} catch (ActivityNotFoundException ex) {

				}
				finish();

			}
		});
	}
}
