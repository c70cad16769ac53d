/*
 * Runs a live wallpaper that loops a sequence of drawable frames full-screen over black. Each
 * engine reads its redraw rate from shared preferences and starts a SamaBrain that prepares frames
 * on its own timer. The engine redraws on a handler loop only while visible. After each frame it
 * clears the brain's frameDraw to ask for the next frame, then passes its current rate to the
 * brain.
 */
package com.gartevel.lwps.gothicfairy;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class LWPService extends WallpaperService {
	/**
	 * fps_rate divides 1000 to give the redraw delay in milliseconds, so it must be above zero; 30
	 * gives 33 ms by integer division. MAX_FRAMES is the last frame index the brain plays before
	 * wrapping.
	 */
	private int fps_rate, MAX_FRAMES;
	public int screenX = 480, screenY = 800;

	public static final String SHARED_PREFS_NAME = "sama_settings";

	public void onCreate() {
		super.onCreate();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		return new SamaEngine();
	}

	class SamaEngine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener {
		private final Handler mHandler = new Handler();

		private boolean mVisible;

		private SharedPreferences mPrefs;
		private final Paint mPaint = new Paint();
		private float mTouchX = -1;
		private float mTouchY = -1;
		Matrix mMatrix = new Matrix();
		SamaBrain samaBrain;

		SamaEngine() {
			fps_rate = Integer.parseInt(getString(R.string.frameSpeed));
			MAX_FRAMES = Integer.parseInt(getString(R.string.frameCount));
			mMatrix.reset();
			mPrefs = LWPService.this.getSharedPreferences(SHARED_PREFS_NAME,
					MODE_PRIVATE);
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			// A null key loads the saved rate at once, overriding the resource default read above.
			onSharedPreferenceChanged(mPrefs, null);
			Log.e("SamaEngine()", "Engine Ok > Loading Brain");
			// The brain decodes its first two frames and starts its timer here, so it must be
			// built after MAX_FRAMES is read.
			samaBrain = new SamaBrain(getBaseContext(), MAX_FRAMES);
		}

		public void onSharedPreferenceChanged(SharedPreferences prefs,
				String key) {
			String fps = prefs.getString("SamaFpsRate",
					getString(R.string.frameSpeed));
			fps_rate = Integer.parseInt(fps);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
			mHandler.removeCallbacks(samaDraw);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;

			// The brain's timer is stopped and restarted together with the draw loop.
			samaBrain.brainPause(visible);

			if (mVisible) {
				mHandler.postDelayed(samaDraw, 1000 / fps_rate);
			} else {
				mHandler.removeCallbacks(samaDraw);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			screenX = width;
			screenY = height;
			// Only frames scaled after this call take the new size; a frame already in frameDraw
			// keeps the old one.
			samaBrain.updateScreenSize(width, height);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			mVisible = false;
			mHandler.removeCallbacks(samaDraw);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			// The circle shows only while a finger moves; any other action, including down and up,
			// hides it.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				mTouchX = event.getX();
				mTouchY = event.getY();
			} else {
				mTouchX = -1;
				mTouchY = -1;
			}
			super.onTouchEvent(event);
		}

		void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();

			Canvas c = null;
			try {
				c = holder.lockCanvas();
				if (c != null) {
					drawScene(c);
				}
			} finally {
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}

			// Removing first keeps at most one pending draw, even if onVisibilityChanged also
			// posted one.
			mHandler.removeCallbacks(samaDraw);
			if (mVisible) {
				mHandler.postDelayed(samaDraw, 1000 / fps_rate);
			}
		}

		void drawScene(Canvas canvas) {
			canvas.save();
			canvas.translate(0, 0);
			canvas.drawColor(Color.BLACK);
			try {
				canvas.drawBitmap(samaBrain.getDrawFrame(), mMatrix, null);
				// Clearing frameDraw tells the brain to scale its pending frame and decode the
				// next. If drawing throws, the field stays set, and the catch lets the frame
				// finish with only the background and the touch point.
				samaBrain.frameDraw = null;
			} catch (Exception e) {
			}
			drawTouchPoint(canvas);
			canvas.restore();
		}

		void drawTouchPoint(Canvas c) {
			if (mTouchX >= 0 && mTouchY >= 0) {
				c.drawCircle(mTouchX, mTouchY, 80, mPaint);
			}
		}

		private final Runnable samaDraw = new Runnable() {
			public void run() {
				drawFrame();
				samaBrain.setFedFPS(fps_rate);
			}
		};
	}
}
