/*
 * Tests the wallpaper through StartExample's helpers. They check the quads of the last frame and
 * values read from the renderer. They check what the polling loop does with LiveWallpaper's static
 * change flags, including what it saves to shared preferences. They check each layout's square
 * placement in both orientations. Reset clears the call record and the flags before each test, and
 * Start must run before Hidden, LastFrame or Destroy, since they use service and engine.
 */
package com.solvovo.lwp.superwallpaperfree;

import static com.solvovo.lwp.superwallpaperfree.StartExample.Frames;
import static com.solvovo.lwp.superwallpaperfree.StartExample.Quads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wallpaper through its service, engine and renderer, and its layouts. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	/**
	 * Set by Start and used by Hidden and Destroy.
	 */
	LiveWallpaper service;
	LiveWallpaper.LWPGlEngine engine;

	@Before
	public void Reset() {
		EGLContext.Calls.clear();
		// These statics outlive a test, so a flag left set by one test would otherwise be acted on
		// in the next.
		LiveWallpaper.ChangeLayout = LiveWallpaper.ChangeBG = LiveWallpaper.AzzeraDati = LiveWallpaper.CambiaLimiteDati = LiveWallpaper.CambiaScadenza = false;
		StartExample.Host(76, BatteryManager.BATTERY_STATUS_CHARGING, 6L << 30, 1000, 2000);
	}

	void Start() throws InterruptedException {
		service = Robolectric.setupService(LiveWallpaper.class);
		engine = StartExample.Show(service, 800, 480);
		StartExample.Run(2);
	}

	List<String> LastFrame() {
		List<List<String>> frames = Frames();
		return frames.get(frames.size() - 1);
	}

	/**
	 * After hiding, advances the looper by the given seconds and gives the GL thread 300 ms of
	 * real time. No frame may be swapped in that time. The count is taken after hiding, so a frame
	 * already in progress doesn't fail the check.
	 */
	void Hidden(int seconds) throws InterruptedException {
		engine.onVisibilityChanged(false);
		int frames = Frames().size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		Thread.sleep(300);
		assertEquals(frames, Frames().size());
	}

	void Destroy() {
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		engine.onDestroy();
		// After onDestroy, nothing may remain queued on the main looper, not even the polling
		// loop's next run.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		service.onDestroy();
		// The thread is checked at once, with no wait, so it must already have ended when
		// service.onDestroy returns.
		assertFalse(engine.mGLThread.isAlive());
	}

	@Test
	public void wallpaperDrawsRefreshesPausesAndComesBack() throws Exception {
		Start();
		SurfaceRenderer renderer = StartExample.Renderer(engine);
		List<String> quads = Quads(LastFrame());
		// The first quad is the background, covering the whole 800×480 surface from the origin.
		assertEquals("texture " + StartExample.Textures(renderer).get("Sfondo") + " at 0.0,0.0 size 800.0x480.0 turned 0.0", quads.get(0));
		// Four 240-pixel squares fill the 480 height. They are centred across 800 at x = (800 −
		// 480) / 2 = 160 and 160 + 240 = 400.
		String[] faces = { "AnClock", "Battery", "CPU", "RAM" }, at = { "160.0,0.0", "400.0,0.0", "160.0,240.0", "400.0,240.0" };
		for (int k = 0; k < 4; k++) {
			assertTrue(quads.contains("texture " + StartExample.Textures(renderer).get(faces[k]) + " at " + at[k] + " size 240.0x240.0 turned 0.0"));
		}
		StartExample.Host(40, BatteryManager.BATTERY_STATUS_DISCHARGING, 6L << 30, 1000, 2000);
		StartExample.Run(1);
		// The battery level changed to 40, and one second of polling must bring it into the
		// renderer.
		assertEquals("40", renderer.m_ItemBattery.Percentuale);

		LiveWallpaper.ModuliSettati[3] = "Data";
		// Set while hidden, so the polling loop has to apply and save the change with no frame
		// drawn.
		LiveWallpaper.ChangeLayout = true;
		Hidden(2);
		SharedPreferences prefs = service.getSharedPreferences(LiveWallpaper.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		assertEquals("Data", prefs.getString("Modulo4", null));
		// With four modules set, the saved layout is 7, the four-square arrangement.
		assertEquals(7, prefs.getInt("TipoLayout", 0));

		engine.onVisibilityChanged(true);
		StartExample.Run(1);
		assertTrue(Quads(LastFrame()).contains("texture " + StartExample.Textures(renderer).get("Dati") + " at 400.0,240.0 size 240.0x240.0 turned 0.0"));
		// The touch only has to be handled without throwing before teardown.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Destroy();
	}

	@Test
	public void pollingLoopAppliesWhatSettingsChanged() throws Exception {
		Start();
		engine.onVisibilityChanged(false);
		LiveWallpaper.TipoLayout = 4;
		LiveWallpaper.ModuliSettati[1] = "Data";
		LiveWallpaper.ChangeLayout = true;
		// With BackGround at -1, BgColor is used. 0xFF336699 splits into 51/255 = 0.2, 102/255 =
		// 0.4 and 153/255 = 0.6, and the alpha is passed on as 255.0.
		LiveWallpaper.BackGround = -1;
		LiveWallpaper.BgColor = 0xFF336699;
		LiveWallpaper.ChangeBG = true;
		LiveWallpaper.AzzeraDati = true;
		LiveWallpaper.LimiteDati = 5;
		LiveWallpaper.CambiaLimiteDati = true;
		LiveWallpaper.ExpireData = "15-01-27";
		LiveWallpaper.CambiaScadenza = true;
		// Counters are raised while AzzeraDati is set, and the reset must still leave the total
		// sent at 0.
		StartExample.Host(76, BatteryManager.BATTERY_STATUS_CHARGING, 6L << 30, 9000, 9000);
		Hidden(1);
		// Layout 4 has two squares, so slots 3 and 4 are emptied to "Void".
		assertEquals("Void", LiveWallpaper.ModuliSettati[2]);
		assertEquals("Void", LiveWallpaper.ModuliSettati[3]);

		engine.onVisibilityChanged(true);
		StartExample.Run(2);
		SurfaceRenderer renderer = StartExample.Renderer(engine);
		List<String> frame = LastFrame();
		assertTrue(frame.contains("glClearColor(0.2, 0.4, 0.6, 255.0)"));
		assertFalse(Quads(frame).get(0).contains("size 800.0x480.0"));
		// Slot 2 of layout 4 sits at 160,240 in landscape.
		assertTrue(Quads(frame).contains("texture " + StartExample.Textures(renderer).get("Dati") + " at 160.0,240.0 size 240.0x240.0 turned 0.0"));
		ItemData dati = renderer.m_ItemData;
		assertEquals(0, dati.TotalByteTXTotal);
		assertEquals(5, dati.DatiLimit);
		assertEquals("15-01-27", dati.ExpireOn);
		Destroy();
	}

	// Each layout's squares in landscape (800x480) and portrait (480x800): x,y,size and
	// "e" where the slot is extended.
	@Test
	public void layoutsPlaceTheirSquares() throws Exception {
		String[][] expected = {
				{ "160,0,480", "0,160,480" },
				{ "0,40,400e", "0,280,240e" },
				{ "0,40,400 400,40,400", "40,0,400 40,400,400" },
				{ "160,0,240e 160,240,240e", "0,160,240e 0,400,240e" },
				{ "160,0,240e 160,240,240 400,240,240", "0,160,240e 0,400,240 240,400,240" },
				{ "160,0,240 400,0,240 160,240,240e", "0,160,240 240,160,240 0,400,240e" },
				{ "160,0,240 400,0,240 160,240,240 400,240,240", "0,160,240 240,160,240 0,400,240 240,400,240" },
				{ "0,40,200e 400,40,200e 0,240,200e 400,240,200e", "40,0,200e 40,200,200e 40,400,200e 40,600,200e" } };
		// A context from getEGL() needs no display or config; its GL records calls like the GL
		// thread's.
		GL10 gl = (GL10) ((EGL10) EGLContext.getEGL()).eglCreateContext(null, null, null, null).getGL();
		LiveWallpaper.ModuliSettati = new String[] { "AnClock", "Battery", "CPU", "RAM" };
		for (int layout = 1; layout <= 8; layout++) {
			LiveWallpaper.TipoLayout = layout;
			// A fresh renderer is built for each layout, after TipoLayout is set.
			SurfaceRenderer renderer = new SurfaceRenderer(RuntimeEnvironment.getApplication(), 1);
			renderer.onSurfaceCreated(gl, null);
			for (int portrait = 0; portrait < 2; portrait++) {
				renderer.SetDimensions(portrait == 0 ? 800 : 480, portrait == 0 ? 480 : 800, renderer.glengine);
				Object[] items = { renderer.m_ItemAnClock, renderer.m_ItemBattery, renderer.m_ItemCPU, renderer.m_ItemRAM };
				String placed = "";
				// Only as many items are read as the expected row has squares; the others are left
				// unchecked.
				for (int k = 0; k < expected[layout - 1][portrait].split(" ").length; k++) {
					Object item = items[k];
					placed += (k > 0 ? " " : "") + Math.round((Float) StartExample.Get(item, "XposDraw")) + "," + Math.round((Float) StartExample.Get(item, "YposDraw"))
							+ "," + Math.round((Float) StartExample.Get(item, "WidthDraw")) + ((Boolean) StartExample.Get(item, "Extended") ? "e" : "");
				}
				assertEquals("layout " + layout, expected[layout - 1][portrait], placed);
			}
			// Clears the glengine's state before the next layout's renderer starts.
			renderer.glengine.ClearAll();
		}
	}
}
