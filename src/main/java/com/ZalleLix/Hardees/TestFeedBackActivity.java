/*
 * Runs a survey screen. It loads the survey as JSON, either from the "json" preference or, when
 * that is empty, from Links.get_new_survey, and parses it into the static lists of CommonData. It
 * then builds one section per heading inside insertPoint and adds a submit button as the last
 * child. Each question view is tagged with its qid: allAnswers holds each question's current
 * answer, hashmap_question_hideshow holds its S/H mark, and the hide and visible rules rewrite
 * both as answers are chosen. On submit the shown questions are validated and posted to
 * Links.submit; when the first next-page question is marked S, a first post with coupon "0" is
 * followed by a second step that shows only the next-page section, and its post with coupon "1"
 * opens a coupon screen.
 */
package com.ZalleLix.Hardees;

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
import android.widget.AdapterView.OnItemClickListener;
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

/**
 * Keeps its survey state in instance fields and in the static lists of CommonData, which init
 * resets and parseResponse fills. Sections are addressed by heading index, so insertPoint must
 * keep one child per heading, in heading order, with the submit button after them.
 */
public class TestFeedBackActivity extends Activity {
	eSarahDatabase db;
	/**
	 * Maps each qid to its current answer, in the order createView built the questions. Text
	 * fields are seeded with answer "" and id "0", and radio, yes/no and spinner questions with
	 * "0" and id "0"; seek bars get their option at index 2. checkAnswerOfShowQuestions reads "0"
	 * and "" as unanswered, so every seeded type except the seek bar fails validation until the
	 * user answers it.
	 */
	LinkedHashMap<String, Answers> allAnswers = new LinkedHashMap<String, Answers>();
	/**
	 * Maps each built qid to "S" (shown) or "H" (hidden). createView fills it from each question's
	 * visibility, and showLinearLayout and hideLinearLayout rewrite it. Submit walks its keys in
	 * insertion order and validates only the "S" entries. Info questions (type 13) enter it only
	 * when a rule targets their view.
	 */
	LinkedHashMap<String, String> hashmap_question_hideshow = new LinkedHashMap<String, String>();
	ScrollView scroll;
	ViewGroup insertPoint;
	LinearLayout linearLayoutParent;
	/**
	 * getEdit clears validInput when it meets an empty tagged box and returns it; showLinearLayout
	 * and hideLinearLayout return it too. The callers in this class do not use the returned value.
	 * highlightResult is only returned by getHightlightQuestionView.
	 */
	boolean validInput = true, highlightResult = true;
	SharedPreferences location_preferences, sp, sp_auto_form_data;
	Typeface typeface_m;
	/**
	 * receipt_id, receipt_date, file_path and store_id come from the launching intent. saved_email
	 * holds the last text the email watcher accepted, and prepareSubmitJson saves it for auto-fill
	 * when the request contains it.
	 */
	String receipt_id, store_id, avg_time, receipt_date, file_path, saved_email;
	/**
	 * The dialog of whichever picker was opened last, either the country-code list or a spinner
	 * question's option list; each open replaces it, and an item click dismisses it.
	 */
	Dialog builder;
	SharedPreferences.Editor editor_auto_form_data;
	/**
	 * Country names and codes paired by index. They are loaded at the end of init and read only
	 * when a phone question's code picker opens.
	 */
	ArrayList<CountryAndCode> al_cc;
	/**
	 * qids of the info questions (type 13). Submit skips them because they have no entry in
	 * allAnswers.
	 */
	ArrayList<String> al_labels;
	boolean initialFlag = true;
	ImageLoader il;
	DisplayImageOptions options;
	/**
	 * This field has two uses. While a section is being built, -1 means the section holds a
	 * next-page question. After that section is done, the value is replaced by the section's
	 * index.
	 */
	int nextpage = 0;
	/**
	 * Holds 0 while the first step is shown. It becomes 1 once the first step passes validation
	 * with next-page questions still to come, and the submit click branches on it.
	 */
	int nextpagetag = 0;
	/**
	 * First-step answers kept for the second step, which adds the next-page answers to the same
	 * map and posts them all with coupon flag "1".
	 */
	LinkedHashMap<String, Answers> final_answers_map = new LinkedHashMap<String, Answers>();
	PowerManager pm;
	PowerManager.WakeLock wl;
	Long tsLong = System.currentTimeMillis() / 1000;
	String ts = tsLong.toString();
	/**
	 * Null until a submit response carries "randomid". prepareSubmitJson sends it and then resets
	 * it, so a second step posts the id returned by the first post.
	 */
	String randomid = null;
	Animation animation;
	String name;
	String logo;
	String json = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		// init must run before the listeners below, because it assigns img_back and img_settings
		// with findViewById.
		init();
		img_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(TestFeedBackActivity.this, BeginActivity.class);
				// With FLAG_ACTIVITY_CLEAR_TOP, a BeginActivity already in the task comes forward
				// and the activities above it are closed, this one included; if there is none, a
				// new BeginActivity starts on top.
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
			}
		});

		img_settings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Settings opens on top without clearing anything, so pressing back in settings
				// returns to this screen.
				Intent in = new Intent(TestFeedBackActivity.this, SettingsActivity.class);
				startActivity(in);
			}
		});
		// Get tracker wrapper and send the screen view.
		Tracker t = ((KioskApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
		// The same screen name goes to the two trackers, and each sends one app-view hit every
		// time onCreate runs.
		t.setScreenName("Feedback");
		t.send(new HitBuilders.AppViewBuilder().build());

		// Get tracker wrapper and send the screen view.
		Tracker t2 = ((KioskApplication) getApplication()).getTracker(TrackerName.APP_TRACKER_ESARAHA);
		t2.setScreenName("Feedback");
		t2.send(new HitBuilders.AppViewBuilder().build());

	}

	ImageView btn_logo, img_back, img_settings;

	private void init() {
		// FULL_WAKE_LOCK keeps the screen on at full brightness. The acquire has no timeout, so
		// the lock holds until onDestroy releases it.
		pm = (PowerManager) getSystemService(POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "mywakelock");
		wl.acquire();
		// ImageLoader is a process-wide singleton, and init gives it a default configuration
		// before setLogo and showHeaderImage use it.
		il = ImageLoader.getInstance();
		il.init(ImageLoaderConfiguration.createDefault(this));
		// When CommonData.lang is 2, the static banner R.id.img_logo switches to the
		// logobannergray_ar drawable. The remote logo loads separately into R.id.logo.
		if(CommonData.lang == 2){
			ImageView logo = (ImageView) findViewById(R.id.img_logo);
			logo.setImageDrawable(getResources().getDrawable(R.drawable.logobannergray_ar));
		}
		// Header images and the logo are kept in memory and on disk for reuse across loads.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		Intent in = getIntent();
		// The launching intent must carry extras, since b is read without a null check. An absent
		// key gives a null string, and only storeid gets a default.
		Bundle b = in.getExtras();
		file_path = b.getString("filepath");
		receipt_id = b.getString("receipt_id");
		receipt_date = b.getString("receipt_date");
		store_id = b.getString("storeid");
		// "100" is sent as the "store" parameter of the submit post when the intent names no
		// store.
		if (store_id == null)
			store_id = "100";
		db = new eSarahDatabase(this);
		db.open();
		location_preferences = getSharedPreferences("location", MODE_PRIVATE);
		scroll = (ScrollView) findViewById(R.id.scroll);
		// insertPoint and linearLayoutParent are the same R.id.ll container. createView adds the
		// sections to it by heading index, and addSubmitButton adds the button after them.
		insertPoint = (ViewGroup) findViewById(R.id.ll);
		linearLayoutParent = (LinearLayout) findViewById(R.id.ll);
		btn_logo = (ImageView) findViewById(R.id.logo);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_settings = (ImageView) findViewById(R.id.img_settings);
		sp = getSharedPreferences("sp", MODE_PRIVATE);
		sp_auto_form_data = getSharedPreferences("auto_form", MODE_PRIVATE);
		// One editor is shared for the auto-fill values; prepareSubmitJson puts phone, email and
		// name into it and commits.
		editor_auto_form_data = sp_auto_form_data.edit();
		typeface_m = Typeface.createFromAsset(getAssets(), "ITCFranklinGothicStdMedium.ttf");
		// avg_time and logo start from the stored preferences, and parseResponse replaces both
		// when it parses a survey.
		avg_time = sp.getString("avg_time", "");
		logo = sp.getString("logo", "");
		// The stored value is read as seconds and turned into whole minutes: "150" gives 150/60 =
		// 2, and the ":00" below makes "2:00". A value that is not an integer, such as "", skips
		// the division and becomes ":00".
		try {
			avg_time = "" + Integer.parseInt(avg_time)/60;
		} catch (Exception e) {
		}
		
		avg_time = avg_time + ":00";
		// A touch that reaches the container itself hides the soft keyboard. Returning false
		// leaves the event unconsumed, so normal touch handling continues.
		insertPoint.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(insertPoint.getWindowToken(), 0);
				return false;
			}
		});

		// The static lists are replaced before parsing because parseResponse only appends to them.
		// Without this, a second visit would add the survey's sections and rules on top of the
		// previous ones.
		CommonData.al_headings = new ArrayList<Headings>();
		CommonData.al_types = new ArrayList<>();
		CommonData.al_questions = new ArrayList<Questions>();
		CommonData.allHeadingList = new ArrayList<Headings>();
		CommonData.al_hiderules = new ArrayList<HideRules>();
		CommonData.al_visiblerules = new ArrayList<VisibleRules>();
		CommonData.al_nextpage = new ArrayList<String>();
		// With no cached survey (home's back key drops it), it is fetched first, as the receipt
		// screens do. An unparsable cached JSON throws inside parseResponse, which logs the error
		// and returns, so with nothing parsed only the submit button is shown. A successful parse
		// also overwrites avg_time and logo from the JSON, so the minute formatting above does not
		// survive it, and setLogo uses the JSON's logo.
		if (sp.getString("json", "").equals(""))
			getSurvey();
		else {
			parseResponse(sp.getString("json", ""));
			setLogo();
			createView();
		}
		// al_cc is read only when a code picker opens, so loading it after the survey leaves the
		// first build unaffected.
		al_cc = new ArrayList<CountryAndCode>();
		populateCountryArraylist();

	}

	/**
	 * Fetches the survey with id 1 and lang 1, caches it under "json" and builds the screen from
	 * it.
	 */
	private void getSurvey() {
		// The non-cancelable progress dialog blocks the screen until one of the two response
		// callbacks dismisses it.
		pDialog = new ProgressDialog(TestFeedBackActivity.this);
		pDialog.setMessage("Please Wait ...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();
		RequestParams params = new RequestParams();
		params.put("id", "1");
		params.put("lang", "1");
		AsyncHttpClient client = new AsyncHttpClient();
		// Sets the client's timeout to 60 seconds, used for both connecting and waiting for the
		// response.
		client.setTimeout(60000);
		try {
			// The socket factory is built from the keystore that CustomSSLSocketFactory returns.
			// If that throws, the trace is printed and the client keeps its default factory.
			client.setSSLSocketFactory(new SSLSocketFactory(CustomSSLSocketFactory.getKeystoreOfCA(getApplicationContext())));
		} catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException | UnrecoverableKeyException e) {
			e.printStackTrace();
		}
		client.post(Links.get_new_survey, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] resp) {
				// The body is decoded with the platform default charset and cached before parsing,
				// so later visits reuse it without a request.
				String response = new String(resp);
				pDialog.dismiss();
				sp.edit().putString("json", response).commit();
				parseResponse(response);
				setLogo();
				createView();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On failure nothing is parsed and createView never runs, so the screen has no
				// sections and no submit button. Only a later visit, which finds the "json"
				// preference still empty, fetches again.
				Toast.makeText(getApplicationContext(), "fail", Toast.LENGTH_SHORT).show();
				pDialog.dismiss();
			}
		});
	}

	/**
	 * Pairs R.array.country_name and R.array.countrycodes by index, so codes must have at least as
	 * many entries as countries, in the same order. The picker's ArrayAdapter shows each entry
	 * through its toString.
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
	 * Loads the logo URL into btn_logo through ImageLoader with the cached options. The URL is the
	 * one parseResponse read or, without a parse, the stored preference. The listener adds no
	 * handling of its own.
	 */
	public void setLogo() {
		il.displayImage(logo, btn_logo, options, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				switch (failReason.getType()) {
				}

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			}
		});
	}

	/**
	 * Builds the form from CommonData.allHeadingList. For each heading it inflates header_layout
	 * and renders each question by answer type into linear_child_header, tagging the question view
	 * with its qid and seeding allAnswers and hashmap_question_hideshow. Then it adds the section
	 * to insertPoint at the heading's index. A section whose questions all start hidden starts
	 * GONE, and a section holding a next-page text question starts hidden until the second step.
	 */
	private void createView() {
		// viewIndexcount rises once per heading, so section i sits at child i of insertPoint.
		// hideSection, showSection and getHeightUptoInvalidSection rely on that.
		int viewIndexcount = 0;
		ArrayList<Headings> headingsList = CommonData.allHeadingList;
		al_labels = new ArrayList<String>();
		for (int i = 0; i < headingsList.size(); i++) {
			
			// Counts this section's questions that start hidden; when it reaches the question
			// count, the whole section starts GONE.
			int hiddencount = 0;
			String heading = headingsList.get(i).getHeaders();
			String introduction = headingsList.get(i).getIntroduction();
			String image_url = headingsList.get(i).getImg();
			// create a new view of my layout and inflate it in the row
			View v = inflateView(R.layout.header_layout);
			LinearLayout ll_introduction = (LinearLayout) v.findViewById(R.id.introduction_header);

			TextView tvHeader = (TextView) v.findViewById(R.id.tv_header);
			FrameLayout fm_header = (FrameLayout) v.findViewById(R.id.header_frame);

			ImageView img_header = (ImageView) v.findViewById(R.id.img_header);
			// The header frame stays only when both the introduction and the image URL are
			// non-empty. The image is requested either way.
			if(introduction.equals("") || image_url.equals("")){
				fm_header.setVisibility(View.GONE);
			}
			showHeaderImage(img_header, image_url);
			TextView tvIntroduction = (TextView) v.findViewById(R.id.tv_introduction);
			// The title is the text before the first "-": a heading "Service-2" shows "Service",
			// and a heading with no "-" shows whole. A heading containing *nope* gets no title
			// text here and is not made visible.
			if (!heading.contains("*nope*")) {
				tvHeader.setText(heading.split("-")[0]);
				tvHeader.setVisibility(View.VISIBLE);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The margins are raw pixels, 30 on the left and 15 on top, with no density scaling.
			params.setMargins(30, 15, 0, 0);
			ll_introduction.setLayoutParams(params);
			if (!introduction.equals("")) {
				tvIntroduction.setText(introduction);
				tvIntroduction.setVisibility(View.VISIBLE);
			}

			LinearLayout llHeaderChild = (LinearLayout) v.findViewById(R.id.linear_child_header);

			ArrayList<Questions> questionList = headingsList.get(i).getQuestions();

			// update the main view
			int questionPosition = 0;
			// questionPosition is the insert index inside linear_child_header. It advances only
			// for types that add a view, so type 8 adds nothing and leaves no gap.
			for (int j = 0; j < questionList.size(); j++) {
				String answerType = questionList.get(j).getAnswerType();
				// Seek bar: progress runs from 0 to 40 and snaps on release to 0, 10, 20, 30 or
				// 40, which map to options 0 to 4, so a seek bar question needs at least five
				// options. The bar starts at 20 and its seed answer is option 2, so it passes
				// validation without being touched.
				if (answerType.equals("1")) {
					View subViewSeekBar = inflateView(R.layout.seekbar_layout);
					TextView tvQuestion = (TextView) subViewSeekBar.findViewById(R.id.tv_seek1);
					tvQuestion.setText(questionList.get(j).getQuestion());

					SeekBar seekBar = (SeekBar) subViewSeekBar.findViewById(R.id.seekBar1);
					seekBar.setMax(40);
					seekBar.setProgress(20);
					// The container gets the bare qid, which the rule and highlight walks match.
					// The bar gets "qid~i~j" so the listener can find the question again, which
					// requires qids without "~".
					subViewSeekBar.setTag(questionList.get(j).getQid());
					// Visibility "H" starts the view GONE and marks the qid H; any other value
					// marks it S.
					if (questionList.get(j).getVisibility().equals("H")) {
						subViewSeekBar.setVisibility(View.GONE);
						hiddencount = hiddencount + 1;
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "H");
					} else {
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "S");
					}

					Answers ans = new Answers();
					ans.setAnswer_selected(questionList.get(j).getqAnswerList().get(2).getOption());
					ans.setId(questionList.get(j).getqAnswerList().get(2).getId());
					seekBar.setTag(questionList.get(j).getQid() + "~" + i + "~" + j);
					allAnswers.put(questionList.get(j).getQid(), ans);
					// onStopTrackingTouch snaps the release point and stores the matching option.
					// 0 to 5 goes to 0 (option 0), 6 to 15 to 10 (option 1), 16 to 25 to 20
					// (option 2), 26 to 35 to 30 (option 3), and 36 to 40 to 40 (option 4).
					// Releasing at 27 gives 30, smile_four and option 3.
					seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							String tag = (String) seekBar.getTag();
							String arr[] = tag.split("~");

							String s = arr[0];
							int k = Integer.parseInt(arr[1]);
							int l = Integer.parseInt(arr[2]);

							Answers ans = new Answers();
							if (seekBar.getProgress() <= 5) {
								Drawable d = getResources().getDrawable(R.drawable.smile_one);
								seekBar.setProgress(0);
								seekBar.setThumb(d);
								ans.setAnswer_selected(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(0).getOption());
								ans.setId(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(0).getId());
							} else if (seekBar.getProgress() > 5 && seekBar.getProgress() <= 10) {
								Drawable d = getResources().getDrawable(R.drawable.smile_two);
								// setThumb must follow setProgress. When the value changes,
								// setProgress calls onProgressChanged, whose own ranges pick
								// another face: at 10 it sets smile_one, and the setThumb after it
								// restores smile_two.
								seekBar.setProgress(10);
								seekBar.setThumb(d);
								ans.setAnswer_selected(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(1).getOption());
								ans.setId(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(1).getId());
							} else if (seekBar.getProgress() > 10 && seekBar.getProgress() <= 15) {
								Drawable d = getResources().getDrawable(R.drawable.smile_two);
								seekBar.setProgress(10);
								seekBar.setThumb(d);
								ans.setAnswer_selected(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(1).getOption());
								ans.setId(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(1).getId());
							} else if (seekBar.getProgress() > 15 && seekBar.getProgress() <= 20) {
								Drawable d = getResources().getDrawable(R.drawable.smile_three);
								seekBar.setProgress(20);
								seekBar.setThumb(d);
								ans.setAnswer_selected(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(2).getOption());
								ans.setId(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(2).getId());
							} else if (seekBar.getProgress() > 20 && seekBar.getProgress() <= 25) {
								Drawable d = getResources().getDrawable(R.drawable.smile_three);
								seekBar.setProgress(20);
								seekBar.setThumb(d);
								ans.setAnswer_selected(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(2).getOption());
								ans.setId(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(2).getId());
							} else if (seekBar.getProgress() > 25 && seekBar.getProgress() <= 30) {
								Drawable d = getResources().getDrawable(R.drawable.smile_four);
								seekBar.setProgress(30);
								seekBar.setThumb(d);
								ans.setAnswer_selected(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(3).getOption());
								ans.setId(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(3).getId());
							} else if (seekBar.getProgress() > 30 && seekBar.getProgress() <= 35) {
								Drawable d = getResources().getDrawable(R.drawable.smile_four);
								seekBar.setProgress(30);
								seekBar.setThumb(d);
								ans.setAnswer_selected(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(3).getOption());
								ans.setId(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(3).getId());
							} else if (seekBar.getProgress() > 35 && seekBar.getProgress() <= 40) {
								Drawable d = getResources().getDrawable(R.drawable.smile_five);
								seekBar.setProgress(40);
								seekBar.setThumb(d);
								ans.setAnswer_selected(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(4).getOption());
								ans.setId(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(4).getId());
							}

							// A fresh Answers replaces the entry under the question's qid, so only
							// the last release counts.
							allAnswers.put(CommonData.allHeadingList.get(k).getQuestions().get(l).getQid(), ans);
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						// While dragging, the face follows progress: up to 10 smile_one, 11 to 20
						// smile_two, 21 to 30 smile_three, 31 to 40 smile_four. These bands differ
						// from the snapping bands, so 18 shows smile_two while dragging and
						// smile_three after snapping to 20.
						@Override
						public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
							if (progress <= 10) {
								Drawable d = getResources().getDrawable(R.drawable.smile_one);
								seekBar.setThumb(d);
							} else if (progress > 10 && progress <= 20) {
								Drawable d = getResources().getDrawable(R.drawable.smile_two);
								seekBar.setThumb(d);
							} else if (progress > 20 && progress <= 30) {
								Drawable d = getResources().getDrawable(R.drawable.smile_three);
								seekBar.setThumb(d);
							} else if (progress > 30 && progress <= 40) {
								Drawable d = getResources().getDrawable(R.drawable.smile_four);
								seekBar.setThumb(d);
							} else {
								Drawable d = getResources().getDrawable(R.drawable.smile_five);
								seekBar.setThumb(d);
							}

						}

					});

					// add the newly created view to the section layout
					llHeaderChild.addView(subViewSeekBar, questionPosition);
					questionPosition = questionPosition + 1;
				} else if (answerType.equals("2")) {
					// Free text. The box tag "qid-i-j" uses "-" because getEdit splits on it and
					// keeps the first part as the key, so qids must not contain "-". The "" seed
					// stays until getEdit copies the text at submit; the watcher below only
					// toggles the error line and the label color.
					View subEditText = inflateView(R.layout.new_edittext_layout);
					final TextView tv_edit = (TextView) subEditText.findViewById(R.id.tv_edit);
					final EditText  editbox = (EditText) subEditText.findViewById(R.id.editText);
					final TextView tv_edit_error = (TextView) subEditText.findViewById(R.id.tv_edit_error);
					tv_edit.setText(CommonData.allHeadingList.get(i).getQuestions().get(j).getQuestion());
					editbox.setTag( CommonData.allHeadingList.get(i).getQuestions().get(j).getQid() + "-" + i + "-" + j);
					subEditText.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid());
					if (questionList.get(j).getVisibility().equals("H")) {
						subEditText.setVisibility(View.GONE);
						hiddencount = hiddencount + 1;
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "H");
					} else {
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "S");
					}
					
					Answers ans = new Answers();
					ans.setAnswer_selected("");
					ans.setId("0");
					allAnswers.put(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid(), ans);
					String qid = CommonData.allHeadingList.get(i).getQuestions().get(j).getQid();
					// Only the text-style types (2, 3, 4, 5, 6 and 14) check al_nextpage. A
					// next-page qid of any other type does not hold its section back for the
					// second step.
					if(CommonData.al_nextpage.contains(qid)){
						nextpage = -1;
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

							// An empty box shows the error line. Typing hides it and resets the
							// label color that highLightQuestion may have turned red.
							if (s.length() == 0) {
								tv_edit_error.setVisibility(View.VISIBLE);
							} else {
								tv_edit_error.setVisibility(View.GONE);
								tv_edit.setTextColor(getResources().getColor(R.color.bg_gray_code));
							}
						}
					});
					// The background shows focus: sky blue while focused, the yellow square
					// otherwise.
					editbox.setOnFocusChangeListener(new OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if(hasFocus){
								editbox.setBackgroundResource(R.drawable.editbox_sky_blue);
							}else{
								editbox.setBackgroundResource(R.drawable.yellow_square);
							}
						}
					});
				
					llHeaderChild.addView(subEditText, questionPosition);
					questionPosition = questionPosition + 1;
				} else if (answerType.equals("3")) {
					 // Numeric: digits only, at most two characters, in a centered box 200 pixels
					 // wide. The box starts unfocusable, so the first tap runs the click listener,
					 // which makes it focusable and requests focus; the focus listener then asks
					 // for the soft keyboard.
					 View subEditText = inflateView(R.layout.new_edittext_layout);
					 final TextView tv_edit = (TextView) subEditText.findViewById(R.id.tv_edit);
					 final EditText  editbox = (EditText) subEditText.findViewById(R.id.editText);
					 final TextView tv_edit_error = (TextView) subEditText.findViewById(R.id.tv_edit_error);
					 
					 editbox.setInputType(InputType.TYPE_CLASS_NUMBER);
					 editbox.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
					 LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(200, LayoutParams.WRAP_CONTENT);
					 params1.gravity = Gravity.CENTER;
					
					 editbox.setLayoutParams(params1);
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
					 editbox.setTag( CommonData.allHeadingList.get(i).getQuestions().get(j).getQid() + "-" + i + "-" + j);
					 subEditText.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid());
					
					 if (questionList.get(j).getVisibility().equals("H")) {
						 subEditText.setVisibility(View.GONE);
						 hiddencount = hiddencount + 1;
						 hashmap_question_hideshow.put(questionList.get(j).getQid(), "H");
					 } else {
						 hashmap_question_hideshow.put(questionList.get(j).getQid(), "S");
					 }
					 Answers ans = new Answers();
					 ans.setAnswer_selected("");
					 ans.setId("0");
					 allAnswers.put(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid(), ans);
					 
					 String qid = CommonData.allHeadingList.get(i).getQuestions().get(j).getQid();
						if(CommonData.al_nextpage.contains(qid)){
							nextpage = -1;
						}

					 editbox.addTextChangedListener(new TextWatcher() {
					 
					 @Override
					 public void onTextChanged(CharSequence s, int start,
					 int before, int count) {
					 }

					 @Override
					 public void beforeTextChanged(CharSequence s, int start,
					 int count, int after) {
					 }

					 @Override
					 public void afterTextChanged(Editable s) {
					 // Text starting with '0' is cleared, so only 1 to 99 can stand. Typing "0"
					 // calls setText(""), which runs this watcher again with length 0 and shows
					 // the error line.
					 if(s.length() == 0){
						 tv_edit_error.setVisibility(View.VISIBLE);
					 }else if(s.toString().charAt(0) == '0'){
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
							if(hasFocus){
								editbox.setBackgroundResource(R.drawable.editbox_sky_blue);
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(editbox,InputMethodManager.SHOW_IMPLICIT);
								
							}else{
								editbox.setBackgroundResource(R.drawable.yellow_square);
							}
						}
					});
					 llHeaderChild.addView(subEditText, questionPosition);
				
					questionPosition = questionPosition + 1;
				} else if (answerType.equals("4")) {
					 // Phone: the number box is separate from the code label, which starts as
					 // "971" and changes only through the picker. The watcher accepts exactly nine
					 // characters and stores them in phone; any other length shows "That is not a
					 // valid mobile".
					 View subEditText = inflateView(R.layout.new_editext_cc);
					 final TextView tv_edit = (TextView) subEditText.findViewById(R.id.tv_edit);
					 final EditText  editbox = (EditText) subEditText.findViewById(R.id.editText);
					 final TextView tv_edit_error = (TextView) subEditText.findViewById(R.id.tv_edit_error);
					 final TextView sp_cc = (TextView) subEditText.findViewById(R.id.spinner1);
					 sp_cc.setText("971");
					 
					 editbox.setInputType(InputType.TYPE_CLASS_PHONE);
					 tv_edit.setText(CommonData.allHeadingList.get(i).getQuestions().get(j).getQuestion());
					 editbox.setTag( CommonData.allHeadingList.get(i).getQuestions().get(j).getQid() + "-" + i + "-" + j);
					 subEditText.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid());
					 
					if (questionList.get(j).getVisibility().equals("H")) {
						subEditText.setVisibility(View.GONE);
						hiddencount = hiddencount + 1;
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "H");
					} else {
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "S");
					}
					Answers ans = new Answers();
					ans.setAnswer_selected("");
					ans.setId("0");
					allAnswers.put(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid(), ans);
					String qid = CommonData.allHeadingList.get(i).getQuestions().get(j).getQid();
					if(CommonData.al_nextpage.contains(qid)){
						nextpage = -1;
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
							if(mobile.length() != 9 ){
								tv_edit_error.setVisibility(View.VISIBLE);
								tv_edit_error.setText("That is not a valid mobile");
							}else{
								phone = s.toString();
							tv_edit_error.setVisibility(View.GONE);
							tv_edit.setTextColor(getResources().getColor(R.color.bg_gray_code));
							}
						}
					});
					// The saved number is filled in after the TextWatcher is attached, so it passes
					// through the watcher and phone holds it. A submit then saves it again instead
					// of saving "" over it. getEdit copies the shown text into allAnswers at submit.
					String number = sp_auto_form_data.getString("phone", "");
					if(!number.equals("")){
						editbox.setText(number);
					}
					
					 editbox.setOnFocusChangeListener(new OnFocusChangeListener() {
							
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if(hasFocus){
									editbox.setBackgroundResource(R.drawable.editbox_sky_blue);
								}else{
									editbox.setBackgroundResource(R.drawable.yellow_square);
								}
							}
						});
					
					 // The picker lists al_cc in a dialog. Choosing a row sets the activity-wide
					 // country_code and this label, so with several phone questions the last pick
					 // applies to all of them at submit.
					 sp_cc.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								builder = new Dialog(TestFeedBackActivity.this);
								builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
								

								ListView listview = new ListView(getApplicationContext());
								listview.setBackgroundColor(Color.GRAY);
								LinearLayout layout = new LinearLayout(getApplicationContext());
								layout.setOrientation(LinearLayout.VERTICAL);
								layout.setGravity(Gravity.CENTER);
								layout.addView(listview);

								ArrayAdapter<CountryAndCode> adp = new ArrayAdapter<CountryAndCode>(getApplicationContext(),
										R.layout.simple_list_item, al_cc);
								listview.setAdapter(adp);
								builder.setContentView(layout);
								builder.show();

								listview.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
											country_code = al_cc.get(arg2).getCode();
										sp_cc.setText(country_code);
											builder.dismiss();
									}

								});

							}
						});
					 
					
					
					 llHeaderChild.addView(subEditText, questionPosition);

					questionPosition = questionPosition + 1;
				} else if (answerType.equals("5")) {
					 // Email: the watcher stores the text in saved_email only when it matches
					 // EMAIL_REGEX and shows "That is not a valid email" otherwise.
					 View subEditText = inflateView(R.layout.new_edittext_layout);
					 final TextView tv_edit = (TextView) subEditText.findViewById(R.id.tv_edit);
					 final EditText  editbox = (EditText) subEditText.findViewById(R.id.editText);
					 final TextView tv_edit_error = (TextView) subEditText.findViewById(R.id.tv_edit_error);
					 
					 editbox.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
					 tv_edit.setText(CommonData.allHeadingList.get(i).getQuestions().get(j).getQuestion());
					 editbox.setTag( CommonData.allHeadingList.get(i).getQuestions().get(j).getQid() + "-" + i + "-" + j);
					 subEditText.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid());
						if (questionList.get(j).getVisibility().equals("H")) {
							subEditText.setVisibility(View.GONE);
							hiddencount = hiddencount + 1;
							hashmap_question_hideshow.put(questionList.get(j).getQid(), "H");
						} else {
							hashmap_question_hideshow.put(questionList.get(j).getQid(), "S");
						}
					 
					Answers ans = new Answers();
					ans.setAnswer_selected("");
					ans.setId("0");
					allAnswers.put(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid(), ans);
					String qid = CommonData.allHeadingList.get(i).getQuestions().get(j).getQid();
					if(CommonData.al_nextpage.contains(qid) ){
						nextpage = -1;
					}
					// Unlike the phone, the prefill happens before the watcher is attached, so
					// saved_email stays null until the user types an address that matches.
					String savedemail = sp_auto_form_data.getString("email", "");
					if(!savedemail.equals("")){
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
						
							final String EMAIL_REGEX = "^[\\s]*[\\w-_\\.+]*[\\w-_\\.]\\@([\\w-_]+\\.)+[\\w]+[\\w][\\s]*$";
							if(s.toString().matches(EMAIL_REGEX)) {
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
								if(hasFocus){
									editbox.setBackgroundResource(R.drawable.editbox_sky_blue);
								}else{
									editbox.setBackgroundResource(R.drawable.yellow_square);
								}
							}
						});
					

					llHeaderChild.addView(subEditText, questionPosition);
					questionPosition = questionPosition + 1;
				} else if (answerType.equals("6")) {
					
					 // Plain text handled like type 2, except that its watcher only toggles the
					 // error line.
					 View subEditText = inflateView(R.layout.new_edittext_layout);
					 final TextView tv_edit = (TextView) subEditText.findViewById(R.id.tv_edit);
					 final EditText  editbox = (EditText) subEditText.findViewById(R.id.editText);
					 final TextView tv_edit_error = (TextView) subEditText.findViewById(R.id.tv_edit_error);
					 
					 tv_edit.setText(CommonData.allHeadingList.get(i).getQuestions().get(j).getQuestion());
					 editbox.setTag( CommonData.allHeadingList.get(i).getQuestions().get(j).getQid() + "-" + i + "-" + j);
					 subEditText.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid());
					 
					if (questionList.get(j).getVisibility().equals("H")) {
						subEditText.setVisibility(View.GONE);
						hiddencount = hiddencount + 1;
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "H");
					} else {
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "S");
					}
					Answers ans = new Answers();
					ans.setAnswer_selected("");
					ans.setId("0");
					allAnswers.put(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid(), ans);
					String qid = CommonData.allHeadingList.get(i).getQuestions().get(j).getQid();
					if(CommonData.al_nextpage.contains(qid)){
						nextpage = -1;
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
							if (s.length() == 0) {
								tv_edit_error.setVisibility(View.VISIBLE);
							} else {
								tv_edit_error.setVisibility(View.GONE);
							}
						}
					});
					
					editbox.setOnFocusChangeListener(new OnFocusChangeListener() {
						
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if(hasFocus){
								editbox.setBackgroundResource(R.drawable.editbox_sky_blue);
							}else{
								editbox.setBackgroundResource(R.drawable.yellow_square);
							}
						}
					});
					
					llHeaderChild.addView(subEditText, questionPosition);
					questionPosition = questionPosition + 1;
					
				} else if (answerType.equals("7")) {

					// Radio list: one button per option, tagged "qid~i~j~k" where k is the option
					// index. Checking a button stores its option, rebuilds the sub-question area
					// and schedules the option's rules. Unchecking reverses the hide and visible
					// rules of that option.
					View subRadioGroup = inflateView(R.layout.new_radio_group_layout);
					TextView tvQuestion = (TextView) subRadioGroup.findViewById(R.id.tv_radio);
					TextView tv_radio_error = (TextView) subRadioGroup.findViewById(R.id.tv_radio_error);
					tvQuestion.setText(CommonData.allHeadingList.get(i).getQuestions().get(j).getQuestion());
					
					LinearLayout ll_child = (LinearLayout) subRadioGroup.findViewById(R.id.radio_child_ll);
					RadioGroup radiogroup = (RadioGroup) subRadioGroup.findViewById(R.id.radio_group);
					ArrayList<Answers> qAnswerList = CommonData.allHeadingList.get(i).getQuestions().get(j).getqAnswerList();

					Answers ans = new Answers();
					ans.setAnswer_selected("0");
					ans.setId("0");
					allAnswers.put(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid(), ans);
					if (questionList.get(j).getVisibility().equals("H")) {
						subRadioGroup.setVisibility(View.GONE);
						hiddencount = hiddencount + 1;
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "H");
					} else {
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "S");
					}

					subRadioGroup.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid());
					for (int k = 0; k < qAnswerList.size(); k++) {
						RadioButton radio_button = new RadioButton(TestFeedBackActivity.this);
						// Ids restart at 0 in each group; the listener finds the option from the
						// tag, not from the id.
						radio_button.setId(k);
						radio_button.setText(qAnswerList.get(k).getOption());
						if (k == 0) {
							radio_button.setButtonDrawable(R.drawable.radio);
						}
						if (k != 0) {
							radio_button.setButtonDrawable(R.drawable.radio);
						}

						radio_button.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						radio_button.setPadding(60, 12, 10, 12);
						radio_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
						radiogroup.addView(radio_button);
						radio_button.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid() + "~" + i + "~" + j + "~" + k);
						radio_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
								tv_radio_error.setVisibility(View.GONE);
								tvQuestion.setTextColor(getResources().getColor(R.color.bg_gray_code));
								String tag = (String) arg0.getTag();
								String arr[] = tag.split("~");
								String s = arr[0];
								int k = Integer.parseInt(arr[1]);
								int l = Integer.parseInt(arr[2]);
								int m = Integer.parseInt(arr[3]);
								String answerid = CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(m).getId();

								// The RadioGroup unchecks the previous button only after this
								// listener returns, so that button's reversal runs after this
								// branch. Delaying the new answer's rules keeps that reversal from
								// undoing them.
								if (arg1) {

									arg0.setButtonDrawable(R.drawable.radio_tick);
									System.out.println(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(m)
											.getOption());
									Answers ans = new Answers();
									ans.setAnswer_selected(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(m)
											.getOption());
									ans.setId(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(m).getId());
									allAnswers.put(CommonData.allHeadingList.get(k).getQuestions().get(l).getQid(), ans);
									// mRunnable reads radioanswerid only when it runs, so two
									// checks within 200 ms both apply the later answer's rules.
									radioanswerid = answerid;
									// apply the hide/show rules slightly later, after the group has updated
									mHandler.postDelayed(mRunnable, 200);
									String subquestion = CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(m)
											.getSubquestions();

									// The sub-question area is emptied on every check and rebuilt
									// only when the chosen option has subquestion "yes".
									ll_child.removeAllViews();
									ll_child.setVisibility(View.GONE);

									if (subquestion.equalsIgnoreCase("yes")) {
										ll_child.setVisibility(View.VISIBLE);
										ArrayList<Questions> subQuestion = CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList()
												.get(m).getQusetionList();
										commonSubQuestionViewCreation(subQuestion, ll_child);
									} else {
										ll_child.setVisibility(View.GONE);
									}

								} else {
									// The unchecked answer's rules are reversed. Questions its
									// visible rules showed are hidden, along with their
									// dependents, and questions its hide rules hid are shown
									// again.
									arg0.setButtonDrawable(R.drawable.radio);
									hidingTheLastOneShown(answerid);
									showingTheLastOneHidden(answerid);
								}
							}
						});
						// Touching a button hides the soft keyboard; returning false lets the
						// touch go on to check the button.
						radio_button.setOnTouchListener(new OnTouchListener() {
							
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
								return false;
							}
						});
					}

					llHeaderChild.addView(subRadioGroup, questionPosition);
					questionPosition = questionPosition + 1;
				} else if (answerType.equals("8")) {
					// type 8 is not rendered
				} else if (answerType.equals("9")) {
					
					// Yes and no map to options 0 and 1, so a yes/no question needs at least two
					// options. Both images carry "qid~i~j", and the listeners use only the two
					// indices.
					View yesno = inflateView(R.layout.new_yesno_layout);
					
					final TextView tv_yesno = (TextView) yesno.findViewById(R.id.tv_yesno);
					final TextView tv_yesno_error =(TextView) yesno.findViewById(R.id.tv_yesno_error);
					final ImageView iv_yes = (ImageView) yesno.findViewById(R.id.img_yes); 
					final ImageView iv_no = (ImageView) yesno.findViewById(R.id.img_no);
					final TextView view1 = (TextView) yesno.findViewById(R.id.tv_yes);
					final TextView view2	= (TextView)yesno.findViewById(R.id.tv_no);
					yesno.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid());
					tv_yesno.setText(CommonData.allHeadingList.get(i).getQuestions().get(j).getQuestion());
					iv_yes.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid() + "~" + i + "~" + j);
					iv_no.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid() + "~" + i + "~" + j);
					if (questionList.get(j).getVisibility().equals("H")) {
						yesno.setVisibility(View.GONE);
						hiddencount = hiddencount + 1;
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "H");
					} else {
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "S");
					}

					final LinearLayout ll_child = (LinearLayout) yesno.findViewById(R.id.yesno_child_ll);
					iv_yes.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The image's parent must be the RelativeLayout that holds img_no,
							// tv_yes and tv_no, because the sibling views are looked up from it.
							RelativeLayout rl = (RelativeLayout) arg0.getParent();
							tv_yesno_error.setVisibility(View.GONE);
							tv_yesno.setTextColor(getResources().getColor(R.color.bg_gray_code));
							ImageView img = (ImageView) rl.findViewById(R.id.img_no);
							TextView tv = (TextView) rl.findViewById(R.id.tv_yes);
							tv.setTextColor(getResources().getColor(R.color.green_yes));
							TextView tv1 = (TextView) rl.findViewById(R.id.tv_no);
							tv1.setTextColor(getResources().getColor(R.color.bg_gray_code));

							img.setBackgroundResource(R.drawable.gray_dis_press);
							arg0.setBackgroundResource(R.drawable.green_like_press);
							String tag = (String) arg0.getTag();
							String arr[] = tag.split("~");

							int k = Integer.parseInt(arr[1]);
							int l = Integer.parseInt(arr[2]);
							Answers ans = new Answers();
							ans.setAnswer_selected(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(0).getOption());
							ans.setId(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(0).getId());
							String answerid = CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(0).getId();
							
								// The other option's rules are reversed first and this option's
								// rules applied after. On a switch from no to yes, what no had
								// shown is hidden before yes may show something again.
								String newanswerid = CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(1).getId();
								hidingTheLastOneShown(newanswerid);
								showingTheLastOneHidden(newanswerid);
								hideLogic(answerid);
								showLogic(answerid);
							
							String subquestion = CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(0).getSubquestions();

							ll_child.removeAllViews();
							ll_child.setVisibility(View.GONE);

							if (subquestion.equalsIgnoreCase("yes")) {
								ll_child.setVisibility(View.VISIBLE);
								ArrayList<Questions> subQuestion = CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(0)
										.getQusetionList();
								commonSubQuestionViewCreation(subQuestion, ll_child);
							} else {
								ll_child.setVisibility(View.GONE);
							}
							allAnswers.put(CommonData.allHeadingList.get(k).getQuestions().get(l).getQid(), ans);
						}
					});
					// Mirrors the yes handler with option 1. It empties the sub-question area but
					// leaves that area's visibility as it is.
					iv_no.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							v.setBackgroundResource(R.drawable.green_dis);

							RelativeLayout rl = (RelativeLayout) v.getParent();
							tv_yesno_error.setVisibility(View.GONE);
							tv_yesno.setTextColor(getResources().getColor(R.color.bg_gray_code));
							ImageView img = (ImageView) rl.findViewById(R.id.img_yes);
							img.setBackgroundResource(R.drawable.gray_like);
							TextView tv = (TextView) rl.findViewById(R.id.tv_no);
							tv.setTextColor(getResources().getColor(R.color.new_red));

							TextView tv1 = (TextView) rl.findViewById(R.id.tv_yes);
							tv1.setTextColor(getResources().getColor(R.color.bg_gray_code));
							String tag = (String) v.getTag();
							String arr[] = tag.split("~");

							int k = Integer.parseInt(arr[1]);
							int l = Integer.parseInt(arr[2]);
							Answers ans = new Answers();
							ans.setAnswer_selected(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(1).getOption());
							ans.setId(CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(1).getId());

							ll_child.removeAllViews();
							String answerid = CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(1).getId();
							
							String newanswerid = CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList().get(0).getId();
							hidingTheLastOneShown(newanswerid);
							showingTheLastOneHidden(newanswerid);
							hideLogic(answerid);
							showLogic(answerid);

								allAnswers.put(CommonData.allHeadingList.get(k).getQuestions().get(l).getQid(), ans);
						}
					});

					// The seed is put after the listeners are attached; only a click replaces it.
					Answers ans = new Answers();
					ans.setAnswer_selected("0");
					ans.setId("0");
					allAnswers.put(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid(), ans);

					llHeaderChild.addView(yesno, questionPosition);
					questionPosition = questionPosition + 1;
				} else if (answerType.equals("10")) {
					
						// Spinner: a TextView opens a dialog listing the question's options, and
						// the chosen option's text is shown in it and stored.
						View subViewSpinner = inflateView(R.layout.new_spinner_layout);
						final TextView tv_spinner = (TextView) subViewSpinner.findViewById(R.id.tv_spinner);
						final TextView tv_error_spinner = (TextView) subViewSpinner.findViewById(R.id.tv_spinner_error);
						tv_spinner.setText(CommonData.allHeadingList.get(i).getQuestions().get(j).getQuestion());

						final TextView sp = (TextView) subViewSpinner.findViewById(R.id.spinner1);
						LinearLayout ll_child = (LinearLayout) subViewSpinner.findViewById(R.id.spinner_child_ll);

						sp.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid() + "~" + i + "~" + j);
						subViewSpinner.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid());

						Answers ans = new Answers();
						ans.setAnswer_selected("0");
						ans.setId("0");
						allAnswers.put(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid(), ans);
						if (questionList.get(j).getVisibility().equals("H")) {
							subViewSpinner.setVisibility(View.GONE);
							hiddencount = hiddencount + 1;
							hashmap_question_hideshow.put(questionList.get(j).getQid(), "H");
						} else {
							hashmap_question_hideshow.put(questionList.get(j).getQid(), "S");
						}

						sp.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								tv_spinner.setTextColor(getResources().getColor(R.color.bg_gray_code));
								String tag = (String) arg0.getTag();
								String arr[] = tag.split("~");
								String s = arr[0];
								int k = Integer.parseInt(arr[1]);
								int l = Integer.parseInt(arr[2]);

								builder = new Dialog(TestFeedBackActivity.this);
								builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
								ListView listview = new ListView(TestFeedBackActivity.this);
								listview.setBackgroundColor(Color.WHITE);
								LinearLayout layout = new LinearLayout(TestFeedBackActivity.this);
								layout.setOrientation(LinearLayout.VERTICAL);

								layout.addView(listview);

								builder.setContentView(layout);
								// The ArrayAdapter shows each Answers through its toString.
								ArrayList<Answers> spinnerData = CommonData.allHeadingList.get(k).getQuestions().get(l).getqAnswerList();
								ArrayAdapter<Answers> adp = new ArrayAdapter<Answers>(TestFeedBackActivity.this,
										android.R.layout.simple_list_item_1, spinnerData);
								listview.setAdapter(adp);
								listview.setTag(CommonData.allHeadingList.get(k).getQuestions().get(l).getQid() + "~" + k + "~" + l);
								builder.show();

								listview.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
										String tag = (String) arg0.getTag();
										String arr[] = tag.split("~");
										String s = arr[0];
										int m = Integer.parseInt(arr[1]);
										int n = Integer.parseInt(arr[2]);
										builder.dismiss();
										tv_error_spinner.setVisibility(View.GONE);
										sp.setText(CommonData.allHeadingList.get(m).getQuestions().get(n).getqAnswerList().get(arg2).getOption());
										Answers ans = new Answers();
										ans.setAnswer_selected(CommonData.allHeadingList.get(m).getQuestions().get(n).getqAnswerList().get(arg2)
												.getOption());
										ans.setId(CommonData.allHeadingList.get(m).getQuestions().get(n).getqAnswerList().get(arg2).getId());
										allAnswers.put(CommonData.allHeadingList.get(m).getQuestions().get(n).getQid(), ans);
										String answerid = CommonData.allHeadingList.get(m).getQuestions().get(n).getqAnswerList().get(arg2)
												.getId();

										// Only the chosen answer's hide rules run here, through
										// hideLinearLayout alone. checkhideSection, the visible
										// rules and a reversal of the previous choice are not
										// applied.
										for (int x = 0; x < CommonData.al_hiderules.size(); x++) {
											if (answerid.equals(CommonData.al_hiderules.get(x).getAnswerid())) {
												for (int z = 0; z < CommonData.al_hiderules.get(x).getQuestion_id().size(); z++) {
													hideLinearLayout(insertPoint, CommonData.al_hiderules.get(x).getQuestion_id().get(z));
												}
											}

										}
										String subquestion = CommonData.allHeadingList.get(m).getQuestions().get(n).getqAnswerList().get(arg2)
												.getSubquestions();

										ll_child.removeAllViews();
										ll_child.setVisibility(View.GONE);

										if (subquestion.equalsIgnoreCase("yes")) {
											ll_child.setVisibility(View.VISIBLE);
											ArrayList<Questions> subQuestion = CommonData.allHeadingList.get(m).getQuestions().get(n)
													.getqAnswerList().get(arg2).getQusetionList();
											commonSubQuestionViewCreation(subQuestion, ll_child);
										} else {
											ll_child.setVisibility(View.GONE);
										}
									}
								});
							}
						});

						llHeaderChild.addView(subViewSpinner, questionPosition);
					
					questionPosition = questionPosition + 1;
				} else if (answerType.equals("13")) {
					// Info
					View info_view = inflateView(R.layout.new_info_layout);
					// Info text: it is tagged and may start hidden, but it gets no entry in
					// allAnswers or hashmap_question_hideshow. al_labels lets submit skip it if a
					// rule later marks it.
					final TextView tv_info = (TextView) info_view.findViewById(R.id.tv_info);
					tv_info.setText(CommonData.allHeadingList.get(i).getQuestions().get(j).getQuestion());
					info_view.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid());
					if (questionList.get(j).getVisibility().equals("H")) {
						info_view.setVisibility(View.GONE);
						hiddencount = hiddencount + 1;
					}
					al_labels.add(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid());
					llHeaderChild.addView(info_view, questionPosition);
					questionPosition = questionPosition + 1;
				} else if (answerType.equals("14")){
					 View subEditText = inflateView(R.layout.new_edittext_layout);
					 final TextView tv_edit = (TextView) subEditText.findViewById(R.id.tv_edit);
					 final EditText  editbox = (EditText) subEditText.findViewById(R.id.editText);
					 
					 tv_edit.setText(CommonData.allHeadingList.get(i).getQuestions().get(j).getQuestion());
					 editbox.setTag( CommonData.allHeadingList.get(i).getQuestions().get(j).getQid() + "-" + i + "-" + j);
					 subEditText.setTag(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid());
					 
					if (questionList.get(j).getVisibility().equals("H")) {
						subEditText.setVisibility(View.GONE);
						hiddencount = hiddencount + 1;
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "H");
					} else {
						hashmap_question_hideshow.put(questionList.get(j).getQid(), "S");
					}
					Answers ans = new Answers();
					ans.setAnswer_selected("");
					ans.setId("0");
					allAnswers.put(CommonData.allHeadingList.get(i).getQuestions().get(j).getQid(), ans);
					String qid = CommonData.allHeadingList.get(i).getQuestions().get(j).getQid();
					if(CommonData.al_nextpage.contains(qid)){
						nextpage = -1;
					}

					String savedname = sp_auto_form_data.getString("name", "");
					if(!savedname.equals("")){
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
							
							name = s.toString();
							tv_edit.setTextColor(getResources().getColor(R.color.bg_gray_code));			
						}
					});
					
					
					 editbox.setOnFocusChangeListener(new OnFocusChangeListener() {
							
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if(hasFocus){
									editbox.setBackgroundResource(R.drawable.editbox_sky_blue);
								}else{
									editbox.setBackgroundResource(R.drawable.yellow_square);
								}
							}
						});
					
					llHeaderChild.addView(subEditText, questionPosition);
					questionPosition = questionPosition + 1;
				}
			}
			// Each section joins insertPoint at the heading's index with MATCH_PARENT size.
			insertPoint.addView(v, viewIndexcount, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// A heading with no questions also matches here (0 == 0) and starts GONE. The
			// "index~heading" tag of a hidden section never equals a qid, so the rule walks pass
			// over it.
			if (hiddencount == questionList.size()) {
				v.setVisibility(View.GONE);
				v.setTag(viewIndexcount + "~" + heading);
			}
			// When several sections hold next-page questions, each is hidden, and nextpage keeps
			// the index of the last one, which is the only section the second step shows.
			if(nextpage == -1){
				hideSection(i);
				nextpage = i;
			}
			
			viewIndexcount = viewIndexcount + 1;
		}
		
		// The button goes after the last section and so becomes the last child of insertPoint, the
		// one child the second step keeps visible.
		addSubmitButton(viewIndexcount);
	}

	/**
	 * Inflates with no parent, so the root's XML layout parameters are not applied. Callers add
	 * the view with their own or default parameters.
	 */
	private View inflateView(int layout) {
		LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(layout, null);
		return v;
	}

	/**
	 * Fills ll_child with views for an option's sub-questions, in order. These views get no tags
	 * and no entries in allAnswers, so getEdit skips their boxes and nothing entered here is
	 * validated or posted. Types 8 and 10 add no view, and the method returns null.
	 */
	private View commonSubQuestionViewCreation(ArrayList<Questions> subQuestion, LinearLayout ll_child) {

		int subQuestionSize = subQuestion.size();
		int i = 0;
		for (int m = 0; m < subQuestionSize; m++) {
			String answer_type = subQuestion.get(m).getAnswerType();

			// Sub-question seek bars snap on release with the same bands as the main ones but
			// store nothing.
			if (answer_type.equals("1")) {

				LayoutInflater visub = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View vsub = visub.inflate(R.layout.seekbar_layout, null);
				TextView tvQuestion = (TextView) vsub.findViewById(R.id.tv_seek1);
				tvQuestion.setText(subQuestion.get(m).getQuestion());

				SeekBar seekBar = (SeekBar) vsub.findViewById(R.id.seekBar1);
				seekBar.setMax(40);
				seekBar.setProgress(20);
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
						} else if (seekBar.getProgress() > 15 && seekBar.getProgress() <= 20) {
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
						} else if (seekBar.getProgress() > 30 && seekBar.getProgress() <= 35) {
							Drawable d = getResources().getDrawable(R.drawable.smile_four);
							seekBar.setProgress(30);
							seekBar.setThumb(d);
						} else if (seekBar.getProgress() > 35 && seekBar.getProgress() <= 40) {
							Drawable d = getResources().getDrawable(R.drawable.smile_five);
							seekBar.setProgress(40);
							seekBar.setThumb(d);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Unlike the main bars, these show smile_five only at exactly 40, because
						// smile_four covers 31 to 39.
						if (progress <= 10) {
							Drawable d = getResources().getDrawable(R.drawable.smile_one);
							seekBar.setThumb(d);
						} else if (progress > 10 && progress <= 20) {
							Drawable d = getResources().getDrawable(R.drawable.smile_two);
							seekBar.setThumb(d);
						} else if (progress > 20 && progress <= 30) {
							Drawable d = getResources().getDrawable(R.drawable.smile_three);
							seekBar.setThumb(d);
						} else if (progress > 30 && progress < 40) {
							Drawable d = getResources().getDrawable(R.drawable.smile_four);
							seekBar.setThumb(d);
						} else {
							Drawable d = getResources().getDrawable(R.drawable.smile_five);
							seekBar.setThumb(d);
						}
					}
				});
				ll_child.addView(vsub, i); // add the newly created view to the child layout
				i = i + 1;
			} else if (answer_type.equals("2")) {
				
				View subEditText = inflateView(R.layout.new_edittext_layout);
				final TextView tv_edit = (TextView) subEditText.findViewById(R.id.tv_edit);
				final EditText  editbox = (EditText) subEditText.findViewById(R.id.editText);
				
				tv_edit.setText(subQuestion.get(m).getQuestion());
				ll_child.addView(subEditText, i);

				i = i + 1;
			} else if (answer_type.equals("3")) {
				View subEditText = inflateView(R.layout.new_edittext_layout);
				final TextView tv_edit = (TextView) subEditText.findViewById(R.id.tv_edit);
				final EditText  editbox = (EditText) subEditText.findViewById(R.id.editText);
				
				tv_edit.setText(subQuestion.get(m).getQuestion());
				ll_child.addView(subEditText, i);
				i = i + 1;
			} else if (answer_type.equals("4")) {
				 View subEditText = inflateView(R.layout.new_edittext_layout);
				 final TextView tv_edit = (TextView) subEditText.findViewById(R.id.tv_edit);
				 final EditText  editbox = (EditText) subEditText.findViewById(R.id.editText);
				 
				 tv_edit.setText(subQuestion.get(m).getQuestion());
				 ll_child.addView(subEditText, i);
				 i = i + 1;
			} else if (answer_type.equals("5")) {
				View subEditText = inflateView(R.layout.new_edittext_layout);
				final TextView tv_edit = (TextView) subEditText.findViewById(R.id.tv_edit);
				final EditText  editbox = (EditText) subEditText.findViewById(R.id.editText);
				
				tv_edit.setText(subQuestion.get(m).getQuestion());
				ll_child.addView(subEditText, i);
				i = i + 1;
				
			} else if (answer_type.equals("6")) {
				View subEditText = inflateView(R.layout.new_edittext_layout);
				final TextView tv_edit = (TextView) subEditText.findViewById(R.id.tv_edit);
				final EditText  editbox = (EditText) subEditText.findViewById(R.id.editText);
				
				tv_edit.setText(subQuestion.get(m).getQuestion());
				ll_child.addView(subEditText, i);
				i = i + 1;
			} else if (answer_type.equals("7")) {
				
				
				View subRadioGroup = inflateView(R.layout.new_radio_group_layout);
				TextView tvQuestion = (TextView) subRadioGroup.findViewById(R.id.tv_radio);
				tvQuestion.setText(subQuestion.get(m).getQuestion());
				RadioGroup radiogroup = (RadioGroup) subRadioGroup.findViewById(R.id.radio_group);

				ArrayList<Answers> qAnswerList = subQuestion.get(m).getqAnswerList();
				// Each option gets a radio button whose checked state only swaps the drawable.
				for (int j = 0; j < qAnswerList.size(); j++) {
					RadioButton radio_button = new RadioButton(TestFeedBackActivity.this);
					radio_button.setId(j);
					radio_button.setText(qAnswerList.get(j).getOption());
					if (j == 0) {
						radio_button.setButtonDrawable(R.drawable.radio);
					}
					if (j != 0) {
						radio_button.setButtonDrawable(R.drawable.radio);
					}

					radio_button.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					radio_button.setPadding(60, 12, 10, 12);
					radio_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					radiogroup.addView(radio_button);
					radio_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (arg1) {
								arg0.setButtonDrawable(R.drawable.radio_tick);
							} else {
								arg0.setButtonDrawable(R.drawable.radio);
							}
						}
					});
				}
				ll_child.addView(subRadioGroup, i);
				
				i = i + 1;

			} else if (answer_type.equals("8")) {
				// type 8 is not rendered
			} else if (answer_type.equals("9")) {

				LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = vi.inflate(R.layout.new_yesno_layout, null);
				TextView tv_yesno = (TextView) v.findViewById(R.id.tv_yesno);
				ImageView iv_yes = (ImageView) v.findViewById(R.id.img_yes);
				ImageView iv_no = (ImageView) v.findViewById(R.id.img_no);
				tv_yesno.setText(subQuestion.get(m).getQuestion());
				// The sub-question yes/no pair only changes colors and images; no answer is stored
				// and no rule runs.
				iv_yes.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						RelativeLayout rl = (RelativeLayout) arg0.getParent();
						ImageView img = (ImageView) rl.findViewById(R.id.img_no);
						TextView tv = (TextView) rl.findViewById(R.id.tv_yes);
						tv.setTextColor(getResources().getColor(R.color.green_yes));
						TextView tv1 = (TextView) rl.findViewById(R.id.tv_no);
						tv1.setTextColor(getResources().getColor(R.color.bg_gray_code));

						img.setBackgroundResource(R.drawable.gray_dis_press);
						arg0.setBackgroundResource(R.drawable.green_like_press);

					}
				});
				iv_no.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						v.setBackgroundResource(R.drawable.green_dis);

						RelativeLayout rl = (RelativeLayout) v.getParent();
						ImageView img = (ImageView) rl.findViewById(R.id.img_yes);
						img.setBackgroundResource(R.drawable.gray_like);
						TextView tv = (TextView) rl.findViewById(R.id.tv_no);
						tv.setTextColor(getResources().getColor(R.color.new_red));

						TextView tv1 = (TextView) rl.findViewById(R.id.tv_yes);
						tv1.setTextColor(getResources().getColor(R.color.bg_gray_code));

					}
				});
				
				ll_child.addView(v, i);
				
				i = i + 1;

			} else if (answer_type.equals("10")) {

			}

		}
		return null;

	}

	/**
	 * Adds the button at index and wires the two-step submit. Step one validates the shown
	 * questions other than info labels and next-page questions; step two validates the next-page
	 * questions.
	 */
	private void addSubmitButton(int index) {
		View v = ((LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.submit_button, null);
		Button btn_submit = (Button) v.findViewById(R.id.btn_submit);
		insertPoint.addView(v, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		btn_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// check turns true only when some question passes. If every shown question is an
				// info label or a next-page question, check stays false and the toast appears.
				boolean check = false;
				if (nextpagetag == 0) {
					// This copies the text of every tagged, non-empty EditText into allAnswers.
					// Only the watchers of the other field types store answers, so without this
					// step validation would still see the initial "". Empty boxes store "" again.
					getEdit(insertPoint,0);
					final LinkedHashMap<String, Answers> submitanswers = new LinkedHashMap<String, Answers>();

					// Keys come in build order, so the first unanswered question in form order is
					// the one highlighted and scrolled to.
					for (String key : hashmap_question_hideshow.keySet()) {
						if (hashmap_question_hideshow.get(key).equals("S")) {
							// Info labels are skipped because they have no allAnswers entry.
							// Next-page questions are still run through
							// checkAnswerOfShowQuestions, but the condition below leaves them for
							// the second step.
							if(!al_labels.contains(key)){
								String validate = checkAnswerOfShowQuestions(key);
								if (!CommonData.al_nextpage.contains(key)) {
									int index[] = getIndexOfInvalidSection(key);
									int i = index[0];
									int j = index[1];

									// An unanswered question stops the loop with check false: it
									// is highlighted and scrolled into view, and the toast
									// follows. An invalid phone or email returns instead, without
									// a toast.
									if (validate.equals("0") || validate.equals("")) {
										check = false;
										// The scroll target adds the heights of the visible
										// sections before i and the visible question views before
										// j in section i. Sections of 400 and 300 pixels above it,
										// plus rows of 120 and 80 above the question, give 900.
										int move_height = getHeightUptoInvalidSection(i, j);
										highLightInvalidSection(i, key);
										scroll.smoothScrollTo(0, move_height);
										break;
									} else {
										String answertype = CommonData.allHeadingList.get(i).getQuestions().get(j).getAnswerType();
										// A phone answer must be exactly nine characters and is
										// sent with the current country_code in front: code "12"
										// with "345678901" becomes "12345678901".
										if (answertype.equals("4")) {
											String ans1 = allAnswers.get(key).getAnswer_selected();
											if (ans1.length() == 9) {
												check = true;
												Answers ans = new Answers();
												 ans.setAnswer_selected(country_code + allAnswers.get(key).getAnswer_selected());
												ans.setId(allAnswers.get(key).getId());
												submitanswers.put(key, ans);
											} else {
												int move_height = getHeightUptoInvalidSection(i, j);
												highLightInvalidSection(i, key);
												scroll.smoothScrollTo(0, move_height);
												return;
											}
										} else if (answertype.equals("5")) {
											String ans2 = allAnswers.get(key).getAnswer_selected();
											final String EMAIL_REGEX = "^[\\s]*[\\w-_\\.+]*[\\w-_\\.]\\@([\\w-_]+\\.)+[\\w]+[\\w][\\s]*$";
											if (ans2.toString().matches(EMAIL_REGEX)) {
												check = true;
												Answers ans = new Answers();
												ans.setAnswer_selected(allAnswers.get(key).getAnswer_selected().trim());
												ans.setId(allAnswers.get(key).getId());
												submitanswers.put(key, ans);
											} else {
												int move_height = getHeightUptoInvalidSection(i, j);
												highLightInvalidSection(i, key);
												scroll.smoothScrollTo(0, move_height);
												return;

											}
										} else {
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
					// check is true here only if the loop met no unanswered question and at least
					// one question passed.
					if (check) {
						// The "S"/"H" mark of the first next-page id decides whether there is a
						// second step. With no next-page ids, or a first id that was never built,
						// the form is sent in one step.
						if (!CommonData.al_nextpage.isEmpty() && "S".equals(hashmap_question_hideshow.get(CommonData.al_nextpage.get(0)))) {
							// Every section is hidden except the last child, the submit button,
							// and then the next-page section is shown with the true_false
							// animation.
							for (int i = 0; i < insertPoint.getChildCount(); i++) {
								if(i != insertPoint.getChildCount()-1){
									hideSection(i);
								}
							}
							showAnimatedSection(nextpage);
							final_answers_map = submitanswers;
							// The step flag is set before the post, so the next tap runs step two
							// whether or not this post succeeds.
							nextpagetag = 1;
							// The first post carries coupon "0". Its success handler only records
							// randomid and deletes the receipt, so the screen stays on the second
							// step.
							prepareSubmitJson(submitanswers, "0");
						} else {
							// With no second step, the answers go out at once with coupon "1",
							// which leads to a coupon screen on success.
							prepareSubmitJson(submitanswers, "1");
						}
					} else {
						Toast.makeText(getApplicationContext(), "Some fields are empty !! Please fill...", Toast.LENGTH_SHORT).show();
					}
				}else{
					// Step two checks every next-page qid, whether marked S or H, against the text
					// getEdit has just copied.
					getEdit(insertPoint,1);
					for(int i= 0 ;i <CommonData.al_nextpage.size();i++ ){
							String key = CommonData.al_nextpage.get(i);
							String validate = checkAnswerOfShowQuestions(key);
								int index[] = getIndexOfInvalidSection(key);
								int m = index[0];
								int n = index[1];

								if (validate.equals("0") || validate.equals("")) {
									check = false;
									// On an unanswered question the loop stops and the question is
									// highlighted; this step does not scroll.
									highLightInvalidSection(i, key);
									break;
								} else {
									String answertype = CommonData.allHeadingList.get(m).getQuestions().get(n).getAnswerType();
									if (answertype.equals("4")) {
										String ans1 = allAnswers.get(key).getAnswer_selected();
										// Here a phone answer passes with nine or more characters,
										// where step one needs exactly nine.
										if (ans1.length() >= 9) {
											check = true;
											Answers ans = new Answers();
											 ans.setAnswer_selected(country_code + allAnswers.get(key).getAnswer_selected());
											ans.setId(allAnswers.get(key).getId());
											final_answers_map.put(key, ans);
										} else {
											
											return;
										}
									} else if (answertype.equals("5")) {
										String ans2 = allAnswers.get(key).getAnswer_selected();
										final String EMAIL_REGEX = "^[\\s]*[\\w-_\\.+]*[\\w-_\\.]\\@([\\w-_]+\\.)+[\\w]+[\\w][\\s]*$";
										if (ans2.toString().matches(EMAIL_REGEX)) {
											check = true;
											Answers ans = new Answers();
											ans.setAnswer_selected(allAnswers.get(key).getAnswer_selected().trim());
											ans.setId(allAnswers.get(key).getId());
											final_answers_map.put(key, ans);
										} else {
										
											return;

										}
									} else {
										check = true;
										Answers ans = new Answers();
										ans.setAnswer_selected(allAnswers.get(key).getAnswer_selected());
										ans.setId(allAnswers.get(key).getId());
										final_answers_map.put(key, ans);

									}
								}
							}
					if (check) {
							// The second post sends both steps' answers together with coupon "1".
							prepareSubmitJson(final_answers_map, "1");
						
					} else {
						Toast.makeText(getApplicationContext(), "Some fields are empty !! Please fill...", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Maps the stored answer text to "0", "" or "ok", and callers treat the first two as
	 * unanswered, so a typed answer of exactly "0" also counts as unanswered. The key must be in
	 * allAnswers, because the result of get is used without a null check.
	 */
	private String checkAnswerOfShowQuestions(String key) {
		String validate = "";
		String answerselected = allAnswers.get(key).getAnswer_selected();
		String answer_id = allAnswers.get(key).getId();
		if (answerselected.equals("0")) {
			validate = "0";
		} else if (answerselected.equals("")) {
			validate = "";
		} else {
			validate = "ok";
		}
		return validate;
	}

	private int NormalizeAllSection() {
		int visible_count = 0;
		for (int i = 0; i < insertPoint.getChildCount(); i++) {
			ViewGroup viewgroup = (ViewGroup) insertPoint.getChildAt(i);
			LinearLayout ll_head = (LinearLayout) viewgroup.findViewById(R.id.ll_head);
			if(i != insertPoint.getChildCount()-1){
				ll_head.setBackgroundResource(R.drawable.white_rounded);
				int height = ll_head.getHeight();
			}
			
			if (viewgroup.getVisibility() == View.VISIBLE) {
				visible_count = visible_count + 1;
			}

		}
		visible_count = visible_count - 1;
		return visible_count;
	}

	/**
	 * Heights are the laid-out pixel sizes at the time of the call, and GONE views add nothing.
	 * Child index must be a section whose root is a LinearLayout containing linear_child_header.
	 */
	private int getHeightUptoInvalidSection(int index, int subindex) {
		int height = 0;

		for (int i = 0; i < index; i++) {
			ViewGroup viewgroup = (ViewGroup) insertPoint.getChildAt(i);
			if (viewgroup.getVisibility() == View.VISIBLE) {
				height = height + viewgroup.getHeight();
			}
		}
		LinearLayout linearchild = (LinearLayout) ((LinearLayout) insertPoint.getChildAt(index)).findViewById(R.id.linear_child_header);
		for (int j = 0; j < subindex; j++) {
			ViewGroup subviewchild = (ViewGroup) linearchild.getChildAt(j);
			if (subviewchild.getVisibility() == View.VISIBLE) {
				height = height + subviewchild.getHeight();
			}
		}

		return height;
	}

	/**
	 * The index argument is not used; the question is found by qid anywhere under insertPoint.
	 */
	private void highLightInvalidSection(int index, String qid) {
		getHightlightQuestionView(insertPoint, qid);

	}

	/**
	 * Walks every LinearLayout under parent depth-first and highlights each one tagged with qid.
	 * An untagged view makes tag.equals throw, and the empty catch skips it. The walk goes on
	 * after a match, and views that are not LinearLayouts are neither checked nor entered.
	 */
	private boolean getHightlightQuestionView(ViewGroup parent, String qid) {

		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			if (parent.getChildAt(i) instanceof LinearLayout) {
				final ViewGroup viewgroup = (ViewGroup) parent.getChildAt(i);
				String tag = (String) viewgroup.getTag();
				try {
					if (tag.equals(qid)) {
						highLightQuestion(viewgroup,qid);
						
					}
				} catch (Exception e) {
				}
				getHightlightQuestionView(viewgroup, qid);

			}
		}
		return highlightResult;
	}

	/**
	 * Turns the label red and shows the error line for types 2 to 7, 9, 10 and 14. Seek bars and
	 * info texts get no highlight, and an unknown qid yields "" and changes nothing.
	 */
	private void highLightQuestion(ViewGroup viewgroup, String qid) {

		String answertype = getAnswerType(qid);
		if (answertype.equals("7")) {
			TextView tvQuestion = (TextView) viewgroup.findViewById(R.id.tv_radio);
			tvQuestion.setTextColor(getResources().getColor(R.color.red_alert));
			TextView tv_radio_error = (TextView) viewgroup.findViewById(R.id.tv_radio_error);
			tv_radio_error.setVisibility(View.VISIBLE);
		}
		if (answertype.equals("9")) {
			TextView tv_yesno = (TextView) viewgroup.findViewById(R.id.tv_yesno);
			tv_yesno.setTextColor(getResources().getColor(R.color.red_alert));
			TextView tv_yesno_error = (TextView) viewgroup.findViewById(R.id.tv_yesno_error);
			tv_yesno_error.setVisibility(View.VISIBLE);

		}
		if (answertype.equals("10")) {
			TextView tv_spinner = (TextView) viewgroup.findViewById(R.id.tv_spinner);
			tv_spinner.setTextColor(getResources().getColor(R.color.red_alert));
			TextView tv_spinner_error = (TextView) viewgroup.findViewById(R.id.tv_spinner_error);
			tv_spinner_error.setVisibility(View.VISIBLE);
		}
		if (answertype.equals("2")) {
			
			TextView tv_edit = (TextView) viewgroup.findViewById(R.id.tv_edit);
			tv_edit.setTextColor(getResources().getColor(R.color.red_alert));
			TextView tv_edit_error = (TextView) viewgroup.findViewById(R.id.tv_edit_error);
			tv_edit_error.setVisibility(View.VISIBLE);

		}
		if (answertype.equals("3")) {
			
			TextView tv_edit = (TextView) viewgroup.findViewById(R.id.tv_edit);
			tv_edit.setTextColor(getResources().getColor(R.color.red_alert));
			TextView tv_edit_error = (TextView) viewgroup.findViewById(R.id.tv_edit_error);
			tv_edit_error.setVisibility(View.VISIBLE);

		}
		
		if (answertype.equals("4")) {
			TextView tv_edit = (TextView) viewgroup.findViewById(R.id.tv_edit);
			tv_edit.setTextColor(getResources().getColor(R.color.red_alert));
			TextView tv_edit_error = (TextView) viewgroup.findViewById(R.id.tv_edit_error);
			tv_edit_error.setVisibility(View.VISIBLE);
		}
		if (answertype.equals("5")) {
			TextView tv_edit = (TextView) viewgroup.findViewById(R.id.tv_edit);
			tv_edit.setTextColor(getResources().getColor(R.color.red_alert));
			TextView tv_edit_error = (TextView) viewgroup.findViewById(R.id.tv_edit_error);
			tv_edit_error.setVisibility(View.VISIBLE);

		}
		if (answertype.equals("6")) {
			TextView tv_edit = (TextView) viewgroup.findViewById(R.id.tv_edit);
			tv_edit.setTextColor(getResources().getColor(R.color.red_alert));
			TextView tv_edit_error = (TextView) viewgroup.findViewById(R.id.tv_edit_error);
			tv_edit_error.setVisibility(View.VISIBLE);

		}
		if (answertype.equals("14")) {
			TextView tv_edit = (TextView) viewgroup.findViewById(R.id.tv_edit);
			tv_edit.setTextColor(getResources().getColor(R.color.red_alert));
			TextView tv_edit_error = (TextView) viewgroup.findViewById(R.id.tv_edit_error);
			tv_edit_error.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Returns the heading and question index of the first question whose qid matches, or {-1, -1}
	 * when none does. Sub-questions are not searched.
	 */
	private int[] getIndexOfInvalidSection(String qid) {
		int[] index = new int[2];
		for (int i = 0; i < CommonData.allHeadingList.size(); i++) {

			for (int j = 0; j < CommonData.allHeadingList.get(i).getQuestions().size(); j++) {
				String questionid = CommonData.allHeadingList.get(i).getQuestions().get(j).getQid();
				if (questionid.equals(qid)) {
					index[0] = i;
					index[1] = j;
					return index;
				}
			}
		}
		return new int[] { -1, -1 };
	}

	/**
	 * Copies the text of every tagged EditText under parent into allAnswers with id "0", keyed by
	 * the tag up to its first "-". An empty box stores "" and clears validInput. Hidden boxes are
	 * copied too, and the phone box stores only the number. Only LinearLayout containers are
	 * entered, so a box inside another kind of ViewGroup is not read.
	 */
	public boolean getEdit(ViewGroup parent, int next) {
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			if (parent.getChildAt(i) instanceof LinearLayout) {
				final ViewGroup viewgroup = (ViewGroup) parent.getChildAt(i);
				getEdit(viewgroup, next);
			} else if (parent.getChildAt(i) instanceof EditText) {
				EditText editext = (EditText) parent.getChildAt(i);
				if (editext.getText().toString().equals("")) {
					String s =(String)editext.getTag();
					if(s != null){
						String arr[] = s.split("-");
						if(CommonData.al_nextpage.contains(arr[0]) && next == 1){
						}
						Answers answers = new Answers();
						answers.setAnswer_selected("");
						answers.setId("0");
						allAnswers.put(arr[0], answers);
						validInput = false;
					}
					

				}else{
					String s =(String)editext.getTag();
					if(s != null){
						String arr[] = s.split("-");
						Answers answers = new Answers();
						answers.setAnswer_selected(editext.getText().toString());
						answers.setId("0");
						allAnswers.put(arr[0], answers);
					}
				}
			}

		}
		return validInput;

	}

	/**
	 * Hides every section whose questions are all marked H. Questions absent from
	 * hashmap_question_hideshow, such as info texts, never count, so a section of three questions
	 * with two marked H and one info text stays visible. It never shows a section.
	 */
	private void checkhideSection(ArrayList<String> al_qid) {
		for (int i = 0; i < CommonData.allHeadingList.size(); i++) {
			int count = 0;
			int size = CommonData.allHeadingList.get(i).getQuestions().size();
			for (int j = 0; j < CommonData.allHeadingList.get(i).getQuestions().size(); j++) {
				String qid = CommonData.allHeadingList.get(i).getQuestions().get(j).getQid();
				if (hashmap_question_hideshow.containsKey(qid)) {

					if (hashmap_question_hideshow.get(qid).equals("H")) {
						count = count + 1;
					}
				}

			}
			if (count == size) {
				hideSection(i);
			}
		}
	}

	/**
	 * Shows the section holding qid unless qid is a next-page question, which keeps the next-page
	 * section hidden during step one.
	 */
	private void checkshowSection(String qid) {
		for (int i = 0; i < CommonData.allHeadingList.size(); i++) {
			for (int j = 0; j < CommonData.allHeadingList.get(i).getQuestions().size(); j++) {
				String questionid = CommonData.allHeadingList.get(i).getQuestions().get(j).getQid();
				if (questionid.equals(qid)) {
					if(!CommonData.al_nextpage.contains(questionid)){
					showSection(i);}
				}
			}
		}
	}

	private void showSection(int index) {
		ViewGroup viewgroup = (ViewGroup) insertPoint.getChildAt(index);
		viewgroup.setVisibility(View.VISIBLE);
	}
	/**
	 * Starts R.anim.true_false on the section at heading index and makes it visible.
	 */
	private void showAnimatedSection(int index) {
		ViewGroup viewgroup = (ViewGroup) insertPoint.getChildAt(index);
		animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.true_false);

		viewgroup.startAnimation(animation);
		viewgroup.setVisibility(View.VISIBLE);
	}

	/**
	 * index is a heading index, which equals the section's child index in insertPoint.
	 */
	private void hideSection(int index) {
		ViewGroup viewgroup = (ViewGroup) insertPoint.getChildAt(index);
		viewgroup.setVisibility(View.GONE);
	}

	/**
	 * The Handler is created along with the activity and posts to that thread's looper. mRunnable
	 * applies the rules of the last checked radio answer.
	 */
	Handler mHandler = new Handler();
	String radioanswerid;
	Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			hideLogic(radioanswerid);
			showLogic(radioanswerid);
		}
	};

	/**
	 * For each hide rule of answerid, hides each target, clears its shown selection and marks it
	 * H. It then reverses the rules of every option of that target through getAllTheAnswerids, and
	 * finally hides sections left with only H questions. If answer A hides Q2 and Q2's option B
	 * has a visible rule for Q3, choosing A also hides Q3.
	 */
	private void hideLogic(String answerid) {
		for (int x = 0; x < CommonData.al_hiderules.size(); x++) {
			ArrayList<String> al_qid = new ArrayList<String>();
			if (answerid.equals(CommonData.al_hiderules.get(x).getAnswerid())) {

				for (int z = 0; z < CommonData.al_hiderules.get(x).getQuestion_id().size(); z++) {

					hideLinearLayout(insertPoint, CommonData.al_hiderules.get(x).getQuestion_id().get(z));
					al_qid.add(CommonData.al_hiderules.get(x).getQuestion_id().get(z));
					String qid = CommonData.al_hiderules.get(x).getQuestion_id().get(z);
					getAllTheAnswerids(qid);
				}
				if (al_qid.size() > 0) {
					checkhideSection(al_qid);
				}

			}

		}
	}

	/**
	 * For each visible rule of answerid, shows each target and marks it S, then shows its section
	 * unless the target is a next-page question.
	 */
	private void showLogic(String answerid) {
		for (int a = 0; a < CommonData.al_visiblerules.size(); a++) {

			if (answerid.equals(CommonData.al_visiblerules.get(a).getAnswerid())) {

				for (int b = 0; b < CommonData.al_visiblerules.get(a).getQuestion_id().size(); b++) {
					showLinearLayout(insertPoint, CommonData.al_visiblerules.get(a).getQuestion_id().get(b));
					String qid = CommonData.al_visiblerules.get(a).getQuestion_id().get(b);
					checkshowSection(qid);
				}
			}
		}
	}

	/**
	 * Reverses the hide rules of an answer that is no longer chosen: their targets are shown again
	 * along with their sections.
	 */
	private void showingTheLastOneHidden(String newanswerid) {
		for (int x = 0; x < CommonData.al_hiderules.size(); x++) {

			if (newanswerid.equals(CommonData.al_hiderules.get(x).getAnswerid())) {

				for (int z = 0; z < CommonData.al_hiderules.get(x).getQuestion_id().size(); z++) {
					showLinearLayout(insertPoint, CommonData.al_hiderules.get(x).getQuestion_id().get(z));
					String qid = CommonData.al_hiderules.get(x).getQuestion_id().get(z);
					checkshowSection(qid);
				}

			}

		}
	}

	/**
	 * Reverses the visible rules of an answer that is no longer chosen: targets are hidden with
	 * the same cascade as in hideLogic, then empty sections are hidden.
	 */
	private void hidingTheLastOneShown(String newanswerid) {
		for (int a = 0; a < CommonData.al_visiblerules.size(); a++) {
			ArrayList<String> al_qid = new ArrayList<String>();
			if (newanswerid.equals(CommonData.al_visiblerules.get(a).getAnswerid())) {

				for (int b = 0; b < CommonData.al_visiblerules.get(a).getQuestion_id().size(); b++) {
					hideLinearLayout(insertPoint, CommonData.al_visiblerules.get(a).getQuestion_id().get(b));
					String qid = CommonData.al_visiblerules.get(a).getQuestion_id().get(b);
					al_qid.add(qid);
					getAllTheAnswerids(qid);
				}
				if (al_qid.size() > 0) {
					checkhideSection(al_qid);
				}
			}
		}
	}

	/**
	 * Works like hidingTheLastOneShown but is reached from the cascade; here al_qid collects
	 * targets across all matching rules.
	 */
	private void hideSubquestions(String answerid) {
		ArrayList<String> al_qid = new ArrayList<String>();
		for (int a = 0; a < CommonData.al_visiblerules.size(); a++) {

			if (answerid.equals(CommonData.al_visiblerules.get(a).getAnswerid())) {

				for (int b = 0; b < CommonData.al_visiblerules.get(a).getQuestion_id().size(); b++) {
					hideLinearLayout(insertPoint, CommonData.al_visiblerules.get(a).getQuestion_id().get(b));
					String qid = CommonData.al_visiblerules.get(a).getQuestion_id().get(b);
					getAllTheAnswerids(qid);
					al_qid.add(qid);
				}
				if (al_qid.size() > 0) {
					checkhideSection(al_qid);
				}

			}
		}
	}

	/**
	 * Shows the hide-rule targets of answerid again without touching their sections.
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
	 * For question qid, reverses what each of its options could have set: visible-rule targets are
	 * hidden, recursing into their own options, and hide-rule targets are shown again. It runs
	 * when qid is being hidden, so its dependents do not keep a state set by its answer.
	 */
	private void getAllTheAnswerids(String qid) {
		for (int i = 0; i < CommonData.allHeadingList.size(); i++) {
			for (int j = 0; j < CommonData.allHeadingList.get(i).getQuestions().size(); j++) {
				String questionid = CommonData.allHeadingList.get(i).getQuestions().get(j).getQid();
				if (questionid.equals(qid)) {
					for (int j2 = 0; j2 < CommonData.allHeadingList.get(i).getQuestions().get(j).getqAnswerList().size(); j2++) {
						String answerid = CommonData.allHeadingList.get(i).getQuestions().get(j).getqAnswerList().get(j2).getId();
						hideSubquestions(answerid);
						showSubquestion(answerid);

					}
				}
			}
		}
	}

	/**
	 * Depth-first search for views tagged qid, each made VISIBLE unless qid is a next-page
	 * question. The mark is set to S in either case, which matters because submit decides on a
	 * second step from the mark of the first next-page qid.
	 */
	private boolean showLinearLayout(ViewGroup parent, String qid) {

		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			if (parent.getChildAt(i) instanceof LinearLayout) {
				final ViewGroup viewgroup = (ViewGroup) parent.getChildAt(i);
				String tag = (String) viewgroup.getTag();
				try {
					if (tag.equals(qid)) {
						if (!CommonData.al_nextpage.contains(qid)) {
							viewgroup.setVisibility(View.VISIBLE);
						}

						hashmap_question_hideshow.put(qid, "S");
					}
				} catch (Exception e) {
				}
				showLinearLayout(viewgroup, qid);

			}
		}
		return validInput;

	}

	/**
	 * Depth-first search for views tagged qid, each made GONE unless qid is a next-page question,
	 * then reset by restoreState and marked H. For a radio group, clearCheck fires the checked
	 * button's listener with false, which reverses that answer's rules in turn.
	 */
	private boolean hideLinearLayout(ViewGroup parent, String qid) {

		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			if (parent.getChildAt(i) instanceof LinearLayout) {
				final ViewGroup viewgroup = (ViewGroup) parent.getChildAt(i);
				String tag = (String) viewgroup.getTag();
				try {
					if (tag.equals(qid)) {
						if (!CommonData.al_nextpage.contains(qid)) {
							viewgroup.setVisibility(View.GONE);
						}

						restoreState(viewgroup, qid);
						hashmap_question_hideshow.put(qid, "H");
					}
				} catch (Exception e) {
				}
				hideLinearLayout(viewgroup, qid);

			}
		}
		return validInput;

	}

	/**
	 * Resets only what is shown: yes/no images and labels go back to gray, and a radio group is
	 * cleared. allAnswers keeps the previous answer, which submit skips while the question is
	 * marked H.
	 */
	private void restoreState(ViewGroup viewgroup, String qid) {
		String answertype = getAnswerType(qid);
		if (answertype.equals("9")) {
			ImageView iv_yes = (ImageView) viewgroup.findViewById(R.id.img_yes);
			iv_yes.setBackgroundResource(R.drawable.gray_like);
			ImageView iv_no = (ImageView) viewgroup.findViewById(R.id.img_no);
			iv_no.setBackgroundResource(R.drawable.gray_dis_press);
			TextView tv_yes = (TextView) viewgroup.findViewById(R.id.tv_yes);
			tv_yes.setTextColor(getResources().getColor(R.color.bg_gray_code));
			TextView tv_no = (TextView) viewgroup.findViewById(R.id.tv_no);
			tv_no.setTextColor(getResources().getColor(R.color.bg_gray_code));
		}
		if (answertype.equals("7")) {
			RadioGroup radiogroup = (RadioGroup) viewgroup.findViewById(R.id.radio_group);
			radiogroup.clearCheck();
		}
		
	}

	/**
	 * Returns "" for a qid that no heading holds; sub-questions are not searched.
	 */
	private String getAnswerType(String qid) {
		for (int i = 0; i < CommonData.allHeadingList.size(); i++) {
			for (int j = 0; j < CommonData.allHeadingList.get(i).getQuestions().size(); j++) {
				String questionid = CommonData.allHeadingList.get(i).getQuestions().get(j).getQid();
				if (questionid.equals(qid)) {
					return CommonData.allHeadingList.get(i).getQuestions().get(j).getAnswerType();
				}

			}
		}
		return "";
	}

	private boolean getAllViewsVisibility(ViewGroup parent) {

		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			if (parent.getChildAt(i) instanceof LinearLayout) {
				final ViewGroup viewgroup = (ViewGroup) parent.getChildAt(i);

				getAllViewsVisibility(viewgroup);
			} else {
				if (parent.getChildAt(i) instanceof EditText) {
					EditText editext = (EditText) parent.getChildAt(i);
					if (editext.getText().toString().equals("")) {

						editext.setError("Field Required");
						validInput = false;

					} else {
						
						String s =(String)editext.getTag();
						if(s != null){
						String arr[] = s.split("-");
						Answers answers = new Answers();
						answers.setAnswer_selected(editext.getText().toString());
						answers.setId("0");
						allAnswers.put(arr[0], answers);
						}
					}
				}
				if (parent.getChildAt(i) instanceof SeekBar) {
					SeekBar seekbar = (SeekBar) parent.getChildAt(i);
				}
				if (parent.getChildAt(i) instanceof RadioGroup) {
					RadioGroup radiogroup = (RadioGroup) parent.getChildAt(i);
				}
			}
		}

		return validInput;
	}

	/**
	 * Builds the request body: answer_data is an array of {qid, answerid, answer} objects in map
	 * order, sent with randomid, fixed surveyid "1", devicetype "A", timelimit "300", and the
	 * stored latitude and longitude. A one-answer body looks like
	 * {"answer_data":[{"qid":"7","answerid":"0","answer":"Good"}],"surveyid":"1",...}.
	 */
	private void prepareSubmitJson(LinkedHashMap<String, Answers> submitanswers, String couponcode) {
		try {
			JSONObject jo = new JSONObject();
			JSONArray ja = new JSONArray();
			int i = 0;
			for (String key : submitanswers.keySet()) {
				JSONObject jdata = new JSONObject();
				jdata.put("qid", key);
				jdata.put("answerid", submitanswers.get(key).getId());
				jdata.put("answer", submitanswers.get(key).getAnswer_selected());
				ja.put(i, jdata);
				i++;
			}
			// The coordinates come from the "lat" and "longi" keys of the "location" preferences,
			// with fixed fallbacks when unset.
			String latitude = location_preferences.getString("lat", "12.85");
			String longitude = location_preferences.getString("longi", "77.67");

			jo.put("answer_data", ja); // Passing the answers json array
			if (randomid != null) {
				ts = randomid;
			}
			// A null randomid makes put remove the key, so a first post has no randomid. Resetting
			// it below means each id from the server is sent only once.
			jo.put("randomid", randomid);
			ts = null;
			randomid = null;
			jo.put("surveyid", "1");
			jo.put("devicetype", "A");
			jo.put("timelimit", "300");
			jo.put("latitude", latitude);
			jo.put("longitude", longitude);

			String json = jo.toString();
			try {
				// Auto-fill values are saved only when they are set and appear in the request
				// text; an unset one leaves the saved value. commit then writes whatever was put.
				if (!phone.equals("") && json.contains(phone)) {
					// The check is a substring match, so phone "345678901" is found even though
					// the answer sent is "12345678901".
					editor_auto_form_data.putString("phone", phone);
				}

				if (saved_email != null && json.contains(saved_email)) {
					editor_auto_form_data.putString("email", saved_email);
				}
				if(name != null && json.contains(name)){
					editor_auto_form_data.putString("name", name);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			editor_auto_form_data.commit();
			postData(jo.toString(), couponcode);

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Shared by getSurvey and postData; each of them creates a new dialog before showing it.
	 */
	ProgressDialog pDialog;
	/**
	 * Put in front of phone answers at submit. It starts as "971", matching the label's first
	 * text, and changes only through the picker.
	 */
	String country_code = "971";
	String error = "";
	/**
	 * The last nine-character number the phone watcher accepted, or "" before one is entered; ""
	 * skips saving it.
	 */
	String phone = "";

	/**
	 * Posts data to Links.submit behind a non-cancelable progress dialog. It adds the stored
	 * "deviceid", store_id, the coupon flag, the receipt date and lang "1", and uses the same
	 * 60-second timeout and socket factory as getSurvey.
	 */
	private void postData(String data, String couponcode) {

		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please Wait ...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();
		RequestParams params = new RequestParams();
		params.put("data", data);
		params.put("udid", sp.getString("deviceid", ""));
		params.put("store", store_id);
		// "0" marks the first of two posts and "1" the final one, which leads to a coupon screen.
		params.put("coupon", couponcode);
		params.put("recieptdate", receipt_date);
		params.put("lang", "1");

		File myFile = new File(file_path);
		try {
			params.put("userfile", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60000);

		try {
			client.setSSLSocketFactory(new SSLSocketFactory(CustomSSLSocketFactory.getKeystoreOfCA(getApplicationContext())));

		} catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException | UnrecoverableKeyException e1) {
			e1.printStackTrace();
		}

		client.post(Links.submit, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] resp) {
				String response = new String(resp);

				pDialog.dismiss();
				// The receipt is deleted after every successful post, the first step's included,
				// before the body is checked.
				deleteReceipt();
				JSONObject jdata = null;
				try {
					// jdata is set before "randomid" is read, so a JSON body without randomid
					// still leads to the coupon screen when couponcode is "1".
					jdata = new JSONObject(response);
					randomid = jdata.get("randomid").toString();
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				// A body that is not JSON leaves jdata null and the screen as it is.
				if (couponcode.equals("1") && jdata != null) {
					String cc = null;
					try {

						cc = jdata.get("coupon_code").toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Intent in;
					// "Not Applicable" in any letter case opens CouponNotGenerated. Any other
					// value, or no coupon_code, opens CouponGenerated, and the whole body goes
					// along as the "json" extra before this screen finishes.
					if (cc != null && cc.equalsIgnoreCase("Not Applicable")) {
						in = new Intent(TestFeedBackActivity.this, CouponNotGenerated.class);
					} else {
						in = new Intent(TestFeedBackActivity.this, CouponGenerated.class);
					}
					in.putExtra("json", response);
					startActivity(in);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					finish();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// On failure only the dialog closes; the answers and the step state stay as they
				// are.
				pDialog.dismiss();
			}
		});
	}

	/**
	 * Loads a section's header image URL with the cached options. It is called even when the URL
	 * is empty, and its callbacks add no handling.
	 */
	private void showHeaderImage(ImageView iv, String url) {
		il.displayImage(url, iv, options, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				switch (failReason.getType()) {
				}

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			}
		});
	}

	/**
	 * Deletes through the database helper using the receipt_id from the launching intent.
	 */
	private void deleteReceipt() {
		db.deleteReceipts(receipt_id);
	}

	/**
	 * Brings BeginActivity forward with CLEAR_TOP, and super then finishes this activity.
	 */
	@Override
	public void onBackPressed() {
		Intent in = new Intent(TestFeedBackActivity.this, BeginActivity.class);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
		super.onBackPressed();
	}

	/**
	 * The acquire in init has no timeout, so without this release the lock would outlive the
	 * screen.
	 */
	@Override
	protected void onDestroy() {
		wl.release();
		super.onDestroy();
	}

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
			// Splits the remaining time into hours, minutes and seconds: 3,725,000 ms gives 1
			// hour, 62 − 60 = 2 minutes and 3725 − 3720 = 5 seconds, formatted as "01:02:05".
			String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
					TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
					TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));

			new StringBuilder(hms).delete(0, 3);

		}
	}

	/**
	 * Reads the survey JSON into CommonData: hide and visible rules, headings, next-page qids and,
	 * for each heading, its questions with their options and sub-questions. Every key read with
	 * getString, getJSONArray or getJSONObject is required. The first missing or mistyped key
	 * throws, the catch prints the trace, and whatever was added before stays in the lists.
	 */
	private void parseResponse(String response) {
		try {
			JSONObject jo = new JSONObject(response);
			// Avg_time and logo replace the values init read from the preferences.
			avg_time = jo.getString("Avg_time");
			logo = jo.getString("logo");
			JSONArray janswerType = jo.getJSONArray("answer_types");
			for (int i = 0; i < janswerType.length(); i++) {
				String answer_types = janswerType.get(i).toString();
				AnswerTypes at = new AnswerTypes();
				at.setType(answer_types);

			}

			JSONArray jcat = jo.getJSONArray("maincat");
			for (int i = 0; i < jcat.length(); i++) {
				String category = jcat.getString(i);
				MainCategory mc = new MainCategory();
				mc.setName(category);

			}

			// Each hide rule pairs one answerid with the qids that choosing it hides; the visible
			// rules below have the same shape and list the qids to show.
			JSONArray jhide = jo.getJSONArray("hide-rules");
			for (int i = 0; i < jhide.length(); i++) {

				HideRules hr = new HideRules();
				JSONObject jindex = jhide.getJSONObject(i);
				hr.setAnswerid(jindex.getString("answerid"));
				JSONArray jqid = jindex.getJSONArray("questionid");
				ArrayList<String> al = new ArrayList<String>();
				for (int j = 0; j < jqid.length(); j++) {
					al.add(jqid.getString(j));
				}
				hr.setQuestion_id(al);
				CommonData.al_hiderules.add(hr);
			}
			JSONArray jvisible = jo.getJSONArray("visible-rules");
			for (int i = 0; i < jvisible.length(); i++) {

				VisibleRules vr = new VisibleRules();
				JSONObject jindex = jvisible.getJSONObject(i);
				vr.setAnswerid(jindex.getString("answerid"));
				JSONArray jqid = jindex.getJSONArray("questionid");
				ArrayList<String> al = new ArrayList<String>();
				for (int j = 0; j < jqid.length(); j++) {
					al.add(jqid.getString(j));
				}
				vr.setQuestion_id(al);
				CommonData.al_visiblerules.add(vr);
			}

			// The order of "survey page Questions" fixes the section order. al_headings holds
			// these headings without questions, and their questions are read below.
			JSONObject jheading = jo.getJSONObject("headings");
			JSONArray jheaders = jheading.getJSONArray("survey page Questions");
			for (int j = 0; j < jheaders.length(); j++) {
				JSONObject index = jheaders.getJSONObject(j);
				Headings h = new Headings();
				h.setHeaders(index.getString("heading"));
				h.setIntroduction(index.getString("introduction"));
				h.setImg(index.getString("img"));
				CommonData.al_headings.add(h);
			}

			// These are the qids held for the second step; the first entry decides at submit
			// whether a second step happens.
			JSONArray jnextpage = jo.getJSONArray("nextpage");
			for (int m = 0; m < jnextpage.length(); m++) {
				String nextqid = jnextpage.getString(m);

				CommonData.al_nextpage.add(nextqid);
			}

			JSONObject jques = jo.getJSONObject("questions");
			for (int k = 0; k < CommonData.al_headings.size(); k++) {
				String headings = CommonData.al_headings.get(k).getHeaders();
				// The questions object is keyed by heading text, so each heading must appear there
				// exactly as written, or parsing stops here.
				JSONArray ja = jques.getJSONArray(headings);
				// A new Headings copies the text, introduction and image and receives the question
				// list. createView builds from these copies in allHeadingList.
				Headings headings1 = new Headings();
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
					Questions qa = new Questions();

					qa.setHeading(headings);
					qa.setQid(qid);
					qa.setQposition(qpos);
					qa.setQuestion(ques);
					qa.setAnswerType(answertype);
					qa.setVisibility(jindex.getString("visibility"));

					// al_questions collects every top-level question in parse order across all
					// headings.
					CommonData.al_questions.add(qa);
					JSONArray ja_ans = jindex.getJSONArray("answers");
					ArrayList<Answers> anQusestions = new ArrayList<Answers>();
					// Options keep their JSON order, which the seek bar (indices 0 to 4) and
					// yes/no (indices 0 and 1) depend on.
					for (int m = 0; m < ja_ans.length(); m++) {
						JSONObject ans_index = ja_ans.getJSONObject(m);
						String id = ans_index.getString("id");
						String option = ans_index.getString("option");
						String subquestios = ans_index.getString("subquestion");
						Answers answers = new Answers();
						answers.setQid(qid);
						answers.setId(id);
						answers.setOption(option);
						answers.setSubquestions(subquestios);
						ArrayList<Questions> subQuestionArrayList = new ArrayList<Questions>();
						// Only options whose subquestion is "yes", in any letter case, read the
						// nested subq.questions. Sub-questions carry no visibility or position,
						// and their own options are not searched for further sub-questions.
						if (subquestios.equalsIgnoreCase("yes")) {
							JSONObject jSubQuestionObj = ans_index.getJSONObject("subq");
							JSONArray jsubQuestions = jSubQuestionObj.getJSONArray("questions");
							for (int i = 0; i < jsubQuestions.length(); i++) {
								Questions mainsSubQuestion = new Questions();

								JSONObject jSubQuestion = jsubQuestions.getJSONObject(i);
								String subQuestion = jSubQuestion.getString("question");
								String subQuestionId = jSubQuestion.getString("qid");
								String subQuestionAnswerType = jSubQuestion.getString("answer_type");

								mainsSubQuestion.setQid(subQuestionId);
								mainsSubQuestion.setQuestion(subQuestion);
								mainsSubQuestion.setAnswerType(subQuestionAnswerType);

								JSONArray jArrSubQuestionAnswers = jSubQuestion.getJSONArray("answers");

								ArrayList<Answers> subQuestionsAnswerArrayList = new ArrayList<Answers>();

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

						// Options without sub-questions get an empty list rather than null.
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
