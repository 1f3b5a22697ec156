/*
 * Hosts the retail UI: it reads intent extras to pick the fragment to show and to set analytics
 * identifiers, forwards lifecycle and user events to AnalyticsManager, and installs content from
 * an APK expansion file. The pending nextFragment and previousFragment are filled from each
 * incoming intent and used once by getArgumentModel, then cleared there or on a rejected change.
 * Content install runs onCreate, then a storage permission check, then unzipContentsIfNeeded
 * (directly or from the permission result), then the background UnzipTask. The task calls
 * unzipFile twice and records the installed version in preferences, so later launches can skip
 * extraction.
 */
package com.samsung.retailexperience.services.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.common.base.Strings;
import com.samsung.retailexperience.services.R;
import com.samsung.retailexperience.services.gson.model.ExtArgumentModel;
import com.samsung.retailexperience.services.util.AppConst;
import com.samsung.sea.retail.analytics.library.AnalyticsHandler;
import com.alvoro.retail.analytics.AnalyticsManager;
import com.alvoro.retail.analytics.RetailAnalyticsConst;
import com.alvoro.retail.ui.gson.model.ArgumentModel;
import com.alvoro.retail.ui.gson.model.FragmentModel;
import com.alvoro.retail.ui.ui.activity.BaseActivity;
import com.alvoro.retail.ui.ui.fragment.BaseFragment;
import com.alvoro.retail.ui.util.RetailUIConst;
import com.alvoro.retail.util.ContentUtil;
import com.alvoro.retail.util.DisplayUtil;
import com.alvoro.retail.util.FuncUtil;
import com.alvoro.retail.util.JsonUtil;
import com.alvoro.retail.util.OnSystemUiVisibilityUtil;
import com.alvoro.retail.util.PreferenceUtil;
import com.alvoro.retail.util.analytics.FragmentChangeType;
import com.alvoro.retail.util.analytics.IAnalyticsEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MainActivity extends BaseActivity implements IAnalyticsEvent {
	private final static String TAG = MainActivity.class.getSimpleName();
	public static final String PREFERENCE_CONTENTS_VERSION = "PREFERENCE_CONTENTS_VERSION";

	/* extract main.obb contents */
	static boolean debugFlag = false;
	/**
	 * Used as both the buffered stream size and the read chunk size in unzipFile.
	 */
	static int BUFFER_SIZE = 2048;
	private ProgressDialog progressDialog = null;
	/**
	 * READ is listed first, so its grant result is the one checked at index 0 in
	 * onRequestPermissionsResult.
	 */
	private static String[] STORAGE_PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private Context hostContext;

	/**
	 * Set to unknown on each resume and to home-key when that key is pressed, so the next pause
	 * reports which of the two came last.
	 */
	private AnalyticsHandler.EVENT_SOURCE eventSource;
	/**
	 * Fallback returned by extractNextFragment when the intent names no next fragment; it can be
	 * replaced through setDefaultFragment.
	 */
	private String defaultFragment = AppConst.SERVICES_HOME_ACTION;

	private String previousFragment = null;
	private String nextFragment = null;
	/**
	 * Saved decision list state kept for other code through the getter and setter; it is cleared
	 * on a decision to DECISION_LIST_ transition and in onDestroy.
	 */
	private Parcelable decisionListPageState = null;

	private String deviceSpecActionBackKey = null;
	/**
	 * Set by onStopChangeFragment; true only right after an attractor to decision transition.
	 */
	private boolean fromAttractorPage = false;

	/**
	 * Custom animations for fragment transaction animations when no animation
	 * is desired, use {@link RetailUIConst#NO_ANIMATION}
	 **/
	int[] customAnimations = { RetailUIConst.NO_ANIMATION, RetailUIConst.NO_ANIMATION };

	public MainActivity() {
		super();
	}

	@Override
	protected boolean getInitKeepScreenMode() {
		return true;
	}

	@Override
	protected boolean getInitHideWindowTitle() {
		return true;
	}

	@Override
	protected int getInitScreenMode() {
		return 0;
	}

	@Override
	public void onScreenChangeEvent(String prevScreen, String nextScreen) {
		AnalyticsManager.getInstance().notifyScreenChanged(prevScreen, nextScreen);
	}

	@Override
	public void onUserEvent(String screen, String message) {
		AnalyticsManager.getInstance().notifyUserEvent(screen, message);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		hostContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		DisplayUtil.getInstance().setNavigationBarColor(this, Color.BLACK);
		OnSystemUiVisibilityUtil.getInstance(this).start();

		applyIntentExtras(getIntent());

		previousFragment = extractPreviousFragment(getIntent());
		nextFragment = extractNextFragment(getIntent());
		FragmentChangeType changeType = extractChangeCause(getIntent());
		// A widget cause marks the screen as native here; onNewIntent sets the native screen name
		// whatever the cause.
		if (changeType.getChangeType().equals(FragmentChangeType.WIDGET.getChangeType())) {
			AnalyticsManager.getInstance().setScreenName(RetailAnalyticsConst.NATIVE_SCREEN);
		}
		// The first fragment is shown before permissions are checked, so the UI does not wait for
		// content install.
		changeFragment(nextFragment, RetailUIConst.TransactionDir.TRANSACTION_DIR_NONE, changeType);

		// init contents
		if (!verifyStoragePermissions(this)) {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, 1);
		} else {
			unzipContentsIfNeeded();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.d(TAG, "##### onNewIntent)+");
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent rather than the one that
		// started the activity.
		setIntent(intent);
		applyIntentExtras(getIntent());

		AnalyticsManager.getInstance().setScreenName(RetailAnalyticsConst.NATIVE_SCREEN);
		previousFragment = extractPreviousFragment(intent);
		nextFragment = extractNextFragment(intent);
		FragmentChangeType changeType = extractChangeCause(intent);
		changeFragment(nextFragment, RetailUIConst.TransactionDir.TRANSACTION_DIR_NONE, changeType);
	}

	/**
	 * Returns null when the extra is missing or empty, so getArgumentModel then has no previous
	 * model to copy from.
	 */
	private String extractPreviousFragment(Intent intent) {
		String result = null;
		if (intent != null) {
			String data = intent.getStringExtra("ARG_PREVIOUS_FRAGMENT");
			if (!Strings.isNullOrEmpty(data)) {
				result = data;
			}
		}

		Log.d(TAG, "##### prevJson = " + result);
		return result;
	}

	/**
	 * Example: with no ARG_NEXT_FRAGMENT extra the result is defaultFragment, which starts as
	 * SERVICES_HOME_ACTION.
	 */
	private String extractNextFragment(Intent intent) {
		String result = defaultFragment;
		if (intent != null) {
			String data = intent.getStringExtra("ARG_NEXT_FRAGMENT");
			if (!Strings.isNullOrEmpty(data)) {
				result = data;
			}
		}

		Log.d(TAG, "##### nextJson = " + result);
		return result;
	}

	/**
	 * The extra must hold an exact FragmentChangeType constant name; an unknown name makes valueOf
	 * throw IllegalArgumentException. A missing or empty extra gives START_APP.
	 */
	private FragmentChangeType extractChangeCause(Intent intent) {
		FragmentChangeType changeType = FragmentChangeType.START_APP;
		if (intent != null) {
			String data = intent.getStringExtra("ARG_CHANGE_CAUSE");
			if (!Strings.isNullOrEmpty(data)) {
				changeType = FragmentChangeType.valueOf(data);
			}
		}

		return changeType;
	}

	@Override
	public ArgumentModel getArgumentModel(String name, String fragmentJson) {
		ArgumentModel result = null;

		if (nextFragment != null) {
			if (nextFragment.equals(fragmentJson)) {
				if (previousFragment != null) {
					// Every field is copied from the previous fragment's model.
					FragmentModel prevModel = JsonUtil.getInstance().loadJsonModel(this, previousFragment,
							FragmentModel.class);
					// Both are cleared before building, so the copied arguments are given out only
					// once per intent.
					nextFragment = null;
					previousFragment = null;

					result = new ExtArgumentModel.Builder().fragmentJson(fragmentJson)
							.transitionDir(RetailUIConst.TransactionDir.TRANSACTION_DIR_NONE.name())
							.demoAction(prevModel.getDemoAction()).decisionTitle(prevModel.getDecisionTitle())
							.decisionAction(prevModel.getDecisionAction()).legalTitle(prevModel.getLegalTitle())
							.legalSubTitle(prevModel.getLegalSubTitle()).moreAbout(prevModel.getMoreAbout())
							.build();
				}
			}
		}

		return result;
	}

	@Override
	protected void onHomeKeyPressed() {
		eventSource = AnalyticsHandler.EVENT_SOURCE.ES_HOMEKEY;
	}

	@Override
	protected void onResume() {
		super.onResume();
		eventSource = AnalyticsHandler.EVENT_SOURCE.ES_UNKNOWN;
		// Both checks must pass before resumeApp is called, so no resume is reported before a
		// fragment model with a name exists.
		if (getFragmentModel() != null && getFragmentModel().getName(this) != null) {
			AnalyticsManager.getInstance().resumeApp(getFragmentModel().getName(this));
		}
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		AnalyticsManager.getInstance().resetInputTimer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports whichever source was set last: unknown from onResume, or home key if
		// onHomeKeyPressed ran in between.
		AnalyticsManager.getInstance().pauseApp(eventSource);
	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy so no saved list state outlives the activity.
		decisionListPageState = null;

		// Dismisses the install dialog if it is still showing, then drops the reference.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		OnSystemUiVisibilityUtil.getInstance(this).release();
		super.onDestroy();
	}

	@Override
	public void onUnCaughtException() {
		Log.d(TAG, "##### onUnCaughtException)+ ");
		// Pauses analytics directly when an uncaught exception is reported, since the normal
		// onPause path may not run.
		AnalyticsManager.getInstance().forcePauseAnalytics();
	}

	@Override
	public int[] getCustomAnimations() {
		return customAnimations;
	}

	private void resetCustomAnimations() {
		// Called on every fragment change event, so a value from setCustomAnimations lasts only
		// until the next change.
		customAnimations[0] = customAnimations[1] = RetailUIConst.NO_ANIMATION;
	}

	@Override
	public void setCustomAnimations(int enter, int exit) {
		if (enter > RetailUIConst.NO_ANIMATION) {
			customAnimations[0] = enter;
		}

		if (exit > RetailUIConst.NO_ANIMATION) {
			customAnimations[1] = exit;
		}
	}

	protected String getDefaultFragment() {
		return defaultFragment;
	}

	protected void setDefaultFragment(String defaultFragment) {
		this.defaultFragment = defaultFragment;
	}

	@Override
	protected void onFragmentChangeEvent(String fragmentName, String trasactionDir) {
		resetCustomAnimations();
	}

	@Override
	public void onCanceledChangeFragment(BaseFragment currentFragment, int delayTime) {
		if (currentFragment != null) {
			currentFragment.onCanceledChangeFragmentEvent(delayTime);
		}
	}

	@Override
	public void onStartedFragmentTransition(BaseFragment currentFragment, BaseFragment nextFragment) {
		if (currentFragment != null) {
			currentFragment.onStartedFragmentTransitionToSendPrevFrag();
		}

		if (nextFragment != null) {
			nextFragment.onStartedFragmentTransitionToNextFrag();
		}
	}

	@Override
	public boolean onStopChangeFragment(FragmentModel curModel, FragmentModel nextModel) {
		// When curModel is non-null, nextModel is dereferenced as well. The result is always false
		// whichever branch runs.
		if (curModel != null) {

			// Names are compared with the localized attractor and decision strings, while decision
			// list screens are matched by the "DECISION_LIST_" substring.
			if (curModel.getName(this).equals(getString(R.string.attractor))
					&& nextModel.getName(this).equals(getString(R.string.decision))) {

				fromAttractorPage = true;
			} else if (curModel.getName(this).equals(getString(R.string.decision))
					&& nextModel.getName(this).contains("DECISION_LIST_")) {
				// reset decision list state
				setDecisionListPageState(null);
				fromAttractorPage = false;
			} else {
				fromAttractorPage = false;
			}
		}
		return false;
	}

	@Override
	public void onRejectedChangeFragment(FragmentModel currentFragModel, FragmentModel rejectedFragModel) {
		// the pending fragments are reset when the change is rejected
		nextFragment = null;
		previousFragment = null;
	}

	@Override
	public int onChangeFragmentDelayTime(FragmentModel nextFragmentModel, RetailUIConst.TransactionDir transDir) {
		return 0;
	}

	/**
	 * Each identifier is passed on only when present and non-empty, so a missing extra keeps the
	 * value AnalyticsManager already holds.
	 */
	private void applyIntentExtras(Intent intent) {
		if (intent != null) {
			String storeId = intent.getStringExtra("STORE_ID");
			String deviceId = intent.getStringExtra("DEVICE_ID");
			String channelName = intent.getStringExtra("CHANNEL_NAME");

			if (!Strings.isNullOrEmpty(storeId)) {
				AnalyticsManager.getInstance().setStoreId(storeId);
			}

			if (!Strings.isNullOrEmpty(deviceId)) {
				AnalyticsManager.getInstance().setDeviceId(deviceId);
			}

			if (!Strings.isNullOrEmpty(channelName)) {
				AnalyticsManager.getInstance().setChannelName(channelName);
			}
		}
	}

	public void setDecisionListPageState(Parcelable pageState) {
		this.decisionListPageState = pageState;
	}

	public Parcelable getDecisionListPageState() {
		return decisionListPageState;
	}

	/**
	 * Replaces the view's layout params with full width and a fixed height equal to the display
	 * height in pixels from DisplayUtil.
	 */
	public void setFragmentLayoutHeight(View view) {
		ViewGroup.LayoutParams llp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DisplayUtil.getInstance().getDisplayInfo(getApplicationContext()).heightPixels);
		view.setLayoutParams(llp);
	}

	@Override
	public String getDeviceSpecActionBackKey() {
		return this.deviceSpecActionBackKey;
	}

	@Override
	public void setDeviceSpecActionBackKey(String actionBackKey) {
		this.deviceSpecActionBackKey = actionBackKey;
	}

	public boolean isFromAttractorPage() {
		return fromAttractorPage;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The base class is not called here; focus changes go only to the system UI visibility
		// helper.
		OnSystemUiVisibilityUtil.getInstance(this).setOnWindowFocus(hasFocus);
	}

	/**
	 * Launches the app with the specified arguments.
	 * 
	 * @param nextFragmentName
	 *            next fragment name to be shown in launched app.
	 * @param changeType
	 *            Change Reason for FragmentChanged
	 */
	public void LaunchApp(String nextFragmentName, int index, String changeType) {
		// hostContext is null until onCreate runs, so calls made before then do nothing.
		if (hostContext == null || nextFragmentName == null) {
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("ARG_NEXT_FRAGMENT", nextFragmentName);

		// changeType and the index are passed as plain strings; the index is its decimal form, for
		// example 3 becomes "3".
		params.put("ARG_CHANGE_CAUSE", changeType);
		params.put("ARG_INDEX", String.valueOf(index));
		// The target package and class are read from preferences, so the launched app depends on
		// what was stored there earlier.
		FuncUtil.getInstance().startApp(hostContext,
				PreferenceUtil.getInstance().getString(hostContext, "PREFERENCE_APP_PACKAGE"),
				PreferenceUtil.getInstance().getString(hostContext, "PREFERENCE_APP_CLASS"), params);
	}

	/* extract main.obb contents */
	class UnzipTask extends AsyncTask<Void, Integer, Boolean> {
		private String zipPath = null;
		private String destinationPath = null;
		/**
		 * The expansion file version found by unzipContentsIfNeeded; it is stored once extraction
		 * succeeds.
		 */
		private int versionCode = 0;

		public UnzipTask(String zipPath, String destinationPath, int versionCode) {
			this.zipPath = zipPath;
			this.destinationPath = destinationPath;
			this.versionCode = versionCode;
		}

		@Override
		protected void onPreExecute() {
			Log.i(TAG + "unzip", "onPreExecute");
			// The dialog is created in unzipContentsIfNeeded before the task starts, and it is set
			// not cancelable.
			if (progressDialog != null) {
				progressDialog.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs on a background thread; the Boolean result is passed to onPostExecute on the UI
			// thread.
			return installContents(params);
		}

		/**
		 * Two passes: the expansion file is extracted first, then the contents.zip it is expected
		 * to contain is extracted into the same place and deleted. The stored version is written
		 * only when both passes succeed, so a failed install is retried at the next launch.
		 */
		protected Boolean installContents(Void... params) {
			boolean successful = false;
			try {
				if (!unzipFile(zipPath, destinationPath)) {
					return successful;
				}
				// This local hides the field, so the second pass and the delete below use
				// contents.zip, not the expansion file.
				String zipPath = ContentUtil.getInstance().getContentPath(getApplicationContext(),
						"contents.zip");
				// unzipFile reports most failures by returning false rather than throwing.
				if (!unzipFile(zipPath, destinationPath)) {
					return successful;
				}
				File zip = new File(zipPath);
				// The extracted contents.zip is removed once its entries are written.
				zip.delete();
				// save version code
				PreferenceUtil.getInstance().setInt(getApplicationContext(),
						MainActivity.PREFERENCE_CONTENTS_VERSION, versionCode);
				Log.d(TAG, "Save obb version code(" + versionCode + ") in the preference");
				successful = true;
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG + "unzip", e.toString());
			}

			return successful;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			Log.d(TAG + "unzip", "onProgressUpdate");
			int percent = progress[0];
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A false result leaves the stored version unchanged, so a later launch tries the
			// install again.
			if (result) {
				PreferenceUtil.getInstance().setInt(getApplicationContext(), PREFERENCE_CONTENTS_VERSION, versionCode);
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		@Override
		protected void onCancelled() {
		}
	}

	/**
	 * Returns false for a missing source path or any exception during extraction, because all the
	 * stream work sits inside a try with a catch of Exception. It returns true once every entry
	 * has been read.
	 */
	private boolean unzipFile(String oldPath, String newPath) throws IOException {
		boolean result = true;
		ZipInputStream zis = null;
		BufferedOutputStream bos = null;

		// Adds a trailing separator so entry names are joined as children of the destination, for
		// example "/data/files" plus "a.txt" becomes "/data/files/a.txt".
		if (!newPath.endsWith(File.separator)) {
			newPath = newPath + File.separator;
		}

		if (oldPath == null || oldPath.length() == 0) {
			return false;
		}

		byte[] buffer = new byte[BUFFER_SIZE];
		int len;

		try {
			zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(oldPath), BUFFER_SIZE));

			// Canonical form with a trailing separator, so the prefix test below cannot match a
			// sibling directory such as files2 for files.
			String canonicalBase = new File(newPath).getCanonicalPath() + File.separator;

			int fileCount = 0;

			while (true) {
				ZipEntry entry = zis.getNextEntry();
				if (entry == null) {
					break;
				}
				String zipEntryPath = newPath + entry.getName();

				File entryFile = new File(zipEntryPath);
				Log.d(TAG + "unzip", "[" + (fileCount++) + "]unzip:" + entryFile.getAbsolutePath());

				String entryCanonicalPath = entryFile.getCanonicalPath();
				// Entries whose resolved path leaves the destination are skipped. Example: base
				// "/d/" with entry "../x" resolves to "/x" and is skipped. The second test lets an
				// entry that resolves to the destination directory itself through.
				if (!entryCanonicalPath.startsWith(canonicalBase)
						&& !(entryCanonicalPath + File.separator).equals(canonicalBase)) {
					Log.w(TAG + "unzip", "skip entry outside of destination: " + entry.getName());
					continue;
				}

				if (entry.isDirectory()) {

					// create directory
					if (!entryFile.isDirectory()) {
						entryFile.mkdirs();
					}

				} else {

					// Creates parent directories for files whose directory entries are missing or
					// come later in the archive.
					File parent = entryFile.getParentFile();
					if (parent != null && !parent.isDirectory()) {
						parent.mkdirs();
					}

					// writing files
					FileOutputStream fos = new FileOutputStream(entryFile, false);

					bos = new BufferedOutputStream(fos, BUFFER_SIZE);

					try {
						// read returns -1 at the end of the current entry, not the whole archive,
						// so each file gets only its own bytes.
						while ((len = zis.read(buffer, 0, BUFFER_SIZE)) != -1) {

							bos.write(buffer, 0, len);
						}
						zis.closeEntry();
					} finally {
						bos.flush();
						bos.close();
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			// An error when closing the archive also turns the result into false.
			if (zis != null) {
				try {
					zis.close();
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
			}
		}

		return result;
	}

	public boolean verifyStoragePermissions(Activity activity) {
		// Check if we have write permission
		int permissionWrite = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int permissionRead = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
		// True only when both read and write are granted; either one missing leads onCreate to
		// request both.
		return (permissionWrite == PackageManager.PERMISSION_GRANTED
				&& permissionRead == PackageManager.PERMISSION_GRANTED);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		// Matches the request code 1 passed to requestPermissions in onCreate; other codes are
		// ignored.
		case 1: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				unzipContentsIfNeeded();
			}
			return;
		}
		}
	}

	private void unzipContentsIfNeeded() {
		ZipResourceFile obbFile = null;
		Log.d(TAG + "unzip", "initContents");
		// The dialog is built once and reused on later calls, such as after a permission grant.
		if (progressDialog == null) {
			Log.d(TAG + "unzip", "create unzip progress dialog");
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.contents_install_message));
		}

		try {
			// get the package info.
			PackageInfo packageInfo = getApplication().getPackageManager()
					.getPackageInfo(getApplication().getPackageName(), 0);
			// Example: app version 5 with only a main expansion file for version 3 tries 5, 4 and
			// 3 and stops at 3. If none exists, the loop ends with versionCode 0 and obbFile null.
			int versionCode = packageInfo.versionCode;
			// look for the newest expansion file, counting the version code down
			while (obbFile == null && versionCode > 0) {
				obbFile = APKExpansionSupport.getAPKExpansionZipFile(getApplicationContext(), versionCode, 0);
				if (obbFile == null) {
					versionCode--;
				}
			}

			int contentVersion = PreferenceUtil.getInstance().getInt(getApplicationContext(), PREFERENCE_CONTENTS_VERSION);
			// The version check comes before the null check, so matching stored and found versions
			// skip the install without further work.
			if (contentVersion == versionCode) {
				Log.e(TAG + "unzip", "contents are already ready(obb version code:" + versionCode + ")");
				return;
			}

			if (obbFile == null) {
				Log.w(TAG + "unzip", "extension file is not exist(obb version code:" + versionCode + ")");
				return;
			}

			ZipResourceFile.ZipEntryRO[] zip = obbFile.getAllEntries();
			Log.d(TAG + "unzip", "zip[0].isUncompressed() : " + zip[0].isUncompressed());
			Log.d(TAG + "unzip", "mFile.getAbsolutePath() : " + zip[0].mFile.getAbsolutePath());
			Log.d(TAG + "unzip", "mFileName : " + zip[0].mFileName);
			Log.d(TAG + "unzip", "mZipFileName : " + zip[0].mZipFileName);
			Log.d(TAG + "unzip", "mCompressedLength : " + zip[0].mCompressedLength);

			File dir = getApplicationContext().getExternalFilesDir(null);
			// The first entry's backing file is taken as the path of the archive that UnzipTask
			// extracts into the external files directory.
			String mainFile = zip[0].mFile.getAbsolutePath();

			UnzipTask unzipTask = new UnzipTask(mainFile, dir.toString(), versionCode);
			// Runs asynchronously; this method returns at once and any failure is handled inside
			// the task.
			unzipTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + "unzip", e.toString());
		}
	}
}
