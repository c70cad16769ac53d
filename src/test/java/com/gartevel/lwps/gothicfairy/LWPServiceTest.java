/*
 * Robolectric tests that run the live wallpaper engine against a fake surface backed by a 480 x
 * 800 bitmap and compare its pixels with the frame drawables. Setup builds the service and engine,
 * attaches the surface and makes the engine visible. Each test then advances the main looper by
 * frame intervals and calls the engine's visibility, size, touch and draw methods between those
 * steps. Other tests check the service entry that a wallpaper picker queries, and that a rate
 * chosen in the settings screen reaches the running engine.
 */
package com.gartevel.lwps.gothicfairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.Surface;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LWPServiceTest {
	private LWPService service;
	private LWPService.SamaEngine engine;
	// What the host's surface shows: 480 x 800, SamaBrain's size before onSurfaceChanged.
	private final Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);

	@Before
	public void startEngine() {
		service = Robolectric.setupService(LWPService.class);
		engine = (LWPService.SamaEngine) service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		// The host hands the engine a surface and allows drawing once it is laid out.
		ReflectionHelpers.setField(engine.getSurfaceHolder(), "mSurface", new Surface() {
			// Each lock returns a new canvas over the same screen bitmap, so what a draw leaves
			// behind can still be read after the empty unlock.
			public Canvas lockCanvas(Rect dirty) {
				return new Canvas(screen);
			}

			public void unlockCanvasAndPost(Canvas canvas) {
			}
		});
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		engine.onVisibilityChanged(true);
	}

	private void nextFrame() {
		// The rate defaults to 25, a frame every 40 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
	}

	/**
	 * Gives the expected colour of a frame as the top-left pixel of its drawable; for example,
	 * frame 7 reads n0007.
	 */
	private int frameColour(int frame) {
		return BitmapFactory.decodeResource(service.getResources(),
				service.getResources().getIdentifier(String.format("n%04d", frame), "drawable",
						service.getPackageName())).getPixel(0, 0);
	}

	@Test
	public void pickerFindsTheWallpaperAndItDrawsTheFirstFrame() throws Exception {
		List<ResolveInfo> found = service.getPackageManager().queryIntentServices(
				new Intent("android.service.wallpaper.WallpaperService"), PackageManager.GET_META_DATA);
		assertEquals(1, found.size());
		assertEquals(LWPService.class.getName(), found.get(0).serviceInfo.name);
		assertEquals("android.permission.BIND_WALLPAPER", found.get(0).serviceInfo.permission);
		assertEquals(LWPServiceSettings.class.getName(),
				new WallpaperInfo(service, found.get(0)).getSettingsActivity());

		nextFrame();
		assertEquals(frameColour(0), screen.getPixel(10, 10));
	}

	@Test
	public void eachDrawShowsTheNextFrameAndTheLastIsFollowedByTheFirst() {
		// Twenty draws over nineteen frames: draw 19 gives 19 % 19 = 0, which checks the wrap back
		// to the first frame.
		for (int i = 0; i <= 19; i++) {
			nextFrame();
			assertEquals("draw " + i, frameColour(i % 19), screen.getPixel(10, 10));
		}
	}

	@Test
	public void framesAfterASizeChangeComeAtTheNewSize() {
		nextFrame();
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 200, 300);
		// Frame 1 was scaled before the change, frame 2 after it.
		nextFrame();
		nextFrame();
		// At 200 x 300 the frame covers x 0..199 and y 0..299, so the corner pixel shows the frame
		// and the pixels just past each edge stay opaque black.
		assertEquals(frameColour(2), screen.getPixel(199, 299));
		assertEquals(0xff000000, screen.getPixel(200, 0));
		assertEquals(0xff000000, screen.getPixel(0, 300));
	}

	@Test
	public void hiddenTheBrainBuildsNoFrameAndShownItGoesOn() {
		nextFrame();
		engine.onVisibilityChanged(false);
		// A direct draw while hidden must leave the frame 1 picture from the last timed draw in
		// place.
		engine.drawFrame();
		assertEquals(frameColour(1), screen.getPixel(10, 10));
		// After a full second hidden, no frame should be waiting to be drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(engine.samaBrain.frameDraw);

		engine.onVisibilityChanged(true);
		nextFrame();
		assertEquals(frameColour(2), screen.getPixel(10, 10));
	}

	@Test
	public void aDragMarksItsPointAndLiftingClearsIt() {
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 100, 0));
		nextFrame();
		// The pixel under the finger is black, while a pixel far from it still shows frame 0.
		assertEquals(0xff000000, screen.getPixel(100, 100));
		assertEquals(frameColour(0), screen.getPixel(300, 600));

		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
		nextFrame();
		assertEquals(frameColour(1), screen.getPixel(100, 100));
	}

	@Test
	public void aRateChosenInTheSettingsReachesTheRunningEngine() {
		LWPServiceSettings settings = Robolectric.buildActivity(LWPServiceSettings.class).setup().get();
		ListPreference rate = (ListPreference) settings.findPreference("SamaFpsRate");
		assertEquals("25", rate.getValue());

		rate.setValue("10");
		// The new rate is only checked after one frame interval has passed.
		nextFrame();
		assertEquals(10, engine.samaBrain.getFedFPS());
	}

	@Test
	public void aDrawWithNoFrameReadyLeavesTheBlackFillAndSkipsNoFrame() {
		// Two draws at once, before any interval passes, are expected to leave the screen black,
		// and the next timed draw is expected to show frame 1.
		engine.drawFrame();
		engine.drawFrame();
		assertEquals(0xff000000, screen.getPixel(10, 10));
		nextFrame();
		assertEquals(frameColour(1), screen.getPixel(10, 10));
	}
}
