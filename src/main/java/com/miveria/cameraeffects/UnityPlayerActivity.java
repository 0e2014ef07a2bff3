/*
 * Hosts a UnityPlayer view and handles the native side of a photo-filter app: public methods take
 * requests, and most results go back through UnityPlayer.UnitySendMessage to named game objects
 * such as Komunikacija. Images come from the gallery picker or from the newest file under DCIM;
 * they are turned upright from EXIF, scaled, and written as JPEGs whose paths are sent to Unity.
 * Finished images are copied into a DCIM folder for galleries, or shared through a FileProvider,
 * and the shared temp file is deleted on the next onResume. Permissions, ads and social sharing go
 * through helper objects created in onCreate, so those calls need onCreate to have run first.
 * Lifecycle, key, touch and memory events are forwarded to the Unity player.
 */
package com.miveria.cameraeffects;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentCallbacks2;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helper.share.ShareScreenHelper;
import com.velnotia.helper.RewardedHelperVideo;
import com.ralbefen.helper.SocialNetworksHelper;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Most answers leave as UnitySendMessage calls rather than return values; the permission checks,
 * VratiZadnjiFajlIzKamere, isOnline and read are the ones that return their result directly.
 */
public class UnityPlayerActivity extends Activity {

	/**
	 * Ties the gallery pick started in OdaberiSliku to its case in onActivityResult. It must
	 * differ from the helper's permission request codes, since all of them are case labels in the
	 * same switch and duplicate labels do not compile.
	 */
	private static final int REQ_CODE_PICK_IMAGE = 100;
	protected UnityPlayer mUnityPlayer; 
	/**
	 * Static and dereferenced in onCreate (FlurryActCreated) with no null check, so it must be
	 * assigned before the activity is created; onDestroy reports to it and then sets it to null.
	 */
	public static GameAppClass instancaGameAppClass = null;
	boolean ukljuciFlurry = true;
	/**
	 * Assigned in onCreate and used by onStart, onResume, onPause, onStop and the ad methods, so
	 * every one of those relies on onCreate having run.
	 */
	RewardedHelperVideo rewardedVideoHelper = null;
	
	SocialNetworksHelper socialNetworksHelper;
	ShareScreenHelper shareScreenHelper;

	Camera cam;

	public String TAG = "Unity";
	private String RateLink1 = "market://details?id=com.miveria.cameraeffects";
	private String RateLink2 = "https://play.google.com/store/apps/details?id=com.miveria.cameraeffects";

	private String MailSubject = "Camera and Photo Filters Android OS Feedback";
	private String folderName = "CameraAndPhotoFilters"; 


	public enum TipUcitaneUlazneReklame {
		TipAdmob, TipFacebook, TipIronsource
	}

	public Bitmap slika = null; // obradjena slika koja se snima za Unity
	public Bitmap slikaaa = null; // originalna ucitana slika
	boolean obrisiSliku = false; // da vidi za share

	public TipUcitaneUlazneReklame tUlaz;
	public boolean reklameUlazPozvan = false;

	/**
	 * Request code and id for the next scheduled alarm. It starts at 111, goes up by one after
	 * each Notifikacija_ call, and goes back to 111 in ResetujNotifID.
	 */
	private int id_notifikacije = 111;

	private String PPLink = "https://photoapps.example/privacy-policy/";
	
	
	String FACEBOOK_appurlPage = "fb://page/1000000000000001";
	private String FBLink = "https://www.facebook.com/example-page/1000000000000002";

	/**
	 * Assigned here only, as an empty string.
	 */
	String putanjaZaTrenutnuSliku = "";

	private FirebaseAnalytics mFirebaseAnalytics;
	

	

	/**
	 * Schedules a one-shot RTC_WAKEUP alarm that broadcasts to MyReceiver after delay_sec seconds,
	 * carrying the subject and the current id as extras. Example: with id_notifikacije at 111 and
	 * delay_sec 3600, the alarm fires 3 600 000 ms from now under request code 111, and the next
	 * call uses 112.
	 */
	public void Notifikacija_(String notif_subject, int delay_sec) {
		
		Intent notifyIntent = new Intent(UnityPlayerActivity.this, MyReceiver.class);
		notifyIntent.putExtra("subject_key", notif_subject);
		notifyIntent.putExtra("id", id_notifikacije);
		AlarmManager alarmManager = (AlarmManager) UnityPlayerActivity.this.getSystemService(Context.ALARM_SERVICE);
		// The request code is what keeps PendingIntents apart, since extras are ignored when
		// matching. Each call uses the current id and then increments it, so earlier alarms are
		// not replaced. A matching one, such as an earlier activity's with the same id, takes this
		// call's subject.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(UnityPlayerActivity.this, id_notifikacije,
				notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// delay_sec*1000 is computed in int before being added to the long time. delay_sec
		// therefore has to stay under 2 147 484 (about 24.8 days) or the product wraps to a
		// negative offset.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ (delay_sec*1000),
				pendingIntent);

		id_notifikacije++;

	}

	/**
	 * The argument is not read; the answer is the helper's grant check for the external-storage
	 * request code.
	 */
	public boolean CheckExternalStoragePermision(String nestoo) {
		Log.i("PERMISIJE", "******** AS CheckExternalStoragePermision *******");
		return userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST);
	}

	public boolean CheckCameraPermision(String nestoo) {
		Log.i("PERMISIJE", "******** AS CheckCameraPermision *******");
		return userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_CAMERA_REQUEST_CONST);
	}

	/**
	 * Runs the interstitial check on the UI thread and reports it to
	 * Komunikacija.ImaInterstitialPocetak as "ima" when one is ready and "nema" otherwise.
	 */
	public void CheckInterstitialPocetak() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (rewardedVideoHelper.CheckInterstitial()) {
					UnityPlayer.UnitySendMessage("Komunikacija", "ImaInterstitialPocetak", "ima");
				} else {
					UnityPlayer.UnitySendMessage("Komunikacija", "ImaInterstitialPocetak", "nema");
				}
			}
		});
	}

	public void GoToSettingsExternal() {
		Log.i("PERMISIJE", "******** AS GoToSettingsExternal *******");
		userPermisionsHelper.GoToSettingsExternalStorage("nebitno");
	}

	public void GoToSettingsKamera() {
		Log.i("PERMISIJE", "******** AS GoToSettingsKamera *******");
		userPermisionsHelper.GoToSettingsCamera("nebitno");
	}

	public void InicijalizujMobileCore() {

	}


	/**
	 * Finds the newest image under DCIM and passes it to ObradiZadnjuSliku. Unity gets a
	 * PutanjaZadnjeSlike message on every path: the thumbnail path, or an empty string when
	 * nothing was found or processing failed.
	 */
	public void GetZadnjiFajlSrediIPosaljiPoruku() { 
		String cameraImage = "";
		try {
			cameraImage = VratiZadnjiFajlIzKamere(); // da vrati putanju do
														// zadnje sacuvane slike
														// iz kamere
		} catch (Exception e) {
		}

		Log.i("Unity", "putanja zadnje slike iz kamere je : ");
		Log.i("Unity", cameraImage);

		// VratiZadnjiFajlIzKamere returns "" both when DCIM holds no matching image and when
		// listing fails, so one check covers both cases.
		if (!cameraImage.equals("")) {
			try {
				ObradiZadnjuSliku(cameraImage);
			} catch (FileNotFoundException e) {
				e.printStackTrace();

				UnityPlayer.UnitySendMessage("Komunikacija", "PutanjaZadnjeSlike", "");
			}
		} else {
			UnityPlayer.UnitySendMessage("Komunikacija", "PutanjaZadnjeSlike", "");
		}

	}

	/**
	 * Builds a JPEG thumbnail whose longer side is at most 256 px from the photo at filePath,
	 * turns it upright according to its EXIF orientation, and saves it as mythumb.jpg in the app's
	 * data directory. It then sends that path to Komunikacija.PutanjaZadnjeSlike.
	 */
	private void ObradiZadnjuSliku(String filePath) throws FileNotFoundException {
		
		// Every exception in this method is caught by the outer block, which sends Unity an empty
		// path, so nothing propagates to GetZadnjiFajlSrediIPosaljiPoruku.
		try {
			
			 BitmapFactory.Options options = new BitmapFactory.Options();
		
		
		
		options.inPurgeable = true;
	     // With inSampleSize 2, width and height are each halved while decoding. A 4000x3000 photo
	     // arrives as 2000x1500 and takes a quarter of the memory, and every size below refers to
	     // this half-size bitmap.
	     options.inSampleSize = 2; // originalna slika je suvise velika
		Bitmap originalna = BitmapFactory.decodeFile(filePath, options);

		int orijentacija = 0;

		ExifInterface eii;
		try {
			// A file with no EXIF data, or one whose read throws IOException, keeps orientacija at
			// 0. Flipped and transposed tag values also map to 0, so only the plain 90, 180 and
			// 270 rotations are undone.
			eii = new ExifInterface(filePath);

			orijentacija = eii.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			// ovo je za Orijentaciju

			if (orijentacija == ExifInterface.ORIENTATION_ROTATE_90) {
				orijentacija = 90;
			} else if (orijentacija == ExifInterface.ORIENTATION_ROTATE_180) // rotate 180°
			{
				orijentacija = 180;
			} else if (orijentacija == ExifInterface.ORIENTATION_ROTATE_270) // rotate 270°
			{
				orijentacija = 270;
			} else {
				orijentacija = 0;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		// sirina and visina are measured before rotation. For 90 and 270 the rotated bitmap has
		// them swapped, which is why the branches below pick the target width and height by
		// orientation.
		int sirina = originalna.getWidth();
		int visina = originalna.getHeight();
		Matrix matrix = new Matrix();
		matrix.setRotate(orijentacija); // rotiras za prosledjeni ugao
		Bitmap okrenutaPrava = Bitmap.createBitmap(originalna, 0, 0, sirina, visina, matrix, true); // pravi sliku
																									// okrenutu za ugao
		Bitmap thumbnail = null;
		// When neither side exceeds 256, the rotated bitmap is copied at its own size and not
		// scaled.
		if (sirina <= 256 && visina <= 256) { // ova u originalu
			thumbnail = Bitmap.createBitmap(okrenutaPrava, 0, 0, okrenutaPrava.getWidth(), okrenutaPrava.getHeight());
		} else {

			// maksimalna dimenzija je uvek 256 uz ocuvanu proporciju
			if (sirina >= visina) {
				// Example: a decoded 2000x1500 image with no rotation gives koef = 1500*256/2000 =
				// 192 and a 256x192 thumbnail. With orientation 90 the rotated bitmap is
				// 1500x2000, so the thumbnail is 192x256. The int cast truncates any fraction of
				// koef.
				if (orijentacija == 90 || orijentacija == 270) {
					float koef = (float) (visina * 256) / sirina;
					thumbnail = Bitmap.createScaledBitmap(okrenutaPrava, (int) koef, 256, false);
				} else {
					float koef = (float) (visina * 256) / sirina;

					thumbnail = Bitmap.createScaledBitmap(okrenutaPrava, 256, (int) koef, false);
				}
			} else {

				// Portrait source: a 1500x2000 image with no rotation gives koef = 1500*256/2000 =
				// 192 and a 192x256 thumbnail. Rotated by 90 or 270 it becomes 2000x1500, so the
				// thumbnail is 256x192.
				if (orijentacija == 90 || orijentacija == 270) {
					float koef = (float) (sirina * 256) / visina;
					thumbnail = Bitmap.createScaledBitmap(okrenutaPrava, 256, (int) koef, false);
				} else {
					float koef = (float) (sirina * 256) / visina;
					thumbnail = Bitmap.createScaledBitmap(okrenutaPrava, (int) koef, 256, false);
				}
			}

		}

		// s starts as the package name and is replaced by the data directory from PackageInfo. The
		// thumbnail path sent to Unity is built from whatever s holds.
		PackageManager m = UnityPlayerActivity.this.getPackageManager();
		String s = UnityPlayerActivity.this.getPackageName();
		try {
			PackageInfo p = m.getPackageInfo(s, 0);
			s = p.applicationInfo.dataDir;

		} catch (PackageManager.NameNotFoundException e) {
			Log.w("yourtag", "Error Package name not found ", e);
		}

		// The file name is fixed, so each call overwrites the previous thumbnail.
		File thumb = new File(s + "/" + "mythumb.jpg");

		FileOutputStream fOut;

		try {
			fOut = new FileOutputStream(thumb);

			// The thumbnail is written before the two larger bitmaps are recycled, because a
			// recycled bitmap can no longer be drawn from. An IOException is only logged, and the
			// path is still sent below.
			thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
			okrenutaPrava.recycle();
			originalna.recycle();

			fOut.flush();
			fOut.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// ovo je pocetna slika
		UnityPlayer.UnitySendMessage("Komunikacija", "PutanjaZadnjeSlike", s + "/mythumb.jpg");

	}
	catch (Exception e) {
		
		// Any failure in the block ends here, for example a null bitmap from an undecodable file,
		// which throws on getWidth. Unity then gets an empty path in place of a thumbnail.
		UnityPlayer.UnitySendMessage("Komunikacija", "PutanjaZadnjeSlike", "");
	}
		

	}

	/**
	 * Same as Notifikacija_, under the name used by callers.
	 */
	public void Zakazi_notifikaciju(String notif_subject, int delay_sec) {
		Notifikacija_(notif_subject, delay_sec);
	}

	/**
	 * Stops the pending alarm for this id and removes any notification posted under the same id.
	 * Cancelling an id with neither is harmless.
	 */
	public void izbrisiNotifikaciju(int id) {

		NotificationManager nmgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		CancelNotification(id);
		nmgr.cancel(id);

	}

	/**
	 * Rebuilds a PendingIntent that matches the one from Notifikacija_. Matching compares the
	 * receiver class and request code but not the extras, so this finds the scheduled one.
	 * Cancelling it and passing it to AlarmManager.cancel both stop the alarm.
	 */
	public void CancelNotification(int id) {
		AlarmManager alarmManager = (AlarmManager) this.getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(UnityPlayerActivity.this, MyReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(UnityPlayerActivity.this, id, intent, 0);
		sender.cancel();
		alarmManager.cancel(sender);

	}

	/**
	 * Cancels ids 111, 112 and 113, which are the ids Notifikacija_ gives out on its first three
	 * calls after start or after ResetujNotifID.
	 */
	public void Otkazi_sve_notifikacije() {

		Log.i("Unity", "Eclipse -> fj-a Otkazi_sve_notifikacije sa parametrima : ");

		izbrisiNotifikaciju(111);
		izbrisiNotifikaciju(112);
		izbrisiNotifikaciju(113);

	}

	/**
	 * The next alarm reuses request code 111. If an alarm with that code is still pending,
	 * FLAG_UPDATE_CURRENT gives it the new subject.
	 */
	public void ResetujNotifID() {
		this.id_notifikacije = 111;
	}

	/**
	 * Passes the caller's string unchanged to Unity for the first row of installed share apps;
	 * PosaljiPorukuZaShare_2 does the same for the second row.
	 */
	public void PosaljiPorukuZaShare_1(String aplikacije) {
		UnityPlayer.UnitySendMessage("Komunikacija", "Instalirane_Aplikacije_Za_Prvi_Red", aplikacije);
	}

	public void PosaljiPorukuZaShare_2(String aplikacije) {
		UnityPlayer.UnitySendMessage("Komunikacija", "Instalirane_Aplikacije_Za_Drugi_Red", aplikacije);
	}

	/**
	 * Tries the fb: page URI first. If no installed app handles it, startActivity throws
	 * ActivityNotFoundException and the web page URL is opened in its place. Both run on the UI
	 * thread.
	 */
	public void LikeUsOnFacebook() {

		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Uri uri = Uri.parse(FACEBOOK_appurlPage);
				Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(likeIng);
				} catch (ActivityNotFoundException e) {
					Uri uri2 = Uri.parse(FBLink);
					Intent likeIng2 = new Intent(Intent.ACTION_VIEW, uri2);
					startActivity(likeIng2);
					Log.i(TAG, "Android Market is not installed");
				}
			}
		});
	}

	/**
	 * Opens the market: URI first. If nothing handles that scheme, it falls back to the https
	 * store page.
	 */
	public void Rate() {

		Log.i(TAG, "Rate funkcija");

		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Uri uri = Uri.parse(RateLink1);
				Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(likeIng);
				} catch (ActivityNotFoundException e) {
					Uri uri2 = Uri.parse(RateLink2);
					Intent likeIng2 = new Intent(Intent.ACTION_VIEW, uri2);
					startActivity(likeIng2);
					Log.i(TAG, "Android Market is not installed");
				}
			}
		});
	}

	/**
	 * Opens PPLink with an ACTION_VIEW intent on the UI thread.
	 */
	public void MailTo() {

		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				
				Uri uri = Uri.parse(PPLink);
				Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(likeIng);
				} catch (ActivityNotFoundException e) {
					Uri uri2 = Uri.parse(PPLink);
					Intent likeIng2 = new Intent(Intent.ACTION_VIEW, uri2);
					startActivity(likeIng2);
					Log.i(TAG, "Android Market is not installed");
				}
			}
		});

	}

	/**
	 * Opens the developer's store page with ACTION_VIEW on the UI thread.
	 */
	public void MoreApps() {

		Log.i(TAG, "More Apps funkcija");
		Log.i("Unity", "Eclipse -> fj-a MoreApps sa parametrima : ");

		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789");
				Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(likeIng);
				Log.i(TAG, "Android Market is not installed");
			}
		});

	}

	/**
	 * The toast is posted to the UI thread, so this method can be called from any thread. tToast
	 * is final because the Runnable captures it.
	 */
	public void Toastuj(final String tToast) {

		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), tToast, Toast.LENGTH_LONG).show();

			}
		});
	}

	/**
	 * Order matters here. requestWindowFeature has to come before content is set, and the
	 * UnityPlayer has to exist before any UnitySendMessage. The helpers also have to be built
	 * before onStart and onResume use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		
		this.mUnityPlayer = new UnityPlayer(this);

		this.setContentView(this.mUnityPlayer);
		this.mUnityPlayer.requestFocus();

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		socialNetworksHelper = new SocialNetworksHelper(this);
		// Each share reward type maps to its own ShareToUnlockDijalog method; any other reward
		// type sends nothing.
		socialNetworksHelper.setCallBack(new SocialNetworksHelper.CallBackInterface() {
			@Override
			public void GetReward(SocialNetworksHelper.TypeOfReward tip_Watermarka) {

				if (tip_Watermarka == SocialNetworksHelper.TypeOfReward.ShareGameDefault) {
					UnityPlayer.UnitySendMessage("ShareToUnlockDijalog", "ShareovaoDefaulToUnlock", "sss");
				}
				else if (tip_Watermarka == SocialNetworksHelper.TypeOfReward.ShareGameTweet) {
					UnityPlayer.UnitySendMessage("ShareToUnlockDijalog", "ShareovaoTWToUnlock", "sss");
				}
				else if (tip_Watermarka == SocialNetworksHelper.TypeOfReward.ShareGameVK) {
					UnityPlayer.UnitySendMessage("ShareToUnlockDijalog", "ShareovaoVKToUnlock", "sss");
				}

			}
		});

		// Interstitial preloading starts at creation, so a later CheckInterstitialPocetak can find
		// one ready. In the callbacks, a watched video notifies both Slajder_za_efekte and
		// KontrolaSettings, while an unwatched one notifies only Slajder_za_efekte.
		rewardedVideoHelper = new RewardedHelperVideo(this,true);
		rewardedVideoHelper.loadInterstitialsOnStart(); // da pocne preload interstitiala
		rewardedVideoHelper.setCallBack(new RewardedHelperVideo.CallBackInterface() {
			@Override
			public void RewardedVideoNotWatched() {
				Log.i("video_helper_log", "salje nije odgledan video");
				UnityPlayer.UnitySendMessage("Slajder_za_efekte", "NeodgledanVideoVratiEfekatNaPrethodni", "aaa");

			}

			@Override
			public void RewardedVideoWatched() {
				Log.i("video_helper_log", "salje odgledan video");
				UnityPlayer.UnitySendMessage("Slajder_za_efekte", "OgledanVideoPrebaciEfekat", "aaa");
				UnityPlayer.UnitySendMessage("KontrolaSettings", "VideoWatched", "aaa");

			}
		});

		shareScreenHelper = new ShareScreenHelper(this);

		// Any exception here, such as a missing jezik string resource, is swallowed so that
		// startup continues without the language and transition messages.
		try {
			UnityPlayer.UnitySendMessage("Lokalizacija", "PromeniJezikECL", getResources().getString(R.string.jezik));

			UnityPlayer.UnitySendMessage("Komunikacija", "UkljuciNoviPrelaz", "ima");
		} catch (Exception e) {

		}

		// Runs before userPermisionsHelper exists, which is fine because it only reads preferences
		// and messages Unity.
		Proveri_Intent();

		Log.i("PERMISIJE", "******** AS onCreate *******");
		// Every permission method, and the storage-permission guards in OsveziGaleriju and
		// DeleteImage, call this helper. None of them may run before this line.
		userPermisionsHelper = new UserPermisionsHelper(UnityPlayerActivity.this);
		instancaGameAppClass.FlurryActCreated(this);

		// A launch from a tapped notification carries a notif_clicked extra. A non-empty value is
		// logged as an analytics event. onNewIntent does the same when the activity is already
		// running.
		Intent imaliGaNeki = getIntent();

		if (imaliGaNeki != null) {
			Log.i("NOTIFIKACIJA : ", "notif bbb ");

			if (imaliGaNeki.getExtras() != null) {
				Log.i("NOTIFIKACIJA : ", "notif ccc ");
				String tekstNotif = imaliGaNeki.getExtras().getString("notif_clicked", "");

				if (!tekstNotif.equals("")) {
					Log.i("NOTIFIKACIJA : ", "notif ddd ");

					Log.i("NOTIFIKACIJA : ", "notif eee " + tekstNotif);

					Flurry_Event("kliknuta notif za Camera And Photo Filters: " + tekstNotif);

				}
			}
		}
	}

	/**
	 * setIntent replaces the stored intent, so later getIntent calls see this one. This event text
	 * has a space before the colon, so after Flurry_Event's replacements it differs from the one
	 * in onCreate: "Filters: x" becomes "Filters__x", while "Filters : x" becomes "Filters___x".
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Log.i("NOTIFIKACIJA : ", "notif aaa ");

		if (intent != null) {
			Log.i("NOTIFIKACIJA : ", "notif bbb ");

			if (intent.getExtras() != null) {
				Log.i("NOTIFIKACIJA : ", "notif ccc ");
				String tekstNotif = intent.getExtras().getString("notif_clicked", "");

				if (!tekstNotif.equals("")) {
					Log.i("NOTIFIKACIJA : ", "notif ddd ");

					Log.i("NOTIFIKACIJA : ", "notif eee " + tekstNotif);

					Flurry_Event("kliknuta notif za Camera And Photo Filters : " + tekstNotif);

				}
			}
		}

		setIntent(intent);
	}

	/**
	 * Sends Unity an image path kept in default preferences when the flag
	 * birao_iz_defaultnog_share_a is set. The flag is cleared on every call, and apply updates the
	 * in-memory preferences at once. On a fresh start, onCreate delivers the path and the
	 * following onResume call sends nothing.
	 */
	public void Proveri_Intent() {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean ja_pokrenut_preko_default_share = prefs.getBoolean("birao_iz_defaultnog_share_a", false);

		if (ja_pokrenut_preko_default_share) {
			String putanja_slike = prefs.getString("putanja_iz_defaultnog_share_a", "");
			UnityPlayer.UnitySendMessage("Komunikacija", "IzIntentaNekeDrugeAplikacije", putanja_slike);
		}

		prefs.edit().putBoolean("birao_iz_defaultnog_share_a", false).apply();

	}

	/**
	 * Opens a picker for any image type. The choice comes back to onActivityResult under
	 * REQ_CODE_PICK_IMAGE.
	 */
	public void OdaberiSliku() {

		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, REQ_CODE_PICK_IMAGE);
			}
		});

	}

	private static String getGalleryPath() {
		return Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/";
	}

	// skalira sliku na najvise 2048 sa originalnom proporcijom
	private void SrediSliku(String filePath, boolean nazad) throws FileNotFoundException {
		// ovo ide na Unity putanja do slike i u varijablu slika ide slika

		if (nazad == false) {
			
			 // Only the nazad == false path does any work. With true, the method decodes nothing,
			 // writes nothing and sends no message.
			 BitmapFactory.Options options = new BitmapFactory.Options();
		
		
		
		options.inPurgeable = true;
	     options.inSampleSize = 2; // originalna slika je suvise velika
			// slikaaa holds the half-size decode until it is recycled after the JPEG is written.
			// slika holds the scaled copy and stays in memory in its field.
			slikaaa = BitmapFactory.decodeFile(filePath, options);
			int orijentacija = 0;
			ExifInterface eii;
			try {
				eii = new ExifInterface(filePath);

				orijentacija = eii.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			    
				// ovo je za Orijentaciju

				if (orijentacija == ExifInterface.ORIENTATION_ROTATE_90)
				{
					orijentacija = 90;
				}
				else if (orijentacija == ExifInterface.ORIENTATION_ROTATE_180) // rotate 180°
				{
					orijentacija = 180;
				}
				else if (orijentacija == ExifInterface.ORIENTATION_ROTATE_270) // rotate 270°
				{
					orijentacija = 270;
				}
				else
				{
					orijentacija = 0;
				}

			} 
			catch (IOException e1) {
				Log.i("Unity", "catch (IOException e1) {");
			
				e1.printStackTrace();
			}

			// Example: an 8000x6000 photo decodes to 4000x3000, which is over 2048. With no
			// rotation, koef = 3000*2048/4000 = 1536 and slika is 2048x1536; with orientation 90
			// it becomes 1536x2048 to match the rotated bitmap. A 4000x3000 photo decodes to
			// 2000x1500 and is kept at its rotated size.
			int sirina = slikaaa.getWidth();
			int visina = slikaaa.getHeight();
			Matrix matrix = new Matrix();
			matrix.setRotate(orijentacija); // rotiras za prosledjeni ugao
			Bitmap okrenutaPrava = Bitmap.createBitmap(slikaaa, 0, 0, sirina, visina, matrix, true); // pravi sliku
																										// okrenutu
																										// za ugao
			int ograniceZaSkaliranje = 2048;
			if (sirina <= ograniceZaSkaliranje && visina <= ograniceZaSkaliranje) { // ova u originalu
				Log.i("Unity", "skalira okrenutu2");
				int sirinaNoveSlike = okrenutaPrava.getWidth();
				int visinaNoveSlike = okrenutaPrava.getHeight();
				Log.i("Unity", "Da nije ovde3 sirina okrenute : " + Integer.toString(sirinaNoveSlike));

				slika = Bitmap.createBitmap(okrenutaPrava, 0, 0, sirinaNoveSlike, visinaNoveSlike);

				Log.i("Unity", "Da nije ovde3 sirina slike za Unity : " + Integer.toString(slika.getHeight()));

			} else {
				Log.i("Unity", "skalira okrenutu1");

				if (sirina >= visina) {
					if (orijentacija == 90 || orijentacija == 270) {
						float koef = (float) (visina * ograniceZaSkaliranje) / sirina;
						Log.i("Unity", "koef 1 : " + koef);
						slika = Bitmap.createScaledBitmap(okrenutaPrava, (int) koef,
								ograniceZaSkaliranje, false);
					} else {
						float koef = (float) (visina * ograniceZaSkaliranje) / sirina;
						Log.i("Unity", "koef 2 : " + koef);

						slika = Bitmap.createScaledBitmap(okrenutaPrava, ograniceZaSkaliranje,
								(int) koef, false);
					}
				} else if (visina > sirina) {

					// This branch takes every portrait case, because equal sides go to the first
					// branch, so slika is assigned on every path through the scaling.
					if (orijentacija == 90 || orijentacija == 270) {
						float koef = (float) (sirina * ograniceZaSkaliranje) / visina;
						Log.i("Unity", "koef 3 : " + koef);

						slika = Bitmap.createScaledBitmap(okrenutaPrava, ograniceZaSkaliranje,
								(int) koef, false);
					} else {
						float koef = (float) (sirina * ograniceZaSkaliranje) / visina;
						Log.i("Unity", "koef 4 : " + koef);
						slika = Bitmap.createScaledBitmap(okrenutaPrava, (int) koef,
								ograniceZaSkaliranje, false);
					}

				}
			}

			// Written to the external storage root under a fixed name, so each pick overwrites the
			// previous file.
			File file1 = new File(Environment.getExternalStorageDirectory() + "/myimage.jpg");

			FileOutputStream fOut;

			try {
				Log.i("Unity", "FileOutputStream fOut = new FileOutputStream(file);");
				fOut = new FileOutputStream(file1);

				slika.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
				okrenutaPrava.recycle();
				slikaaa.recycle();

				fOut.flush();
				fOut.close();

			} catch (FileNotFoundException e) {
				Log.i("Unity", "catch (FileNotFoundException e) {");
				e.printStackTrace();
			} catch (IOException e) {
				Log.i("Unity", "catch (IOException e) {");

				e.printStackTrace();
			}

		}

		
		// Sent after the write attempt. Exceptions from that attempt are only logged, so they do
		// not stop the message.
		if (nazad == false) {
			UnityPlayer.UnitySendMessage("Komunikacija", "ZapamtiPutanju",
					Environment.getExternalStorageDirectory() + "/myimage.jpg");
		}

	}

	/**
	 * Resolves a content URI to the file path stored in MediaStore's DATA column. Returns null
	 * when the query yields no cursor.
	 */
	public String getPath_(android.net.Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null)
			return null;
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String s = cursor.getString(column_index);
		cursor.close();
		return s;
	}

	/**
	 * Handles three request codes. The camera code reports a grant and returns. The storage code
	 * reports a grant, loads the newest photo and then continues below. The gallery pick continues
	 * below. Any other code returns at once.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case UserPermisionsHelper.sPERMISSIONS_CAMERA_REQUEST_CONST:
			Log.i("PERMISIJE", "******** AS onActivityResult CAMERA *******");

			boolean dozvoljenoGalery = userPermisionsHelper.CheckIfUserPermmisionGranted(requestCode);

			if (dozvoljenoGalery) {
				UnityPlayer.UnitySendMessage("Komunikacija", "ProsoPermisijuZaKameru", "camera");
			}

			return;

		case UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST:

			Log.i("PERMISIJE", "******** AS onActivityResult EXTERNAL *******");

			boolean dozvoljenoGalery2 = userPermisionsHelper.CheckIfUserPermmisionGranted(requestCode);

			if (dozvoljenoGalery2) {
				UnityPlayer.UnitySendMessage("Komunikacija", "ProsoPermisijuZaGaleriju", "writeExternal");
				GetZadnjiFajlSrediIPosaljiPoruku();
			}

			break;

		case REQ_CODE_PICK_IMAGE: // za GALERY
			break;

		default:
			return;
		}

		// A cancelled pick arrives with a result other than RESULT_OK and stops here.
		if (resultCode != Activity.RESULT_OK)
			return;
		
		// The picked URI is turned into a file path through the DATA column. A null path, and any
		// exception such as missing data or a null cursor, both end in the same toast.
		try {
			Uri uri = data.getData();
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(projection[0]);
			String filePath = cursor.getString(columnIndex);
			cursor.close();
			Log.i("Unity", "Doso do SrediSliku(filePath);" + filePath);
			if (filePath != null) {
				Log.i("Unity", "SrediSliku(filePath, false);");
				SrediSliku(filePath, false);
			} else {
				Toastuj("Image unavailable please choose another");
			}
		} catch (Exception e) {
			Log.i("Unity", "catch (Exception e) {");
			Toastuj("Image unavailable please choose another");
		}

	}

	/**
	 * Copies the image at putanja into DCIM/folderName under its own file name, adds the copy to
	 * MediaStore and broadcasts a scan request so gallery apps list it. Without storage permission
	 * it returns silently. A file of the same name in that folder is overwritten, and a failed
	 * copy shows "Error".
	 */
	public void OsveziGaleriju(String putanja) {

		if (!CheckExternalStoragePermision("trall")) {
			return; // bez dozvole izlazi iz metode
		}
		File nasa_slika = new File(putanja);
		String konacnaSlika_ime = nasa_slika.getName();
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File myNewWMFolder = new File(dcim, folderName);
		// If the folder cannot be made, the problem surfaces as an IOException from copy and is
		// handled in the catch below.
		if (!myNewWMFolder.exists()) {
			myNewWMFolder.mkdirs();
		}

		File wmf = new File(myNewWMFolder.getAbsolutePath() + File.separator + konacnaSlika_ime);

		try {
			copy(nasa_slika, wmf);

			String outputFileName = wmf.getAbsolutePath();

			ContentValues image = new ContentValues();

			image.put(MediaStore.Images.Media.TITLE, "CameraAndPhotoFilters_title");
			image.put(MediaStore.Images.Media.DESCRIPTION, "CameraAndPhotoFilters_descript");
			image.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
			image.put(MediaStore.Images.ImageColumns.BUCKET_ID, "CameraAndPhotoFilters_id");
			image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "CameraAndPhotoFilters_");
			// The raw "_data" column carries the absolute path of the copy, so the MediaStore row
			// points at the new file.
			image.put("_data", outputFileName);

			getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

			// broadcast da galerije na uredjaju vide novu sliku
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(wmf));
			sendBroadcast(intent);
			
			
			Toastuj(getResources().getString(R.string.saved_to_gallery));

		} catch (IOException e) {
			Toastuj("Error");
			return;
		}
	}
	
	private void loadFBInterstitialAd() {

	}

	private void loadSuperSonic() {

		Log.i("Unity", "Ucitavam mMediationAgent");

	}

	public void PosleAdmobaStart()
	{
	}
	
	public void PosleAdmoba()
	{
	}
	
	/**
	 * Shows the helper's interstitial under the "Default" placement on the UI thread, whatever
	 * placement is passed.
	 */
	void PozoviAdmobPocetak(final String placement)
	{
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				rewardedVideoHelper.ShowInterstitial(UnityPlayerActivity.this,"Default");
			}
		});
		
	}
	
	void PozoviAdmob(final String placement, final int FacebookAdsReklamaReadyCounter)
	{
	}
	
	void UcitajBanner()
	{
	}

	public void KliknutoDugmeInstallInterstitial(String nebitno) {

	}

	/**
	 * Makes the same call as PozoviAdmobPocetak, showing the "Default" interstitial for every
	 * TipReklame value.
	 */
	public void Reklame(final int TipReklame) {

		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rewardedVideoHelper.ShowInterstitial(UnityPlayerActivity.this,"Default");
			}
		});
	}

	/**
	 * Runs the helper's interstitial check on the UI thread; the boolean it returns is dropped.
	 */
	public void ReklameUlaz() {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				rewardedVideoHelper.CheckInterstitial();

			}
		});
	}

	public void KliknutoDugmeInstall(String nebitno) {

	}

	public void KliknutCeoOglas(String nebitno) {

	}

	/**
	 * When storage access is already granted, Unity gets ProsoPermisijuZaGaleriju and the newest
	 * DCIM photo is processed at once. Otherwise the helper is asked for the permission, and
	 * onRequestPermissionsResult and onActivityResult send the same message and load the photo
	 * once their check passes.
	 */
	public void TraziPermisijuZaGaleriju()
	{
		
		Log.i("PERMISIJE", "******** AS TraziPermisijuZaGaleriju *******");
		
		boolean permExternalStorage = userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST);
		if(!permExternalStorage)
		{
			userPermisionsHelper.PozoviPermisijuExternalStorage("nebitno");
		}
		else
		{
			UnityPlayer.UnitySendMessage("Komunikacija", "ProsoPermisijuZaGaleriju", "writeExternal");
			GetZadnjiFajlSrediIPosaljiPoruku();			
		}
		
	}
	/**
	 * Works the same way for the camera. An existing grant answers ProsoPermisijuZaKameru at once;
	 * otherwise the request goes through the helper's PozoviPermisijuCamera.
	 */
	public void TraziPermisijuZaKameru()
	{
		Log.i("PERMISIJE", "******** AS TraziPermisijuZaKameru *******");
		
		boolean permCamera = userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_CAMERA_REQUEST_CONST);
		if(!permCamera)
		{
			userPermisionsHelper.PozoviPermisijuCamera("nebitno");
		}
		else
		{
			
			UnityPlayer.UnitySendMessage("Komunikacija", "ProsoPermisijuZaKameru", "camera");			
		}
		
		
	}
	
	
	/**
	 * Same outcome as TraziPermisijuZaKameru, but the request goes through RequestUserPermission
	 * with the camera request code.
	 */
	public void ProveriPermisijuCamera(String noop)
	{
		Log.i("PERMISIJE", "******** AS ProveriPermisijuCamera *******");

		boolean permCamera = userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_CAMERA_REQUEST_CONST);
		if(!permCamera)
		{
			userPermisionsHelper.RequestUserPermission(UserPermisionsHelper.sPERMISSIONS_CAMERA_REQUEST_CONST);
		}
		else
		{
			// AKO JE DOZVOLJENA PUSTA SCENU
			UnityPlayer.UnitySendMessage("Komunikacija", "ProsoPermisijuZaKameru", "camera");
			
					
		}
		
		
	}
	
	/**
	 * Same outcome as TraziPermisijuZaGaleriju, but the request goes through RequestUserPermission
	 * with the storage request code.
	 */
	public void ProveriPermisijuExternalStorage(String noop)
	{
		Log.i("PERMISIJE", "******** AS ProveriPermisijuExternalStorage *******");
		
		boolean permExternalStorage =  userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST);
		
		if(!permExternalStorage)
		{
			userPermisionsHelper.RequestUserPermission(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST);
		}
		else
		{
			UnityPlayer.UnitySendMessage("Komunikacija", "ProsoPermisijuZaGaleriju", "writeExternal");
			GetZadnjiFajlSrediIPosaljiPoruku();
		}
		
	}

	public void SetNativeAdsPathForImagesIco(String putanja_) {

	}

	public void SetNativeAdsPathForImagesBig(String putanja_) {

	}

	public void SetNativeAdsPathForImages(String putanja_) {

	}

	public void PrikaziBaner(String nebitno) {

	}

	public void SkloniBaner(String nebitno) {

	}

	public void OsveziNativeAd() {

	}

	/**
	 * Adds to files every image file under directoryName. Despite its name, it recurses into every
	 * subdirectory that is not hidden. The caller's list is filled in place, so repeated calls
	 * with one list accumulate entries.
	 */
	public void listimagesFirstLevel(String directoryName, ArrayList<File> files) {
		File directory = new File(directoryName);
		// get all the files from a directory
		File[] fList = directory.listFiles();
		// listFiles returns null for an unreadable directory, which is skipped.
		if (fList == null) {
			return;
		}
		for (File file : fList) {
			if (file.isFile()) {
				String ime = file.getName();
				// The name only has to contain one of these spellings somewhere, not end with it.
				// Mixed case such as ".Jpg" does not match.
				if (ime.contains(".png") || ime.contains(".PNG") || ime.contains(".JPG") || ime.contains(".jpg") 
						|| ime.contains(".jpeg") || ime.contains(".JPEG")) {
					files.add(file);
				}
			} else if (file.isDirectory()) {
				// Directories whose names start with a dot are skipped, so hidden folders such as
				// thumbnail caches are not searched.
				if (!file.getName().startsWith(".")) {
					listimagesFirstLevel(file.getAbsolutePath(), files);
				}
			}
		}
	}
	
	/**
	 * Returns the absolute path of the most recently modified image anywhere under DCIM, or ""
	 * when there is none or listing throws.
	 */
	public String VratiZadnjiFajlIzKamere() {

		String putanjaZadnjeSLike = "";


		try {
			ArrayList<File> allfiles = new ArrayList<File>();

			listimagesFirstLevel(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
					.getAbsolutePath(), allfiles);

			// The list is sorted newest first, so index 0 is the most recently modified image.
			ArrayList<File> allfiles2 = OrderFilesByDateModified(allfiles);

			if (!allfiles2.isEmpty()) {
				putanjaZadnjeSLike = allfiles2.get(0).getAbsolutePath();
			}

		} catch (Exception e) {

		}

		return putanjaZadnjeSLike;
	}


	/**
	 * Returns a new list of the same files ordered from newest to oldest modification time; an
	 * empty input gives an empty list.
	 */
	public ArrayList<File> OrderFilesByDateModified(ArrayList<File> input) {

		Pair[] data1 = new Pair[input.size()];
		for (int i = 0; i < input.size(); ++i) {
			data1[i] = new Pair(input.get(i));
		}

		// Arrays.sort on objects is stable, so files with equal times keep the order in which they
		// were listed.
		Arrays.sort(data1);

		ArrayList<File> output = new ArrayList<File>();
		for (int i = 0; i < input.size(); ++i) {
			output.add(data1[i].f);
		}
		return output;

	}
	
	// sortira od najnovijeg ka najstarijem
	class Pair implements Comparable<Pair> {
		/**
		 * Modification time in milliseconds, read once in the constructor so the sort compares
		 * fixed keys. A file that no longer exists reads as 0 and sorts last.
		 */
		public long t;
		public File f;

		public Pair(File file) {
			f = file;
			t = file.lastModified();
		}

		/**
		 * Comparing rather than subtracting the longs keeps the result at -1, 0 or 1 with no
		 * narrowing to int. Example: t = 2000 and o.t = 1000 gives -1, so the newer file comes
		 * first.
		 */
		public int compareTo(Pair o) {
			long u = o.t;
			return t > u ? -1 : t == u ? 0 : 1;
		}
	}

	/**
	 * Shares the image at putanjaSlike with the app named by paketZaShare, or through the system
	 * chooser for "default_share". The plain Instagram package instead opens the caption dialog,
	 * which calls back here with the marker "com.instagram.android1". Any exception shows "Error".
	 */
	public void Share_uj_sliku(String putanjaSlike, String paketZaShare) {
		

		try {

			
			// Offline, only the Instagram dialog still opens and every other target gets a toast.
			// Online, the plain Instagram package also goes to the dialog, so it never reaches the
			// direct share below.
			if(!isOnline() || paketZaShare.equals("com.instagram.android"))
			{
				// pozvati dijalog
						if(paketZaShare.equals("com.instagram.android"))
			{
				
				this.runOnUiThread(new Runnable()  {
		            @Override
		            public void run() {
		         	   Instagram_Dijalog(putanjaSlike);
		            }
		        });	
				
			}
				else
				{

					Toastuj("Internet connection problem");
				}
			}
			else
			{
			
				// The image is re-encoded as a quality 100 JPEG into
				// files/temp_image_folder/imageShare.jpg, replacing any earlier share file. It is
				// then handed out as a content URI from the FileProvider authority, not as a file
				// path.
				final Bitmap slika2 = BitmapFactory.decodeFile(putanjaSlike);

				String file_path = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator
						+ "temp_image_folder";
				File dir = new File(file_path);
				dir.mkdirs();
				File file = new File(dir, "imageShare.jpg");
				FileOutputStream outputStream = new FileOutputStream(file);
				slika2.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				outputStream.flush();
				outputStream.close();
	
				slika2.recycle();
	
				System.gc();
	
				// temp and obrisiSliku let ObrisiShareovanuSliku remove this file on the next
				// onResume.
				temp = file;
				obrisiSliku = true;

				Log.i("Unity", "Share_uj_sliku");
	
				Intent achIntent = new Intent(Intent.ACTION_SEND);
				achIntent.setType("image/*");
				Uri fileUri = FileProvider.getUriForFile(
				    this,
				    "com.miveria.cameraeffects.fileProvider",
				    file);
				
				achIntent.putExtra(Intent.EXTRA_STREAM, fileUri); 
	
	
				// Twitter gets its own text. The Instagram marker gets no text because the caption
				// was copied to the clipboard in the dialog. Every other target gets the normal
				// text.
				if (paketZaShare.equals("com.twitter.android")) {
					achIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.made_with_twitter));
				}
				else if (!paketZaShare.equals("com.instagram.android1")) {
					achIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.made_with_normal));
				}
	
				// The marker is mapped to the real Instagram package. "default_share" leaves the
				// package unset so the system chooser lists all matching apps, and any other value
				// is used as the target package.
				if (paketZaShare.equals("com.instagram.android1")) {
					achIntent.setPackage("com.instagram.android");
				}
				else if (!paketZaShare.equals("default_share")) {
					achIntent.setPackage(paketZaShare);
				}
				startActivity(achIntent);
	
				Log.i("Unity", "Share slike putanja do slike : " + putanjaSlike + " uz pomoc s paketom : "
						+ paketZaShare);

			}
		}
		catch (Exception e) {
			Toastuj("Error");
		}
	}

	/**
	 * Last file written by Share_uj_sliku; it is only used while obrisiSliku is true.
	 */
	File temp;

	/**
	 * Copies src to dst with one FileChannel.transferTo call. dst is truncated on opening, and
	 * try-with-resources closes both streams even when the copy throws.
	 */
	public void copy(File src, File dst) throws IOException {
		try (FileInputStream inStream = new FileInputStream(src);
				FileOutputStream outStream = new FileOutputStream(dst)) {
			FileChannel inChannel = inStream.getChannel();
			FileChannel outChannel = outStream.getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
		}
	}

	/**
	 * The flag is cleared before deleting, so a second onResume does not repeat the work.
	 */
	public void ObrisiShareovanuSliku() {

		if (obrisiSliku) {
			obrisiSliku = false;
			DeleteImage(temp);
			temp.delete();

		}

	}

	/**
	 * Removes the MediaStore row whose DATA column equals file's absolute path, after checking
	 * storage permission. The file itself is deleted by the caller, not here.
	 */
	public void DeleteImage(File file) {

		if (!CheckExternalStoragePermision("trall")) {
			return; // bez dozvole izlazi iz metode
		}

		String[] projection = { MediaStore.Images.Media._ID };

		// Match on the file path
		String selection = MediaStore.Images.Media.DATA + " = ?";
		String[] selectionArgs = new String[] { file.getAbsolutePath() };

		// Query for the ID of the media matching the file path
		Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver contentResolver = getContentResolver();
		Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
		// Only the first matching row is deleted; no match leaves MediaStore unchanged.
		if (c.moveToFirst()) {
			long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
			Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
			contentResolver.delete(deleteUri, null, null);
		}

		c.close();
	}

	// DIJALOG ZA INSTAGRAM
	
	EditText insta_dijalog_predef_text;
	Dialog insta_dijalog;
	
	/**
	 * Shows a full-screen translucent dialog with an editable caption pre-filled from
	 * made_with_insta. Its share button copies the caption to the clipboard and sends the image to
	 * Instagram. Each call builds a new Dialog and replaces insta_dijalog.
	 */
	public void Instagram_Dijalog(final String putanjaSlike) {
		insta_dijalog = new Dialog(UnityPlayerActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		insta_dijalog.setContentView(R.layout.instagram);
		insta_dijalog.setTitle("");
		insta_dijalog.setCancelable(true);

		insta_dijalog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);

		insta_dijalog_predef_text = insta_dijalog.findViewById(R.id.insta_dialog_edit_text);
		insta_dijalog_predef_text.setText(getResources().getString(R.string.made_with_insta));

		
		RelativeLayout dugme_share = insta_dijalog
				.findViewById(R.id.insta_dialog_button);

		dugme_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(insta_dijalog_predef_text.getText().toString());

					
					// "com.instagram.android1" is a marker. Share_uj_sliku sees that it differs
					// from the plain package, so it shares directly instead of reopening this
					// dialog, and it sets the real Instagram package.
					Share_uj_sliku(putanjaSlike, "com.instagram.android1");
				}
				catch (Exception e) {
					Toastuj("Error");
				}
				

			}
		});

		LinearLayout kliknuto1 = insta_dijalog
				.findViewById(R.id.insta_dialog_content_warpper);
		// The empty listener makes the content area clickable, so taps there are consumed and do
		// nothing.
		kliknuto1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		RelativeLayout kliknuto2 = insta_dijalog
				.findViewById(R.id.instagram_share_dialog);
		kliknuto2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// hide keeps the Dialog object, and the next Instagram_Dijalog call replaces it.
				insta_dijalog.hide();
			}
		});

		insta_dijalog.show();
	}

	/**
	 * Assigned in onCreate; every permission check and request goes through it.
	 */
	private UserPermisionsHelper userPermisionsHelper;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		Log.i("PERMISIJE", "******** AS onRequestPermissionsResult *******");

		Log.i("Unity", "tester glavna:  onRequestPermissionsResult " +requestCode+"  ---permisions: "+permissions+"-----grantres: "+grantResults);

		
		// grantResults is not read. Each case asks the helper again, so the outcome reflects the
		// current grant state, and a denial sends nothing to Unity.
		boolean dozvoljeno  = false;
		
		switch (requestCode) {
		
		case UserPermisionsHelper.sPERMISSIONS_CAMERA_REQUEST_CONST:

			dozvoljeno = userPermisionsHelper.CheckIfUserPermmisionGranted(requestCode);

			if (dozvoljeno) {
				UnityPlayer.UnitySendMessage("Komunikacija", "ProsoPermisijuZaKameru", "camera");
			}

			break;

		case UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST:

			dozvoljeno = userPermisionsHelper.CheckIfUserPermmisionGranted(requestCode);
			if (dozvoljeno) {
				UnityPlayer.UnitySendMessage("Komunikacija", "ProsoPermisijuZaGaleriju", "writeExternal");
				GetZadnjiFajlSrediIPosaljiPoruku();
			}

			break;
			
		}

		
		
	}
	
	public void RefreshNativeInterstitial() {

	}

	// KEYBORD EVENTI ZA BACKBUTTON
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Multi-key events go straight to Unity. The rest go through the normal dispatch, which
		// reaches onKeyDown and onKeyUp below, and those also forward to Unity.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Every key up and key down, including Back, is handed to Unity, and Unity's return value
		// says whether it was handled.
		return mUnityPlayer.injectEvent(event);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	/** Called when the activity is about to be destroyed. */
	@Override
	protected void onDestroy() {
		// Helpers are released first, then the Unity player quits, and then the static app
		// instance is notified and cleared. After this, onCreate needs a newly assigned instance.
		rewardedVideoHelper.onDestroy();
		shareScreenHelper.onDestroy();

		this.mUnityPlayer.quit();

		instancaGameAppClass.FlurryActDestroyed();
		instancaGameAppClass = null;

		super.onDestroy();
	}

	// Pause Unity
	@Override
	protected void onPause() {
		// super runs first, then the ad helper pauses, and then the Unity player pauses.
		super.onPause();
		rewardedVideoHelper.onPause();

		this.mUnityPlayer.pause();
	}

	// Resume Unity
	@Override
	protected void onResume() {
		super.onResume();
		// Helpers and the Unity player resume before the shared temp image is deleted and the
		// stored share flag is checked again.
		socialNetworksHelper.onResume();
		rewardedVideoHelper.onResume();
		this.mUnityPlayer.resume();

		shareScreenHelper.onResume();
		ObrisiShareovanuSliku(); // posle share-a brise sliku
		// Checked again on every resume, so a flag set after onCreate is still delivered, once.
		Proveri_Intent();
	}

	// Start Unity
	@Override
	protected void onStart() {

		super.onStart();
		// The ad helper starts before the Unity player; onStop mirrors this order.
		rewardedVideoHelper.onStart();
		this.mUnityPlayer.start();

	}

	// Stop Unity
	@Override
	protected void onStop() {
		super.onStop();

		rewardedVideoHelper.onStop();
		this.mUnityPlayer.stop();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only the critical trim level is passed on to Unity as low memory; milder levels are
		// handled by super alone.
		if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL)
			mUnityPlayer.lowMemory();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// The system's low-memory callback is always passed on to Unity.
		mUnityPlayer.lowMemory();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Unity is told of every configuration change, because the activity keeps running through
		// such changes instead of being recreated here.
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}



	public static final String FLURRY_LOG_TAG = "FLURRY_LOG_TAG";
	
	/**
	 * Logs one event to both Flurry and Firebase after turning every space and colon into an
	 * underscore; an empty name logs nothing. Example: "kliknuta notif za Camera And Photo
	 * Filters: promo" becomes "kliknuta_notif_za_Camera_And_Photo_Filters__promo".
	 */
	public void Flurry_Event(String EventName) {
		if (EventName.isEmpty()) { return; }
		EventName = EventName.replace(" ", "_");
		EventName = EventName.replace(":", "_");
		Log.i("Unity", "Flurry_Event : " + EventName);  
		FlurryAgent.logEvent(EventName);

		Bundle params = new Bundle();
		params.putString("param", EventName);
		// Firebase gets every event under the single name "R", with the cleaned text in "param".
		mFirebaseAnalytics.logEvent("R", params);
	}

	/**
	 * Asks the helper on the UI thread whether a rewarded video is ready and tells both
	 * Slajder_za_efekte and KontrolaSettings, with DostupanVideo or NedostupanVideo.
	 */
	public void ProveriDostupnostVidea()
	{
	    runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
		    	   if(rewardedVideoHelper.CheckVideoAds())
		    	   {
		    		   Log.i("video_helper_log", "salje dostupan video");
		    		   UnityPlayer.UnitySendMessage("Slajder_za_efekte", "DostupanVideo", "aaa");
		    		   UnityPlayer.UnitySendMessage("KontrolaSettings", "DostupanVideo", "aaa");
		    	   }
		    	   else
		    	   {
		    		   Log.i("video_helper_log", "salje nije dostupan video");
		    		   UnityPlayer.UnitySendMessage("Slajder_za_efekte", "NedostupanVideo", "sss");
		    		   UnityPlayer.UnitySendMessage("KontrolaSettings", "NedostupanVideo", "aaa");
		    	   }
	        }
	    });
	}

	/**
	 * Reports isOnline to Slajder_za_efekte and KontrolaSettings as ImaNet or NemaNet, on the UI
	 * thread.
	 */
	public void ProveriInternet()
	{
	    runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
		    	   if(isOnline())
		    	   {
		    		   UnityPlayer.UnitySendMessage("Slajder_za_efekte", "ImaNet", "aaa");
		    		   UnityPlayer.UnitySendMessage("KontrolaSettings", "ImaNet", "aaa");
		    	   }
		    	   else
		    	   {
		    		   UnityPlayer.UnitySendMessage("Slajder_za_efekte", "NemaNet", "sss");
		    		   UnityPlayer.UnitySendMessage("KontrolaSettings", "NemaNet", "aaa");
		    	   }
	        }
	    });
	    
	    
	}
	
	/**
	 * Returns true when at least one network of type WIFI or MOBILE is both connected and
	 * available. A missing ConnectivityManager or an empty network list gives false, and other
	 * network types never count.
	 */
	public boolean isOnline()
	{
	       ConnectivityManager   connec =    
	                        (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	 
	        boolean connected = false;
	        
	        if(connec != null)
	        {
	        	 NetworkInfo[] netInfo = connec.getAllNetworkInfo();  
		           for(NetworkInfo si : netInfo){  
		          
		                if((si.getTypeName().equalsIgnoreCase("WIFI") 
		                        || si.getTypeName().equalsIgnoreCase("MOBILE")) && si.isConnected() 
		                        && si.isAvailable()){  
		                    connected = true; 
		                }
		                     
		            }
		            return connected;  
	        }
	        else
	        {
	        	 return connected;
	        	
	        }

	        
	    }

	/**
	 * Reads a file from the app's private files directory into a String using the platform's
	 * default charset. A missing file or a read error is only logged and gives "".
	 */
	public String read(String fileName) {
		String x = "";
		try {
			FileInputStream fis = openFileInput(fileName);
			// The buffer is sized from available() and the loop keeps reading until it is full or
			// the stream ends, so a short read does not leave a gap.
			byte[] b = new byte[fis.available()];
			int procitano = 0;
			while (procitano < b.length) {
				int n = fis.read(b, procitano, b.length - procitano);
				if (n == -1) {
					break;
				}
				procitano += n;
			}
			fis.close();
			x = x + new String(b);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return x;
	}

	/**
	 * Writes data to a private app file using the default charset, replacing any earlier contents
	 * because MODE_PRIVATE does not append; errors are only logged.
	 */
	public void write(String data, String fileName) {
		try {
			try (FileOutputStream fout = openFileOutput(fileName, MODE_PRIVATE)) {
				fout.write(data.getBytes());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void NedostupanVideoZaWatermark() {
		// Shows a fixed toast with no other effect.
		Toastuj("No Available Video");
	}
	
	
	
	public void UpaliLoader() {

	}

	public void UgasiLoader() {

	}

	public void UgasiBlic() {
	}

	 public void UpaliBlic() {
	}

		/**
		 * Starts a VK follow through socialNetworksHelper on the UI thread; mainMessage is not
		 * passed on. Rewards reported to the callback set in onCreate go to ShareToUnlockDijalog.
		 */
		public void ShareujToUnlockVK(final String mainMessage) {

			
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
	        		socialNetworksHelper.CallFollowVK();
				}
			});
			
		}
		
		/**
		 * Starts a tweet share with mainMessageFinal through socialNetworksHelper on the UI
		 * thread.
		 */
		public void ShareujToUnlockTW(final String mainMessageFinal) {
	        
			this.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	         	   socialNetworksHelper.CallTweetShareDefaultImage(mainMessageFinal);
	            }
	        });
		}
		
		/**
		 * Starts the default share with mainMessageFinal through socialNetworksHelper on the UI
		 * thread.
		 */
		public void ShareujToUnlockDef(final String mainMessageFinal) {
	        
			this.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	         	   socialNetworksHelper.CallShareGameDefaultImage(mainMessageFinal);
	            }
	        });
		}

		/**
		 * Starts a rewarded video on the UI thread. Watched and not-watched outcomes reported to
		 * the callback set in onCreate go to Slajder_za_efekte, and a watched one also goes to
		 * KontrolaSettings.
		 */
		public void VideoReklama() {
			
			this.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
		         	   Log.i("video_helper_log","POZIVA VIDEO");
		         	  rewardedVideoHelper.StartRewardedVideo();
	            }
	        });

		}
}
