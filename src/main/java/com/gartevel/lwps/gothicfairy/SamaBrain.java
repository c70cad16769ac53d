/*
 * Prepares animation frames ahead of drawing: one frame is kept scaled to the screen for the
 * engine, and the next is decoded but not yet scaled. A handler tick runs at twice the fed frame
 * rate. Each tick, if the engine has cleared frameDraw, it scales the pending frame into
 * frameDraw, decodes the next one, and reschedules itself. Frame indices run from 0 to maxFrames
 * and wrap, and frameList maps each index to a drawable.
 */
package com.gartevel.lwps.gothicfairy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

public class SamaBrain {

	// Variables
	private int device_screenX = 480, device_screenY = 800;
	/**
	 * Index of the frame to decode next; after prepBrain it is 2.
	 */
	int curFrame = 0;

	private boolean brainPrep = false;
	private int fedFPS = 50;
	private int maxFrames;
	private boolean isVisible = true;

	// Bitmaps
	private Bitmap framePending;
	public Bitmap frameDraw;
	Handler brainHandler;
	// Context - Main Context is needed
	private Context mainContext;

	// Constructor
	public SamaBrain(Context context, int maxframe) {
		mainContext = context;
		brainHandler = new Handler();
		maxFrames = maxframe;
		prepBrain();
		if (!brainPrep) {
			Log.e("samaBrain", "Samabrain not prepped... gonna crash now *boom*");
		} else {
			// With the default fedFPS of 50, the first tick comes after 1000 / 100 = 10 ms.
			brainHandler.postDelayed(brainProcess, 1000 / (getFedFPS() * 2));
		}
	}

	// Think Function
	public void doThink() {
		// A non-null frameDraw means the engine has not drawn it yet, so the tick only
		// reschedules.
		if (frameDraw == null) {
			frameDraw = Bitmap.createScaledBitmap(framePending, device_screenX,
					device_screenY, true);
			framePending = BitmapFactory.decodeResource(
					mainContext.getResources(), frameList(curFrame));
			curFrame++;
			// The test is greater-than, so maxFrames itself is played before wrapping; with
			// maxFrames 18, indices 0 to 18 all play.
			if (curFrame > maxFrames) {
				curFrame = 0;
			}
		}
		// Rescheduling on every tick keeps the loop running until brainPause(false) removes it.
		brainHandler.postDelayed(brainProcess, 1000 / (getFedFPS() * 2));
	}

	// Get/Set Functions
	public int getFedFPS() {
		return fedFPS;
	}

	public void setFedFPS(int fps) {
		fedFPS = fps;
	}

	// Prep Brain
	public void prepBrain() {
		// The first frame is scaled to the default 480 by 800, since no surface size is known yet.
		Bitmap temp = BitmapFactory.decodeResource(mainContext.getResources(),
				frameList(curFrame));
		frameDraw = Bitmap.createScaledBitmap(temp, device_screenX,
				device_screenY, true);
		curFrame++;
		framePending = BitmapFactory.decodeResource(mainContext.getResources(),
				frameList(curFrame));
		curFrame++;
		brainPrep = true;
	}

	// Get Draw Frame
	public Bitmap getDrawFrame() {
		return frameDraw;
	}

	public void updateScreenSize(int x, int y) {
		device_screenX = x;
		device_screenY = y;
	}

	public void brainPause(boolean visible) {
		isVisible = visible;
		if (isVisible == false) {
			brainHandler.removeCallbacks(brainProcess);
		} else {
			brainHandler.postDelayed(brainProcess, 1000 / (getFedFPS() * 2));
		}
	}

	private final Runnable brainProcess = new Runnable() { // Declaring Think
															// Function here...
		public void run() {
			doThink();
		}
	};

	// Switch Process
	public int frameList(int frame) {
		// Index 1, and any index without a case, including those above 18, falls to the default
		// drawable.
		int frameimage = R.drawable.n0001;
		switch (frame) {
		case 0:
			frameimage = R.drawable.n0000;
			break;
		case 2:
			frameimage = R.drawable.n0002;
			break;
		case 3:
			frameimage = R.drawable.n0003;
			break;
		case 4:
			frameimage = R.drawable.n0004;
			break;
		case 5:
			frameimage = R.drawable.n0005;
			break;
		case 6:
			frameimage = R.drawable.n0006;
			break;
		case 7:
			frameimage = R.drawable.n0007;
			break;
		case 8:
			frameimage = R.drawable.n0008;
			break;
		case 9:
			frameimage = R.drawable.n0009;
			break;
		case 10:
			frameimage = R.drawable.n0010;
			break;
		case 11:
			frameimage = R.drawable.n0011;
			break;
		case 12:
			frameimage = R.drawable.n0012;
			break;
		case 13:
			frameimage = R.drawable.n0013;
			break;
		case 14:
			frameimage = R.drawable.n0014;
			break;
		case 15:
			frameimage = R.drawable.n0015;
			break;
		case 16:
			frameimage = R.drawable.n0016;
			break;
		case 17:
			frameimage = R.drawable.n0017;
			break;
		case 18:
			frameimage = R.drawable.n0018;
			break;
		default:
			frameimage = R.drawable.n0001;
			break;
		}
		return frameimage;
	}
}
