/*
 * Shows and edits the wallpaper's current layout, background and module slots, which are read
 * directly from LiveWallpaper's static fields. Buttons launch chooser activities for a result,
 * each with its own request code. onActivityResult passes the choice to a Set method. That method
 * updates the statics, raises the matching change flag for the engine loop and refreshes the
 * views. When LiveWallpaper.Piena is false, the screen also loads a banner ad, caches interstitial
 * ads, shows one on destroy if ready, and points the top button at the full version.
 */
package com.solvovo.lwp.superwallpaperfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.solvovo.motore.Funzioni;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.io.IOException;
import java.io.InputStream;

public class Settings extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener{

	public static final String SHARED_PREFS_NAME = "LWPSettings";
	private SharedPreferences mPrefs;
	public SharedPreferences.Editor mPrefsEditor;

	Button btnFullVersion;

	ImageView  imgLayout;
	ImageView  imgBG;
	TextView DescrizioneTipoLayout;
	TextView DescrizioneTipoBG;
	LinearLayout bgconimage;
	FrameLayout bgconcolore;
	LinearLayout lyColorChoosen;

	/**
	 * Remembers which slot is being changed, because the module chooser's result carries only the
	 * module name.
	 */
	int ModuloDaCambiare;

	Context context;

	Funzioni funzioni;
	ListView ListaModuli;

	/**
	 * Request codes that onActivityResult uses to tell which chooser returned.
	 */
	final int CambiaModulo = 100;
	final int CambiaLayout = 200;
	final int CambiaBackGround = 300;
	final int TxRxSettings = 400;

	public AdView adView;
	FrameLayout ADVLayout;
	AdRequest request;
	
	@Override
	protected void onCreate(Bundle icicle) {  
		super.onCreate(icicle);
		setContentView(R.layout.settingslayout);



		if (!LiveWallpaper.Piena){
			AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY"); 
			AdBuddiz.cacheAds(this);
		}
		
		context = getBaseContext();

		funzioni = new Funzioni();

		mPrefs = getSharedPreferences(Settings.SHARED_PREFS_NAME, MODE_PRIVATE);
		mPrefsEditor = mPrefs.edit();
		
		ADVLayout = (FrameLayout) findViewById(R.id.LaouytADV);
		// With Piena true no AdView is created, so adView and request stay null.
		if (!LiveWallpaper.Piena){
			adView = new AdView(this);
			adView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
			adView.setAdSize(AdSize.SMART_BANNER);

			ADVLayout.addView(adView);

			request = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.build();

			adView.loadAd(request);
		}
		
		DescrizioneTipoLayout = (TextView)findViewById(R.id.lbTipoLayout);
		DescrizioneTipoBG = (TextView)findViewById(R.id.lbTipoBG);
		imgLayout = (ImageView)findViewById (R.id.imageLayout);
		imgBG = (ImageView)findViewById (R.id.imageBG);
		ListaModuli = (ListView)findViewById(R.id.listModuli);
		bgconimage = (LinearLayout)findViewById(R.id.bgconimage);
		bgconcolore = (FrameLayout)findViewById(R.id.bgconcolore);
		lyColorChoosen = (LinearLayout)findViewById(R.id.lyColorChoosen);
		SetSettingsLayout();
		UpdateModuleList();
		SetSettingsBG();



		btnFullVersion = (Button) findViewById(R.id.Btnpubblicita);

		if (!LiveWallpaper.Piena){
			btnFullVersion.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {


					funzioni.OpenWebLink("https://play.google.com/store/apps/details?id=com.example.wallpaper.full", context);
				}});
		}else{
			btnFullVersion.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns one row per used slot: [0] image resource name, [1] description, both looked up from
	 * ModuliSettati.
	 */
	String[][] ElencaModuli(int numeromoduli){
		String[][] Moduli = new String[numeromoduli][2];
		for (int k=0;k<numeromoduli;k++){
			Moduli[k][0] = GetModuleImage(k);
			Moduli[k][1] = GetModuleDesc(k);

		}
		return Moduli;
	}

	/**
	 * Picks the extended or plain image from the layout's flag for the slot. For example, with
	 * TipoLayout 4 ("Dual info") and slot 0 holding "AnClock", Layouts[3][2] is "true", giving
	 * "extendedclock128". A name that matches no key, such as "Void", falls through to "vuoto".
	 */
	String GetModuleImage(int indice){

		String TipoModulo = LiveWallpaper.ModuliSettati[indice];

		if (!TipoModulo.equals("Empty")){
			for (int k = 0; k < LiveWallpaper.Moduli.length; k++) {
				if (TipoModulo.equals(LiveWallpaper.Moduli[k][0])) {

					return Boolean.valueOf(LiveWallpaper.Layouts[LiveWallpaper.TipoLayout-1][indice+2])?LiveWallpaper.Moduli[k][1]:LiveWallpaper.Moduli[k][3];  
				}
			}
			return "vuoto";
		}else{
			return "vuoto";
		}

	}

	/**
	 * Same key lookup as GetModuleImage, returning column 2, or "Void" when nothing matches.
	 */
	String GetModuleDesc(int indice){

		String TipoModulo = LiveWallpaper.ModuliSettati[indice];

		if (!TipoModulo.equals("Empty")){
			for (int k = 0; k < LiveWallpaper.Moduli.length; k++) {
				if (TipoModulo.equals(LiveWallpaper.Moduli[k][0])) {
					return LiveWallpaper.Moduli[k][2];
				}
			}
			return "Void";
		}else{
			return "Void";
		}

	}

	public void ButtonOnClick(View v){
		switch(v.getId()){

		case R.id.Btnsave:
			finish();
			break;
		case R.id.btnChangeLayout:
			OpenChangeLayoutActivity();
			break;
		// The color and background buttons open the same chooser, which reports which kind was
		// picked.
		case R.id.btnChangeColor:
			OpenChangeBGActivity();
			break;
		case R.id.btnChangeBG:
			OpenChangeBGActivity();
			break;

		default:
			break;
		}
	}

	public void OpenChangeLayoutActivity(){

		Intent ChangeLayoutActivity = new Intent(this, ChooseLayout.class);
		startActivityForResult(ChangeLayoutActivity, CambiaLayout);

	}

	public void OpenChangeModuleActivity(int Indice){
		ModuloDaCambiare = Indice;
		Intent ChangeModuleActivity = new Intent(this, ChooseModule.class);
		ChangeModuleActivity.putExtra("NomeModulo", LiveWallpaper.ModuliSettati[Indice]);
		startActivityForResult(ChangeModuleActivity, CambiaModulo);

	}

	public void OpenChangeBGActivity(){

		Intent ChangeBGActivity = new Intent(this, ChooseBG.class);
		startActivityForResult(ChangeBGActivity, CambiaBackGround);

	}

	public void OpenModuleSettings(String ModuleName){
		if (ModuleName.equals("Data Meter")){
			Intent TxRxSettingsActivity = new Intent(this, TxRxSettings.class);
			startActivityForResult(TxRxSettingsActivity, TxRxSettings);
		}

	}
	/**
	 * Each branch acts only on RESULT_OK, so a cancelled chooser leaves the settings unchanged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 

		super.onActivityResult(requestCode, resultCode, data); 

		switch(requestCode) { 
		case (CambiaModulo) : { 
			if(resultCode == Activity.RESULT_OK) { 
				String nomemodulo = data.getStringExtra("NomeModulo");
				SetModule(nomemodulo);
				UpdateModuleList();
			} 
			break; 
		} 
		case (CambiaLayout) : { 
			if (resultCode == Activity.RESULT_OK) { 
				// Without the extra the layout falls back to 1, the "Single" row.
				int numero = data.getIntExtra("indice", 1);
				SetLayout(numero);
				UpdateModuleList();
			} 
			break; 
		} 
		case (CambiaBackGround) : { 
			if (resultCode == Activity.RESULT_OK) { 
				// A missing flag counts as a color choice; that path stores BackGround -1, which
				// SetSettingsBG treats as color mode.
				boolean flagcolore = data.getBooleanExtra("singlecolor", true);
				if (flagcolore){
					int colore = data.getIntExtra("color",0);
					SetBackGround(-1, colore);
				}else{
					int bg = data.getIntExtra("indice",0);
					SetBackGround(bg, 0);
				}
				
			} 
			break; 
		} 
		} 
	} 

	void SetSettingsLayout(){
		// Builds a full "package:drawable/layoutN" name, so getIdentifier needs no type or package
		// arguments; TipoLayout 4 resolves drawable/layout4.
		String packagename = getApplicationContext().getPackageName() +":"+"drawable/layout"+String.valueOf(LiveWallpaper.TipoLayout);
		int id = getResources().getIdentifier(packagename,null,null);

		DescrizioneTipoLayout.setText(LiveWallpaper.Layouts[LiveWallpaper.TipoLayout-1][0]);
		imgLayout.setImageResource(id); 
	}
	
	void SetSettingsBG(){
		
		// Any index of 0 or more shows the image preview; -1 shows the color swatch instead.
		if (LiveWallpaper.BackGround>-1){
			bgconimage.setVisibility(View.VISIBLE);
			bgconcolore.setVisibility(View.GONE);
			int drawableId = getResources().getIdentifier(LiveWallpaper.BackGrounds[LiveWallpaper.BackGround][1], "raw",getBaseContext().getPackageName());   
			InputStream inputStream = getBaseContext().getResources().openRawResource(drawableId);  
			Bitmap tempbm = BitmapFactory.decodeStream(inputStream);
			try { inputStream.close(); } catch (IOException e) { }
			// Scales the decoded background to 120 by 80 for the preview.
			tempbm = funzioni.ScaleBitmap(tempbm, 120, 80);
			DescrizioneTipoBG.setText(LiveWallpaper.BackGrounds[LiveWallpaper.BackGround][0]);
			imgBG.setImageBitmap(tempbm); 
		}else{
			lyColorChoosen.setBackgroundColor(LiveWallpaper.BgColor);
			bgconimage.setVisibility(View.GONE);
			bgconcolore.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Changes only the static field and the flag; the value is persisted later by
	 * LiveWallpaper.SaveSettings on pause or destroy.
	 */
	public void SetLayout(int TipoLayout){
		LiveWallpaper.TipoLayout = TipoLayout;
		SetSettingsLayout();
		LiveWallpaper.ChangeLayout = true;

	}

	public void SetModule(String NomeModulo){
		LiveWallpaper.ModuliSettati[ModuloDaCambiare] = NomeModulo;
		LiveWallpaper.ChangeLayout = true;

		// The key is 1-based: slot index 2 is stored as "Modulo3", matching the keys
		// LiveWallpaper.Init reads.
		mPrefsEditor.putString("Modulo" + String.valueOf(ModuloDaCambiare+1), NomeModulo);
		mPrefsEditor.commit();


	}

	public void SetBackGround(int background,int color){
		
		LiveWallpaper.BackGround = background;
		LiveWallpaper.BgColor = color;
		SetSettingsBG();
		LiveWallpaper.ChangeBG = true;
	}


	void UpdateModuleList(){

		LayoutInflater inflater = (LayoutInflater) Settings.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The row count comes from the layout's column 6. For "Dual", 2 rows are built, so only
		// lModule1 and lModule2 get an item and the other two are left empty.
		String[][] Moduli = ElencaModuli(Integer.valueOf(LiveWallpaper.Layouts[LiveWallpaper.TipoLayout-1][6]));

		for (int k=1;k<5;k++){
			View vi = inflater.inflate(R.layout.itemmodule, null);

			// Copied into a final local so each click listener keeps its own slot index.
			final int indice = k-1;

			// Containers are looked up by the id names lModule1 to lModule4 and cleared first, so
			// repeated calls do not stack views.
			int id = getResources().getIdentifier("lModule"+String.valueOf(k),"id", getPackageName());
			LinearLayout modulo = (LinearLayout)findViewById(id);
			modulo.removeAllViews();
			if(k<Moduli.length+1){
				modulo.addView(vi);

				TextView TitleModulo = (TextView)vi.findViewById(R.id.lbModuleTitle);
				TextView DescModulo = (TextView)vi.findViewById(R.id.lbModuleDesc);
				ImageView image = (ImageView)vi.findViewById(R.id.imgModule);
				Button btnChangeModule = (Button)vi.findViewById(R.id.btnChangeModule);
				btnChangeModule.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {					
						OpenChangeModuleActivity(indice);
					}
				});
				Button btnSet = (Button)vi.findViewById(R.id.btnModuleSet);
				btnSet.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {	
						if(Moduli[indice][1].equals("Data Meter")){
							OpenModuleSettings("Data Meter");
						}

					}
				});

				// Only the Data Meter module has a settings screen, so the Set button is hidden
				// for every other module.
				if(!Moduli[indice][1].equals("Data Meter")){
					btnSet.setVisibility(View.INVISIBLE);
				}

				int drawableId = getResources().getIdentifier(Moduli[indice][0], "raw",getBaseContext().getPackageName());

				// getIdentifier returns 0 when no raw resource has that name, and the image is
				// then left unset.
				if(drawableId>0)
				{
					InputStream inputStream = getBaseContext().getResources().openRawResource(drawableId);  

					image.setImageBitmap(BitmapFactory.decodeStream(inputStream));  
					try { inputStream.close(); } catch (IOException e) { }
				}
				DescModulo.setText(Moduli[indice][1]);
				TitleModulo.setText("Module " + String.valueOf(indice+1));
			}	
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// An interstitial is shown only if one finished caching since onCreate.
		if (!LiveWallpaper.Piena){
			if (AdBuddiz.isReadyToShowAd(this)) {
			    AdBuddiz.showAd(this);
			}
		}

		super.onDestroy();
	}

}
