/*
 * Base for the app's screens: setText finds the bottom tab labels in the current layout and gives
 * each one a handler that opens its section with FLAG_ACTIVITY_CLEAR_TOP. setCoupon,
 * setFeedback_text and setStores highlight one tab in yellow, and they use fields that only
 * setText fills.
 */
package com.ZalleLix.Hardees;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

abstract class BaseActivity extends Activity{
	
	/**
	 * Null until setText runs, and still null when the current layout lacks the tab views.
	 */
	protected TextView home_text, feedback_text, my_coupouns, stores_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	/**
	 * Must be called after setContentView, because findViewById searches the layout already set.
	 */
	public void setText() {
		
		
		home_text=(TextView)findViewById(R.id.home_text);
		feedback_text=(TextView)findViewById(R.id.feedback_text);
		my_coupouns=(TextView)findViewById(R.id.my_coupouns);
		stores_text=(TextView)findViewById(R.id.stores_text);
		
		// Only home_text is checked; when it exists, the other three labels are assumed to exist
		// too.
		if(home_text!=null)
		{	
		
			
			home_text.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(BaseActivity.this, BeginActivity.class);
					// CLEAR_TOP removes the activities above an existing instance of the target
					// instead of adding a duplicate to the stack.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	           		startActivity(intent);
				}
			});

			feedback_text.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
				
					Intent intent = new Intent(BaseActivity.this,MyReceiptsActivity.class);
					// Tag "1" is the value that AddReceiptsActivity later treats as the direct
					// path to feedback.
					intent.putExtra("tag", "1");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           		startActivity(intent);
				}
			});

			my_coupouns.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(BaseActivity.this, MyCoupons.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	           		startActivity(intent);
					
				}
			});

			stores_text.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(BaseActivity.this, StoresActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	           		startActivity(intent);
					
				}
			});
		
		}
	}
	
	/**
	 * Marks the coupons tab as current with a yellow icon and the #f8c23e text colour; it needs
	 * setText to have run first.
	 */
	public void setCoupon(){
	
		my_coupouns.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.yellowcouponicon3,0,0);
		my_coupouns.setTextColor(Color.parseColor("#f8c23e"));
	}
		
	public void setFeedback_text(){
		
		feedback_text.setTextColor(Color.parseColor("#f8c23e"));
		feedback_text.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.yellowfeedbackicon3,0,0);
	}
	
	public void setStores(){
		
		stores_text.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.yellowburgericon3,0,0);
		stores_text.setTextColor(Color.parseColor("#f8c23e"));
	}
	
	
}
