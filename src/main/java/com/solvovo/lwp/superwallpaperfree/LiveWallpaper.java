/*
 * Runs a GL live wallpaper whose layout, background and four module slots live in static fields
 * shared with the settings screen. On creation the service loads these fields from shared
 * preferences, and it writes them back on pause and destroy. The engine runs two Handler loops.
 * One, every 1000/fps ms, turns the static change flags into renderer flags or preference writes
 * and requests a redraw while visible. The other, each second, refreshes the renderer's items
 * while visible. Both loops stop in the engine's onDestroy.
 */
package com.solvovo.lwp.superwallpaperfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class LiveWallpaper extends GLWallpaperService implements SharedPreferences.OnSharedPreferenceChangeListener{

	public static final String SHARED_PREFS_NAME = "LWPSettings";
	public static SharedPreferences mPrefs;
	public static SharedPreferences.Editor mPrefsEditor;
	private LWPGlEngine mGle;
	public static Context mContext;
	public static final Handler mHandler = new Handler();
	/**
	 * Divides 1000 to get the redraw period, so it must stay positive; at 1 the loop runs once per
	 * second.
	 */
	public static int fps = 1;

	/**
	 * Used as a 1-based row of Layouts, so valid values are 1 to 8.
	 */
	public static int TipoLayout = 4;
	public static int BackGround = 0;
	public static int BgColor = 0;

	/**
	 * Change flags set by the settings screen; the engine's mAggiorna loop acts on each one and
	 * clears it.
	 */
	public static boolean ChangeLayout = false;
	public static boolean ChangeBG = false;
	public static boolean AzzeraDati = false;
	public static boolean CambiaLimiteDati = false;
	public static boolean CambiaScadenza = false;
	public static boolean Piena = false;
	public static long LimiteDati = 10000000;
	public static String ExpireData = "12-12-12";
	public static long TotalByteRXSincePowerOn, TotalByteTXSincePowerOn;

	/**
	 * Columns: display name, drawable name, four per-slot flags that choose the extended module
	 * image, and the number of module slots the layout uses.
	 */
	public static String[][] Layouts = { { "Single", "layout1", "false", "false","false", "false", "1" },
		{ "Single info", "layout2", "true", "false","false", "false", "1" },
		{ "Dual", "layout3", "false", "false","false", "false", "2" },
		{ "Dual info", "layout4", "true", "true","false", "false", "2" },
		{ "Triple info Up", "layout5", "true", "false","false", "false", "3" },
		{ "Triple info Dw", "layout6", "false", "false","true", "false", "3" },
		{ "Quad", "layout7", "false", "false","false", "false", "4" },
		{ "Quad info", "layout8", "true", "true","true", "true", "4" },
		};

	public static String[][] BackGrounds = { { "Blue Waves", "bluewaves" },
		{ "Abstract 1", "abstract1" },
		{ "Abstract 2", "abstract2" },
		{ "Abstract 3", "abstract3" },
		{ "Black Hole", "blackhole" },
		{ "Sky and Sea", "skyandsea" },
		{ "Green Land", "greenland" },
		{ "Electric Blue", "electricblue" },
		{ "Light Trails", "lighttrails" },
		{ "Rainbow", "rainbow" },
		};
	

	/**
	 * Columns: the key stored in ModuliSettati, the image used when the layout flags the slot, the
	 * description, and the image used otherwise.
	 */
	public static String[][] Moduli = { { "AnClock", "extendedclock128","Analog Clock", "moduloclock128" },
		{ "Battery", "extendedbattery128","Battery Meter", "modulobattery128" },
		{ "CPU", "extendedcpu128", "CPU Meter","modulocpu128" },
		{ "RAM", "extendedram128","RAM Meter", "moduloram128" },
		{ "Data", "extendeddati128","Data Meter", "modulodati128" },
		{ "Empty","vuoto","Void","vuoto" }
	};


	
	public static String[] ModuliSettati = {"AnClock","CPU","Battery","RAM"};
	
	@Override
	public void onCreate() {
		// mPrefs must be assigned before Init, which reads every setting through it.
		mPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		mPrefsEditor = mPrefs.edit();

		Init();
		super.onCreate();
	}


	BroadcastReceiver batteryLevelReceiver = null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {


		return START_STICKY;
	}

	private void Init(){
		mContext = this;


		TipoLayout = mPrefs.getInt("TipoLayout", 7);
		BgColor = mPrefs.getInt("BgColor", 0);
		// getInt throws ClassCastException when the stored value is not an int, so the catch
		// rewrites the key as 0.
		try {
			BackGround = mPrefs.getInt("BackGround", 0);
		}catch(Exception e){
			mPrefsEditor.putInt("BackGround", 0);
			mPrefsEditor.commit();
			BackGround = 0;
		}
		// The keys Modulo1 to Modulo4 map to slots 0 to 3; SaveSettings and Settings.SetModule
		// write the same keys.
		ModuliSettati[0] = mPrefs.getString("Modulo1", "AnClock");
		ModuliSettati[1] = mPrefs.getString("Modulo2", "Battery");
		ModuliSettati[2] = mPrefs.getString("Modulo3", "CPU");
		ModuliSettati[3] = mPrefs.getString("Modulo4", "RAM");



	}

	/**
	 * Writes back every key that Init reads, so the next service creation restores the same state.
	 */
	void SaveSettings(){

		mPrefsEditor.putString("Modulo1", ModuliSettati[0]);
		mPrefsEditor.commit();
		mPrefsEditor.putString("Modulo2", ModuliSettati[1]);
		mPrefsEditor.commit();
		mPrefsEditor.putString("Modulo3", ModuliSettati[2]);
		mPrefsEditor.commit();
		mPrefsEditor.putString("Modulo4", ModuliSettati[3]);
		mPrefsEditor.commit();

		mPrefsEditor.putInt("BackGround", BackGround);
		mPrefsEditor.commit();

		mPrefsEditor.putInt("TipoLayout", TipoLayout);
		mPrefsEditor.commit();
		
		mPrefsEditor.putInt("BgColor", BgColor);
		mPrefsEditor.commit();


	}
	@Override
	public void onDestroy() {
		SaveSettings();
		// Only the engine most recently returned by onCreateEngine is destroyed here.
		mGle.onDestroy();
		super.onDestroy();
	}


	public Engine onCreateEngine() {

		Log.i("Dev", "Dev onCreateEngine");

		// A failure while building the engine returns null instead of propagating.
		try {
			mGle = new LWPGlEngine();
		}catch (Exception e){
			return null;
		}
		return mGle;
	}

	class LWPGlEngine extends GLEngine {


		private SurfaceRenderer renderer;
		public Handler mHandler = new Handler();
		public Handler UpdateHandler = new Handler();
		
		/**
		 * Reposts itself whether or not a renderer exists, so it keeps running until onDestroy
		 * removes it.
		 */
		private Runnable UpdateItems = new Runnable(){
			@Override
			public void run() {

				if (renderer!=null){
					if (renderer.Visible){
						renderer.UpdateItems();
					}
				}
				UpdateHandler.postDelayed(UpdateItems, 1000);
			}
		};
		private Runnable mAggiorna = new Runnable(){
			@Override
			public void run() {

				// Trims slots beyond the new layout's count. For example, TipoLayout 3 is the
				// "Dual" row with count 2, so slots 2 and 3 become "Void".
				if (ChangeLayout){
					renderer.ChangeLayout = true;

					int numeromoduli = Integer.valueOf(Layouts[TipoLayout - 1][6]);
					if (numeromoduli<4){
						for (int kk=numeromoduli;kk<4;kk++){
							ModuliSettati[kk] = "Void";
						}
					}
					ChangeLayout = false;
				}
				if (ChangeBG){
					renderer.ChangeBG = true;
					ChangeBG = false;
				}
				// Resetting counters goes through a preference flag rather than the renderer; the
				// reader of AzzeraDatiTXRX is not in this class.
				if (AzzeraDati){
					mPrefsEditor.putBoolean("AzzeraDatiTXRX", true);
					mPrefsEditor.commit();
					AzzeraDati = false;
				}
				if(CambiaScadenza){
					renderer.ExpireData = ExpireData;
					renderer.CambiaScadenza = true;
					CambiaScadenza = false;
				}
				if (CambiaLimiteDati){
					mPrefsEditor.putLong("DatiLimit", LimiteDati);
					mPrefsEditor.commit();
					CambiaLimiteDati = false;
				}
				// The next run is posted before rendering, so the loop continues even if the
				// renderer is hidden.
				mHandler.postDelayed(mAggiorna, 1000/fps);
				if (renderer.Visible){
					requestRender();
				}

			}
		};

		LWPGlEngine() {
			super();
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);

			try {

				setTouchEventsEnabled(true);


				// The renderer gets the same fps that sets the loop period.
				renderer = new SurfaceRenderer(getBaseContext(),fps);

				setRenderer(renderer);

				// Frames are drawn only on requestRender, which the mAggiorna loop and
				// onSurfaceChanged issue.
				setRenderMode(RENDERMODE_WHEN_DIRTY);

				mHandler.postDelayed(mAggiorna, 1000/fps);
				UpdateHandler.postDelayed(UpdateItems, 1000);
				
				// Logs through the service's mGle, which is the engine being created here.
				Log.i("Dev","Dev onCreateEngine Preview = " + mGle.isPreview());


			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		public void aggiorna() {
			requestRender();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			renderer.onTouchEvent(event);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);

		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			Log.i("Dev", "Dev onVisibilityChanged = " + visible);
			
			// This flag gates both loops: hidden means no item updates and no redraw requests.
			renderer.Visible = visible;
			super.onVisibilityChanged(visible);
		}




		@Override
		public void onPause() {
			renderer.onPause();
			Log.i("Dev", "Dev onPause");
			// Persists settings each time the engine pauses, not only when the service is
			// destroyed.
			SaveSettings();
			super.onPause();
		}

		@Override
		public void onResume() {

			Log.i("Dev", "Dev onResume");

			super.onResume();

		}

		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			requestRender();
		}


		@Override
		public void onDestroy() {
			// Removes both pending runnables so neither loop reposts after the engine is gone.
			mHandler.removeCallbacks(mAggiorna);
			UpdateHandler.removeCallbacks(UpdateItems);



			super.onDestroy();
		}

	}




	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		
	}

}
