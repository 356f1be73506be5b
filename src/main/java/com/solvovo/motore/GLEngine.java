package com.solvovo.motore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws textured quads and text in pixels, (0,0) at the top left and y growing downward. Textures
 * come from res/raw and are kept by name; text styles are kept by name too. Everything goes
 * through the GL10 given to Init.
 */
public class GLEngine {

	GL10 gl;
	Context context;
	HashMap<String, Integer> Texture = new HashMap<String, Integer>();
	HashMap<String, Paint> Fonts = new HashMap<String, Paint>();

	// A unit square centred on the origin, as a triangle strip, and its texture corners.
	FloatBuffer Vertici = Buffer(new float[] { -0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f });
	FloatBuffer Coordinate = Buffer(new float[] { 0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f });

	static FloatBuffer Buffer(float[] valori) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(valori.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(valori).position(0);
		return buffer;
	}

	public void Init(GL10 gl, Context context, int height, int width) {
		this.gl = gl;
		this.context = context;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, width, height, 0, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, Vertici);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, Coordinate);
	}

	// Uploads bitmap into a new texture and returns its name.
	int CaricaTexture(Bitmap bitmap) {
		int[] id = new int[1];
		gl.glGenTextures(1, id, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, id[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
		return id[0];
	}

	public void loadGLTextures2(String name, Object options, String resName, boolean mipmap, boolean repeat, boolean keep) {
		int id = context.getResources().getIdentifier(resName, "raw", context.getPackageName());
		InputStream is = context.getResources().openRawResource(id);
		Texture.put(name, CaricaTexture(BitmapFactory.decodeStream(is)));
		try { is.close(); } catch (IOException e) { }
	}

	public void ReloadGLTextures2(GL10 gl, String name, Object options, String resName, boolean mipmap, boolean repeat) {
		if (Texture.containsKey(name)) {
			gl.glDeleteTextures(1, new int[] { Texture.get(name) }, 0);
		}
		loadGLTextures2(name, options, resName, mipmap, repeat, false);
	}

	// Draws a width x height quad of texture id, top left at (x, y), turned by rotation degrees
	// about its centre.
	void Quad(int id, float width, float height, float rotation, float x, float y) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
		gl.glPushMatrix();
		gl.glTranslatef(x + width / 2, y + height / 2, 0);
		gl.glRotatef(rotation, 0, 0, 1);
		gl.glScalef(width, height, 1);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
	}

	public void Animate(String name, boolean visible, float width, float height, float rotation, float x, float y, boolean flipX, boolean flipY, float alpha, boolean blend) {
		if (blend) {
			gl.glEnable(GL10.GL_BLEND);
		} else {
			gl.glDisable(GL10.GL_BLEND);
		}
		Quad(Texture.get(name), width, height, rotation, x, y);
	}

	public void AddLabelFont(String name, String ttf, int r, int g, int b, int size, int style) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(Typeface.createFromAsset(context.getAssets(), ttf));
		paint.setColor(Color.rgb(r, g, b));
		paint.setTextSize(size);
		Fonts.put(name, paint);
	}

	public void RemoveLabelFonts(String name) {
		Fonts.remove(name);
	}

	// Draws text with its baseline at y: "Right" puts its right end at x, "Center" its middle,
	// anything else its left end. The text goes into a texture of its own, deleted once drawn.
	public void drawtext(String font, String text, float x, float y, float scale, boolean shadow, String align) {
		Paint paint = Fonts.get(font);
		float larghezza = paint.measureText(text);
		float size = paint.getTextSize();
		int w = (int) larghezza + 1, h = (int) (size * 1.3f) + 1;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawText(text, 0, size, paint);
		if (align.equals("Right")) {
			x = x - larghezza;
		} else if (align.equals("Center")) {
			x = x - larghezza / 2;
		}
		int[] id = { CaricaTexture(bitmap) };
		gl.glEnable(GL10.GL_BLEND);
		Quad(id[0], w, h, 0, x, y - size);
		gl.glDeleteTextures(1, id, 0);
	}

	public void ClearAll() {
		for (int id : Texture.values()) {
			gl.glDeleteTextures(1, new int[] { id }, 0);
		}
		Texture.clear();
		Fonts.clear();
	}
}
