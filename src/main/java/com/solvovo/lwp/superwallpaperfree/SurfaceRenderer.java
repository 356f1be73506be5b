/*
 * Draws the wallpaper with OpenGL: a background (an image texture or a solid colour) and up to
 * four modules (AnClock, Battery, CPU, RAM, Data), chosen by the static layout settings in
 * LiveWallpaper. onSurfaceCreated builds a new GLEngine, loads the background and creates one Item
 * for each configured slot. onSurfaceChanged then stores the size and calls SetDimensions to place
 * the Items. The public boolean flags are requests. onDrawFrame applies each pending one at the
 * start of the next frame and then clears it. Loading keeps onDrawFrame from drawing while
 * creation is still running.
 */
package com.solvovo.lwp.superwallpaperfree;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import com.solvovo.motore.GLEngine;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class SurfaceRenderer implements GLWallpaperService.Renderer {

	/**
	 * These fields stay null unless a configured slot names that module. UpdateItems,
	 * SetDimensions and onPause skip the null ones.
	 */
	ItemAnClock m_ItemAnClock; //Riferimento all'oggetto ItemAnClock
	ItemBattery m_ItemBattery;
	ItemCPU m_ItemCPU;
	ItemRAM m_ItemRAM;
	ItemData m_ItemData;

	/**
	 * Surface height and width in pixels. onSurfaceCreated passes them to GLEngine.Init before
	 * onSurfaceChanged supplies the real size, so the first Init uses these defaults or the last
	 * known size.
	 */
	int Altezza=320;
	int Larghezza=240;

	/**
	 * onDrawFrame multiplies this by 1,000,000 before passing it to CambiaLimite, so 100 becomes
	 * 100,000,000.
	 */
	long LimiteDati=100;

	GLEngine glengine; // Engine OpenGl

	/**
	 * Scale of the surface against an 800x480 reference, set in SetDimensions.
	 */
	float ratiox=1.0f;
	float ratioy=1.0f;

	public Handler mHandler = new Handler();

	/**
	 * Stays true while onSurfaceCreated rebuilds the engine and Items. While it is true,
	 * onDrawFrame only clears the screen.
	 */
	boolean Loading=true;

	public int fps;
	boolean Orizzontale=true;
	/**
	 * Guard flag, set at the start of onDrawFrame and reset at its end.
	 */
	boolean Drawing=false;
	/**
	 * Chooses between drawing the "Sfondo" texture and clearing with LiveWallpaper.BgColor.
	 */
	boolean ShowImageBG=true;

	//Bool per animazioni in base alle azioni dell'utente.
	public boolean Visible=true;
	public boolean ChangeLayout=false;
	public boolean ChangeBG=false;
	public boolean AzzeraDati=false;
	public boolean CambiaLimiteDati=false;
	public boolean CambiaScadenza=false;
	String[] ModuliSettati=new String[4]; 
	public String ExpireData="12-12-12";
	Context context;

	SurfaceRenderer(Context context,
			int FPS
			)
	{

		this.context=context;
		fps=FPS;

	}

	// ///////////////////////////////////////////////////////////////////////////////////////
	//
	//onTouchEvent
	//gestisce i tocchi dello schermo
	//
	public boolean onTouchEvent(MotionEvent event) {
		// Reports every touch as handled without acting on it.
		return true;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////
	//
	//onDrawFrame
	//Disegna il frame successivo secondo le istruzioni registrate.
	//
	@Override
	public void onDrawFrame(GL10 gl) {

		if(!Drawing){
			Drawing=true;
			// glClearColor is set after this clear, so a new solid colour first appears on the
			// following frame.
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT| GL10.GL_DEPTH_BUFFER_BIT);


			if(ShowImageBG){
				gl.glClearColor( 0f, 0f, 0f, 255f );
			}
			else{
				float mRed = Color.red(LiveWallpaper.BgColor) ;
				float mGreen = Color.green(LiveWallpaper.BgColor) ;
				float mBlue = Color.blue(LiveWallpaper.BgColor) ;
				// Color channels run from 0 to 255 and are scaled to 0..1, so a channel of 128
				// becomes about 0.502.
				gl.glClearColor( mRed/255.0f, mGreen/255.0f, mBlue/255.0f, 255f );

			}

			// Reuses the current surface size. Only Items that already exist are moved; none are
			// created here.
			if(ChangeLayout){
				SetDimensions(Larghezza, Altezza,glengine);
				ChangeLayout=false;
			}

			if(ChangeBG){

				// -1 means a solid colour. Any other value is a row of BackGrounds, and column 1
				// of that row is the texture source.
				if(LiveWallpaper.BackGround>-1){
					glengine.ReloadGLTextures2(gl,"Sfondo", null, LiveWallpaper.BackGrounds[LiveWallpaper.BackGround][1], false,false);
					ShowImageBG=true;
				}
				else{
					ShowImageBG=false;
				}
				ChangeBG=false;

			}

			// The Data requests run only when the Data Item exists. Otherwise the flag stays set
			// and is retried every frame.
			if(AzzeraDati && m_ItemData!=null){
				m_ItemData.AzzeraContatori();
				AzzeraDati=false;
			}

			if(CambiaLimiteDati && m_ItemData!=null){
				m_ItemData.CambiaLimite(LimiteDati*1000000L);
				CambiaLimiteDati=false;
			}


			if(CambiaScadenza && m_ItemData!=null){
				m_ItemData.CambiaScadenza(ExpireData);
				CambiaScadenza=false;
			}


			// Modules are drawn only once an engine exists and onSurfaceCreated has finished.
			if(glengine!= null&& Loading==false )
			{

				// The background is drawn first and over the full surface, so the modules appear
				// on top of it.
				if(ShowImageBG)
					glengine.Animate("Sfondo",true, Larghezza, Altezza, 0,0, 0, false, false, 1, false );


				// Column 6 of the layout row holds the slot count as text, and it is parsed again
				// on each pass. TipoLayout counts from 1, hence the -1.
				for(int k=0;k<Integer.valueOf(LiveWallpaper.Layouts[LiveWallpaper.TipoLayout-1][6]);k++){

					DisegnaModulo(k); 

				}


			}

			Drawing=false;

		}



	}

	// ///////////////////////////////////////////////////////////////////////////////////////
	//
	//DisegnaModulo
	//
	private void DisegnaModulo(int numero){

		// Slot names come from LiveWallpaper.ModuliSettati. Names that match none of the five
		// modules draw nothing.
		String NomeModulo=LiveWallpaper.ModuliSettati[numero];

		//Se il modulo è vuoto non disegna niente.
		if (!NomeModulo.equals("Void")){

			if (NomeModulo.equals("AnClock")){
				m_ItemAnClock.Draw(glengine);

			}
			if (NomeModulo.equals("Battery")){
				m_ItemBattery.Draw(glengine);
			}

			if (NomeModulo.equals("CPU")){

				m_ItemCPU.Draw(glengine);

			}

			if (NomeModulo.equals("RAM")){

				m_ItemRAM.Draw(glengine);

			}

			if (NomeModulo.equals("Data")){

				m_ItemData.Draw(glengine);

			}

		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////
	//
	//onSurfaceChanged
	//Eseguita ogni volta che il SurfaceFlinger della Window cambia
	//le dimensioni, o il formato (es. della paletta colori).
	//
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		Log.i("Tomas","Tomas onSurfaceChanged");

		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

		if (resourceId > 0) {

		    context.getResources().getDimensionPixelSize(resourceId);

		}

		Altezza=height;
		Larghezza=width;


		// Rebuilds the engine's viewport for the new size before SetDimensions places the modules.
		// Init takes height before width.
		glengine.Init(gl,context, Altezza, Larghezza);

		SetDimensions(Larghezza, Altezza,glengine);

	}

	// ///////////////////////////////////////////////////////////////////////////////////////
	//
	//SetDimensions
	//Setta i punti dei vertici delle schede nella Window
	//
	// Sotto va in base orientamento e aspetto del layout
	public void SetDimensions(int width, int height,GLEngine glengine) {

		// Computes a square cell for each slot, as a left/top position and a side, from the layout
		// number and the orientation. It then passes each cell to the Item named in that slot.
		Log.i("Tomas","SetDimensions");

		Altezza=height;
		Larghezza=width;

		// These are indexed by slot. Slots the layout does not set stay at 0.
		int[] xpos = {0, 0, 0, 0}; 
		int[] ypos = {0, 0, 0, 0} ;

		int[] Itemsize={0,0,0,0};

		// Landscape only when strictly wider than tall, so a square surface counts as portrait. A
		// 1280x720 surface gives ratiox 1.6 and ratioy 1.5.
		if(Larghezza>Altezza){
			ratiox=width/800.0f;
			ratioy=height/480.0f;
			Orizzontale=true; //Significa Landascape
		}
		else{
			ratiox=width/480.0f;
			ratioy=height/800.0f;
			Orizzontale=false; //Significa Portrait
		}

		int TipoLayout = LiveWallpaper.TipoLayout; 

		if(Orizzontale){

			// SE IL LAYOUT E' ORIZZONTALE
			if(TipoLayout==1){

				// Layout 1 has one square as tall as the screen, centred across it. On 800x480 it
				// sits at x 160 with side 480.
				xpos[0]=(Larghezza-Altezza)/2;
				Itemsize[0]=Altezza;

			}


			else if(TipoLayout==2){

				xpos[0]=0;
				// Layout 2 has a half-width square on the left, centred vertically. On 800x480 the
				// side is 400 and y is 40.
				Itemsize[0]=Larghezza/2;
				ypos[0]=(Altezza-Itemsize[0])/2;

			}


			else if(TipoLayout==3){

				// Layout 3 has two half-width squares side by side. On 800x480 they sit at x 0 and
				// 400, with y 40.
				Itemsize[0]=Larghezza/2;

				xpos[0]=(Larghezza- (Itemsize[0] *2 ))/ 2;
				ypos[0]=(Altezza-Itemsize[0])/2;

				//Modulo 2

				Itemsize[1]=Itemsize[0];

				xpos[1]=(Larghezza)/2;
				ypos[1]=ypos[0];

			}

			else if(TipoLayout==4){

				// Layout 4 has two half-height squares stacked and centred across the screen. On
				// 800x480 the side is 240, x is 160, and y is 0 and 240.
				Itemsize[0]=Altezza/2;

				xpos[0]=(Larghezza- (Itemsize[0] *2 ))/ 2;
				ypos[0]=0;

				//Modulo 2

				Itemsize[1]=Itemsize[0];

				xpos[1]=xpos[0];
				ypos[1]=(Altezza)/2;

			}


			else if(TipoLayout==5){

				// Layout 5 uses three cells of a centred 2x2 grid: top-left, bottom-left and
				// bottom-right.
				Itemsize[0]=Altezza/2;

				xpos[0]=(Larghezza- (Itemsize[0] *2 ))/ 2;
				ypos[0]=0;

				//Modulo 2

				Itemsize[1]=Itemsize[0];

				xpos[1]=xpos[0];
				ypos[1]=(Altezza)/2;

				//Modulo 3

				Itemsize[2]=Itemsize[0];

				ypos[2]=ypos[1];
				xpos[2]=(Larghezza)/2;

			}

			else if(TipoLayout==6){

				// Layout 6 uses the top-left, top-right and bottom-left cells of the same grid.
				Itemsize[0]=Altezza/2;

				ypos[0]=0;
				xpos[0]=(Larghezza- (Itemsize[0] *2 ))/ 2;


				//Modulo 2

				Itemsize[1]=Itemsize[0];

				ypos[1]=ypos[0];
				xpos[1]=(Larghezza)/2;

				//Modulo 3

				Itemsize[2]=Itemsize[0];

				ypos[2]=Altezza/2;
				xpos[2]=xpos[0];

			}

			else if(TipoLayout==7){

				// Layout 7 fills the whole grid in the order top-left, top-right, bottom-left,
				// bottom-right. On 800x480 x is 160 or 400 and y is 0 or 240.
				Itemsize[0]=Altezza/2;

				ypos[0]=0;
				xpos[0]=(Larghezza- (Itemsize[0] *2 ))/ 2;


				//Modulo 2

				Itemsize[1]=Itemsize[0];

				ypos[1]=ypos[0];
				xpos[1]=(Larghezza)/2;

				//Modulo 3

				Itemsize[2]=Itemsize[0];

				ypos[2]=Altezza/2;
				xpos[2]=xpos[0];


				//Modulo 4

				Itemsize[3]=Itemsize[0];

				ypos[3]=ypos[2];
				xpos[3]=xpos[1];


			}

			else if(TipoLayout==8){

				// Layout 8 uses quarter-width squares in a 2x2 grid. On 800x480 the side is 200, x
				// is 0 or 400, and y is 40 or 240.
				Itemsize[0]=Larghezza/4;

				ypos[0]=(Altezza-(Itemsize[0]*2))/2;
				xpos[0]=0;


				//Modulo 2

				Itemsize[1]=Itemsize[0];

				ypos[1]=ypos[0];
				xpos[1]=(Larghezza)/2;

				//Modulo 3

				Itemsize[2]=Itemsize[0];

				ypos[2]=Altezza/2;
				xpos[2]=xpos[0];


				//Modulo 4

				Itemsize[3]=Itemsize[0];

				ypos[3]=ypos[2];
				xpos[3]=xpos[1];


			}

		}
		//Se invece sei in Layout Verticale
		else{

			if(TipoLayout==1){

				// Portrait layout 1 has one square as wide as the screen, centred vertically. On
				// 480x800 y is 160.
				ypos[0]=(Altezza-Larghezza)/2;
				Itemsize[0]=Larghezza;
				xpos[0]=0;
			}


			else if(TipoLayout==2){

				// Layout 2 has a half-width square on the left, centred vertically. On 480x800 the
				// side is 240 and y is 280.
				Itemsize[0]=Larghezza/2;
				ypos[0]=(Altezza-Itemsize[0])/2;
				xpos[0]=0;
			}

			else if(TipoLayout==3){

				// Layout 3 has two half-height squares stacked and centred across the screen. On
				// 480x800 the side is 400, x is 40, and y is 0 and 400.
				Itemsize[0]=Altezza/2;

				ypos[0]=0;
				xpos[0]=(Larghezza-Itemsize[0])/2;

				//Modulo 2

				Itemsize[1]=Itemsize[0];

				ypos[1]=(Altezza)/2;
				xpos[1]=xpos[0];

			}

			else if(TipoLayout==4){

				// Layout 4 has two half-width squares stacked in the left column and centred
				// vertically. On 480x800 y is 160 and 400.
				Itemsize[0]=Larghezza/2;

				ypos[0]=(Altezza-(Itemsize[0]*2))/2;
				xpos[0]=0;

				//Modulo 2

				Itemsize[1]=Itemsize[0];

				ypos[1]=(Altezza)/2;
				xpos[1]=0;

			}

			else if(TipoLayout==5){

				// Layout 5 uses the top-left, bottom-left and bottom-right cells of a vertically
				// centred 2x2 grid.
				Itemsize[0]=Larghezza/2;

				ypos[0]=(Altezza-(Itemsize[0]*2))/2;
				xpos[0]=0;


				//Modulo 2

				Itemsize[1]=Itemsize[0];

				ypos[1]=(Altezza)/2;
				xpos[1]=0;

				//Modulo 3

				Itemsize[2]=Itemsize[0];

				ypos[2]=(Altezza)/2;;
				xpos[2]=(Larghezza)/2;

			}

			else if(TipoLayout==6){

				// Layout 6 uses the top-left, top-right and bottom-left cells.
				Itemsize[0]=Larghezza/2;

				ypos[0]=(Altezza-(Itemsize[0]*2))/2;
				xpos[0]=0;


				//Modulo 2

				Itemsize[1]=Itemsize[0];

				ypos[1]=ypos[0];
				xpos[1]=(Larghezza)/2;

				//Modulo 3

				Itemsize[2]=Itemsize[0];

				ypos[2]=Altezza/2;
				xpos[2]=0;

			}

			else if(TipoLayout==7){

				// Layout 7 fills the full grid. On 480x800 the side is 240, x is 0 or 240, and y
				// is 160 or 400.
				Itemsize[0]=Larghezza/2;

				ypos[0]=(Altezza-(Itemsize[0]*2))/2;
				xpos[0]=0;


				//Modulo 2

				Itemsize[1]=Itemsize[0];

				ypos[1]=ypos[0];
				xpos[1]=(Larghezza)/2;

				//Modulo 3

				Itemsize[2]=Itemsize[0];

				ypos[2]=Altezza/2;
				xpos[2]=xpos[0];

				//Modulo 4

				Itemsize[3]=Itemsize[0];

				ypos[3]=ypos[2];
				xpos[3]=xpos[1];

			}

			else if(TipoLayout==8){

				// Layout 8 puts four quarter-height squares in one centred column. On 480x800 the
				// side is 200, x is 40, and y is 0, 200, 400 and 600.
				Itemsize[0]=Altezza/4;

				ypos[0]=0;
				xpos[0]=(Larghezza-(Itemsize[0]*2))/2;


				//Modulo 2

				Itemsize[1]=Itemsize[0];

				ypos[1]=(Altezza)/4;
				xpos[1]=xpos[0];

				//Modulo 3

				Itemsize[2]=Itemsize[0];

				ypos[2]=(Altezza)/2;
				xpos[2]=xpos[0];

				//Modulo 4

				Itemsize[3]=Itemsize[0];

				ypos[3]=ypos[2]+Itemsize[0];
				xpos[3]=xpos[0];

			}

		}

		// Imposta la Geometria per ogni Modulo.


		int ModuliAttivi=(Integer
				.valueOf(LiveWallpaper.Layouts[LiveWallpaper.TipoLayout-1][6]));



		// Column k+2 of the layout row holds the extended flag for slot k. Boolean.valueOf gives
		// true only for the text "true", ignoring case. If the same module is named in two slots,
		// its single Item ends up with the geometry of the later slot.
		for(int k=0;k<ModuliAttivi;k++){

			boolean esteso=Boolean.valueOf(LiveWallpaper.Layouts[TipoLayout-1][k+2]); 
			
			String NomeModulo=LiveWallpaper.ModuliSettati[k];
			if (NomeModulo.equals("AnClock")){
				
				if(m_ItemAnClock!=null){
				m_ItemAnClock.SetDimensions(Itemsize[k], Itemsize[k], glengine);
				m_ItemAnClock.SetPosition(xpos[k], ypos[k]); 
				m_ItemAnClock.SetExtended(esteso);
				}
				
			}
			
			if (NomeModulo.equals("Battery")){
				
				if(m_ItemBattery!=null){
					
				m_ItemBattery.SetDimensions(Itemsize[k], Itemsize[k], glengine);
				m_ItemBattery.SetPosition(xpos[k], ypos[k]); 
				m_ItemBattery.SetExtended(esteso);
				
				}
				
			}
			
			if (NomeModulo.equals("CPU")){
				
				if(m_ItemCPU!=null){
					
					m_ItemCPU.SetDimensions(Itemsize[k], Itemsize[k], glengine);
					m_ItemCPU.SetPosition(xpos[k], ypos[k]); 
					m_ItemCPU.SetExtended(esteso);
					
					}
				
			}
			
			if (NomeModulo.equals("RAM")){

				if(m_ItemRAM!=null){
					
					m_ItemRAM.SetDimensions(Itemsize[k], Itemsize[k], glengine);
					m_ItemRAM.SetPosition(xpos[k], ypos[k]); 
					m_ItemRAM.SetExtended(esteso);
					
					}
				
			}
			
			if (NomeModulo.equals("Data")){

				if(m_ItemData!=null){
					
					m_ItemData.SetDimensions(Itemsize[k], Itemsize[k], glengine);
					m_ItemData.SetPosition(xpos[k], ypos[k]); 
					m_ItemData.SetExtended(esteso);
					
					}
				
			}




		}

	}



	/**
	 * Saves the data counters so they survive the pause.
	 */
	public void onPause() {
		Log.i("Tomas","Tomas surface paused");
		if(m_ItemData!=null){
			
			m_ItemData.SaveData(); //Prima della pausa salvo i dati.
		
		}

	}


	/**
	 * Refreshes the readings of every Item that exists. Battery and RAM need the Context to read
	 * theirs.
	 */
	public void UpdateItems(){

		if(m_ItemAnClock!=null){
			m_ItemAnClock.UpdateTime(); 
		}
		

		if(m_ItemBattery!=null){
			m_ItemBattery.UpdatePercent(context); 
		}
		

		if(m_ItemCPU!=null){
			m_ItemCPU.UpdatePercent(); 
		}
			

		if(m_ItemRAM!=null){
			m_ItemRAM.UpdatePercent(context); 
		}
		

		if(m_ItemData!=null){
			m_ItemData.UpdatePercent(); 
		}

		
	}

	/**
	 * Runs whenever a GL surface is created. It rebuilds all GL state, because only the new engine
	 * loads textures here.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		Log.i("Tomas","Tomas onSurfaceCreated");	

		// With a null gl nothing is rebuilt and Loading keeps its previous value.
		if(gl!= null){
			Loading=true;

			if(LiveWallpaper.BackGround>-1){
				ShowImageBG=true;
			}
			else{
				ShowImageBG=false;
			}


			// Calls ClearAll on the previous engine before it is replaced.
			if(glengine!=null){
				glengine.ClearAll();
			}

			glengine=new GLEngine();
			// Uses the stored size. onSurfaceChanged calls Init again with the real surface size.
			glengine.Init(gl,context, Altezza,Larghezza);

			if(ShowImageBG){
				glengine.loadGLTextures2("Sfondo", null, LiveWallpaper.BackGrounds[LiveWallpaper.BackGround][1], false,false,false);
			}


			//Carica gli Items accordati nel vettore ModuliSettati
			for(int k=0;k<(Integer
					.valueOf(LiveWallpaper.Layouts[LiveWallpaper.TipoLayout-1][6]));k++){
				
				
				
				// Only modules named in active slots get a new Item. The fields of other modules
				// keep any Item made by an earlier call.
				String ModuloDaSettare=LiveWallpaper.ModuliSettati[k];
			
				if (ModuloDaSettare.equals("AnClock")){
					
					m_ItemAnClock=new ItemAnClock(glengine);		

				}
				
				else
					if (ModuloDaSettare.equals("Battery")){

						m_ItemBattery=new ItemBattery(glengine);	

					}
				
				else
					if (ModuloDaSettare.equals("CPU")){
						
						m_ItemCPU=new ItemCPU(glengine);
						
					}
					
				else
						if (ModuloDaSettare.equals("RAM")){
							
							m_ItemRAM=new ItemRAM(glengine);	

						}
				
				else
							if (ModuloDaSettare.equals("Data")){

								// The Data Item is given the shared preferences and their editor.
								m_ItemData=new ItemData(glengine, 
										
										LiveWallpaper.mPrefs, LiveWallpaper.mPrefsEditor);	//Ho bisogno dei prefs per caricare i dati.
								
							}
				
				Log.i("Tomas","Tomas Caricato Modulo "+(k+1)+" = "+ModuloDaSettare);	
						
	

			}

			//carica il primo dato correttamente
			UpdateItems();

			// Only from here on can onDrawFrame draw the modules.
			Loading=false;

		}

	}

}
