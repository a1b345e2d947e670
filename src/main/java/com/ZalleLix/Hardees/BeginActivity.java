/*
 * Runs the app's home screen. onCreate applies the saved language, inflates the layout and calls
 * init. init resets the shared survey lists in CommonData, fetches and shows the banner image,
 * starts three background services, and on first launch blocks input with a wait dialog that
 * mHandler closes after ten seconds. The feedback button takes survey JSON from the "sp"
 * preferences, or from the server if none is cached, and parses it into CommonData. It then opens
 * MyReceiptsActivity with tag "1". Pressing back deletes the cached JSON, so the next feedback
 * click downloads it again.
 */
package com.ZalleLix.Hardees;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ZalleLix.Hardees.custom.CustomSSLSocketFactory;
import com.ZalleLix.Hardees.model.AnswerTypes;
import com.ZalleLix.Hardees.model.Answers;
import com.ZalleLix.Hardees.model.CommonData;
import com.ZalleLix.Hardees.model.Headings;
import com.ZalleLix.Hardees.model.HideRules;
import com.ZalleLix.Hardees.model.Links;
import com.ZalleLix.Hardees.model.MainCategory;
import com.ZalleLix.Hardees.model.Questions;
import com.ZalleLix.Hardees.model.VisibleRules;
import com.ZalleLix.Hardees.services.CouponService;
import com.ZalleLix.Hardees.services.PermanentLocationService;
import com.ZalleLix.Hardees.services.StoreReceiptService;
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

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeginActivity extends Activity
{
	/**
	 * sp (file "sp") caches the survey JSON, avg_time and logo; settingshare (file "Storage")
	 * holds the chosen language.
	 */
	SharedPreferences sp,settingshare;
	/**
	 * Holds the last survey body received from the server; onFeedbackClick reads the cached copy
	 * into its own local of the same name instead.
	 */
	String json = "";
	String avg_time,logo;
	ProgressDialog pDialog;
	ImageView iv_ordering,iv_rewards,iv_imgbanner;
	ProgressBar pb_imageloading;

	/**
	 * Built once in init with memory and disk caching, so a reopened home screen can show the
	 * banner without downloading it again.
	 */
	DisplayImageOptions options = null;

	Handler mHandler = new Handler();
	/**
	 * Closes the first-launch dialog and sets CommonData.first_time to 1, so later init calls in
	 * the same process skip the dialog.
	 */
	Runnable mRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			CommonData.first_time = 1;
			pDialog.dismiss();
		}
	};

	/**
	 * Wraps this activity; the image-loading callbacks take their toast context from it.
	 */
	private final ContextWrapper cw = new ContextWrapper(this);

	/**
	 * Set in onCreate only after init has run, so getAppContext returns null before the first
	 * onCreate reaches that point.
	 */
	private static Context context;

	public static Context getAppContext() {
		return BeginActivity.context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the title feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The saved language is applied before the layout is inflated and before init tests
		// CommonData.lang, so a new process starts in it too.
		settingshare = getSharedPreferences("Storage", MODE_PRIVATE);
		String lang = settingshare.getString("lang", "English");
		// Any stored value other than "English" gives 2, the Arabic branch used in init and
		// changeLanguage.
		CommonData.lang = lang.equals("English") ? 1 : 2;
		changeLanguage(lang);

        setContentView(R.layout.activity_begin);

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
        // The shared ImageLoader must be initialised before init, because the banner fetched there
        // is shown through ImageLoader.getInstance().
        ImageLoader.getInstance().init(config);

        init();

		context = getApplicationContext();

        // to send track id to google
        Tracker t = ((KioskApplication) getApplication()).getTracker(KioskApplication.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("Home");
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

		// Sends the same "Home" screen view to a second tracker as well.
		Tracker t2 = ((KioskApplication) getApplication()).getTracker(KioskApplication.TrackerName.APP_TRACKER_ESARAHA);
		// Set screen name.
		t2.setScreenName("Home");
		// Send a screen view.
		t2.send(new HitBuilders.AppViewBuilder().build());

	}

	private void init() {
		sp = getSharedPreferences("sp", MODE_PRIVATE);
		pb_imageloading = (ProgressBar)findViewById(R.id.progressBar1);
		// Fresh lists replace any left from an earlier visit; parseResponse only appends to them,
		// so they must exist before it runs.
		CommonData.al_headings = new ArrayList<>();
		CommonData.al_types = new ArrayList<>();
		CommonData.al_questions = new ArrayList<>();
		CommonData.allHeadingList = new ArrayList<>();
		CommonData.al_hiderules = new ArrayList<>();
		CommonData.al_visiblerules = new ArrayList<>();
		CommonData.al_nextpage = new ArrayList<>();

		iv_ordering = (ImageView)findViewById(R.id.iv_ordering);
		iv_rewards = (ImageView)findViewById(R.id.iv_myrewards);
		iv_imgbanner = (ImageView)findViewById(R.id.img_banner);

		// For Arabic, both tiles and the logo switch to Arabic drawables.
		if (CommonData.lang==2)
		{
			iv_ordering.setBackgroundResource(R.drawable.comin_soon_arabic);
			iv_rewards.setBackgroundResource(R.drawable.comin_soon_arabic);
			ImageView logo = (ImageView)findViewById(R.id.img_logo);
			logo.setImageDrawable(getResources().getDrawable(R.drawable.logobannergray_ar));
		}

		if (options == null)
		{
			options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		}

		// Starts an asynchronous request; the progress bar stays visible until showImage's loader
		// reports completion or failure, or the request itself fails.
		getSplashImagePath();

		// The services are started on every init; starting a service that is already running only
		// delivers another start command to it.
		Intent i = new Intent(this, CouponService.class);
		startService(i);

		Intent j = new Intent(this, PermanentLocationService.class);
		startService(j);

		Intent s = new Intent(this, StoreReceiptService.class);
		startService(s);


		settingshare = getSharedPreferences("Storage", MODE_PRIVATE);

		// Shown only while first_time is 0. The dialog cannot be cancelled, so input stays blocked
		// until mRunnable fires 10000 ms later.
		if (CommonData.first_time==0)
		{
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("Please Wait ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
			mHandler.postDelayed(mRunnable,10000);
		}
	}

	/**
	 * Downloads the survey with a fixed id of "1" and lang of "1", caches it in "sp", parses it,
	 * and opens the receipts screen when at least one heading was read.
	 */
	private void sendRequest()
	{
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please Wait ...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();
		RequestParams params = new RequestParams();
		params.put("id", "1");
		params.put("lang", "1");

		AsyncHttpClient client = new AsyncHttpClient();

		// 60000 ms timeout.
		client.setTimeout(60000);

		try {
			// Uses a socket factory built on the keystore from CustomSSLSocketFactory; if building
			// it throws, the client keeps its default factory.
			client.setSSLSocketFactory( new SSLSocketFactory( CustomSSLSocketFactory.getKeystoreOfCA(getApplicationContext())));
		} catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException | UnrecoverableKeyException e) {
			e.printStackTrace();
		}

		client.post(Links.get_new_survey, params, new AsyncHttpResponseHandler(){

			// When the response returned by REST has Http response code '200'
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response)
			{
				// Hide Progress Dialog
				String it = new String(response);
				pDialog.dismiss();
				SharedPreferences.Editor ed = sp.edit();
				json = it;
				// The raw body is stored before parsing, so the next feedback click can parse it
				// without the network even if this parse fails partway.
				ed.putString("json", it);
				ed.commit();
				parseResponse(it);
				// parseResponse stops at the first missing key but keeps what it already added, so
				// a non-empty heading list does not mean every part was parsed.
				if(CommonData.al_headings.size()>0)
				{
					Intent q = new Intent(BeginActivity.this,MyReceiptsActivity.class);
					q.putExtra("tag", "1");
					startActivity(q);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
				else
					Toast.makeText(getApplicationContext(), "Please wait", Toast.LENGTH_SHORT).show();
			}

			// When the response returned by REST has Http response code other than '200'
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error)
			{

				Toast.makeText(getApplicationContext(), "Please check network settings.",
						Toast.LENGTH_SHORT).show();
				pDialog.dismiss();

			}
		});
	}

	/**
	 * Appends to the CommonData lists in this order: hide rules, visible rules, headings,
	 * next-page ids, then questions for each heading. The callers clear or recreate the lists
	 * first. Every key is required; the first missing one throws a JSONException, which is
	 * printed, and parsing stops there.
	 */
	private void parseResponse(String response)
	{
		try
		{
			JSONObject jo = new JSONObject(response);
			avg_time = jo.getString("Avg_time");
			logo = jo.getString("logo");

			SharedPreferences.Editor ed = sp.edit();
			ed.putString("avg_time", avg_time);
			ed.putString("logo", logo);
			ed.commit();

			JSONArray janswerType = jo.getJSONArray("answer_types");
			for(int i=0;i<janswerType.length();i++)
			{
				String answer_types = janswerType.get(i).toString();
				AnswerTypes at = new AnswerTypes();
				at.setType(answer_types);
			}

			JSONArray jcat = jo.getJSONArray("maincat");
			for(int j=0;j<jcat.length();j++)
			{
				String category = jcat.getString(j);
				MainCategory mc = new MainCategory();
				mc.setName(category);
			}

			// Each rule links one answer id to the list of question ids it hides.
			JSONArray jhide = jo.getJSONArray("hide-rules");
			for (int i=0;i<jhide.length();i++)
			{
				HideRules hr = new HideRules();
				JSONObject jindex = jhide.getJSONObject(i);
				hr.setAnswerid(jindex.getString("answerid"));
				JSONArray jqid = jindex.getJSONArray("questionid");
				ArrayList<String> al = new ArrayList<String>();
				for(int a=0;a<jqid.length();a++)
				{
					al.add(jqid.getString(a));
				}
				hr.setQuestion_id(al);
				CommonData.al_hiderules.add(hr);
			}

			// Visible rules have the same shape as hide rules: one answer id and its question ids.
			JSONArray jvisible = jo.getJSONArray("visible-rules");
			for (int i=0;i<jvisible.length();i++)
			{
				VisibleRules vr = new VisibleRules();
				JSONObject jindex = jvisible.getJSONObject(i);
				vr.setAnswerid(jindex.getString("answerid"));
				JSONArray jqid = jindex.getJSONArray("questionid");
				ArrayList<String> al = new ArrayList<String>();
				for(int a=0;a<jqid.length();a++)
				{
					al.add(jqid.getString(a));
				}
				vr.setQuestion_id(al);
				CommonData.al_visiblerules.add(vr);
			}

			JSONObject jheading = jo.getJSONObject("headings");
			// Each heading's text is used again below as the key of its question array in
			// "questions".
			JSONArray jheaders = jheading.getJSONArray("survey page Questions");
			for(int l=0;l<jheaders.length();l++)
			{
				JSONObject index = jheaders.getJSONObject(l);
				Headings h = new Headings();
				h.setHeaders(index.getString("heading"));
				h.setIntroduction(index.getString("introduction"));
				h.setImg(index.getString("img"));
				CommonData.al_headings.add(h);
			}

			JSONArray jnextpage = jo.getJSONArray("nextpage");
			for (int m=0;m<jnextpage.length();m++)
			{
				String nextqid = jnextpage.getString(m);
				CommonData.al_nextpage.add(nextqid);
			}

			JSONObject jques = jo.getJSONObject("questions");
			// Second pass: for each heading, looks up its question array by the heading text. A
			// heading with no matching key throws, and parsing stops at that heading.
			for(int k=0;k<CommonData.al_headings.size();k++)
			{
				String headings = CommonData.al_headings.get(k).getHeaders();
				JSONArray ja = jques.getJSONArray(headings);

				// A separate copy of the heading carries the questions into allHeadingList; the
				// entries in al_headings keep none.
				Headings hd = new Headings();
				hd.setHeaders(headings);


				hd.setIntroduction(CommonData.al_headings.get(k).getIntroduction());
				hd.setImg(CommonData.al_headings.get(k).getImg());
				ArrayList<Questions> questionForHeading = new ArrayList<Questions>();

				for(int l=0;l<ja.length();l++)
				{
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

					// al_questions is a flat list of top-level questions across all headings;
					// sub-questions are not added to it.
					CommonData.al_questions.add(qa);
					JSONArray ja_ans = jindex.getJSONArray("answers");
					ArrayList<Answers> anQusestions = new ArrayList<Answers>();
					for(int m=0;m<ja_ans.length();m++)
					{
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

						// Only "yes", in any letter case, reads "subq"; any other value leaves
						// this answer with an empty sub-question list.
						if(subquestios.equalsIgnoreCase("yes"))
						{
							JSONObject jSubQuestionObj = ans_index.getJSONObject("subq");

							JSONArray jsubQuestions = jSubQuestionObj.getJSONArray("questions");

							for(int i = 0 ; i < jsubQuestions.length() ; i ++)
							{
								Questions mainsSubQuestion = new Questions();

								JSONObject jSubQuestion = jsubQuestions.getJSONObject(i);
								String SubQuestion = jSubQuestion.getString("question");
								String subQuestionId  = jSubQuestion.getString("qid");
								String subQuestionAnswerType  = jSubQuestion.getString("answer_type");


								// Sub-questions get only an id, text and answer type; heading,
								// position and visibility stay unset.
								mainsSubQuestion.setQid(subQuestionId);
								mainsSubQuestion.setQuestion(SubQuestion);
								mainsSubQuestion.setAnswerType(subQuestionAnswerType);


								// Get the list of answers

								JSONArray jArrSubQuestionAnswers = jSubQuestion.getJSONArray("answers");

								ArrayList<Answers> subQuestionsAnswerArrayList = new ArrayList<Answers>();

								for(int j=0;j< jArrSubQuestionAnswers.length();j++)
								{
									JSONObject jsubQuestionAnswer = jArrSubQuestionAnswers.getJSONObject(j);

									String jsubQuestionAnswerId = jsubQuestionAnswer.getString("id");
									String jsubQuestionAnswerOption = jsubQuestionAnswer.getString("option");
									// This flag is stored but not followed, so nesting stops at
									// one level of sub-questions.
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

				hd.setQuestions(questionForHeading);

				// allHeadingList follows the order of al_headings, one entry per heading parsed
				// before any failure.
				CommonData.allHeadingList.add(hd);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the landing-page data with the same timeout and certificate setup as the other
	 * requests.
	 */
	private void sendLandingPageRequest() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60000);
		try {
			client.setSSLSocketFactory( new SSLSocketFactory( CustomSSLSocketFactory.getKeystoreOfCA(getApplicationContext())));
		} catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException | UnrecoverableKeyException e) {
			e.printStackTrace();
		}
		client.get(Links.landpage, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = new String(responseBody);
				parseLandingResponse(response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), "Please check network settings.", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void parseLandingResponse(String s) {
		try {
			JSONObject jo = new JSONObject(s);
			// Requires a "value" object; if it is missing, the exception is printed.
			JSONObject jValue = jo.getJSONObject("value");


		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Clears every survey list first, so that parsing the cached JSON does not add duplicates to
	 * what an earlier click left behind.
	 */
	public void onFeedbackClick(View v)
	{
		CommonData.al_headings.clear();
		CommonData.al_questions.clear();
		CommonData.al_types.clear();
		CommonData.allHeadingList.clear();
		CommonData.al_hiderules.clear();
		CommonData.al_visiblerules.clear();
		CommonData.al_nextpage.clear();
		String json = sp.getString("json","");

		// An empty string is the default when nothing is cached, and it sends the request to the
		// server.
		if(json.equals(""))
		{
			sendRequest();
		}

		else
		{
			System.out.println("tracer " + json);
			parseResponse(json);
			if(CommonData.al_headings.size()>0)
			{
				Intent q = new Intent(BeginActivity.this,MyReceiptsActivity.class);
				q.putExtra("tag", "1");
				startActivity(q);
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}

			else
				Toast.makeText(getApplicationContext(), "Please wait", Toast.LENGTH_SHORT).show();
		}
	}

	public void onMyCoupons(View v)
	{

		Intent y = new Intent(BeginActivity.this, MyCoupons.class);
		startActivity(y);

		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	public void onStoreClick(View v)
	{
		Intent y = new Intent(BeginActivity.this, StoresActivity.class);
		startActivity(y);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * Tag "0" here, while the feedback flow passes "1" to the same activity.
	 */
	public void onMyReceiptsClick(View v)
	{
		Intent y = new Intent(BeginActivity.this, MyReceiptsActivity.class);
		y.putExtra("tag", "0");
		startActivity(y);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	public void onSettingsClick(View v)
	{
		Intent y = new Intent(BeginActivity.this, SettingsActivity.class);
		startActivity(y);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	public void onRewardsClick(View v)
	{
		return;
	}

	public void onOrderClick(View v)
	{
		return;
	}

	/**
	 * Changes the locale of the application's resources to "en" for "English" and "ar" for
	 * anything else; only resources loaded afterwards use it, which is why onCreate calls this
	 * before setContentView.
	 */
	private void changeLanguage(String lang)
	{
		if(lang.equals("English"))
		{
			Resources res = getApplicationContext().getResources();
			// Change locale settings in the app.
			DisplayMetrics dm = res.getDisplayMetrics();
			android.content.res.Configuration conf = res.getConfiguration();
			conf.locale = new Locale("en");
			res.updateConfiguration(conf, dm);
		}
		else
		{
			Resources res = getApplicationContext().getResources();
			// Change locale settings in the app.
			DisplayMetrics dm = res.getDisplayMetrics();
			android.content.res.Configuration conf = res.getConfiguration();
			conf.locale = new Locale("ar");
			res.updateConfiguration(conf, dm);
		}
	}

	/**
	 * Starts a new home screen and finishes this one, so the layout is rebuilt with the current
	 * locale.
	 */
	private void refresh()
	{
		Intent i = new Intent(getApplicationContext(), BeginActivity.class);
		startActivity(i);
		finish();
	}

	/**
	 * Asks the server for the banner image URL in the current language; the trimmed response body
	 * is passed to showImage as that URL.
	 */
	private void getSplashImagePath() {
		pb_imageloading.setVisibility(View.VISIBLE);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("lang",String.valueOf(CommonData.lang));
		client.setTimeout(60000);
		try {
			client.setSSLSocketFactory(new SSLSocketFactory(CustomSSLSocketFactory.getKeystoreOfCA(getApplicationContext())));
		} catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException | UnrecoverableKeyException e) {
			e.printStackTrace();
		}

		client.get(Links.get_splash_image , params , new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String r = new String(bytes);
                String response = r.trim();
                
				showImage(response);
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				pb_imageloading.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(),"Please check network settings.",Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Downloads the given URL and only shows a toast with the result; the received bytes are not
	 * kept.
	 */
	private void getSplashImage(String imageName) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		client.setTimeout(60000);
		try {
			client.setSSLSocketFactory(new SSLSocketFactory(CustomSSLSocketFactory.getKeystoreOfCA(getApplicationContext())));
		} catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException | UnrecoverableKeyException e) {
			e.printStackTrace();
		}

		client.get(imageName, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Toast.makeText(cw.getApplicationContext(), "Got the image", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Toast.makeText(cw.getApplicationContext(), throwable.getMessage(), Toast.LENGTH_LONG).show();
			}
		});
	}

	private void showImage(String imageName)
	{
		// Turns percent escapes back into characters, for example "%20" becomes a space, before
		// the loader requests the URL.
		String imageName1 = Uri.decode(imageName);

        ImageLoader.getInstance().displayImage(imageName1, iv_imgbanner, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                String message = null;
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "Please make sure you are connected to the internet.";
                        break;
                    case DECODING_ERROR:
                        message = "Please make sure you are connected to the internet.";
                        break;
                    case NETWORK_DENIED:
                        message = "Network denied";
                        break;
                    case OUT_OF_MEMORY:
                        message = "Out Of Memory";
                        break;
                    case UNKNOWN:
                        message = "Please make sure you are connected to the internet.";
                        break;
                }
                Toast.makeText(cw.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                // Failure and completion both hide the progress bar that getSplashImagePath
                // showed.
                pb_imageloading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                pb_imageloading.setVisibility(View.GONE);
            }
        });
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Removing the cached survey makes the next feedback click download it again; commit
		// writes synchronously.
		sp.edit().remove("json").commit();
	}

	@Override
	protected void onDestroy()
	{
		// The first-launch dialog goes with the screen; a new home shows it again until the 10 s pass.
		mHandler.removeCallbacks(mRunnable);
		// pDialog stays null when neither the first-launch dialog nor sendRequest was shown.
		if (pDialog != null)
			pDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Reads an X.509 certificate from a raw resource into an empty keystore under the alias "ca".
	 * load(null, null) initialises the empty store, which setCertificateEntry requires. If any
	 * step throws, the keystore is returned as built so far, or null if it was never created.
	 */
	public KeyStore generateKeyStore(){
		KeyStore keyStore=null;
		// Load CAs from an InputStream
		CertificateFactory cf = null;
		InputStream caInput = getApplicationContext().getResources().openRawResource(R.raw.esaraha);
		try {
			cf = CertificateFactory.getInstance("X.509");
			Certificate ca=cf.generateCertificate(caInput);
			System.out.println("ca="+((X509Certificate) ca).getSubjectDN());

			String keyStoreType = KeyStore.getDefaultType();
			keyStore = KeyStore.getInstance(keyStoreType);
			keyStore.load(null, null);
			keyStore.setCertificateEntry("ca", ca);
		} catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException e) {
			e.printStackTrace();
		}finally {
			try {
				// The resource stream is closed in every case, whether or not parsing succeeded.
				caInput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return keyStore;
	}
}
