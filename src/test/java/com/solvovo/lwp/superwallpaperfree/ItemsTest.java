/*
 * Drives the wallpaper's meter modules and GLEngine under Robolectric, where each GL call made is
 * kept as text in EGLContext.Calls. A test builds a module on the engine set up before it, runs
 * Draw inside Drawn, and counts the quads drawn with a named texture or the textures made for
 * text. The data-meter tests move the mobile traffic counters step by step and rebuild the meter
 * from the same preferences to act as a restart.
 */
package com.solvovo.lwp.superwallpaperfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import com.solvovo.motore.Funzioni;
import com.solvovo.motore.GLEngine;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

/** Each module's readings and what it draws, and the drawing engine's rules. */
@RunWith(RobolectricTestRunner.class)
public class ItemsTest {

	Context app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = app.getSharedPreferences(LiveWallpaper.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	GL10 gl = (GL10) ((EGL10) EGLContext.getEGL()).eglCreateContext(null, null, null, null).getGL();
	GLEngine engine = new GLEngine();

	@Before
	public void Init() {
		// Init takes height before width, so this is an 800 × 480 area, with x running 0–800 and y
		// running 0–480 downward.
		engine.Init(gl, app, 480, 800);
		StartExample.Host(76, BatteryManager.BATTERY_STATUS_CHARGING, 2L << 30, 0, 0);
	}

	/**
	 * The quads come back as strings of the form "texture <id> at x,y size wxh turned r", which
	 * the asserts below match.
	 */
	List<String> Drawn(Runnable draw) {
		EGLContext.Calls.clear();
		draw.run();
		return StartExample.Quads(EGLContext.Calls);
	}

	/**
	 * Reads the engine's name-to-id map and returns null for a name that was never loaded.
	 */
	Object Id(String name) throws ReflectiveOperationException {
		return ((Map<?, ?>) StartExample.Get(engine, "Texture")).get(name);
	}

	// Quads of the texture kept under name; with no name, the texts (each makes a texture of its own).
	long Count(List<String> quads, String name) throws ReflectiveOperationException {
		// For the text case Id(null) only looks up a null key, which a HashMap allows. In that
		// branch each drawtext makes exactly one glGenTextures through CaricaTexture.
		Object id = Id(name);
		// The space after the id keeps texture 1 from matching texture 12.
		return name == null ? EGLContext.Calls.stream().filter(c -> c.startsWith("glGenTextures")).count()
				: quads.stream().filter(q -> q.startsWith("texture " + id + " ")).count();
	}

	@Test
	public void clockTurnsItsHandsAndTicksEachSecond() throws Exception {
		ItemAnClock clock = new ItemAnClock(engine);
		clock.SetDimensions(240, 240, engine);
		clock.SetPosition(160, 0);
		clock.SetExtended(true);
		// This is read before drawing: one tick is shown for each second passed, and a full 60 at
		// second 0.
		int ticks = clock.seconds == 0 ? 60 : clock.seconds;
		List<String> quads = Drawn(() -> clock.Draw(engine));
		String[] ora = clock.Time.split(":");
		int h = Integer.parseInt(ora[0]) % 12, m = Integer.parseInt(ora[1]), s = Integer.parseInt(ora[2]);
		// The hour hand moves 30° an hour plus half a degree a minute, with integer halving, so
		// 3:45 gives 90 + 22 = 112.
		assertEquals(h * 30 + m / 2, clock.RotazioneOre, 0);
		// The minute hand moves 6° a minute plus 0.1° a second, so 45:30 gives 270 + 3 = 273.
		assertEquals(m * 6 + s / 10f, clock.RotazioneMinuti, 0.11f);
		assertEquals(new SimpleDateFormat("dd-MM-yy").format(new Date()), clock.Data);
		assertEquals(ticks, Count(quads, "AnClockTacca"));
		// When extended, the background quad is twice the set width: 480 × 240 at the set
		// position.
		assertTrue(quads.contains("texture " + Id("AnClockExt") + " at 160.0,0.0 size 480.0x240.0 turned 0.0"));
		// The hour hand is the quad drawn just before the last one.
		assertTrue(quads.get(quads.size() - 2).endsWith("turned " + clock.RotazioneOre));
		assertEquals(3, Count(quads, null));
	}

	@Test
	public void batteryShowsItsReadingsAndTheChargingBolt() throws Exception {
		ItemBattery battery = new ItemBattery(engine);
		battery.SetDimensions(240, 240, engine);
		battery.SetPosition(400, 0);
		battery.SetExtended(true);
		battery.UpdatePercent(app);
		assertEquals(Arrays.asList("76", "4.01", "28.4", "Charging"), Arrays.asList(battery.Percentuale, battery.Tensione, battery.Temperatura, battery.Status));
		List<String> quads = Drawn(() -> battery.Draw(engine));
		assertEquals(1, Count(quads, "Saetta"));
		assertEquals(1, Count(quads, "BatteryExt"));
		assertEquals(4, Count(quads, null));
		// charging, the ticks climb one a frame
		assertEquals(1, Count(Drawn(() -> battery.Draw(engine)), "BattTacca"));
		assertEquals(2, Count(Drawn(() -> battery.Draw(engine)), "BattTacca"));
	}

	@Test
	public void batteryScalesTemperatureAndVoltageAndNamesItsStatus() throws Exception {
		ItemBattery battery = new ItemBattery(engine);
		battery.SetDimensions(240, 240, engine);
		battery.SetPosition(0, 0);
		// The new sticky broadcast replaces the one the meter reads at its next UpdatePercent.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 100).putExtra("temperature", 35)
				.putExtra("voltage", 3700).putExtra("status", BatteryManager.BATTERY_STATUS_FULL));
		battery.UpdatePercent(app);
		// 3700 shows as 3.70, and a temperature extra of 35 shows as 35.0.
		assertEquals(Arrays.asList("35.0", "3.70", "Full"), Arrays.asList(battery.Temperatura, battery.Tensione, battery.Status));
		// At a three-digit level the percent text starts 240 × 0.009 = 2.16 px left of its usual
		// place. At level 50 it does not move.
		assertEquals(battery.XposDrawPerc - 240 * 0.009f, battery.XposDrawPercReal, 0.001f);
		List<String> quads = Drawn(() -> battery.Draw(engine));
		assertEquals(0, Count(quads, "Saetta"));
		// Full at 100 draws 19 ticks and no bolt.
		assertEquals(19, Count(quads, "BattTacca"));
		// This broadcast has no temperature or voltage extras, and only the status and the text
		// position are checked after it.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
		battery.UpdatePercent(app);
		assertEquals("In Use", battery.Status);
		assertEquals(battery.XposDrawPerc, battery.XposDrawPercReal, 0);
	}

	@Test
	public void cpuShowsLoadFromProcAndFrequencies() throws Exception {
		Funzioni funzioni = new Funzioni();
		// The first call only sets the baseline: TotaleCPU and IdleCPU start at 0, so this reading
		// counts from boot.
		funzioni.CPUPercentCurrent();
		// Spinning for 300 ms puts busy jiffies between the two readings. With no jiffies between
		// them the share would be 0f/0, which is NaN, and Math.round turns NaN into 0, so load > 0
		// would fail.
		for (long fine = System.currentTimeMillis() + 300; System.currentTimeMillis() < fine;) {
			Math.sqrt(fine);
		}
		int load = funzioni.CPUPercentCurrent();
		assertTrue(load > 0 && load <= 100);

		ItemCPU cpu = new ItemCPU(engine);
		cpu.SetDimensions(240, 240, engine);
		cpu.SetPosition(160, 240);
		cpu.SetExtended(true);
		cpu.UpdatePercent();
		// The load text is zero-padded to at least two digits, as the "05" below shows.
		assertTrue(cpu.cpu.matches("\\d\\d+") && Integer.parseInt(cpu.cpu) <= 100);
		assertEquals(cpu.CpuFreqMax - cpu.CpuFreqActual, cpu.CpuFreqFree);
		assertEquals(4, Count(Drawn(() -> cpu.Draw(engine)), null));
		cpu.cpu = "45";
		// 45 draws 8 ticks, one fewer than 45 / 5, and 05 still draws one.
		assertEquals(8, Count(Drawn(() -> cpu.Draw(engine)), "CPUTacca"));
		cpu.cpu = "05";
		assertEquals(1, Count(Drawn(() -> cpu.Draw(engine)), "CPUTacca"));
	}

	@Test
	public void ramShowsUsedShareAndMegabytes() throws Exception {
		ItemRAM ram = new ItemRAM(engine);
		ram.SetDimensions(240, 240, engine);
		ram.SetPosition(400, 240);
		ram.SetExtended(true);
		ram.UpdatePercent(app);
		// This is the same figure TotalRAMMemory computes: MemTotal in kB divided by 1024.
		long total = Long.parseLong(Files.readAllLines(Paths.get("/proc/meminfo")).get(0).split("\\s+")[1]) / 1024;
		// 2048 is 2L<<30 divided by 1048576, the divisor readRAMFree uses; used is total minus
		// free.
		assertEquals(Arrays.asList((int) total, 2048, (int) total - 2048), Arrays.asList(ram.RamTotal, ram.RamFree, ram.RamUsed));
		assertEquals(String.valueOf(Math.round(100f * ram.RamUsed / ram.RamTotal)), ram.ramperc);
		List<String> quads = Drawn(() -> ram.Draw(engine));
		assertEquals(4, Count(quads, null));
		// The RAM meter draws one tick fewer than its percent divided by 5.
		assertEquals(Integer.parseInt(ram.ramperc) / 5 - 1, Count(quads, "RAMTacca"));
	}

	ItemData Data(int tx, int rx) {
		ShadowTrafficStats.setMobileTxBytes(tx);
		ShadowTrafficStats.setMobileRxBytes(rx);
		ItemData dati = new ItemData(engine, prefs, prefs.edit());
		dati.UpdatePercent();
		return dati;
	}

	void Counters(ItemData dati, int tx, int rx) {
		ShadowTrafficStats.setMobileTxBytes(tx);
		ShadowTrafficStats.setMobileRxBytes(rx);
		dati.UpdatePercent();
	}

	@Test
	public void dataMeterCountsAcrossPausesRestartsAndDays() throws Exception {
		// Counting starts from the first reading: 1000→5000 sent and 2000→12000 received give 4000
		// and 10000 bytes, shown as 004 Kb and 010 Kb.
		ItemData dati = Data(1000, 2000);
		Counters(dati, 5000, 12000);
		assertEquals("004 Kb 010 Kb", dati.PrefissoTX + dati.DatiTX + " " + dati.UnitaMisuraTX + " " + dati.PrefissoRX + dati.DatiRX + " " + dati.UnitaMisuraRX);
		dati.SaveData();
		// Restarted at the counters it saved at, the meter keeps 4000 and 10000 and adds nothing.
		dati = Data(5000, 12000);
		assertEquals(Arrays.asList(4000L, 10000L), Arrays.asList(dati.TotalByteTXTotal, dati.TotalByteRXTotal));
		// A drop to 0 is taken as the counters starting over, so the next 600 and 800 are added
		// whole, giving 4600 and 10800.
		Counters(dati, 0, 0);
		Counters(dati, 600, 800);
		assertEquals(Arrays.asList(4600L, 10800L), Arrays.asList(dati.TotalByteTXTotal, dati.TotalByteRXTotal));
		// Day 0 matches no real day, so the next update starts a new day and stores a daily total
		// of zero.
		dati.CurrentDayOfMonth = 0;
		Counters(dati, 600, 800);
		assertEquals(0, prefs.getLong("TotalByteTXTodayTotal", -1));
		Counters(dati, 700, 900);
		// 600→700 and 800→900 add 100 each, and DatiToday sums both since the day changed, giving
		// 200.
		assertEquals(Arrays.asList(4700L, 10900L, 200L), Arrays.asList(dati.TotalByteTXTotal, dati.TotalByteRXTotal, dati.DatiToday));
		dati.SaveData();
		dati = Data(300, 300);
		// Restarted below its saved counters at 300 and 300, the meter adds 300 to each: 4700 +
		// 300 and 10900 + 300.
		assertEquals(Arrays.asList(5000L, 11200L), Arrays.asList(dati.TotalByteTXTotal, dati.TotalByteRXTotal));
		dati.SetDimensions(240, 240, engine);
		dati.SetExtended(true);
		final ItemData mostrato = dati;
		// When extended, the data meter draws six texts.
		assertEquals(6, Count(Drawn(() -> mostrato.Draw(engine)), null));
	}

	@Test
	public void dataMeterLimitShareExpiryAndReset() throws Exception {
		// The stored reset flag wins over the stored 7000: the new meter starts from 0 and clears
		// the flag.
		prefs.edit().putLong("DatiLimit", 5000).putLong("TotalByteTXTotal", 7000).putBoolean("AzzeraDatiTXRX", true).commit();
		ItemData dati = Data(0, 0);
		assertEquals("005 Gb", dati.PrefissoLimit + dati.Limite + " " + dati.UnitaMisuraLimit);
		assertEquals(0, dati.TotalByteTXTotal);
		assertFalse(prefs.getBoolean("AzzeraDatiTXRX", true));
		// CambiaLimite(100000) shows as 100 Mb, while the stored 5000 above showed as 005 Gb.
		dati.CambiaLimite(100000L);
		assertEquals("100 Mb", dati.PrefissoLimit + dati.Limite + " " + dati.UnitaMisuraLimit);

		// With DatiLimit at 1, 600000 bytes sent reads 60, so one unit of DatiLimit counts as
		// 1000000 bytes here.
		dati.DatiLimit = 1;
		Counters(dati, 600000, 0);
		assertEquals(60, dati.Percentuale);
		// 1500000000 bytes shows as 001 Gb, and the share stops at 100 instead of 150000.
		Counters(dati, 1500000000, 0);
		assertEquals("001 Gb", dati.PrefissoTX + dati.DatiTX + " " + dati.UnitaMisuraTX);
		assertEquals(100, dati.Percentuale);

		Calendar oggi = Calendar.getInstance();
		// An expiry of today counts as reached at the next update: ExpireOn moves one month on and
		// the total goes back to 0.
		dati.CambiaScadenza(new SimpleDateFormat("dd-MM-yy").format(oggi.getTime()));
		Counters(dati, 1500000100, 0);
		oggi.add(Calendar.MONTH, 1);
		assertEquals(new SimpleDateFormat("dd-MM-yy").format(oggi.getTime()), prefs.getString("ExpireOn", ""));
		assertEquals(0, dati.TotalByteTXTotal);
		ShadowTrafficStats.setMobileTxBytes(1500009000);
		// After AzzeraContatori at these counters, a new meter at the same counters reads 0, so
		// they are not counted again.
		dati.AzzeraContatori();
		assertEquals(0, Data(1500009000, 0).TotalByteTXTotal);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void engineDrawsTurnedQuadsAndAlignsText() throws Exception {
		engine.loadGLTextures2("Prova", null, "vuoto", false, false, false);
		Map<String, Integer> textures = (Map<String, Integer>) StartExample.Get(engine, "Texture");
		// Get returns the engine's own map, so the reload below shows up in it.
		int id = textures.get("Prova");
		EGLContext.Calls.clear();
		// A 100 × 50 quad at (10, 20) turns about its centre: translate to 10 + 50 = 60 and 20 +
		// 25 = 45, rotate, then scale the unit square to size. Because blend is false, a glDisable
		// comes first.
		engine.Animate("Prova", true, 100, 50, 90, 10, 20, false, false, 1, false);
		assertEquals(Arrays.asList("glDisable(3042)", "glBindTexture(3553, " + id + ")", "glPushMatrix()", "glTranslatef(60.0, 45.0, 0.0)",
				"glRotatef(90.0, 0.0, 0.0, 1.0)", "glScalef(100.0, 50.0, 1.0)", "glDrawArrays(5, 0, 4)", "glPopMatrix()"), EGLContext.Calls);

		// text: baseline at y; "Right" puts its right end at x, "Center" its middle, others its left end
		engine.AddLabelFont("Testo", "dsdigitb.ttf", 255, 255, 255, 20, 3);
		// Removing a name that was never added leaves the fonts as they were.
		engine.RemoveLabelFonts("Mai");
		String[] aligns = { "Right", "Center", "Left" };
		float[] left = new float[3];
		for (int k = 0; k < 3; k++) {
			String align = aligns[k];
			// Field 3 of "texture <id> at x,y ..." is "x,y".
			String[] at = Drawn(() -> engine.drawtext("Testo", "12:00", 100, 50, 1.0f, false, align)).get(0).split(" ")[3].split(",");
			left[k] = Float.parseFloat(at[0]);
			// The baseline of 50 minus the text size of 20 puts the quad's top at 30 in every
			// alignment.
			assertEquals(30, Float.parseFloat(at[1]), 0);
		}
		assertEquals(100, left[2], 0);
		assertTrue(left[0] < 100);
		// Right shifts by the whole text width and Center by half of it, so the two gaps differ by
		// a factor of 2.
		assertEquals(100 - left[0], 2 * (100 - left[1]), 0.01);

		// Reloading deletes the old id and stores a new one under the same name.
		engine.ReloadGLTextures2(gl, "Prova", null, "saetta", false, false);
		assertTrue(EGLContext.Calls.contains("glDeleteTextures(1, [" + id + "], 0)"));
		assertTrue(textures.get("Prova") != id);
		engine.ClearAll();
		assertTrue(textures.isEmpty());
		// ClearAll deletes each kept texture and empties the map.
		assertTrue(EGLContext.Calls.get(EGLContext.Calls.size() - 1).startsWith("glDeleteTextures"));
	}
}
