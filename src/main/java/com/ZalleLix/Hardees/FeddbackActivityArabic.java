/*
 * Builds an Arabic feedback form at runtime from a survey JSON kept in shared preferences, records
 * the user's answers and posts them to the submit link. init parses that JSON into the static
 * CommonData lists. createView then turns each heading into a section and most questions into a
 * widget chosen by answer type, and the widget listeners write choices into allAnswers, keyed by
 * question id. Hide and visible rules, keyed by answer id, switch question views and whole
 * sections on or off, and each question's state is tracked as "H" or "S" in
 * hashmap_question_hideshow. The submit button checks the shown questions and then either sends
 * everything at once or, when the first next-page question is shown, sends a first step, reveals
 * the next-page section and sends the rest on a second tap.
 */
package com.ZalleLix.Hardees;

import static com.ZalleLix.Hardees.model.CommonData.al_nextpage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ZalleLix.Hardees.KioskApplication.TrackerName;
import com.ZalleLix.Hardees.custom.CustomSSLSocketFactory;
import com.ZalleLix.Hardees.database.eSarahDatabase;
import com.ZalleLix.Hardees.model.AnswerTypes;
import com.ZalleLix.Hardees.model.Answers;
import com.ZalleLix.Hardees.model.CommonData;
import com.ZalleLix.Hardees.model.CountryAndCode;
import com.ZalleLix.Hardees.model.Headings;
import com.ZalleLix.Hardees.model.HideRules;
import com.ZalleLix.Hardees.model.Links;
import com.ZalleLix.Hardees.model.MainCategory;
import com.ZalleLix.Hardees.model.Questions;
import com.ZalleLix.Hardees.model.VisibleRules;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.File;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeddbackActivityArabic extends Activity {

	/**
	 * Current answer for each question id. createView gives every question it builds a default
	 * here, except types 8 and 13. Widget listeners and getEdit later replace those defaults with
	 * new Answers objects, and the submit handler reads its values from this map.
	 */
	LinkedHashMap<String, Answers> allAnswers = new LinkedHashMap<String, Answers>();
	/**
	 * Maps each question id to "H" (hidden) or "S" (shown); labels are left out. Because a
	 * LinkedHashMap keeps the order of first insertion even when a key is put again, submit checks
	 * questions in build order, so the first invalid question in form order is the one scrolled
	 * to.
	 */
	LinkedHashMap<String, String> hashmap_question_hideshow = new LinkedHashMap<>();

	/**
	 * getEdit and getAllViewsVisibility set this to false when they meet an empty tagged EditText.
	 * No line in this class sets it back to true, and several tree walkers return it as their
	 * result.
	 */
	boolean allFieldsFilled = true;
	/**
	 * Read only as the return value of getHightlightQuestionView, and nothing in this class
	 * assigns it.
	 */
	boolean highlightSucceeded = true;
	boolean unusedFlag = true;
	/**
	 * First works as a flag and then holds the section index of the next-page heading; see the
	 * note near the end of createView. It stays 0 when no text question is listed in al_nextpage.
	 */
	int nextpage=0;
	/**
	 * 0 until the first submit step reveals the next-page section, and 1 after that. Its value
	 * selects which of the two validation paths the submit handler runs.
	 */
	int nextpagetag=0;
	/**
	 * Holds the answers accepted in the first step, so that the second step can add the next-page
	 * answers to them and send the whole set together.
	 */
	LinkedHashMap<String, Answers> final_answers_map = new LinkedHashMap<String, Answers>();
	/**
	 * Creation time in whole seconds. prepareSubmitJson overwrites ts and then sets it to null,
	 * and ts is not put into the request.
	 */
	Long tsLong = System.currentTimeMillis()/1000;
	String ts = tsLong.toString();
	/**
	 * Id taken from the server's reply after a successful post. It is sent in the next request's
	 * JSON and cleared as soon as that JSON is built.
	 */
	String randomid = null;
	Handler mHandler = new Handler();

	/**
	 * Applies the hide rules and then the show rules for the answer id that radioanswerid holds
	 * when the runnable runs, not when it was posted. Radio listeners post it with a delay, so if
	 * two posts land close together the most recent selection wins.
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			hideLogic(radioanswerid);
			showLogic(radioanswerid);
		}
	};
	String radioanswerid;
	String error = "";
	/**
	 * "sp" holds the survey JSON, avg_time, logo and deviceid. "auto_form" holds the phone, email
	 * and name used to prefill later forms. "location" holds lat and longi for the request.
	 */
	SharedPreferences sp, sp_auto_form_data, location_preferences;
	/**
	 * Collects the prefill values and is committed once in prepareSubmitJson, just before each
	 * post.
	 */
	SharedPreferences.Editor editor_auto_form_data;
	String file_path;
	String receipt_id;
	eSarahDatabase db;
	String receipt_date;
	Animation animation;
	PowerManager pm;
	PowerManager.WakeLock wl;
	ArrayList<String> al_labels;
	String phone = "";
	String json = "";
	Typeface typeface;
	String name;
	String store_id, avg_time;
	String saved_email;
	ProgressDialog pDialog;
	/**
	 * Dial code put in front of every phone answer at submit. All type 4 questions share this one
	 * field, and the country picker replaces it.
	 */
	String country_code = "971";
	/**
	 * One dialog field shared by the country picker and the spinner picker. It is reassigned each
	 * time a picker opens, and the item listener dismisses whichever dialog the field holds at
	 * that moment.
	 */
	Dialog builder;
	/**
	 * Filled after createView. That order works because the country picker reads this list only
	 * when it is tapped.
	 */
	ArrayList<CountryAndCode> al_cc;
	ImageLoader il;
	DisplayImageOptions options;
	String logo;
	ImageView btn_logo;
	ViewGroup insertPoint;
	LinearLayout linearLayoutParent;
	ScrollView scroll;
	ImageView img_back;
	ImageView img_settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call has
		// to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		// init assigns img_back and img_settings with findViewById, so it must run before the two
		// listeners below are set, or those calls would meet null views.
		init();
		img_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent(FeddbackActivityArabic.this,BeginActivity.class);
				// CLEAR_TOP closes any activities above an existing BeginActivity in the task,
				// this one included, instead of stacking a new copy on top.
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
			}
		});
		
		img_settings.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent(FeddbackActivityArabic.this,SettingsActivity.class);
				startActivity(in);
			}
		});
		// The same screen-view hit goes to two trackers, one for each tracker name in
		// KioskApplication.
		Tracker t = ((KioskApplication) this.getApplication()).getTracker(TrackerName.APP_TRACKER);
		t.setScreenName("Feedback");
		t.send(new HitBuilders.AppViewBuilder().build());

		Tracker t2 = ((KioskApplication) this.getApplication()).getTracker(TrackerName.APP_TRACKER_ESARAHA);
		t2.setScreenName("Feedback");
		t2.send(new HitBuilders.AppViewBuilder().build());
	}

	private void init() {
		pm=(PowerManager)getSystemService(POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen on at full brightness while the form is open. It is
		// acquired here and released in onDestroy, so every acquire has one matching release.
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "mywakelock");
		wl.acquire();
		il=ImageLoader.getInstance();
		il.init(ImageLoaderConfiguration.createDefault(this));
		// Caches images in memory and on disk, so the logo and header images are not downloaded
		// again on later launches.
		options=new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		Intent in = getIntent();
		// getExtras returns null when the Intent has no extras, so the launching Intent must carry
		// them. postData uses receipt_date and file_path, and deleteReceipt uses receipt_id after
		// a successful post.
		Bundle b = in.getExtras();
		file_path = b.getString("filepath");
		receipt_id = b.getString("receipt_id");
		receipt_date = b.getString("receipt_date");
		store_id=b.getString("storeid");
		
		// A launch that does not include storeid falls back to the fixed store value "100".
		if (store_id==null) {
			store_id="100";
		}
		
		// When the language is 2, the default banner is replaced by its Arabic drawable.
		if (CommonData.lang==2) {
			ImageView logo=(android.widget.ImageView) findViewById(R.id.img_logo);
			logo.setImageDrawable(getResources().getDrawable(R.drawable.logobannergray_ar));
		}
		// The database is opened here and used only by deleteReceipt, after the server has
		// accepted a post.
		db = new eSarahDatabase(this);
		db.open();
		location_preferences = getSharedPreferences("location", MODE_PRIVATE);

		scroll = (ScrollView) findViewById(R.id.scroll);
		insertPoint = (ViewGroup) findViewById(R.id.ll);
		// Same view as insertPoint, looked up again as a LinearLayout.
		linearLayoutParent=(LinearLayout)findViewById(R.id.ll);
		btn_logo = (ImageView) findViewById(R.id.logo);
		img_back=(ImageView)findViewById(R.id.img_back);
		img_settings=(ImageView)findViewById(R.id.img_settings);
		sp = getSharedPreferences("sp", MODE_PRIVATE);
		sp_auto_form_data = getSharedPreferences("auto_form", MODE_PRIVATE);
		editor_auto_form_data = sp_auto_form_data.edit();
		// The stored avg_time is read and formatted here, and parseResponse can replace it below.
		avg_time = sp.getString("avg_time", "");
		logo=sp.getString("logo", "");
		
		
		// Treats the value as seconds and keeps whole minutes by integer division, so "330"
		// becomes "5". A value that does not parse, including the empty default, is left as it is.
		try {
			int total = Integer.parseInt(avg_time);
			avg_time = total / 60 + "";
		} catch (Exception e) {

		}
		// Appends ":00", so "330" ends as "5:00" and an empty value ends as ":00". parseResponse
		// then overwrites avg_time and logo with the JSON's Avg_time and logo when those keys are
		// present.
		avg_time = avg_time + ":" + "00";
		
		
		// Touching empty space in the form hides the soft keyboard. The listener returns false, so
		// the touch still reaches the views below.
		insertPoint.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(insertPoint.getWindowToken(), 0);
				return false;
			}
		});
		// These static lists are replaced before parsing so that a second launch does not add to
		// the survey from the first. createView and all the rule methods read them afterwards.
		CommonData.al_headings = new ArrayList<Headings>();
		CommonData.al_types = new ArrayList<AnswerTypes>();
		CommonData.al_questions = new ArrayList<Questions>();
		CommonData.allHeadingList = new ArrayList<Headings>();
		CommonData.al_hiderules = new ArrayList<HideRules>();
		CommonData.al_visiblerules = new ArrayList<VisibleRules>();
		CommonData.al_nextpage = new ArrayList<String>();
		
		// If the stored JSON is empty or broken, parseResponse stops at the first failure.
		// allHeadingList then holds only the headings parsed so far, possibly none, and createView
		// builds just those plus the submit button.
		parseResponse(sp.getString("arabic", ""));
		// Must run after parseResponse, because the parse may replace the logo URL.
		setLogo();
		createView();
		al_cc = new ArrayList<>();
		populateCountryArraylist();
	}

	/**
	 * Pairs names and codes by position. The two resource arrays must list countries in the same
	 * order, and codes needs at least as many entries as names, or codes[i] throws.
	 */
	private void populateCountryArraylist() {
		String[] countries = getResources().getStringArray(R.array.country_name);
		String[] codes = getResources().getStringArray(R.array.countrycodes);

		for (int i = 0; i < countries.length; i++) {
			CountryAndCode cc = new CountryAndCode();
			cc.setCode(codes[i]);
			cc.setName(countries[i]);
			al_cc.add(cc);
		}
	}

	/**
	 * Loads the logo URL into btn_logo using the caching options. Every callback of the listener
	 * is empty, so a failed load leaves the view showing whatever it had before.
	 */
	public void setLogo(){

		il.displayImage(logo, btn_logo,options, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
				switch (failReason.getType()) {

					default:
				}

			}
			@Override
			public void onLoadingComplete(String imageUri, View view,
										  final Bitmap loadedImage) {

			}});
	}
	
	/**
	 * Builds one section per heading in allHeadingList and adds it to insertPoint at its heading
	 * index, so child i of insertPoint is section i. The submit row goes right after the last
	 * section. hideSection, showSection and getHeightUptoInvalidSection depend on this index
	 * mapping.
	 */
	private void createView() {
		
		int viewIndexcount=0;
		ArrayList<Headings> headingsList = CommonData.allHeadingList;
		al_labels = new ArrayList<>();
		for (int i = 0; i < headingsList.size(); i++) {
			// Counts this heading's questions that are built hidden. If the count equals the
			// number of questions, the whole section starts hidden (see the check after the loop).
			int hiddencount=0;
			String heading = headingsList.get(i).getHeaders();
			String introduction=headingsList.get(i).getIntroduction();
			String image_url=headingsList.get(i).getImg();
			View v= inflateView(R.layout.arabic_header_layout);
			LinearLayout ll_introduction=(LinearLayout) v.findViewById(R.id.introduction_header);
			
			TextView tvHeader=(TextView) v.findViewById(R.id.tv_header);
			
			
			FrameLayout fm_header=(FrameLayout)v.findViewById(R.id.header_frame);
			 ImageView img_header=(ImageView) v.findViewById(R.id.img_header);
			 // The header frame is hidden unless the heading has both an introduction and an
			 // image, but the image is still requested into it either way.
			 if (introduction.equals("") || image_url.equals("")) {
				fm_header.setVisibility(View.GONE);
				
			}
			showHeaderImage(img_header, image_url);
			TextView tvIntroduction=(TextView) v.findViewById(R.id.tv_introduction);
			// A heading that contains "*nope*" gets no title. Any other heading shows only the
			// text before its first "-", so "Service-2" shows "Service".
			if (heading.contains("*nope*")) {
				
			}else{
				tvHeader.setText(heading.split("-")[0]);
				tvHeader.setVisibility(View.VISIBLE);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			// Margins are raw pixels: 30 on the left and 15 on top.
			params.setMargins(30, 15, 0, 0);
			ll_introduction.setLayoutParams(params);
			if (!introduction.equals("")) {
				
				tvIntroduction.setText(introduction);
				tvIntroduction.setVisibility(View.VISIBLE);
			}
			LinearLayout llHeaderChild = (LinearLayout) v.findViewById(R.id.linear_child_header);
			ArrayList<Questions> questionList = headingsList.get(i).getQuestions();
			// Position in llHeaderChild for the next question view. Types that build no view, such
			// as 8, do not advance it.
			int questionPosition=0; 
			
			for (int j = 0; j < questionList.size(); j++) {
				String answerType = questionList.get(j).getAnswerType();
				if (answerType.equals("1")) {
					View subViewSeekBar = inflateView(R.layout.seekbar_layout);
					TextView tvQuestion = (TextView) subViewSeekBar.findViewById(R.id.tv_seek1);
					tvQuestion.setText(questionList.get(j).getQuestion());
					tvQuestion.setGravity(Gravity.RIGHT);
					SeekBar seekBar = (SeekBar) subViewSeekBar.findViewById(R.id.seekBar1);
					// The bar runs from 0 to 40 with five stops at 0, 10, 20, 30 and 40, one for
					// each answer option. It starts at 20, the middle stop.
					seekBar.setMax(40);
					seekBar.setProgress(20);
					// The 180 degree rotation draws progress 0 at the right-hand end, so the scale
					// reads from right to left.
					seekBar.setRotation(180);
					seekBar.setThumb(getResources().getDrawable(R.drawable.arabic_smile_three));
					// The question id tag lets hideLinearLayout and showLinearLayout find this
					// view by id.
					subViewSeekBar.setTag(questionList.get(j).getQid());


					TextView tv1=(TextView)subViewSeekBar.findViewById(R.id.tv1);
					TextView tv2=(TextView)subViewSeekBar.findViewById(R.id.tv2);
					TextView tv3=(TextView)subViewSeekBar.findViewById(R.id.tv3);
					TextView tv4=(TextView)subViewSeekBar.findViewById(R.id.tv4);
					TextView tv5=(TextView)subViewSeekBar.findViewById(R.id.tv5);
					// The five stop labels are fixed text set in code, not taken from the answer
					// options.
					tv1.setText("٥");
					tv2.setText("٤‎");
					tv3.setText("٣‎");
					tv4.setText("٢‎");
					tv5.setText("١‎");
					
					// The JSON visibility field decides the starting state. "H" builds the view
					// hidden, and any other value counts as shown.
					if (questionList.get(j).getVisibility().equals("H")) {
						subViewSeekBar.setVisibility(View.GONE);
						hiddencount++;
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "H");
					}else{
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "S");
					}
					// Defaults to the third answer option, the one at stop 20, so a bar the user
					// never touches still holds an accepted answer. A type 1 question needs at
					// least five options, because the release handler reads options up to index 4.
					Answers ans = new Answers();
					ans.setAnswer_selected(questionList.get(j).getqAnswerList().get(2).getOption());
					ans.setId(questionList.get(j).getqAnswerList().get(2).getId());
					// The tag "qid~i~j" lets the shared listener find this question in
					// allHeadingList. The tag is split on "~", so a qid must not contain that
					// character.
					seekBar.setTag(questionList.get(j).getQid()+"~"+i+"~"+j);
					allAnswers.put(questionList.get(j).getQid(), ans);
					

					seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							// When the thumb is released it snaps to a stop and records that
							// stop's option: 0-5 goes to 0 (option 0), 6-15 to 10 (option 1),
							// 16-25 to 20 (option 2), 26-35 to 30 (option 3) and 36-40 to 40
							// (option 4). For example, a release at 27 snaps to 30 and records the
							// fourth option.
							String[] arr=((String) seekBar.getTag()).split("~");
							String s=arr[0];
							int k=Integer.parseInt(arr[1]);
							int l=Integer.parseInt(arr[2]);
							Answers ans = new Answers();
							if (seekBar.getProgress() <= 5) {
								Drawable d = getResources().getDrawable(R.drawable.arabic_smile_one);
								seekBar.setProgress(0);
								seekBar.setThumb(d);
								ans.setAnswer_selected(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(0).getOption());
								ans.setId(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(0).getId());
							} else if (seekBar.getProgress() > 5 && seekBar.getProgress() <= 10) {
								Drawable d = getResources().getDrawable(R.drawable.arabic_smile_two);
								seekBar.setProgress(10);
								seekBar.setThumb(d);
								ans.setAnswer_selected(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(1).getOption());	
								ans.setId(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(1).getId());
							}else if (seekBar.getProgress() > 10 && seekBar.getProgress() <= 15) {
								Drawable d = getResources().getDrawable(R.drawable.arabic_smile_two);
								seekBar.setProgress(10);
								seekBar.setThumb(d);
								ans.setAnswer_selected(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(1).getOption());
								ans.setId(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(1).getId());
							}else if (seekBar.getProgress() > 15 && seekBar.getProgress() <= 20) {
								Drawable d = getResources().getDrawable(R.drawable.arabic_smile_three);
								seekBar.setProgress(20);
								seekBar.setThumb(d);
								ans.setAnswer_selected(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(2).getOption());
								ans.setId(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(2).getId());
							}else if (seekBar.getProgress() > 20 && seekBar.getProgress() <= 25) {
								Drawable d = getResources().getDrawable(R.drawable.arabic_smile_three);
								seekBar.setProgress(20);
								seekBar.setThumb(d);
								ans.setAnswer_selected(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(2).getOption());
								ans.setId(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(2).getId());
							}else if (seekBar.getProgress() > 25 && seekBar.getProgress() <= 30) {
								Drawable d = getResources().getDrawable(R.drawable.arabic_smile_four);
								seekBar.setProgress(30);
								seekBar.setThumb(d);
								ans.setAnswer_selected(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(3).getOption());
								ans.setId(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(3).getId());
							}else if (seekBar.getProgress() > 30 && seekBar.getProgress() <= 35) {
								Drawable d = getResources().getDrawable(R.drawable.arabic_smile_four);
								seekBar.setProgress(30);
								seekBar.setThumb(d);
								ans.setAnswer_selected(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(3).getOption());
								ans.setId(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(3).getId());
							}else if (seekBar.getProgress() > 35 && seekBar.getProgress() <= 40) {
								Drawable d = getResources().getDrawable(R.drawable.arabic_smile_five);
								seekBar.setProgress(40);
								seekBar.setThumb(d);
								ans.setAnswer_selected(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(4).getOption());
								ans.setId(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(4).getId());
							}
							// A new Answers object replaces the stored one instead of the old
							// object being changed.
							allAnswers.put(CommonData.allHeadingList.get(k).getQuestions().get(l).getQid()	, ans);

						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onProgressChanged(SeekBar seekBar, int progress,
								boolean fromUser) {

							// While the user drags, the thumb face follows 10-wide bands.
							// setProgress in the release handler also triggers this callback when
							// it changes the value, but the release handler sets its own thumb
							// right after, so the release handler's face is the one that stays.
							if (progress <= 10) {
								Drawable d = getResources().getDrawable(R.drawable.arabic_smile_one);
								seekBar.setThumb(d);
							} else if (progress > 10 && progress <= 20) {
								Drawable d = getResources().getDrawable(R.drawable.arabic_smile_two);
								seekBar.setThumb(d);
							} 
							else if (progress > 20 && progress <= 30) {
								Drawable d = getResources().getDrawable(R.drawable.arabic_smile_three);
								seekBar.setThumb(d);
							}
							else if (progress > 30 && progress <= 40) {
								Drawable d = getResources().getDrawable(R.drawable.arabic_smile_four);
								seekBar.setThumb(d);
							}
							else {
								Drawable d = getResources().getDrawable(R.drawable.arabic_smile_five);
								seekBar.setThumb(d);
							}
						}
					});
					llHeaderChild.addView(subViewSeekBar,questionPosition);
					questionPosition++;
				} else if (answerType.equals("2")) {
					View subEditText=inflateView(R.layout.new_edittext_layout);
					TextView tv_edit=(TextView)subEditText.findViewById(R.id.tv_edit);
					EditText editbox=(EditText)subEditText.findViewById(R.id.editText);
					final TextView tv_edit_error=(TextView)subEditText.findViewById(R.id.tv_edit_error);
					tv_edit.setText(CommonData.allHeadingList.get(i).getQuestions().get(j).getQuestion());
					// getEdit reads this "qid-i-j" tag and keeps the part before the first "-" as
					// the answer key.
					editbox.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid()+"-"+i+"-"+j);
					subEditText.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid());
					if (questionList.get(j).getVisibility().equals("H")) {
						subEditText.setVisibility(View.GONE);
						hiddencount++;
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "H");
					}else{
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "S");
					}
					// Text questions start with an empty answer and id "0", so they fail the
					// submit check until text is typed and getEdit copies it into this map.
					Answers ans = new Answers();
					ans.setAnswer_selected("");
					ans.setId("0");
					allAnswers.put(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid(), ans);

					String qid = CommonData.allHeadingList.get(i).getQuestions().get(j).getQid();
					// Membership in al_nextpage marks this heading as the next-page section; the
					// check after the question loop acts on the mark.
					if (al_nextpage.contains(qid)) {
						nextpage=-1;
					}

					editbox.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							// Only shows or hides the error label. The typed text reaches
							// allAnswers through getEdit when submit is tapped, not through this
							// watcher.
							if(s.length()==0){
								tv_edit_error.setVisibility(View.VISIBLE);
							}else{
								tv_edit_error.setVisibility(View.GONE);
								tv_edit.setTextColor(getResources().getColor(R.color.bg_gray_code));
							}

						}
					});
					editbox.setOnFocusChangeListener(new OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {

							if (hasFocus) {
								editbox.setBackgroundResource(R.drawable.editbox_sky_blue);
							}else{
								editbox.setBackgroundResource(R.drawable.yellow_square);
							}

						}
					});
					llHeaderChild.addView(subEditText,questionPosition);
					questionPosition++;



				} else if (answerType.equals("3")) {
					View subEditText=inflateView(R.layout.new_edittext_layout);
					final TextView tv_edit=(TextView)subEditText.findViewById(R.id.tv_edit);
					final EditText editbox=(EditText)subEditText.findViewById(R.id.editText);
					final TextView tv_edit_error=(TextView)subEditText.findViewById(R.id.tv_edit_error);

					// Accepts digits only, at most two characters, in a box 200 pixels wide.
					editbox.setInputType(InputType.TYPE_CLASS_NUMBER);
					editbox.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(200,LinearLayout.LayoutParams.WRAP_CONTENT);
					params1.gravity = Gravity.CENTER;
					editbox.setLayoutParams(params1);
					// The box takes focus only after a tap. The click listener turns focus on and
					// requests it, and the focus listener below then opens the keyboard.
					editbox.setFocusable(false);
					editbox.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							editbox.setFocusable(true);
							editbox.setFocusableInTouchMode(true);
							editbox.requestFocus();
						}
					});
					tv_edit.setText(CommonData.allHeadingList.get(i).getQuestions().get(j).getQuestion());
					editbox.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid()+"-"+i+"-"+j);
					subEditText.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid());
					if (questionList.get(j).getVisibility().equals("H")) {
						subEditText.setVisibility(View.GONE);
						hiddencount++;
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "H");
					}else{
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "S");
					}
					Answers ans = new Answers();
					ans.setAnswer_selected("");
					ans.setId("0");
					allAnswers.put(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid(), ans);

					String qid = CommonData.allHeadingList.get(i).getQuestions().get(j).getQid();
					if (al_nextpage.contains(qid)) {
						nextpage=-1;
					}

					editbox.addTextChangedListener(new TextWatcher() {


						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							if(s.length()==0){
								tv_edit_error.setVisibility(View.VISIBLE);
							}else if(s.toString().charAt(0)=='0'){
								editbox.setText("");
								tv_edit_error.setVisibility(View.VISIBLE);
							}else{
								tv_edit_error.setVisibility(View.GONE);
								tv_edit.setTextColor(getResources().getColor(R.color.bg_gray_code));
							}
						}
					});

					editbox.setOnFocusChangeListener(new OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {

							if (hasFocus) {
								editbox.setBackgroundResource(R.drawable.editbox_sky_blue);
								InputMethodManager mngr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								mngr.showSoftInput(editbox, InputMethodManager.SHOW_IMPLICIT);
							}else{
								editbox.setBackgroundResource(R.drawable.yellow_square);
							}

						}
					});
					llHeaderChild.addView(subEditText,questionPosition);
					questionPosition++;

				} else if (answerType.equals("4")) {
					View subEditText=inflateView(R.layout.new_editext_cc);
					TextView tv_edit=(TextView)subEditText.findViewById(R.id.tv_edit);
					EditText editbox=(EditText)subEditText.findViewById(R.id.editText);
					final TextView tv_edit_error=(TextView)subEditText.findViewById(R.id.tv_edit_error);
					final TextView sp_cc = (TextView)subEditText.findViewById(R.id.spinner1);
					// The label starts with the same code as the default country_code field.
					sp_cc.setText("971");
					editbox.setInputType(InputType.TYPE_CLASS_PHONE);
					tv_edit.setText(CommonData.allHeadingList.get(i).getQuestions().get(j).getQuestion());
					editbox.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid()+"-"+i+"-"+j);
					subEditText.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid());
					if (questionList.get(j).getVisibility().equals("H")) {
						subEditText.setVisibility(View.GONE);
						hiddencount++;
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "H");
					}else{
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "S");
					}
					Answers ans = new Answers();
					ans.setAnswer_selected("");
					ans.setId("0");
					allAnswers.put(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid(), ans);
					String qid = CommonData.allHeadingList.get(i).getQuestions().get(j).getQid();
					if (al_nextpage.contains(qid)) {
						nextpage=-1;
					}
					editbox.addTextChangedListener(new TextWatcher() {


						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {

							String mobile = s.toString();
							// Exactly nine characters count as valid, and only then is phone
							// updated. If the box is changed afterwards, phone keeps the last
							// nine-character entry.
							if (mobile.length() != 9) {
								tv_edit_error.setVisibility(View.VISIBLE);
								tv_edit_error.setText("That is not a valid mobile");
							}else{
								phone = s.toString();
								tv_edit_error.setVisibility(View.GONE);
								tv_edit.setTextColor(getResources().getColor(R.color.bg_gray_code));
							}
						}
					});
					// Prefilled from the number saved by the last submit, after the watcher is
					// attached so that phone holds it and the next submit saves it again.
					String number = sp_auto_form_data.getString("phone", "");
					if (!number.equals("")) {
						editbox.setText(number);
					}

					editbox.setOnFocusChangeListener(new OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {

							if (hasFocus) {
								editbox.setBackgroundResource(R.drawable.editbox_sky_blue);
							}else{
								editbox.setBackgroundResource(R.drawable.yellow_square);
							}

						}
					});
					sp_cc.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Builds a fresh list dialog on each tap and stores it in the shared
							// builder field.
							builder = new Dialog(FeddbackActivityArabic.this);
							builder.requestWindowFeature(Window.FEATURE_NO_TITLE);

							ListView listview = new ListView(getApplicationContext());
							listview.setBackgroundColor(Color.GRAY);
							LinearLayout layout = new LinearLayout(getApplicationContext());
							layout.setOrientation(LinearLayout.VERTICAL);
							layout.setGravity(Gravity.CENTER);
							layout.addView(listview);

							// Each row shows the adapter's default text for its CountryAndCode
							// object.
							ArrayAdapter<CountryAndCode> adp = new ArrayAdapter<CountryAndCode>(getApplicationContext(), R.layout.simple_list_item, al_cc);
							listview.setAdapter(adp);
							builder.setContentView(layout);
							builder.show();
							listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View clickedItemView, int position, long rowId) {
									// Updates the shared dial code that submit puts in front of
									// every phone answer, and shows it on the label.
									country_code = al_cc.get(position).getCode();
									sp_cc.setText(country_code);
									builder.dismiss();
								}
							});
						}
					});
					llHeaderChild.addView(subEditText,questionPosition);
					questionPosition++;
				} else if (answerType.equals("5")) {
					View subEditText=inflateView(R.layout.new_edittext_layout);
					final TextView tv_edit=(TextView)subEditText.findViewById(R.id.tv_edit);
					EditText editbox=(EditText)subEditText.findViewById(R.id.editText);
					final TextView tv_edit_error=(TextView)subEditText.findViewById(R.id.tv_edit_error);
					editbox.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
					tv_edit.setText(CommonData.allHeadingList.get(i).getQuestions().get(j).getQuestion());
					editbox.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid()+"-"+i+"-"+j);
					subEditText.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid());
					if (questionList.get(j).getVisibility().equals("H")) {
						subEditText.setVisibility(View.GONE);
						hiddencount++;
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "H");
					}else{
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "S");
					}
					Answers ans = new Answers();
					ans.setAnswer_selected("");
					ans.setId("0");
					allAnswers.put(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid(), ans);
					String qid = CommonData.allHeadingList.get(i).getQuestions().get(j).getQid();
					if (al_nextpage.contains(qid)) {
						nextpage=-1;
					}
					// The saved email is put into the box before the watcher is attached, so
					// saved_email stays null until the user edits the box. prepareSubmitJson then
					// leaves the stored email as it was.
					String savedemail=sp_auto_form_data.getString("email", "");
					if (!savedemail.equals("")) {
						editbox.setText(savedemail);
					}
					
					editbox.addTextChangedListener(new TextWatcher() {


						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {

							String EMAIL_REGEX = "^[\\s]*[\\w-_\\.+]*[\\w-_\\.]\\@([\\w-_]+\\.)+[\\w]+[\\w][\\s]*$";

							if (s.toString().matches(EMAIL_REGEX)) {
								// saved_email changes only when the text matches, so it keeps the
								// last valid address typed.
								saved_email = s.toString();
								tv_edit_error.setVisibility(View.GONE);
								tv_edit.setTextColor(getResources().getColor(R.color.bg_gray_code));
							}else{
								tv_edit_error.setVisibility(View.VISIBLE);
								tv_edit_error.setText("That is not a valid email");
							}
						}
					});

					editbox.setOnFocusChangeListener(new OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {

							if (hasFocus) {
								editbox.setBackgroundResource(R.drawable.editbox_sky_blue);
							}else{
								editbox.setBackgroundResource(R.drawable.yellow_square);
							}

						}
					});
					llHeaderChild.addView(subEditText,questionPosition);
					questionPosition++;
				} else if (answerType.equals("6")) {
					View subEditText=inflateView(R.layout.new_edittext_layout);
					final TextView tv_edit=(TextView)subEditText.findViewById(R.id.tv_edit);
					EditText editbox=(EditText)subEditText.findViewById(R.id.editText);
					final TextView tv_edit_error=(TextView)subEditText.findViewById(R.id.tv_edit_error);
					tv_edit.setText(CommonData.allHeadingList.get(i).getQuestions().get(j).getQuestion());
					editbox.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid()+"-"+i+"-"+j);
					subEditText.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid());
					if (questionList.get(j).getVisibility().equals("H")) {
						subEditText.setVisibility(View.GONE);
						hiddencount++;
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "H");
					}else{
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "S");
					}
					Answers ans = new Answers();
					ans.setAnswer_selected("");
					ans.setId("0");
					allAnswers.put(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid(), ans);
					
					String qid = CommonData.allHeadingList.get(i).getQuestions().get(j).getQid();
					if (al_nextpage.contains(qid)) {
						nextpage=-1;
					}
					
					editbox.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							// Only shows or hides the error label; the text itself reaches
							// allAnswers through getEdit at submit.
							if(s.length()==0){

								tv_edit_error.setVisibility(View.VISIBLE);
							}else{

								tv_edit_error.setVisibility(View.GONE);
							}

						}
					});
					editbox.setOnFocusChangeListener(new OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {

							if (hasFocus) {
								editbox.setBackgroundResource(R.drawable.editbox_sky_blue);
							}else{
								editbox.setBackgroundResource(R.drawable.yellow_square);
							}

						}
					});
					llHeaderChild.addView(subEditText,questionPosition);
					questionPosition++;
				} else if (answerType.equals("7")) {
					View subRadioGroup = inflateView(R.layout.new_radio_group_layout);
					final TextView tvQuestion = (TextView) subRadioGroup.findViewById(R.id.tv_radio);
					final TextView tv_radio_error = (TextView) subRadioGroup.findViewById(R.id.tv_radio_error);
					tvQuestion.setText(CommonData.allHeadingList.get(i).getQuestions().get(j).getQuestion());
					final LinearLayout ll_child = (LinearLayout)subRadioGroup.findViewById(R.id.radio_child_ll); 
					RadioGroup radiogroup = (RadioGroup) subRadioGroup.findViewById(R.id.radio_group);
					ArrayList<Answers> qAnswerList = CommonData.allHeadingList.get(i).getQuestions().get(j).getqAnswerList();

					// A choice question starts at "0", which checkAnswerOfShowQuestions reports as
					// unanswered until an option is picked.
					Answers ans = new Answers();
					ans.setAnswer_selected("0");
					ans.setId("0");
					allAnswers.put(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid(), ans);

					if (questionList.get(j).getVisibility().equals("H")) {
						subRadioGroup.setVisibility(View.GONE);
						hiddencount++;
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "H");
					}else{
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "S");
					}
					
					subRadioGroup.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid());
					// Adds one RadioButton per answer option, using the option index k as its id
					// and "qid~i~j~k" as its tag.
					for (int k = 0; k < qAnswerList.size(); k++) {
						RadioButton radio_button = new RadioButton(FeddbackActivityArabic.this);
						radio_button.setId(k);
						radio_button.setText(qAnswerList.get(k).getOption());

						Drawable img = getResources().getDrawable(R.drawable.radio);
						// The state icon is drawn at the right end of the text, and the standard
						// button image is made transparent; the listener swaps in the tick icon
						// when the button is checked.
						radio_button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radio, 0);
						radio_button.setButtonDrawable(android.R.color.transparent);
						radio_button.setBackgroundDrawable(null);
						radio_button.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						radio_button.setGravity(Gravity.RIGHT);
						radio_button.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
						radiogroup.addView(radio_button);
						radio_button.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid()+"~"+i+"~"+j+"~"+k);
						radio_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

								tv_radio_error.setVisibility(View.GONE);
								tvQuestion.setTextColor(getResources().getColor(R.color.bg_gray_code));
								// Recovers the heading, question and option indexes from the tag,
								// so the listener needs no state of its own.
								String[] arr=((String) buttonView.getTag()).split("~");
								String s=arr[0];
								int k=Integer.parseInt(arr[1]);
								int l=Integer.parseInt(arr[2]);
								int m=Integer.parseInt(arr[3]);
								String answerid=CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(m).getId();
								if (isChecked) {
									buttonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radio_tick, 0);
									Answers ans = new Answers();
									ans.setAnswer_selected(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(m).getOption());
									ans.setId(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(m).getId());
									allAnswers.put(CommonData.allHeadingList.get(k).getQuestions().get(l).getQid(), ans);
									radioanswerid=answerid;

									// apply the hide/show rules after the previous radio's uncheck has been handled
									mHandler.postDelayed(mRunnable, 200);

									String subquestion=CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(m).getSubquestions();
									// The sub-question area is cleared and hidden first, then
									// rebuilt only if the chosen option has sub questions.
									ll_child.removeAllViews();
									ll_child.setVisibility(View.GONE);
									if (subquestion.equalsIgnoreCase("yes")) {
										ll_child.setVisibility(View.VISIBLE);
										ArrayList<Questions> subQuestion = CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(m).getQusetionList();
										commonSubQuestionViewCreation(subQuestion,ll_child);
									}else{
										ll_child.setVisibility(View.GONE);
									}

								}else{
									buttonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radio, 0);
									hidingTheLastOneShown(answerid);
									showingTheLastOneHidden(answerid);
								}
							}
						});
						// Touching an option hides the soft keyboard. The listener returns false,
						// so the button still receives the click.
						radio_button.setOnTouchListener(new OnTouchListener() {

							@Override
							public boolean onTouch(View view, MotionEvent event) {

								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

								return false;
							}
						});
					}
					llHeaderChild.addView(subRadioGroup,questionPosition);
					questionPosition++;
				}else if(answerType.equals("8")){
					// answer type 8 has no view
				}else if(answerType.equals("9")){

					View yesno = inflateView(R.layout.new_yesno_layout);
					final TextView tv_yesno = (TextView) yesno.findViewById(R.id.tv_yesno);
					final TextView tv_yesno_error = (TextView) yesno.findViewById(R.id.tv_yesno_error);
					ImageView iv_yes = (ImageView)yesno.findViewById(R.id.img_yes);
					ImageView iv_no = (ImageView)yesno.findViewById(R.id.img_no);

					TextView tv_yes = (TextView)yesno.findViewById(R.id.tv_yes);
					tv_yes.setText("نعم");
					TextView tv_no = (TextView)yesno.findViewById(R.id.tv_no);
					tv_no.setText("لا");
					yesno.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid());
					tv_yesno.setText(CommonData.allHeadingList.get(i).getQuestions().get(j).getQuestion());
					// The yes and no images carry the same "qid~i~j" tag, and each handler reads
					// its option by position.
					iv_yes.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid()+"~"+i+"~"+j);
					iv_no.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid()+"~"+i+"~"+j);

					if (questionList.get(j).getVisibility().equals("H")) {
						yesno.setVisibility(View.GONE);
						hiddencount++;
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "H");
					}else{
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "S");
					}
					
					final LinearLayout ll_child = (LinearLayout)yesno.findViewById(R.id.yesno_child_ll); 
					iv_yes.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View clickedView) {
							// Option 0 counts as yes and option 1 as no. Choosing yes first undoes
							// the rules of the no option, then applies yes's hide and visible
							// rules, then rebuilds sub questions from yes; the answer is stored
							// last.
							RelativeLayout rl=(RelativeLayout) clickedView.getParent();
							tv_yesno_error.setVisibility(View.GONE);
							tv_yesno.setTextColor(getResources().getColor(R.color.bg_gray_code));
							ImageView img=(ImageView) rl.findViewById(R.id.img_no);
							TextView tv=(TextView)rl.findViewById(R.id.tv_yes);
							tv.setTextColor(getResources().getColor(R.color.green_yes));
							TextView tv1=(TextView)rl.findViewById(R.id.tv_no);
							tv1.setTextColor(getResources().getColor(R.color.bg_gray_code));
							img.setBackgroundResource(R.drawable.gray_dis_press);
							clickedView.setBackgroundResource(R.drawable.green_like_press);
							String[] arr=((String) clickedView.getTag()).split("~");
							int k=Integer.parseInt(arr[1]);
							int l=Integer.parseInt(arr[2]);
							Answers ans = new Answers();
							ans.setAnswer_selected(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(0).getOption());
							ans.setId(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(0).getId());
							String answerid=CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(0).getId();

							String newanswerid=CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(1).getId();

							hidingTheLastOneShown(newanswerid);
							showingTheLastOneHidden(newanswerid);
							hideLogic(answerid);
							showLogic(answerid);
							

							String subquestion=CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(0).getSubquestions();
							ll_child.removeAllViews();
							ll_child.setVisibility(View.GONE);
							if (subquestion.equalsIgnoreCase("yes")) {
								ll_child.setVisibility(View.VISIBLE);
								ArrayList<Questions> subQuestion = CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(0).getQusetionList();
								commonSubQuestionViewCreation(subQuestion,ll_child);
							}else{
								ll_child.setVisibility(View.GONE);
							}

							allAnswers.put(CommonData.allHeadingList.get(k).getQuestions().get(l).getQid(), ans);
						}
					});
					iv_no.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Mirrors the yes handler the other way round: it undoes the rules of
							// the yes option and applies those of no. It only empties the
							// sub-question area and builds nothing for no.
							v.setBackgroundResource(R.drawable.green_dis);
							RelativeLayout rl=(RelativeLayout)v.getParent();
							tv_yesno_error.setVisibility(View.GONE);
							tv_yesno.setTextColor(getResources().getColor(R.color.bg_gray_code));
							ImageView img=(ImageView) rl.findViewById(R.id.img_yes);
							img.setBackgroundResource(R.drawable.gray_like);
							TextView tv=(TextView)rl.findViewById(R.id.tv_no);
							tv.setTextColor(getResources().getColor(R.color.new_red));
							TextView tv1=(TextView)rl.findViewById(R.id.tv_yes);
							tv1.setTextColor(getResources().getColor(R.color.bg_gray_code));
							String[] arr=((String) v.getTag()).split("~");
							int k=Integer.parseInt(arr[1]);
							int l=Integer.parseInt(arr[2]);
							Answers ans = new Answers();
							ans.setAnswer_selected(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(1).getOption());
							ans.setId(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(1).getId());
							ll_child.removeAllViews();
							String answerid=CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(1).getId();

							String newanswerid=CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(0).getId();
							hidingTheLastOneShown(newanswerid);
							showingTheLastOneHidden(newanswerid);
							hideLogic(answerid);
							showLogic(answerid);

							allAnswers.put(CommonData.allHeadingList.get(k).getQuestions().get(l).getQid(), ans);	
						}
					});

					// Set after the listeners; "0" leaves the question unanswered until yes or no
					// is tapped.
					Answers ans = new Answers();
					ans.setAnswer_selected("0");
					ans.setId("0");
					allAnswers.put(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid(), ans);

					llHeaderChild.addView(yesno,questionPosition);
					questionPosition++;
				}
				else if (answerType.equals("10")) {
					View subViewSpinner = inflateView(R.layout.new_spinner_layout);
					final TextView tv_spinner = (TextView)subViewSpinner.findViewById(R.id.tv_spinner);
					TextView tv_error_spinner = (TextView)subViewSpinner.findViewById(R.id.tv_spinner_error);
					tv_spinner.setText(CommonData.allHeadingList.get(i).getQuestions().get(j).getQuestion());
					TextView sp=(TextView) subViewSpinner.findViewById(R.id.spinner1);
					final LinearLayout ll_child = (LinearLayout)subViewSpinner.findViewById(R.id.spinner_child_ll); 
					// The tag "qid~i~j" is copied onto the dialog's list, so the item listener can
					// find the question again.
					sp.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid()+"~"+i+"~"+j);
					subViewSpinner.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid());

					Answers ans = new Answers();
					ans.setAnswer_selected("0");
					ans.setId("0");
					allAnswers.put(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid(), ans);
					if (questionList.get(j).getVisibility().equals("H")) {
						subViewSpinner.setVisibility(View.GONE);
						hiddencount++;
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "H");
					}else{
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "S");
					}
					sp.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View clickedView) {
							tv_spinner.setTextColor(getResources().getColor(R.color.bg_gray_code));
							String[] arr=((String) clickedView.getTag()).split("~");
							String s=arr[0];
							int k=Integer.parseInt(arr[1]);
							int l=Integer.parseInt(arr[2]);

							builder = new Dialog(FeddbackActivityArabic.this);
							builder.requestWindowFeature(Window.FEATURE_NO_TITLE);

							ListView listview = new ListView(FeddbackActivityArabic.this);
							listview.setBackgroundColor(Color.WHITE);
							LinearLayout layout = new LinearLayout(FeddbackActivityArabic.this);
							layout.setOrientation(LinearLayout.VERTICAL);
							layout.addView(listview);
							builder.setContentView(layout);

							// The rows are the question's answer options, each shown with the
							// adapter's default text for an Answers object.
							ArrayList<Answers> qAnswersArrayList = CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList();
							ArrayAdapter<Answers> adp = new ArrayAdapter<Answers>(FeddbackActivityArabic.this,
									android.R.layout.simple_list_item_1, qAnswersArrayList);
							listview.setAdapter(adp);
							listview.setTag(CommonData.allHeadingList.get(k).getQuestions().get(l).getQid()+"~"+k+"~"+l);
							builder.show();
							listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View clickedItemView, int position, long rowId) {

									String[] arr=((String) parent.getTag()).split("~");
									String s=arr[0];
									int m=Integer.parseInt(arr[1]);
									int n=Integer.parseInt(arr[2]);

									builder.dismiss();
									tv_error_spinner.setVisibility(View.GONE);
									sp.setText(CommonData.allHeadingList.get(m).getQuestions().get(n).getqAnswerList().get(position).getOption());
									Answers ans = new Answers();
									ans.setAnswer_selected(CommonData.allHeadingList.get(m).getQuestions().get(n).getqAnswerList().get(position).getOption());
									ans.setId(CommonData.allHeadingList.get(m).getQuestions().get(n).getqAnswerList().get(position).getId());
									allAnswers.put(CommonData.allHeadingList.get(m).getQuestions().get(n).getQid(), ans);

									// Only the hide rules of the picked answer are applied here,
									// by hiding each listed question view directly.
									String answerid=CommonData.allHeadingList.get(m).getQuestions().get(n).getqAnswerList().get(position).getId();
									for (int x = 0; x < CommonData.al_hiderules.size(); x++) {
										if (answerid.equals(CommonData.al_hiderules.get(x).getAnswerid())) {

											for (int z = 0; z < CommonData.al_hiderules.get(x).getQuestion_id().size(); z++) {
												hideLinearLayout(insertPoint, CommonData.al_hiderules.get(x).getQuestion_id().get(z));
											}
										}
									}

									String subquestion=CommonData.allHeadingList.get(m).getQuestions().get(n).getqAnswerList().get(position).getSubquestions();
									ll_child.removeAllViews();
									ll_child.setVisibility(View.GONE);
									if (subquestion.equalsIgnoreCase("yes")) {
										ll_child.setVisibility(View.VISIBLE);
										ArrayList<Questions> subQuestion = CommonData.allHeadingList.get(m).getQuestions().get(n).getqAnswerList().get(position).getQusetionList();
										commonSubQuestionViewCreation(subQuestion,ll_child);
									}else{
										ll_child.setVisibility(View.GONE);
									}
								}
							});
						}
					});
					llHeaderChild.addView(subViewSpinner,questionPosition);
					questionPosition++;
				}
				else if (answerType.equals("13")) {
					// Type 13 is a text label. It goes into al_labels and never into allAnswers or
					// hashmap_question_hideshow, so submit never checks it. When hidden it still
					// counts toward hiddencount.
					View info_view = inflateView(R.layout.new_info_layout);
					TextView tv_info =(TextView)info_view.findViewById(R.id.tv_info);
					tv_info.setText(CommonData.allHeadingList.get(i).getQuestions().get(j).getQuestion());
					info_view.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid());
					if (questionList.get(j).getVisibility().equals("H")) {
						info_view.setVisibility(View.GONE);
						hiddencount++;
						
					}
					al_labels.add(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid());
					llHeaderChild.addView(info_view,questionPosition);
					questionPosition++;
					
				}	else if (answerType.equals("14")) {
					View subEditText=inflateView(R.layout.new_edittext_layout);
					TextView tv_edit=(TextView)subEditText.findViewById(R.id.tv_edit);
					EditText editbox=(EditText)subEditText.findViewById(R.id.editText);
					tv_edit.setText(CommonData.allHeadingList.get(i).getQuestions().get(j).getQuestion());
					editbox.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid()+"-"+i+"-"+j);
					subEditText.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid());
					if (questionList.get(j).getVisibility().equals("H")) {
						subEditText.setVisibility(View.GONE);
						hiddencount++;
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "H");
					}else{
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "S");
					}
					Answers ans = new Answers();
					ans.setAnswer_selected("");
					ans.setId("0");
					allAnswers.put(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid(), ans);
					
					String qid = CommonData.allHeadingList.get(i).getQuestions().get(j).getQid();
					if (al_nextpage.contains(qid)) {
						nextpage=-1;
					}
					
					// The saved name is put into the box before the watcher is attached, so name
					// stays null until the user types.
					String savedname=sp_auto_form_data.getString("name", "");
					if (!savedname.equals("")) {
						editbox.setText(savedname);
					}

					editbox.addTextChangedListener(new TextWatcher() {


						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {


							// Takes every change, including an empty one, so name always holds the
							// current text.
							name = s.toString();
							tv_edit.setTextColor(getResources().getColor(R.color.bg_gray_code));
						}
					});
					
					editbox.setOnFocusChangeListener(new OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {

							if (hasFocus) {
								editbox.setBackgroundResource(R.drawable.editbox_sky_blue);
							}else{
								editbox.setBackgroundResource(R.drawable.yellow_square);
							}

						}
					});
					llHeaderChild.addView(subEditText,questionPosition);
					questionPosition++;

					
					
				}
					

			}


			// The section is inserted at its heading index, which keeps child i of insertPoint
			// equal to heading i.
			insertPoint.addView(v, viewIndexcount, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			// A heading whose questions all start hidden starts hidden too. A heading with no
			// questions also matches, since 0 equals 0. Type 8 questions never raise hiddencount,
			// so a heading that contains one is never hidden by this check. The tag
			// "index~heading" does not match a question id, so the rule methods never pick this
			// view.
			if (hiddencount==questionList.size()) {
				v.setVisibility(View.GONE);
				v.setTag(viewIndexcount+"~"+heading);
			}
			// nextpage is first a flag (-1 means this heading holds a next-page text question) and
			// is then overwritten with the heading index. The submit handler later reveals that
			// section with showAnimatedSection. Only types 2, 3, 4, 5, 6 and 14 set the flag.
			if (nextpage==-1) {
				hideSection(i);
				nextpage=i;
			}
			viewIndexcount++;
		}
		// The submit row goes at the index right after the last section.
		addSubmitButton(viewIndexcount);
		
	}

	private View inflateView(int layout) {
		// Inflating with a null root means layout_* attributes on the layout's root view are not
		// applied. Callers either add the view with their own LayoutParams or accept the
		// container's defaults.
		View view = ((LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				layout, null);
		return view;
		
	}
	
	
	
	/*
	 * loop the sub questions and add to main layout
	 */
	private View commonSubQuestionViewCreation(ArrayList<Questions> subQuestion, LinearLayout ll_child) {
		// Builds plain widgets for an answer's sub questions into ll_child, in order, for types 1
		// to 7 and 9; other types add nothing. These views carry no tags and write nothing to
		// allAnswers, so getEdit skips their boxes and their input is not included in the answers
		// sent. The method returns null.
		int subQuestionSize=subQuestion.size();
		int i=0;
		for (int m = 0; m < subQuestionSize; m++) {
			String answer_type = subQuestion.get(m).getAnswerType();
			if (answer_type.equals("1")) {
				LayoutInflater visub = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View vsub = visub.inflate(R.layout.seekbar_layout, null);
				TextView tvQuestion = (TextView) vsub.findViewById(R.id.tv_seek1);
				tvQuestion.setText(subQuestion.get(m).getQuestion());
				final SeekBar seekBar = (SeekBar) vsub.findViewById(R.id.seekBar1);
				seekBar.setMax(40);
				seekBar.setProgress(20);
				// Uses the same snap bands as the main seek bar but without rotation and with the
				// non-Arabic smile drawables, and it records no answer.
				seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

						if (seekBar.getProgress() <= 5) {
							Drawable d = getResources().getDrawable(R.drawable.smile_one);
							seekBar.setProgress(0);
							seekBar.setThumb(d);
						} else if (seekBar.getProgress() > 5 && seekBar.getProgress() <= 10) {
							Drawable d = getResources().getDrawable(R.drawable.smile_two);
							seekBar.setProgress(10);
							seekBar.setThumb(d);
						} else if (seekBar.getProgress() > 10 && seekBar.getProgress() <= 15) {
							Drawable d = getResources().getDrawable(R.drawable.smile_two);
							seekBar.setProgress(10);
							seekBar.setThumb(d);
						} else if (seekBar.getProgress() > 15  && seekBar.getProgress() <= 20) {
							Drawable d = getResources().getDrawable(R.drawable.smile_three);
							seekBar.setProgress(20);
							seekBar.setThumb(d);
						} else if (seekBar.getProgress() > 20 && seekBar.getProgress() <= 25) {
							Drawable d = getResources().getDrawable(R.drawable.smile_three);
							seekBar.setProgress(20);
							seekBar.setThumb(d);
						} else if (seekBar.getProgress() > 25 && seekBar.getProgress() <= 30) {
							Drawable d = getResources().getDrawable(R.drawable.smile_four);
							seekBar.setProgress(30);
							seekBar.setThumb(d);
						}else if (seekBar.getProgress() > 30 && seekBar.getProgress() <= 35) {
							Drawable d = getResources().getDrawable(R.drawable.smile_four);
							seekBar.setProgress(30);
							seekBar.setThumb(d);
						}else if (seekBar.getProgress() > 35 && seekBar.getProgress() <= 40) {
							Drawable d = getResources().getDrawable(R.drawable.smile_five);
							seekBar.setProgress(40);
							seekBar.setThumb(d);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {

						// While dragging, the face follows 10-wide bands; only 40 itself gets the
						// fifth face, since this check stops below 40.
						if (progress <= 10) {
							Drawable d = getResources().getDrawable(R.drawable.smile_one);
							seekBar.setThumb(d);
						} else if (progress > 10 && progress <= 20) {
							Drawable d = getResources().getDrawable(R.drawable.smile_two);
							seekBar.setThumb(d);
						} 
						else if (progress > 20 && progress <= 30) {
							Drawable d = getResources().getDrawable(R.drawable.smile_three);
							seekBar.setThumb(d);
						}
						else if (progress > 30 && progress < 40) {
							Drawable d = getResources().getDrawable(R.drawable.smile_four);
							seekBar.setThumb(d);
						}
						else {
							Drawable d = getResources().getDrawable(R.drawable.smile_five);
							seekBar.setThumb(d);
						}
					}
				});
				ll_child.addView(vsub,i);
				i++;
			} else if (answer_type.equals("2")) {
				View subEditText=inflateView(R.layout.new_edittext_layout);
				TextView tv_edit=(TextView)subEditText.findViewById(R.id.tv_edit);
				EditText text=(EditText)subEditText.findViewById(R.id.editText);
				tv_edit.setText(subQuestion.get(m).getQuestion());
				
				ll_child.addView(subEditText,i);
				i++;
			} else if (answer_type.equals("3")) {
				View subEditText=inflateView(R.layout.new_edittext_layout);
				TextView tv_edit=(TextView)subEditText.findViewById(R.id.tv_edit);
				EditText text=(EditText)subEditText.findViewById(R.id.editText);
				tv_edit.setText(subQuestion.get(m).getQuestion());
				ll_child.addView(subEditText,i);
				i++;

			} else if (answer_type.equals("4")) {
				View subEditText=inflateView(R.layout.new_edittext_layout);
				TextView tv_edit=(TextView)subEditText.findViewById(R.id.tv_edit);
				EditText text=(EditText)subEditText.findViewById(R.id.editText);
				tv_edit.setText(subQuestion.get(m).getQuestion());
				ll_child.addView(subEditText,i);
				i++;

			} else if (answer_type.equals("5")) {
				View subEditText=inflateView(R.layout.new_edittext_layout);
				TextView tv_edit=(TextView)subEditText.findViewById(R.id.tv_edit);
				EditText text=(EditText)subEditText.findViewById(R.id.editText);
				tv_edit.setText(subQuestion.get(m).getQuestion());
				ll_child.addView(subEditText,i);
				i++;
			} else if (answer_type.equals("6")) {
				View subEditText=inflateView(R.layout.new_edittext_layout);
				TextView tv_edit=(TextView)subEditText.findViewById(R.id.tv_edit);
				EditText text=(EditText)subEditText.findViewById(R.id.editText);
				tv_edit.setText(subQuestion.get(m).getQuestion());
				ll_child.addView(subEditText,i);
				i++;
			} else if (answer_type.equals("7")) {
				View subRadioGroup = inflateView(R.layout.new_radio_group_layout);
				TextView tvQuestion = (TextView) subRadioGroup.findViewById(R.id.tv_radio);
				tvQuestion.setText(subQuestion.get(m).getQuestion());
				RadioGroup radiogroup = (RadioGroup) subRadioGroup.findViewById(R.id.radio_group);
				ArrayList<Answers> qAnswerList = subQuestion.get(m).getqAnswerList();

				for (int j = 0; j < qAnswerList.size(); j++) {
					RadioButton radio_button = new RadioButton(this);
					radio_button.setId(j);
					radio_button.setText(qAnswerList.get(j).getOption());

					// Both branches set the same drawable, so every option starts with the plain
					// radio icon.
					if (j == 0) {
						radio_button.setButtonDrawable(R.drawable.radio);
					}
					if (j != 0) {
						radio_button.setButtonDrawable(R.drawable.radio);
					}
					radio_button.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					// Raw pixel padding; the 60 on the left keeps the text clear of the button
					// drawable.
					radio_button.setPadding(60, 12, 10, 12);
					radio_button.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
					radiogroup.addView(radio_button);

					radio_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView,
								boolean isChecked) {

							if (isChecked) {

								buttonView.setButtonDrawable(R.drawable.radio_tick);

							}else{
								buttonView.setButtonDrawable(R.drawable.radio);
							}
						}
					});
				}
				ll_child.addView(subRadioGroup, i);
				i++;
			}else if(answer_type.equals("8")){
				// answer type 8 has no view
			}else if(answer_type.equals("9")){

				LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = vi.inflate(R.layout.new_yesno_layout, null);
				TextView tv_yesno=(TextView)v.findViewById(R.id.tv_yesno);
				ImageView iv_yes = (ImageView)v.findViewById(R.id.img_yes);
				final ImageView iv_no = (ImageView)v.findViewById(R.id.img_no);


				tv_yesno.setText(subQuestion.get(m).getQuestion());
				// Only the look of the pair changes. No answer is stored and no rule is applied.
				iv_yes.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View clickedView) {

						RelativeLayout rl=(RelativeLayout) clickedView.getParent();
						ImageView img=(ImageView) rl.findViewById(R.id.img_no);
						TextView tv=(TextView)rl.findViewById(R.id.tv_yes);
						tv.setTextColor(getResources().getColor(R.color.green_yes));
						TextView tv1=(TextView)rl.findViewById(R.id.tv_no);
						tv1.setTextColor(getResources().getColor(R.color.bg_gray_code));
						img.setBackgroundResource(R.drawable.gray_dis_press);
						clickedView.setBackgroundResource(R.drawable.green_like_press);
					}
				});
				iv_no.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						v.setBackgroundResource(R.drawable.green_dis);
						RelativeLayout rl=(RelativeLayout)v.getParent();
						ImageView img=(ImageView) rl.findViewById(R.id.img_yes);
						img.setBackgroundResource(R.drawable.gray_like);
						TextView tv=(TextView)rl.findViewById(R.id.tv_no);
						tv.setTextColor(getResources().getColor(R.color.new_red));
						TextView tv1=(TextView)rl.findViewById(R.id.tv_yes);
						tv1.setTextColor(getResources().getColor(R.color.bg_gray_code));
						
					}
				});
				ll_child.addView(v,i);
				i++;
			}else if(answer_type.equals("10")){

			}
		}
		return null;
	}
	
	/*
	 * Adding the submit button to layout
	 */

	private void addSubmitButton(int index) {
		// Inflates the submit row and inserts it at the given index, right after the sections. Its
		// click handler runs in two modes, chosen by nextpagetag.
		View v=((LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.
				submit_button, null);
		Button btn_submit = (Button) v.findViewById(R.id.btn_submit);
		insertPoint.addView(v, index, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		btn_submit.setText("عرض");
		btn_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View clickedView) {

				// check ends up true only when at least one shown question was accepted and the
				// loop was not cut short by an invalid answer. Otherwise the handler shows the
				// toast.
				boolean check = false;
				if (nextpagetag==0) {
					// getEdit copies every EditText, "" when empty, into allAnswers, keyed by the qid
					// before the "-" in its tag. The text typed is what gets validated below.
					boolean flag=getEdit(insertPoint,0);
					LinkedHashMap<String, Answers> submitanswers = new LinkedHashMap<String, Answers>();
					for (String key: hashmap_question_hideshow.keySet()) {

						if(hashmap_question_hideshow.get(key).equals("S")){
							// Labels are excluded from validation, as are next-page questions,
							// which are left for the second step.
							if (!al_labels.contains(key)) {


								String validate=checkAnswerOfShowQuestions(key);


								if (!al_nextpage.contains(key)) {
									// Keys come from hashmap_question_hideshow, which holds only
									// questions createView built, so this lookup finds a real
									// heading and position.
									int[] index = getIndexOfInvalidSection(key);
									int i=index[0];
									int j=index[1];

									// "0" marks an unanswered choice widget and "" marks empty
									// text. Either one scrolls to the question, highlights it and
									// stops the loop; check is set false so the toast appears.
									if (validate.equals("0")||validate.equals("")) {
										check=false;
										int move_height =getHeightUptoInvalidSection(i, j);
										highLightInvalidSection(i, key);
										scroll.smoothScrollTo(0,move_height);
										break;

									}else{
										String answertype =CommonData.allHeadingList.get(i).getQuestions().get(j).getAnswerType();

										// A phone answer must be exactly nine characters. A wrong
										// length returns right away, so the toast is skipped and
										// only the highlight shows.
										if (answertype.equals("4")) {
											String ans1 =allAnswers.get(key).getAnswer_selected();
											if (ans1.length()!=9) {
												int move_height =getHeightUptoInvalidSection(i, j);
												highLightInvalidSection(i, key);
												scroll.smoothScrollTo(0,move_height);
												return;
											}else{
												check = true;
												Answers ans = new Answers();
												// The dial code goes in front of the number, so
												// country_code "971" and the text "123456789" are
												// sent as "971123456789".
												ans.setAnswer_selected(country_code+allAnswers.get(key).getAnswer_selected());
												ans.setId(allAnswers.get(key).getId());
												submitanswers.put(key, ans);
											}
										}else if (answertype.equals("5")) {
											String ans1 =allAnswers.get(key).getAnswer_selected();
											String EMAIL_REGEX = "^[\\s]*[\\w-_\\.+]*[\\w-_\\.]\\@([\\w-_]+\\.)+[\\w]+[\\w][\\s]*$";

											// Uses the same pattern as the live email check. The
											// pattern allows spaces around the address, which is
											// why the submitted answer is trimmed.
											if (ans1.toString().matches(EMAIL_REGEX)) {
												check = true;
												Answers ans = new Answers();
												ans.setAnswer_selected(allAnswers.get(key).getAnswer_selected().trim());
												ans.setId(allAnswers.get(key).getId());
												submitanswers.put(key, ans);
											}else{
												int move_height =getHeightUptoInvalidSection(i, j);
												highLightInvalidSection(i, key);
												scroll.smoothScrollTo(0,move_height);
												return;
											}
										}else{
											check = true;
											Answers ans = new Answers();
											ans.setAnswer_selected(allAnswers.get(key).getAnswer_selected());
											ans.setId(allAnswers.get(key).getId());
											submitanswers.put(key, ans);
										}
									}
								}
							}
						}

					}
					if (check) {
						// Only the first next-page question decides whether a second step happens.
						// With no next-page ids, or a first id that was never built, the form is
						// sent in one step.
						String q_id_for_next_page=al_nextpage.isEmpty() ? null : al_nextpage.get(0);
						if ("S".equals(hashmap_question_hideshow.get(q_id_for_next_page))) {

							// Hides every section and skips the last child of insertPoint, so the
							// submit row stays on screen.
							for (int i = 0; i < insertPoint.getChildCount(); i++) {
								if (i==insertPoint.getChildCount()-1) {

								}else{
									hideSection(i);
								}
							}
							// Reveals the section whose index createView stored in nextpage.
							showAnimatedSection(nextpage);
							final_answers_map=submitanswers;
							nextpagetag=1;
							// Coupon "0" sends the first step. postData does not change screens
							// for "0", so the user stays here to answer the next-page questions.
							prepareSubmitJson(submitanswers, "0");

						}else{
							// Coupon "1" marks the final send, which leads to one of the coupon
							// screens.
							prepareSubmitJson(submitanswers, "1");
						}
					}else{
						Toast.makeText(getApplicationContext(), "Some fields are empty !! Please fill...", Toast.LENGTH_SHORT).show();
					}
				}
				else{
					// Second step: every id in al_nextpage is checked in list order, whether or
					// not it is shown.
					boolean flag=getEdit(insertPoint,1);
					for (int i = 0; i < al_nextpage.size(); i++) {
						String key=al_nextpage.get(i);

						String validate=checkAnswerOfShowQuestions(key);

						int[] index = getIndexOfInvalidSection(key);

						int m=index[0];
						int n=index[1];

						if (validate.equals("0")||validate.equals("")) {
							check=false;
							// highLightInvalidSection uses only the qid, so the loop index passed
							// here has no effect.
							highLightInvalidSection(i, key);
							break;
						}else{
							String answertype =CommonData.allHeadingList.get(m).getQuestions().get(n).getAnswerType();

							if (answertype.equals("4")) {
								String ans1 =allAnswers.get(key).getAnswer_selected();
								// Phone answers shorter than nine characters end the tap with no
								// message.
								if (ans1.length()<9) {
									return;
								}else{
									check = true;
									Answers ans = new Answers();
									ans.setAnswer_selected(country_code+allAnswers.get(key).getAnswer_selected());
									ans.setId(allAnswers.get(key).getId());
									final_answers_map.put(key, ans);
								}
							}else if (answertype.equals("5")) {
								String ans1 =allAnswers.get(key).getAnswer_selected();
								String EMAIL_REGEX = "^[\\s]*[\\w-_\\.+]*[\\w-_\\.]\\@([\\w-_]+\\.)+[\\w]+[\\w][\\s]*$";

								if (ans1.toString().matches(EMAIL_REGEX)) {
									check = true;
									Answers ans = new Answers();
									ans.setAnswer_selected(allAnswers.get(key).getAnswer_selected().trim());
									ans.setId(allAnswers.get(key).getId());
									final_answers_map.put(key, ans);
								}else{
									return;
								}
							}else{
								check = true;
								Answers ans = new Answers();
								ans.setAnswer_selected(allAnswers.get(key).getAnswer_selected());
								ans.setId(allAnswers.get(key).getId());
								final_answers_map.put(key, ans);
							}
						}
					}
					if (check) {
						
						// Sends the first-step answers together with the next-page answers as the
						// final request.
						prepareSubmitJson(final_answers_map, "1");
						
					}else{
						Toast.makeText(getApplicationContext(), "Some fields are empty !! Please fill...", Toast.LENGTH_SHORT).show();					
					}


				}


			}

		
		});
	}


/**
 * Maps the stored answer text to "0" (an untouched choice), "" (empty text) or "ok" (anything
 * else). The key must already be in allAnswers, because get would return null and the next call
 * would throw.
 */
private String checkAnswerOfShowQuestions(String key) {
	String answerselected=allAnswers.get(key).getAnswer_selected();
	String answerid=allAnswers.get(key).getId();
	
	if (answerselected.equals("0")) {
		return "0";
	}else if(answerselected.equals("")){
		return "";
	}else{
		return "ok";
	}
	
}

/**
 * Resets every section's header background except the last child's, counts the visible children,
 * and subtracts one, treating the last child as the submit row.
 */
private int NormalizeAllSection() {
	int visible_count=0;
	for (int i = 0; i < insertPoint.getChildCount(); i++) {
		ViewGroup viewgroup=(ViewGroup)insertPoint.getChildAt(i);
		LinearLayout ll_head=(LinearLayout)viewgroup.findViewById(R.id.ll_head);

		if (i==insertPoint.getChildCount()-1) {

		}else{
			ll_head.setBackgroundResource(R.drawable.white_rounded);
			int h=ll_head.getHeight();
		}
		if (viewgroup.getVisibility()==View.VISIBLE) {
			visible_count++;
		}
	}
	visible_count=visible_count-1;
	return visible_count;
}

/**
 * Adds the heights of visible sections before the given one, then the heights of visible question
 * views before the given position inside it. For example, a visible 300 px section, a hidden one,
 * and two visible 80 and 90 px questions before the target give 470.
 */
private int getHeightUptoInvalidSection(int index,int subindex) {
	int height=0;
	for (int i=0; i < index; i++) {
		ViewGroup viewgroup=(ViewGroup)insertPoint.getChildAt(i);
		if (viewgroup.getVisibility()==View.VISIBLE) {
			height=height+viewgroup.getHeight();
		}		
	}
	LinearLayout linearchild=(LinearLayout)insertPoint.getChildAt(index);
	LinearLayout linearchild1=(LinearLayout)linearchild.findViewById(R.id.linear_child_header);
	for (int j=0; j <subindex ; j++) {
		ViewGroup subviewchild=(ViewGroup)linearchild1.getChildAt(j);
		if (subviewchild.getVisibility()==View.VISIBLE) {
			height=height+subviewchild.getHeight();
		}
		}
	return height;
}
/**
 * Only the qid is used. The whole form is searched from insertPoint for views tagged with it.
 */
private void highLightInvalidSection(int index,String qid) {
	boolean flag=getHightlightQuestionView(insertPoint, qid);
	
}

/**
 * Walks every LinearLayout below parent and highlights each one whose tag equals qid. A null tag
 * throws inside the try and is ignored, so untagged containers are passed over.
 */
private boolean getHightlightQuestionView(ViewGroup parent, String qid) {
	int count = parent.getChildCount();
	for (int i = 0; i < count; i++) {
		if (parent.getChildAt(i) instanceof LinearLayout) {
			ViewGroup viewgroup = (ViewGroup) parent.getChildAt(i);
			String tag = (String) viewgroup.getTag();
			try {
				if (tag.equals(qid)) {
					highLightQuestion(viewgroup, qid);
				}
			} catch (Exception e) {

			}
			boolean flag = getHightlightQuestionView(viewgroup, qid);
		}
	}
	return highlightSucceeded;
}

/**
 * Turns the question label red and shows the error line for choice, yes/no, spinner and text
 * types. Seek bars, labels and unknown ids, for which getAnswerType returns "", are left
 * unchanged.
 */
private void highLightQuestion(ViewGroup viewgroup, String qid) {
	
	String answertype=getAnswerType(qid);
	if (answertype.equals("7")) {
		final TextView tvQuestion = (TextView) viewgroup.findViewById(R.id.tv_radio);
		tvQuestion.setTextColor(getResources().getColor(R.color.red_alert));
		TextView tv_radio_error = (TextView) viewgroup.findViewById(R.id.tv_radio_error);
		tv_radio_error.setVisibility(View.VISIBLE);
		
	}
	
	if (answertype.equals("9")) {
		final TextView tv_yesno = (TextView) viewgroup.findViewById(R.id.tv_yesno);
		tv_yesno.setTextColor(getResources().getColor(R.color.red_alert));
		TextView tv_yesno_error = (TextView) viewgroup.findViewById(R.id.tv_yesno_error);
		tv_yesno_error.setVisibility(View.VISIBLE);
		
	}
	
	if (answertype.equals("10")) {
		final TextView tv_spinner = (TextView)viewgroup.findViewById(R.id.tv_spinner);
		tv_spinner.setTextColor(getResources().getColor(R.color.red_alert));
		TextView tv_error_spinner = (TextView)viewgroup.findViewById(R.id.tv_spinner_error);
		tv_error_spinner.setVisibility(View.VISIBLE);
	}
	
	if (answertype.equals("2")) {
		final TextView tv_edit=(TextView)viewgroup.findViewById(R.id.tv_edit);
		tv_edit.setTextColor(getResources().getColor(R.color.red_alert));
		final TextView tv_edit_error=(TextView)viewgroup.findViewById(R.id.tv_edit_error);
		tv_edit_error.setVisibility(View.VISIBLE);
		
	}
	
	if (answertype.equals("3")) {
		final TextView tv_edit=(TextView)viewgroup.findViewById(R.id.tv_edit);
		tv_edit.setTextColor(getResources().getColor(R.color.red_alert));
		final TextView tv_edit_error=(TextView)viewgroup.findViewById(R.id.tv_edit_error);
		tv_edit_error.setVisibility(View.VISIBLE);
		
	}
	
	if (answertype.equals("4")) {
		final TextView tv_edit=(TextView)viewgroup.findViewById(R.id.tv_edit);
		tv_edit.setTextColor(getResources().getColor(R.color.red_alert));
		final TextView tv_edit_error=(TextView)viewgroup.findViewById(R.id.tv_edit_error);
		tv_edit_error.setVisibility(View.VISIBLE);
		
	}
	
	if (answertype.equals("5")) {
		final TextView tv_edit=(TextView)viewgroup.findViewById(R.id.tv_edit);
		tv_edit.setTextColor(getResources().getColor(R.color.red_alert));
		final TextView tv_edit_error=(TextView)viewgroup.findViewById(R.id.tv_edit_error);
		tv_edit_error.setVisibility(View.VISIBLE);
		
	}
	
	
	if (answertype.equals("6")) {
		final TextView tv_edit=(TextView)viewgroup.findViewById(R.id.tv_edit);
		tv_edit.setTextColor(getResources().getColor(R.color.red_alert));
		final TextView tv_edit_error=(TextView)viewgroup.findViewById(R.id.tv_edit_error);
		tv_edit_error.setVisibility(View.VISIBLE);
		
	}
	if (answertype.equals("14")) {
		final TextView tv_edit=(TextView)viewgroup.findViewById(R.id.tv_edit);
		tv_edit.setTextColor(getResources().getColor(R.color.red_alert));
		final TextView tv_edit_error=(TextView)viewgroup.findViewById(R.id.tv_edit_error);
		tv_edit_error.setVisibility(View.VISIBLE);
		
	}
}

/**
 * Returns the heading and question index of the first question with this id, or {-1, -1} if no
 * question has it.
 */
private int[] getIndexOfInvalidSection(String questionid) {
	for (int i = 0; i < CommonData.allHeadingList.size(); i++) {
		for (int j = 0; j < CommonData.allHeadingList.get(i).getQuestions().size(); j++) {
			String qid=CommonData.allHeadingList.get(i).getQuestions().get(j).getQid();

			if (qid.equals(questionid)) {
				return new int[]{i,j};
			}
		}
	}
	return new int[]{-1,-1};
}
/**
 * Walks the LinearLayouts recursively and copies each EditText into allAnswers with answer id
 * "0". An empty box stores "" and sets allFieldsFilled to false, which
 * stays false for the life of the activity. The "next" argument does not change the result.
 */
public boolean getEdit(ViewGroup parent, int next){
	
	int count = parent.getChildCount();
	for (int i = 0; i < count; i++) {
		// RadioGroup is a LinearLayout too, so the walk also goes into radio groups; they hold no
		// EditText.
		if (parent.getChildAt(i) instanceof LinearLayout) {
			ViewGroup viewgroup = (ViewGroup) parent.getChildAt(i);
			boolean flag = getEdit(viewgroup, next);
		}else if (parent.getChildAt(i) instanceof EditText) {
			EditText editext = (EditText) parent.getChildAt(i);
			if (editext.getText().toString().equals("")) {
				String s=(String) editext.getTag();
				
				if (s!=null) {
					// The answer key is the text before the first "-" of the "qid-i-j" tag; boxes
					// without a tag, such as those in sub questions, are skipped.
					String[] arr=s.split("-");
					
					if (al_nextpage.contains(arr[0])) {
						if (next==1) {
							
						}else{
							
						}
					}
					Answers answers = new Answers();
					answers.setAnswer_selected("");
					answers.setId("0");
					allAnswers.put(arr[0], answers);
					allFieldsFilled = false;
				}
			} else {
				String s=(String) editext.getTag();
				if (s!=null) {
					String[] arr=s.split("-");
					Answers answers = new Answers();
					answers.setAnswer_selected(editext.getText().toString());
					answers.setId("0");
					allAnswers.put(arr[0], answers);
				}
			}

		}
	}
	return allFieldsFilled;
}

/**
 * Hides a section only when every one of its questions is in al_qid. Questions hidden earlier by
 * other rules do not count, so a heading with questions 4 and 5 is hidden for [4, 5, 9] but not
 * for [4].
 */
private void checkhideSection(ArrayList<String> al_qid) {
	for (int i = 0; i < CommonData.allHeadingList.size(); i++) {

		int size=CommonData.allHeadingList.get(i).getQuestions().size();
		int count=0;
		for (int j = 0; j < CommonData.allHeadingList.get(i).getQuestions().size(); j++) {

			String qid=CommonData.allHeadingList.get(i).getQuestions().get(j).getQid();

			for (int k = 0; k < al_qid.size(); k++) {

				if (qid.equals(al_qid.get(k))) {
					count++;


				}
			}

		}
		if (size==count) {
			hideSection(i);
		}
	}

}


/**
 * Shows the section that holds the question, unless the question is a next-page one, whose section
 * stays hidden until the submit step reveals it.
 */
private void checkshowSection(String questionid) {


	for (int i = 0; i < CommonData.allHeadingList.size(); i++) {

		for (int j = 0; j < CommonData.allHeadingList.get(i).getQuestions().size(); j++) {

			String qid=CommonData.allHeadingList.get(i).getQuestions().get(j).getQid();

			if (qid.equals(questionid)) {
				if (al_nextpage.contains(qid)) {
					
				}else{
					showSection(i);
				}

			}

		}


	}
}


private void showSection(int index) {

	ViewGroup viewgroup=(ViewGroup)insertPoint.getChildAt(index);
	viewgroup.setVisibility(View.VISIBLE);
	

}

/**
 * Starts the true_false animation and makes the section visible, used when the next-page section
 * appears.
 */
private void showAnimatedSection(int index) {

	ViewGroup viewgroup=(ViewGroup)insertPoint.getChildAt(index);
	animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.true_false);
	viewgroup.startAnimation(animation);
	viewgroup.setVisibility(View.VISIBLE);

}

private void hideSection(int index) {

	ViewGroup viewgroup=(ViewGroup)insertPoint.getChildAt(index);
	viewgroup.setVisibility(View.GONE);

}

/**
 * For each hide rule matching the answer, hides the listed question views, then calls
 * getAllTheAnswerids to cascade through rules tied to their options. Afterwards it hides any
 * section that the rule's list covers entirely.
 */
private void hideLogic(String answerid) {
	for (int x = 0; x < CommonData.al_hiderules.size(); x++) {
		ArrayList<String> al_qid=new ArrayList<String>();
		if (answerid.equals(CommonData.al_hiderules.get(x).getAnswerid())) {
			for (int z = 0; z < CommonData.al_hiderules.get(x).getQuestion_id().size(); z++) {
				hideLinearLayout(insertPoint, CommonData.al_hiderules.get(x).getQuestion_id().get(z));
				al_qid.add(CommonData.al_hiderules.get(x).getQuestion_id().get(z));
				String qid=CommonData.al_hiderules.get(x).getQuestion_id().get(z);
				getAllTheAnswerids(qid);
				
			}
			if (al_qid.size()>0) {
				checkhideSection(al_qid);
			}
		}
		
	}
}

/**
 * For each visible rule matching the answer, shows the listed questions and their sections. Unlike
 * hideLogic, there is no cascade into the shown questions' own rules.
 */
private void showLogic(String answerid) {
	for (int ruleIndex = 0; ruleIndex < CommonData.al_visiblerules.size(); ruleIndex++) {
		if (answerid.equals(CommonData.al_visiblerules.get(ruleIndex).getAnswerid())) {
			for (int subIndex = 0; subIndex < CommonData.al_visiblerules.get(ruleIndex).getQuestion_id().size(); subIndex++) {
				
				showLinearLayout(insertPoint, CommonData.al_visiblerules.get(ruleIndex).getQuestion_id().get(subIndex));
				String qid=CommonData.al_visiblerules.get(ruleIndex).getQuestion_id().get(subIndex);
				checkshowSection(qid);
			}	
		}
	}
}

/**
 * Reverses another answer's hide rules: each question those rules hid is shown again, together
 * with its section.
 */
private void showingTheLastOneHidden(String newanswerid) {
	for (int x = 0; x < CommonData.al_hiderules.size(); x++) {
		if (newanswerid.equals(CommonData.al_hiderules.get(x).getAnswerid())) {
			for (int z = 0; z < CommonData.al_hiderules.get(x).getQuestion_id().size(); z++) {
				showLinearLayout(insertPoint, CommonData.al_hiderules.get(x).getQuestion_id().get(z));
				String qid=CommonData.al_hiderules.get(x).getQuestion_id().get(z);
				checkshowSection(qid);
			}
		}
		
	}
}



/**
 * Reverses another answer's visible rules: each question those rules showed is hidden, its option
 * rules are cascaded, and fully covered sections are hidden.
 */
private void hidingTheLastOneShown(String newanswerid) {
	for (int ruleIndex = 0; ruleIndex < CommonData.al_visiblerules.size(); ruleIndex++) {
		ArrayList<String> al_qid=new ArrayList<String>();
		if (newanswerid.equals(CommonData.al_visiblerules.get(ruleIndex).getAnswerid())) {

			for (int subIndex = 0; subIndex < CommonData.al_visiblerules.get(ruleIndex).getQuestion_id().size(); subIndex++) {
				hideLinearLayout(insertPoint, CommonData.al_visiblerules.get(ruleIndex).getQuestion_id().get(subIndex));

				String qid=CommonData.al_visiblerules.get(ruleIndex).getQuestion_id().get(subIndex);
				al_qid.add(qid);
				getAllTheAnswerids(qid);

			}	
			if (al_qid.size()>0) {
				checkhideSection(al_qid);
			}
		}
	}
}

/**
 * Like hidingTheLastOneShown, but al_qid collects ids across all matching rules, so the section
 * check sees them together.
 */
private void hideSubquestions(String answerid) {
	ArrayList<String> al_qid=new ArrayList<String>();
	for (int ruleIndex = 0; ruleIndex < CommonData.al_visiblerules.size(); ruleIndex++) {
		if (answerid.equals(CommonData.al_visiblerules.get(ruleIndex).getAnswerid())) {

			for (int subIndex = 0; subIndex < CommonData.al_visiblerules.get(ruleIndex).getQuestion_id().size(); subIndex++) {
				hideLinearLayout(insertPoint, CommonData.al_visiblerules.get(ruleIndex).getQuestion_id().get(subIndex));



				String qid=CommonData.al_visiblerules.get(ruleIndex).getQuestion_id().get(subIndex);
				getAllTheAnswerids(qid);
				al_qid.add(qid);
			}
			if (al_qid.size()>0) {
				checkhideSection(al_qid);
			}
		}

	}
}


/**
 * Shows the questions hidden by this answer's hide rules. It does not change sections or cascade
 * further.
 */
private void showSubquestion(String answerid) {
	for (int x = 0; x < CommonData.al_hiderules.size(); x++) {
		if (answerid.equals(CommonData.al_hiderules.get(x).getAnswerid())) {
			for (int z = 0; z < CommonData.al_hiderules.get(x).getQuestion_id().size(); z++) {
				showLinearLayout(insertPoint, CommonData.al_hiderules.get(x).getQuestion_id().get(z));
			}
		}
	}
}

/**
 * For a question being hidden, runs the rules of each of its options, hiding what they would have
 * shown and showing what they would have hidden. hideSubquestions calls back here, so chains of
 * rules cascade.
 */
private void getAllTheAnswerids(String questionid) {
	for (int i = 0; i < CommonData.allHeadingList.size(); i++) {
		for (int j = 0; j < CommonData.allHeadingList.get(i).getQuestions().size(); j++) {
			String qid=CommonData.allHeadingList.get(i).getQuestions().get(j).getQid();
			if (qid.equals(questionid)) {
				for (int j2 = 0; j2 < CommonData.allHeadingList.get(i).getQuestions().get(j).getqAnswerList().size(); j2++) {
					String answerid=CommonData.allHeadingList.get(i).getQuestions().get(j).getqAnswerList().get(j2).getId();
					hideSubquestions(answerid);
					showSubquestion(answerid);

				}
			}
		}
	}



}
/**
 * Searches every LinearLayout below parent for the qid tag. A next-page question stays invisible
 * but is still marked "S". The return value is the shared allFieldsFilled, unchanged, and the
 * callers shown do not use it.
 */
private boolean showLinearLayout(ViewGroup parent, String qid) {
	int count = parent.getChildCount();
	for (int i = 0; i < count; i++) {
		if (parent.getChildAt(i) instanceof LinearLayout) {
			ViewGroup viewgroup = (ViewGroup) parent.getChildAt(i);
			String tag = (String) viewgroup.getTag();
			try {
				if (tag.equals(qid)) {
					if (al_nextpage.contains(qid)) {
						
					}else{
						viewgroup.setVisibility(View.VISIBLE);
					}
					hashmap_question_hideshow.put(qid, "S");
				}
			} catch (Exception e) {

			}
			boolean flag = showLinearLayout(viewgroup, qid);
		}
	}
	
	return allFieldsFilled;
}
/**
 * On a match, the view is hidden unless it is a next-page question, its input is reset through
 * restoreState, and it is marked "H".
 */
private boolean hideLinearLayout(ViewGroup parent, String qid) {
	int count = parent.getChildCount();
	for (int i = 0; i < count; i++) {
		if (parent.getChildAt(i) instanceof LinearLayout) {
			ViewGroup viewgroup = (ViewGroup) parent.getChildAt(i);
			String tag = (String) viewgroup.getTag();
			try {
				if (tag.equals(qid)) {
					if (al_nextpage.contains(qid)) {
						
					}else{
						viewgroup.setVisibility(View.GONE);
					}
					restoreState(viewgroup,qid);
					hashmap_question_hideshow.put(qid, "H");
				}
			} catch (Exception e) {

			}
			boolean flag = hideLinearLayout(viewgroup, qid);
		}
	}
	return allFieldsFilled;
}


/**
 * Resets yes/no images and label colours to neutral. For radio groups, clearCheck fires the
 * unchecked branch of the checked button's listener, which undoes that answer's rules in turn.
 */
private void restoreState(ViewGroup viewgroup, String qid) {
	
	String answertype=getAnswerType(qid);
	if (answertype.equals("9")) {
		ImageView img_yes=(ImageView)viewgroup.findViewById(R.id.img_yes);
		img_yes.setBackgroundResource(R.drawable.gray_like);
		ImageView img_no=(ImageView)viewgroup.findViewById(R.id.img_no);
		img_no.setBackgroundResource(R.drawable.gray_dis_press);
		TextView tv_yes=(TextView)viewgroup.findViewById(R.id.tv_yes);
		tv_yes.setTextColor(getResources().getColor(R.color.bg_gray_code));
		TextView tv_no=(TextView)viewgroup.findViewById(R.id.tv_no);
		tv_no.setTextColor(getResources().getColor(R.color.bg_gray_code));
	}
	if (answertype.equals("7")) {
		//clear radio
	
		RadioGroup radiogroup = (RadioGroup) viewgroup.findViewById(R.id.radio_group);
		radiogroup.clearCheck();
	}
	
	
}

/**
 * Returns the answer type of the first question with this id, or "" when no question has it.
 */
private String getAnswerType(String questionid) {
	for (int i = 0; i < CommonData.allHeadingList.size(); i++) {
		for (int j = 0; j < CommonData.allHeadingList.get(i).getQuestions().size(); j++) {
			String qid=CommonData.allHeadingList.get(i).getQuestions().get(j).getQid();
			if (qid.equals(questionid)) {
				String answertype=CommonData.allHeadingList.get(i).getQuestions().get(j).getAnswerType();
				return answertype;
			}
		}
	}
	return "";
}
/**
 * Walks the same tree as getEdit. Empty tagged or untagged boxes get a "Field Required" error and
 * clear allFieldsFilled, while filled boxes with a tag are copied into allAnswers.
 */
private boolean getAllViewsVisibility(ViewGroup parent) {
	int count = parent.getChildCount();
	for (int i = 0; i < count; i++) {
		if (parent.getChildAt(i) instanceof LinearLayout) {
			ViewGroup childAt = (ViewGroup) parent.getChildAt(i);
			boolean flag = getAllViewsVisibility(childAt);
		} else{
			if (parent.getChildAt(i) instanceof EditText) {
				EditText editext = (EditText) parent.getChildAt(i);
				if (editext.getText().toString().equals("")) {
					editext.setError("Field Required");
					allFieldsFilled = false;
				}else {
					String s=(String) editext.getTag();
					if (s!=null) {
						String[] arr=s.split("-");
						Answers answers = new Answers();
						answers.setAnswer_selected(editext.getText().toString());
						answers.setId("0");
						allAnswers.put(arr[0], answers);
					}
				}
			}

			if (parent.getChildAt(i) instanceof SeekBar) {
				SeekBar childAt = (SeekBar) parent.getChildAt(i);

			}

			if (parent.getChildAt(i) instanceof RadioGroup) {
				RadioGroup childAt = (RadioGroup) parent.getChildAt(i);

			}

		}
	}
	return allFieldsFilled;
}

/**
 * Builds the request JSON: answer_data is an array of {qid, answerid, answer} in map order,
 * followed by randomid and fixed fields. It saves the prefill values, commits them and hands the
 * text to postData with the coupon flag. A JSONException aborts before anything is posted.
 */
private void prepareSubmitJson(LinkedHashMap<String, Answers> submitanswers, String couponcode) {
	try {
		JSONObject jo = new JSONObject();
		JSONArray ja = new JSONArray();
		int i=0;
		for (String key: submitanswers.keySet()) {
			JSONObject jdata = new JSONObject();
			jdata.put("qid", key);
			jdata.put("answerid", submitanswers.get(key).getId());
			jdata.put("answer", submitanswers.get(key).getAnswer_selected());
			ja.put(i, jdata);
			i++;
		}
		// When no location has been saved, these default coordinates are sent instead.
		String latitude = location_preferences.getString("lat", "12.85");
		String longitude = location_preferences.getString("longi", "77.67");
		jo.put("answer_data", ja);
		if (randomid!=null) {
			ts = randomid;
		}
		// While randomid is null, the key is left out, because org.json's put removes a key when
		// given a null value; after a reply, the id is sent back.
		jo.put("randomid", randomid);
		ts=null;
		// Clearing randomid means a later request includes it only if another reply sets it again.
		randomid=null;
		jo.put("surveyid", "1");
		jo.put("devicetype", "A");
		jo.put("timelimit","300");
		jo.put("latitude", latitude);
		jo.put("longitude", longitude);
		// This local json shadows the field of the same name, and only the prefill checks below
		// read it.
		String json = jo.toString();
		try {
			// Each value is saved for prefill only when it is set and the outgoing JSON contains
			// it; an unset one leaves the saved value. The commit below still runs.
			if (!phone.equals("") && json.contains(phone)) {
				editor_auto_form_data.putString("phone", phone);
			}
			if (saved_email != null && json.contains(saved_email)) {
				editor_auto_form_data.putString("email", saved_email);
			}
			if (name != null && json.contains(name)) {
				editor_auto_form_data.putString("name", name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Committed on every send, even when none of the three values was updated.
		editor_auto_form_data.commit();
		postData(jo.toString(),couponcode);
	} catch (JSONException e) {
		e.printStackTrace();
	}
}

/**
 * Posts the form through AsyncHttpClient. The progress dialog cannot be cancelled, and both
 * callbacks dismiss it. A success removes the stored receipt and records randomid, and for coupon
 * "1" it opens a coupon screen and finishes this activity.
 */
private void postData(String data, final String couponcode) {
	pDialog = new ProgressDialog(this);
	pDialog.setMessage("Please Wait ...");
	pDialog.setIndeterminate(false);
	pDialog.setCancelable(false);
	pDialog.show();
	RequestParams params = new RequestParams();
	params.put("data", data);
	// The device id comes from the "sp" preferences, with an empty default.
	params.put("udid", sp.getString("deviceid", ""));
	params.put("store", store_id);
	params.put("coupon", couponcode);
	params.put("recieptdate", receipt_date);
	params.put("lang", "2");

	// new File throws on a null path, so the filepath extra must be present before any post.
	File f = new File(file_path);

	try {
		params.put("userfile", "");
	} catch (Exception e) {
		 e.printStackTrace();
	}

	AsyncHttpClient client = new AsyncHttpClient();
	// 60000 ms timeout for the request.
	client.setTimeout(60000);
	try {
		// trust only the app's own CA keystore
		client.setSSLSocketFactory(
				new SSLSocketFactory(
						CustomSSLSocketFactory.getKeystoreOfCA(getApplicationContext())
				)
		);
	} catch (NoSuchAlgorithmException e) {
		e.printStackTrace();
	} catch (KeyManagementException e) {
		e.printStackTrace();
	} catch (KeyStoreException e) {
		e.printStackTrace();
	} catch (UnrecoverableKeyException e) {
		e.printStackTrace();
	}
	client.post(Links.submit, params,
			new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] resp) {
					// The body is decoded with the platform's default charset.
					String response = new String(resp);
					pDialog.dismiss();
					// The receipt is deleted on any successful reply, even one whose body does not
					// parse.
					deleteReceipt();
					JSONObject jdata = null;
					try {
						jdata = new JSONObject(response);
						// If only randomid is missing, jdata is still set, so the coupon step
						// below still runs.
						randomid=jdata.get("randomid").toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A body that is not JSON leaves jdata null and the screen as it is.
					if(couponcode.equals("1") && jdata!=null){
						String cc=null;
						try {
							cc = jdata.get("coupon_code").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						Intent in;
						// A coupon_code of "Not Applicable", in any case, opens the no-coupon
						// screen. Any other value, including a missing one, opens CouponGenerated.
						if(cc!=null && cc.equalsIgnoreCase("Not Applicable")){
							 in = new Intent(FeddbackActivityArabic.this, CouponNotGeneratedArabic.class);
						}else{
							 in = new Intent(FeddbackActivityArabic.this, CouponGenerated.class);
						}
						// The raw response text is passed on for the next screen to read.
						in.putExtra("json", response);
						startActivity(in);
						overridePendingTransition(android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
						finish();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					pDialog.dismiss();
				}
			});
}

private void showHeaderImage(ImageView iv,String url){
	// Loads a header image with the shared caching options. The listener callbacks are all empty.
	il.displayImage(url,iv,options, new SimpleImageLoadingListener(){
		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			switch (failReason.getType()) {

			default:
			}

		}
		@Override
		public void onLoadingComplete(String imageUri, View view,
				final Bitmap loadedImage) {

		}});
}

private void deleteReceipt() {
	// Removes the receipt whose id came in the launch extras.
	db.deleteReceipts(receipt_id);
}

@Override
public void onBackPressed() {
	Intent in=new Intent(this,BeginActivity.class);
	in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	startActivity(in);
	super.onBackPressed();
}
@Override
protected void onDestroy() {
	// Releases the wake lock acquired in init.
	wl.release();

	super.onDestroy();
}

/**
 * A countdown whose tick builds "HH:MM:SS" and then drops the first three characters, so 125000 ms
 * gives "00:02:05" and then "02:05". onFinish does nothing.
 */
public class CounterClass extends CountDownTimer {
	public CounterClass(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onFinish() {
		
	}

	@Override
	public void onTick(long millisUntilFinished) {
		long millis = millisUntilFinished;
		String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
				TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS
				.toMinutes(TimeUnit.MILLISECONDS
						.toHours(millis)), TimeUnit.MILLISECONDS.toSeconds(millis)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes(millis)));

		StringBuilder sb = new StringBuilder(hms);
		sb.delete(0, 3);
	}

}

/*
 * Parsing json to create feedback questionaire
 */

private void parseResponse(String response) {
	// Fills the static CommonData lists from the survey JSON. Any missing key or wrong type throws
	// a JSONException, which ends the parse where it happened and leaves the lists holding only
	// what was added before that point.
	JSONObject jo;
	try {
		jo = new JSONObject(response);
		// Avg_time and logo are read first, so if either key is missing no rules or headings are
		// loaded at all.
		avg_time=jo.getString("Avg_time");
		logo=jo.getString("logo");
		
		//populate answer type
		
		JSONArray janswerType = jo.getJSONArray("answer_types");
		for (int i = 0; i < janswerType.length(); i++) {
			String answer_types=janswerType.get(i).toString();
			AnswerTypes at=new AnswerTypes();
			at.setType(answer_types);
		}
		
		//populate maincat
		
		JSONArray jcat = jo.getJSONArray("maincat");
		for (int i = 0; i < jcat.length(); i++) {
			String category=jcat.getString(i);
			MainCategory mc=new MainCategory();
			mc.setName(category);
		}
		
		//populate ruleset hide part
		
		JSONArray jhide = jo.getJSONArray("hide-rules");
		// Each hide rule pairs one answer id with the question ids hidden when that answer is
		// picked.
		for (int i = 0; i < jhide.length(); i++) {
			HideRules hr=new HideRules();
			JSONObject jindex=jhide.getJSONObject(i);
			hr.setAnswerid(jindex.getString("answerid"));
			JSONArray jqid=jindex.getJSONArray("questionid");
			ArrayList<String> al=new ArrayList<String>();
			for (int j = 0; j < jqid.length(); j++) {
				al.add(jqid.getString(j));
			}
			hr.setQuestion_id(al);
			CommonData.al_hiderules.add(hr);
		}
		
		//populate ruleset visible part
		
		JSONArray jvisible =  jo.getJSONArray("visible-rules");
		// Each visible rule pairs one answer id with the question ids shown when that answer is
		// picked.
		for (int i = 0; i < jvisible.length(); i++) {
			VisibleRules vr=new VisibleRules();
			JSONObject jindex=jvisible.getJSONObject(i);
			vr.setAnswerid(jindex.getString("answerid"));
			JSONArray jqid=jindex.getJSONArray("questionid");
			ArrayList<String> al=new ArrayList<String>();
			for (int j = 0; j < jqid.length(); j++) {
				al.add(jqid.getString(j));
			}
			vr.setQuestion_id(al);
			CommonData.al_visiblerules.add(vr);
		}
		
		
		//populate headings part
		
		JSONObject jheading =  jo.getJSONObject("headings");
		// Headings are listed in order under this key, and that order becomes the section order.
		JSONArray jheaders=jheading.getJSONArray("survey page Questions");
		for (int j = 0; j < jheaders.length(); j++) {
			JSONObject index = jheaders.getJSONObject(j);
			Headings h=new Headings();
			h.setHeaders(index.getString("heading"));
			h.setIntroduction(index.getString("introduction"));
			h.setImg(index.getString("img"));
			CommonData.al_headings.add(h);
		}
		
		//populate next page qid's array list
		JSONArray jnextpage = jo.getJSONArray("nextpage");
		// Ids of questions held back for the second submit step. Only the first id decides whether
		// a second step happens.
		for (int m = 0; m < jnextpage.length(); m++) {
			String nextqid=jnextpage.getString(m);
			CommonData.al_nextpage.add(nextqid);
		}
		
		
		//populate questions part
		
		JSONObject jques = jo.getJSONObject("questions");
		// Each heading's questions sit in "questions" under the heading's own text as the key, so
		// that text must match exactly.
		for (int k = 0; k < CommonData.al_headings.size(); k++) {
			String headings=CommonData.al_headings.get(k).getHeaders();
			
			JSONArray ja = jques.getJSONArray(headings);
			Headings headings1=new Headings();
			headings1.setHeaders(headings);
			headings1.setIntroduction(CommonData.al_headings.get(k).getIntroduction());
			headings1.setImg(CommonData.al_headings.get(k).getImg());
			ArrayList<Questions> questionForHeading = new ArrayList<Questions>();
			for (int l = 0; l < ja.length(); l++) {
				JSONObject jindex = ja.getJSONObject(l);
				String ques = jindex.getString("question");
				String qid = jindex.getString("qid");
				String qpos = jindex.getString("qposition");
				String answertype = jindex.getString("answer_type");
				Questions qa=new Questions();
				qa.setHeading(headings);
				qa.setQid(qid);
				qa.setQposition(qpos);
				qa.setQuestion(ques);
				qa.setAnswerType(answertype);
				// "H" makes createView build the question hidden.
				qa.setVisibility(jindex.getString("visibility"));
				CommonData.al_questions.add(qa);
				
				//populate answer part
				JSONArray ja_ans =jindex.getJSONArray("answers");
				ArrayList<Answers> anQusestions = new ArrayList<Answers>();
				// Answer order matters: seek bars read options by stop index and yes/no uses index
				// 0 as yes.
				for (int m = 0; m < ja_ans.length(); m++) {
					JSONObject ans_index=ja_ans.getJSONObject(m);
					String id=ans_index.getString("id");
					String option=ans_index.getString("option");
					String subquestios=ans_index.getString("subquestion");
					
					Answers answers=new Answers();
					answers.setQid(qid);
					answers.setId(id);
					answers.setOption(option);
					answers.setSubquestions(subquestios);
					
					// sub questions are only present when "subquestion" is yes
					ArrayList<Questions> subQuestionArrayList = new ArrayList<Questions>();
					// Sub questions are read only one level deep. Their own answers keep the
					// subquestion flag, but no further "subq" is parsed.
					if (subquestios.equalsIgnoreCase("yes")) {
						
						JSONObject jSubQuestionObj = ans_index.getJSONObject("subq"); 
						JSONArray jsubQuestions = jSubQuestionObj.getJSONArray("questions");
						 
						
						for (int i = 0; i < jsubQuestions.length(); i++) {
							
							Questions mainsSubQuestion = new Questions();
							JSONObject jSubQuestion = jsubQuestions.getJSONObject(i);
							String subQuestion = jSubQuestion.getString("question");
							String subQuestionId = jSubQuestion.getString("qid");
							String subQuestionAnswerType= jSubQuestion.getString("answer_type");
							
							mainsSubQuestion.setQid(subQuestionId);
							mainsSubQuestion.setQuestion(subQuestion);
							mainsSubQuestion.setAnswerType(subQuestionAnswerType);
							
							
							
							JSONArray jArrSubQuestionAnswers = jSubQuestion.getJSONArray("answers");
							
							ArrayList<Answers> subQuestionsAnswerArrayList = new ArrayList<>();
							
							for (int j = 0; j < jArrSubQuestionAnswers.length(); j++) {
								
								JSONObject jsubQuestionAnswer = jArrSubQuestionAnswers.getJSONObject(j);
								String jsubQuestionAnswerId = jsubQuestionAnswer.getString("id");
								String jsubQuestionAnswerOption = jsubQuestionAnswer.getString("option");
								String jsubQuestionAnswerSubquestios = jsubQuestionAnswer.getString("subquestion");
								
								Answers jsubQuestionAnswers = new Answers();
								jsubQuestionAnswers.setQid(subQuestionId);
								jsubQuestionAnswers.setId(jsubQuestionAnswerId);
								jsubQuestionAnswers.setOption(jsubQuestionAnswerOption);
								jsubQuestionAnswers.setSubquestions(jsubQuestionAnswerSubquestios);
								
								subQuestionsAnswerArrayList.add(jsubQuestionAnswers);
								
							}
							mainsSubQuestion.setqAnswerList(subQuestionsAnswerArrayList);
							subQuestionArrayList.add(mainsSubQuestion);
						}
						
						
					}
					answers.setQusetionList(subQuestionArrayList);
					anQusestions.add(answers);
				}
				qa.setqAnswerList(anQusestions);
				questionForHeading.add(qa);
			}
			headings1.setQuestions(questionForHeading);
			CommonData.allHeadingList.add(headings1);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}

}
