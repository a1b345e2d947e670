/*
 * Holds a form for mobile number, email and name. Tapping the finish button copies the three
 * fields into strings, and nothing else in the class reads them.
 */
package com.ZalleLix.Hardees;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

public class SubmitActivity extends Activity {

	Button btn_submit;

	EditText ed_mob, ed_email, ed_name;

	/**
	 * Filled on each tap from the current field text; empty fields give empty strings.
	 */
	String mob, email, name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_submit);

		init();

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mob = ed_mob.getText().toString();
				email = ed_email.getText().toString();
				name = ed_name.getText().toString();
			}
		});

	}

	private void init() {

		ed_mob = (EditText) findViewById(R.id.ed_mobile);
		ed_email = (EditText) findViewById(R.id.ed_email);
		ed_name = (EditText) findViewById(R.id.ed_name);
		btn_submit = (Button) findViewById(R.id.btn_finish);

	}

	private void submitRequest() {

	}
}
