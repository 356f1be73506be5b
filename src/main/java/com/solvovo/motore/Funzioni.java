package com.solvovo.motore;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Helpers of the screens and the meters: links, bitmaps, messages, and the CPU and memory
 * readings from /proc, cpu0's cpufreq files and ActivityManager.
 */
public class Funzioni {

	long TotaleCPU, IdleCPU;

	public void OpenWebLink(String url, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public Bitmap ScaleBitmap(Bitmap bitmap, float width, float height) {
		return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
	}

	public void AlertMessage(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	// The first line of the file, or "" where it can't be read.
	static String LeggiRiga(String file) {
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			return reader.readLine();
		} catch (IOException e) {
			return "";
		}
	}

	// Load since the previous call: the share of the jiffies of "cpu" in /proc/stat not spent idle
	// or waiting for I/O.
	public int CPUPercentCurrent() {
		String[] campi = LeggiRiga("/proc/stat").trim().split("\\s+");
		long totale = 0, idle = 0;
		for (int k = 1; k < campi.length && k < 9; k++) {
			totale += Long.parseLong(campi[k]);
			if (k == 4 || k == 5) idle += Long.parseLong(campi[k]);
		}
		float perc = 100f * ((totale - TotaleCPU) - (idle - IdleCPU)) / (totale - TotaleCPU);
		TotaleCPU = totale;
		IdleCPU = idle;
		return Math.round(perc);
	}

	// cpu0's frequency file in kHz, as MHz; 0 where the device has none.
	static int FrequenzaMHz(String file) {
		String riga = LeggiRiga("/sys/devices/system/cpu/cpu0/cpufreq/" + file);
		return riga.isEmpty() ? 0 : Integer.parseInt(riga.trim()) / 1000;
	}

	public int CpuFreqMax() {
		return FrequenzaMHz("cpuinfo_max_freq");
	}

	public int CpuFreqActual() {
		return FrequenzaMHz("scaling_cur_freq");
	}

	// MemTotal of /proc/meminfo, kB, as MB.
	public int TotalRAMMemory() {
		String[] campi = LeggiRiga("/proc/meminfo").split("\\s+");
		return campi.length > 1 ? (int) (Long.parseLong(campi[1]) / 1024) : 0;
	}

	public int readRAMFree(Context context) {
		ActivityManager.MemoryInfo memoria = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoria);
		return (int) (memoria.availMem / 1048576L);
	}
}
