/*
 * Drives the wallpaper the way Android's host would and prints what it draws and shows. Host seeds
 * the battery broadcast, memory figures and mobile byte counters. Show walks an engine through its
 * lifecycle, and Run advances the main looper while waiting for the GL thread to finish frames.
 * Frames and Quads read the shared EGLContext.Calls record back into frames and placed quads. Get
 * reaches private fields by reflection, and Print walks a view tree.
 */
package com.solvovo.lwp.superwallpaperfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.microedition.khronos.egl.EGLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

/**
 * The start example (README): does the host's part, as Android would, for the wallpaper and then
 * its settings screen, and prints what they draw and show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	// The host's part: the battery's sticky broadcast, the memory and the mobile counters it reports.
	static void Host(int level, int status, long availMem, int tx, int rx) {
		// A sticky broadcast stays with the system, so a receiver registered later for
		// ACTION_BATTERY_CHANGED still gets these extras.
		Context app = RuntimeEnvironment.getApplication();
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level)
				.putExtra("temperature", 284).putExtra("voltage", 4012).putExtra("status", status));
		ActivityManager.MemoryInfo memoria = new ActivityManager.MemoryInfo();
		memoria.availMem = availMem;
		// getMemoryInfo on this ActivityManager now reports this availMem; 6L << 30 from the test
		// is 6442450944 bytes.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoria);
		ShadowTrafficStats.setMobileTxBytes(tx);
		ShadowTrafficStats.setMobileRxBytes(rx);
	}

	// Runs the main looper for that many seconds, one at a time, each time waiting for the frame
	// the polling loop asked for.
	static void Run(int seconds) throws InterruptedException {
		// Each pass takes the frame count before advancing, so the wait below only ends on a frame
		// swapped after this second's tasks ran.
		for (int s = 0; s < seconds; s++) {
			int frames = Frames().size();
			// Advances the looper's clock by one second and runs the tasks due in it, without
			// waiting in real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// The GL thread draws on its own thread, so this polls up to 100 × 20 ms = 2 s of real
			// time for a new swap. If none comes, it moves on without failing.
			for (int t = 0; t < 100 && Frames().size() == frames; t++) {
				Thread.sleep(20);
			}
		}
	}

	// The device's record cut into frames, each ending with its eglSwapBuffers.
	static List<List<String>> Frames() {
		List<List<String>> frames = new ArrayList<>();
		List<String> frame = new ArrayList<>();
		// Copies the synchronized list first, because the GL thread may append to it while this
		// loop runs.
		for (String call : new ArrayList<>(EGLContext.Calls)) {
			frame.add(call);
			if (call.startsWith("eglSwapBuffers")) {
				frames.add(frame);
				frame = new ArrayList<>();
			}
		}
		// Calls after the last eglSwapBuffers belong to an unfinished frame and are left out.
		return frames;
	}

	// One line per quad of a frame: its texture, top left, size and turn.
	static List<String> Quads(List<String> frame) {
		List<String> quads = new ArrayList<>();
		String[] texture = {}, centre = {}, turn = {};
		for (String call : frame) {
			// The greedy match drops everything up to the last "(" and the ")". For example,
			// "glTranslatef(520.0, 120.0, 0.0)" becomes ["520.0", "120.0", "0.0"].
			String[] a = call.replaceAll(".*\\(|\\)", "").split(", ");
			// Bind, translate and rotate are kept until the next glScalef. A scale seen before any
			// of them makes the empty arrays throw.
			if (call.startsWith("glBindTexture")) texture = a;
			if (call.startsWith("glTranslatef")) centre = a;
			if (call.startsWith("glRotatef")) turn = a;
			if (call.startsWith("glScalef")) {
				float w = Float.parseFloat(a[0]), h = Float.parseFloat(a[1]);
				// The translate is taken as the quad's centre. With centre 520,120 and scale
				// 240×240, the top left is 520 − 120, 120 − 120, giving 400.0,0.0.
				quads.add("texture " + texture[1] + " at " + (Float.parseFloat(centre[0]) - w / 2) + "," + (Float.parseFloat(centre[1]) - h / 2)
						+ " size " + w + "x" + h + " turned " + turn[0]);
			}
		}
		return quads;
	}

	// The host's part for a wallpaper: its engine, created, handed a surface of that size and shown.
	static LiveWallpaper.LWPGlEngine Show(LiveWallpaper service, int width, int height) {
		// The calls run in the host's order: create, surface created, surface sized, then shown.
		LiveWallpaper.LWPGlEngine engine = (LiveWallpaper.LWPGlEngine) service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, width, height);
		engine.onVisibilityChanged(true);
		return engine;
	}

	/**
	 * getDeclaredField searches only the object's own runtime class, so a field declared in a
	 * superclass isn't found.
	 */
	static Object Get(Object object, String field) throws ReflectiveOperationException {
		Field campo = object.getClass().getDeclaredField(field);
		campo.setAccessible(true);
		return campo.get(object);
	}

	static SurfaceRenderer Renderer(LiveWallpaper.LWPGlEngine engine) throws ReflectiveOperationException {
		return (SurfaceRenderer) Get(engine, "renderer");
	}

	@SuppressWarnings("unchecked")
	static Map<String, Integer> Textures(SurfaceRenderer renderer) throws ReflectiveOperationException {
		// Maps each texture's name, such as "Sfondo", to the GL texture number that glGenTextures
		// gave it.
		return (Map<String, Integer>) Get(renderer.glengine, "Texture");
	}

	static void Print(View view, String indent) {
		// Both GONE and INVISIBLE views are skipped, together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// An ImageView with a drawable prints the drawable's size in place of any text.
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			text = " picture " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x" + ((ImageView) view).getDrawable().getIntrinsicHeight();
		}
		System.out.println(indent + view.getClass().getSimpleName() + text);
		// The instanceof test in the condition makes the loop run zero times for views that aren't
		// groups.
		for (int k = 0; view instanceof ViewGroup && k < ((ViewGroup) view).getChildCount(); k++) {
			Print(((ViewGroup) view).getChildAt(k), indent + "  ");
		}
	}

	@Test
	public void start() throws Exception {
		// Battery at 76% and charging, 6 GiB available, 1500000 bytes sent and 23000000 received
		// on mobile.
		Host(76, BatteryManager.BATTERY_STATUS_CHARGING, 6L << 30, 1500000, 23000000);

		LiveWallpaper service = Robolectric.setupService(LiveWallpaper.class);
		LiveWallpaper.LWPGlEngine engine = Show(service, 800, 480);
		Run(3);

		List<List<String>> frames = Frames();
		// TipoLayout counts from 1, so its row in Layouts is TipoLayout − 1.
		System.out.println("Layout " + LiveWallpaper.TipoLayout + " \"" + LiveWallpaper.Layouts[LiveWallpaper.TipoLayout - 1][0]
				+ "\", modules " + String.join(", ", LiveWallpaper.ModuliSettati) + "; " + frames.size() + " frames drawn; the last one:");
		// get(size − 1) throws if Run saw no frame swapped at all.
		for (String quad : Quads(frames.get(frames.size() - 1))) {
			System.out.println("  " + quad);
		}
		SurfaceRenderer renderer = Renderer(engine);
		// The TreeMap sorts the names so the printout's order is stable.
		System.out.println("Textures by name: " + new TreeMap<>(Textures(renderer)) + "; each text has a texture of its own.");
		System.out.println("Clock: " + renderer.m_ItemAnClock.Time + " " + renderer.m_ItemAnClock.Giorno + " " + renderer.m_ItemAnClock.Data);
		System.out.println("Battery: " + renderer.m_ItemBattery.Percentuale + "%, " + renderer.m_ItemBattery.Tensione + " V, "
				+ renderer.m_ItemBattery.Status + ", " + renderer.m_ItemBattery.Temperatura + " °C");
		System.out.println("CPU: " + renderer.m_ItemCPU.cpu + "%, " + renderer.m_ItemCPU.CpuFreqActual + " of " + renderer.m_ItemCPU.CpuFreqMax + " MHz");
		System.out.println("RAM: " + renderer.m_ItemRAM.ramperc + "%, " + renderer.m_ItemRAM.RamUsed + " of " + renderer.m_ItemRAM.RamTotal + " MB used");

		// Tears down in the host's order: hidden, surface gone, engine destroyed, service
		// destroyed.
		engine.onVisibilityChanged(false);
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		engine.onDestroy();
		service.onDestroy();
		System.out.println("Hidden and destroyed; GL thread alive: " + engine.mGLThread.isAlive());

		System.out.println("Settings screen:");
		// setupActivity takes Settings through create, start and resume before its decor view is
		// walked.
		Print(Robolectric.setupActivity(Settings.class).getWindow().getDecorView(), "  ");
	}
}
