/*
 * Opens Settings under Robolectric and follows each button to the screen it starts, checking the
 * labels, pictures and static LiveWallpaper fields that result. Results are carried by hand:
 * Chooser builds the started screen from the intent Settings sent, and Back passes the chooser's
 * result to Settings.onActivityResult with the request code kept in requestCode. Settings reads
 * the LiveWallpaper statics when it opens, so Reset sets them before each test and some tests
 * change them before Open. Dialog buttons go through Click, which runs the main looper so their
 * listeners take effect.
 */
package com.solvovo.lwp.superwallpaperfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen and the screens it opens, clicked as a user would. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(LiveWallpaper.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	Settings settings;
	/**
	 * Chooser sets this and Back uses it, so Back answers the latest Chooser.
	 */
	int requestCode;

	@Before
	public void Reset() {
		// Layout 7 with these four modules is the state the first test expects: "Quad" and four
		// rows.
		LiveWallpaper.TipoLayout = 7;
		LiveWallpaper.ModuliSettati = new String[] { "AnClock", "Battery", "CPU", "Data" };
		LiveWallpaper.BackGround = 0;
		LiveWallpaper.ChangeLayout = LiveWallpaper.ChangeBG = LiveWallpaper.AzzeraDati = LiveWallpaper.CambiaLimiteDati = LiveWallpaper.CambiaScadenza = false;
	}

	void Open() {
		// setupActivity runs create, start and resume, so the rows exist when the test looks for
		// them.
		settings = Robolectric.setupActivity(Settings.class);
	}

	// Starts the screen Settings asked for, as Android would.
	<T extends Activity> T Chooser(Class<T> type) {
		// Fails unless Settings started exactly this screen for a result.
		ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		requestCode = started.requestCode;
		// setup() brings the chooser to resumed, so its list and buttons can be clicked.
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	// Hands the chooser's result back to Settings.
	void Back(Activity chooser) {
		// A pick that sets a result also finishes the chooser; picking a locked item leaves it
		// open instead.
		assertTrue(chooser.isFinishing());
		settings.onActivityResult(requestCode, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
	}

	// A dialog's button, clicked; its listener runs from the main looper.
	void Click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	View Row(ListView list, int position) {
		// Each call makes a new row from the adapter with no recycled view, so the list need not
		// be laid out.
		return list.getAdapter().getView(position, null, list);
	}

	View Module(int slot) {
		// Slots are found by id name, lModule1 to lModule4. A slot the layout does not use has no
		// child and gives null.
		ViewGroup row = settings.findViewById(settings.getResources().getIdentifier("lModule" + slot, "id", settings.getPackageName()));
		return row.getChildCount() > 0 ? row.getChildAt(0) : null;
	}

	String Text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	int PictureWidth(View view, int id) {
		// The asserts tell pictures apart by this width: 64, 120 or 128.
		return ((ImageView) view.findViewById(id)).getDrawable().getIntrinsicWidth();
	}

	@Test
	public void settingsShowsLayoutBackgroundModulesAndAds() {
		Open();
		assertEquals("Quad", Text(settings.getWindow().getDecorView(), R.id.lbTipoLayout));
		assertEquals(64, PictureWidth(settings.getWindow().getDecorView(), R.id.imageLayout));
		assertEquals("Blue Waves", Text(settings.getWindow().getDecorView(), R.id.lbTipoBG));
		assertEquals(120, PictureWidth(settings.getWindow().getDecorView(), R.id.imageBG));
		// The colour row stays hidden while BackGround names a picture; it shows at -1, as the
		// colour test checks.
		assertEquals(View.GONE, settings.findViewById(R.id.bgconcolore).getVisibility());
		String[] descs = { "Analog Clock", "Battery Meter", "CPU Meter", "Data Meter" };
		for (int k = 1; k <= 4; k++) {
			assertEquals("Module " + k, Text(Module(k), R.id.lbModuleTitle));
			assertEquals(descs[k - 1], Text(Module(k), R.id.lbModuleDesc));
			// Only the data meter in slot 4 shows its set button, which opens TxRxSettings.
			assertEquals(k == 4 ? View.VISIBLE : View.INVISIBLE, Module(k).findViewById(R.id.btnModuleSet).getVisibility());
		}
		Module(4).findViewById(R.id.btnModuleSet).performClick();
		Chooser(TxRxSettings.class);

		// The ad view is the first child of the ad area.
		assertTrue(((ViewGroup) settings.findViewById(R.id.LaouytADV)).getChildAt(0) instanceof AdView);
		settings.findViewById(R.id.Btnpubblicita).performClick();
		// The buy button opens the store page with ACTION_VIEW.
		Intent store = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.wallpaper.full", store.getDataString());
		settings.findViewById(R.id.Btnsave).performClick();
		// Save finishes Settings.
		assertTrue(settings.isFinishing());
	}

	@Test
	public void settingsRowsFollowTheLayoutsSlots() {
		LiveWallpaper.TipoLayout = 5;
		LiveWallpaper.ModuliSettati[2] = "Void";
		Open();
		// Layout 5 has three slots: a 128-wide picture in the first, a 64-wide one in the second,
		// Void in the third, and no slot 4.
		assertEquals(128, PictureWidth(Module(1), R.id.imgModule));
		assertEquals(64, PictureWidth(Module(2), R.id.imgModule));
		assertEquals("Void", Text(Module(3), R.id.lbModuleDesc));
		assertEquals(null, Module(4));
	}

	@Test
	public void chooseLayoutSwitchesSettingsAndWallpaper() {
		Open();
		settings.findViewById(R.id.btnChangeLayout).performClick();
		ChooseLayout chooser = Chooser(ChooseLayout.class);
		ListView list = chooser.findViewById(R.id.listModuli);
		// There are eight layouts, and picking row 7 sets TipoLayout to 8, so layouts count from
		// 1.
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("Quad info", Text(Row(list, 7), R.id.NomeLayout));
		assertEquals(64, PictureWidth(Row(list, 7), R.id.imageLayout));
		Row(list, 7).findViewById(R.id.btnUseLayout).performClick();
		Back(chooser);
		assertEquals(8, LiveWallpaper.TipoLayout);
		assertTrue(LiveWallpaper.ChangeLayout);
		assertEquals("Quad info", Text(settings.getWindow().getDecorView(), R.id.lbTipoLayout));
		// Layout 8 puts a 128-wide picture in slot 4.
		assertEquals(128, PictureWidth(Module(4), R.id.imgModule));
	}

	@Test
	public void lockedItemsSaySoAndReturnNothing() {
		Open();
		settings.findViewById(R.id.btnChangeLayout).performClick();
		ChooseLayout layouts = Chooser(ChooseLayout.class);
		ListView list = layouts.findViewById(R.id.listModuli);
		// Locked rows carry "(In full version)" on a second line. Picking one shows a toast and
		// sets no result, so the chooser stays open.
		assertEquals("Single\n(In full version)", Text(Row(list, 0), R.id.NomeLayout));
		Row(list, 0).findViewById(R.id.btnUseLayout).performClick();
		assertEquals("Sorry,  this layout is available only in the full version !", ShadowToast.getTextOfLatestToast());
		assertFalse(layouts.isFinishing());

		settings.findViewById(R.id.btnChangeBG).performClick();
		ChooseBG backgrounds = Chooser(ChooseBG.class);
		list = backgrounds.findViewById(R.id.listBG);
		assertEquals("Abstract 3\n(In full version)", Text(Row(list, 3), R.id.NomeLayout));
		Row(list, 3).findViewById(R.id.btnUseLayout).performClick();
		assertEquals("Sorry,  this background is available only in the full version !", ShadowToast.getTextOfLatestToast());
		assertFalse(backgrounds.isFinishing());

		Module(1).findViewById(R.id.btnChangeModule).performClick();
		ChooseModule modules = Chooser(ChooseModule.class);
		list = modules.findViewById(R.id.listModuli);
		assertEquals("Void\n(In full version)", Text(Row(list, 2), R.id.lbModuleChooseDesc));
		Row(list, 2).findViewById(R.id.btnModuleUse).performClick();
		assertEquals("Sorry,  this module is available only in the full version !", ShadowToast.getTextOfLatestToast());
		assertFalse(modules.isFinishing());
	}

	@Test
	public void chooseBackgroundImageOrColour() {
		Open();
		settings.findViewById(R.id.btnChangeBG).performClick();
		ChooseBG chooser = Chooser(ChooseBG.class);
		ListView list = chooser.findViewById(R.id.listBG);
		// There are ten backgrounds; row 1 sets BackGround to 1, the same index.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals(120, PictureWidth(Row(list, 1), R.id.imageLayout));
		Row(list, 1).findViewById(R.id.btnUseLayout).performClick();
		Back(chooser);
		assertEquals(1, LiveWallpaper.BackGround);
		assertTrue(LiveWallpaper.ChangeBG);
		assertEquals("Abstract 1", Text(settings.getWindow().getDecorView(), R.id.lbTipoBG));

		settings.findViewById(R.id.btnChangeBG).performClick();
		chooser = Chooser(ChooseBG.class);
		chooser.findViewById(R.id.BtnChooseColor).performClick();
		// Cancel leaves the chooser open and returns nothing.
		Click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(chooser.isFinishing());
		chooser.findViewById(R.id.BtnChooseColor).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's view holds the swatch as child 0 and the red, green and blue bars as
		// children 1 to 3.
		ViewGroup bars = (ViewGroup) shadowOf(dialog).getView();
		int[] rgb = { 0x33, 0x66, 0x99 };
		for (int k = 0; k < 3; k++) {
			((SeekBar) bars.getChildAt(k + 1)).setProgress(rgb[k]);
		}
		// Moving a bar repaints the swatch at once, and Color.rgb gives alpha 0xFF.
		assertEquals(0xFF336699, ((ColorDrawable) bars.getChildAt(0).getBackground()).getColor());
		Click(dialog, DialogInterface.BUTTON_POSITIVE);
		Back(chooser);
		// A colour background is BackGround -1 with the colour in BgColor, and it makes the colour
		// row show.
		assertEquals(-1, LiveWallpaper.BackGround);
		assertEquals(0xFF336699, LiveWallpaper.BgColor);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.bgconcolore).getVisibility());
		assertEquals(0xFF336699, ((ColorDrawable) settings.findViewById(R.id.lyColorChoosen).getBackground()).getColor());
	}

	@Test
	public void chooseModuleOffersFreeOnesAndSavesThePick() {
		LiveWallpaper.TipoLayout = 4;
		LiveWallpaper.ModuliSettati = new String[] { "AnClock", "Battery", "CPU", "RAM" };
		Open();
		Module(2).findViewById(R.id.btnChangeModule).performClick();
		ChooseModule chooser = Chooser(ChooseModule.class);
		ListView list = chooser.findViewById(R.id.listModuli);
		String shown = "";
		for (int k = 0; k < list.getAdapter().getCount(); k++) {
			shown += Text(Row(list, k), R.id.lbModuleChooseDesc) + "|";
		}
		// For slot 2 the Analog Clock is not offered, and Data and Void are locked.
		assertEquals("Battery Meter|CPU Meter|RAM Meter|Data Meter\n(In full version)|Void\n(In full version)|", shown);
		Row(list, 1).findViewById(R.id.btnModuleUse).performClick();
		Back(chooser);
		// Row 1 is CPU. It goes into array index 1 and is saved under Modulo2, so the keys count
		// from 1.
		assertEquals("CPU", LiveWallpaper.ModuliSettati[1]);
		assertEquals("CPU", prefs.getString("Modulo2", null));
		// Changing a module also sets ChangeLayout.
		assertTrue(LiveWallpaper.ChangeLayout);
		assertEquals("CPU Meter", Text(Module(2), R.id.lbModuleDesc));
	}

	@Test
	public void dataMeterSettingsShowResetLimitAndExpiry() {
		prefs.edit().putLong("TotalByteTXTotal", 1500000).putLong("TotalByteRXTotal", 999).putLong("DatiLimit", 250).putString("ExpireOn", "01-02-27").commit();
		TxRxSettings screen = Robolectric.setupActivity(TxRxSettings.class);
		// 1500000 bytes show in whole megabytes, and 999 shows in bytes.
		assertEquals("1 Mbytes", screen.DataTX.getText().toString());
		assertEquals("999 Bytes", screen.DataRX.getText().toString());
		assertEquals("250", screen.EDlimit.getText().toString());
		assertEquals("01-02-27", screen.ExpireData.getText().toString());

		screen.findViewById(R.id.Btnreset).performClick();
		// Reset zeroes the shown figure and sets AzzeraDati for the wallpaper.
		assertEquals("0 Bytes", screen.DataTX.getText().toString());
		assertTrue(LiveWallpaper.AzzeraDati);

		screen.findViewById(R.id.btnChangeExpireDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate counts months from 0, so 0 is January. The field shows day, month and year
		// with two digits each.
		picker.updateDate(2027, 0, 15);
		Click(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals("15-01-27", screen.ExpireData.getText().toString());
		assertEquals("15-01-27", LiveWallpaper.ExpireData);
		assertTrue(LiveWallpaper.CambiaScadenza);

		ViewGroup form = (ViewGroup) screen.findViewById(R.id.edlimit).getParent();
		((EditText) screen.findViewById(R.id.edlimit)).setText("");
		// The save button is the last child of the limit field's parent. With an empty field it
		// does nothing and the screen stays open.
		form.getChildAt(form.getChildCount() - 1).performClick();
		assertFalse(screen.isFinishing());
		((EditText) screen.findViewById(R.id.edlimit)).setText("0");
		form.getChildAt(form.getChildCount() - 1).performClick();
		// A limit of 0 is stored as 1. Saving sets CambiaLimiteDati and closes the screen.
		assertEquals(1, LiveWallpaper.LimiteDati);
		assertTrue(LiveWallpaper.CambiaLimiteDati);
		assertTrue(screen.isFinishing());
	}
}
