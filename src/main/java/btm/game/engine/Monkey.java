/*
 * Draws an animated monkey from a head sprite and a body sprite, placed by setPosition. Each
 * doDraw call first advances the monkey's own timers using GameEnvironment.deltaTime. One timer
 * nudges the head up or down, another swaps between the two body frames, and then the head
 * animation is stepped. setNaughty and setScared restart the head animation at a chosen frame.
 */
package btm.game.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import btm.game.core.GameEnvironment;
import btm.game.core.GameResourceManager;
import btm.game.core.GameSprite;
import btm.game.core.GameSpriteFrame;
import btm.game.ui.R;

import java.util.Random;

public class Monkey {

	private int mWiggleDirection = -1;
	private int mWiggleValue = 2;
	
	private int mHeadPosY = 0;

	private Random mRandom = new Random();

	private GameSprite mHead = new GameSprite();
	private GameSprite mBody = new GameSprite();
	
	/**
	 * Countdown timers, reduced by each frame's delta. The first wiggle fires after 2000 and the
	 * first posture change after 3500, in the same units as GameEnvironment.deltaTime.
	 */
	private long mWiggleTimer = 2000;
	private long mPostureTimer = 3500;

	public Monkey() {
		setupSprites();
	}

	/**
	 * setNaughty and setScared pick frames by index, so the order of these addFrame calls matters.
	 * Head indices: 0 certain, 1 naughty, 2 a stop frame, 3 sad, 4 a stop frame.
	 */
	private void setupSprites() {
		GameSpriteFrame frame;
		Bitmap bitmap;

		// head

		// certain
		bitmap = GameResourceManager.getBitmap(R.drawable.monkey_head_certain);
		frame = new GameSpriteFrame(bitmap);
		mHead.addFrame(frame);

		// naughty
		bitmap = GameResourceManager.getBitmap(R.drawable.monkey_head_naughty);

		frame = new GameSpriteFrame(bitmap, 1700);
		mHead.addFrame(frame);

		frame = new GameSpriteFrame(GameSpriteFrame.COMMAND_STOP_ANIMATION);
		mHead.addFrame(frame);

		// sad
		bitmap = GameResourceManager.getBitmap(R.drawable.monkey_head_sad);

		frame = new GameSpriteFrame(bitmap, 3400);
		mHead.addFrame(frame);

		frame = new GameSpriteFrame(GameSpriteFrame.COMMAND_STOP_ANIMATION);
		mHead.addFrame(frame);
		
		// body

		// body1
		bitmap = GameResourceManager.getBitmap(R.drawable.monkey_body1);
		frame = new GameSpriteFrame(bitmap);
		mBody.addFrame(frame);

		
		// body2
		bitmap = GameResourceManager.getBitmap(R.drawable.monkey_body2);
		frame = new GameSpriteFrame(bitmap);
		mBody.addFrame(frame);

	}

	public void setPosition(int aX, int aY) {

		mBody.setPosition(aX, aY);
		// The head sits 70 above aY. This base value is stored in mHeadPosY, and wiggle() offsets
		// from it.
		mHeadPosY = aY - 70;
		mHead.setPosition(aX, mHeadPosY);
	}

	public void setNaughty() {
		mHead.stopAnimation();
		mHead.setCurrentFramePosition(1);
		mHead.startAnimation();
		
	}
	
	public void setScared() {
		mHead.stopAnimation();
		mHead.setCurrentFramePosition(3);
		mHead.startAnimation();
	}

	public void doDraw(Canvas canvas) {
	
		// Timers advance only while drawing. The body is drawn before the head, so the head is
		// painted on top.
		update();
		
		// draw monkey
		mBody.doDraw(canvas);
		mHead.doDraw(canvas);
		
	}

	private void update() {


		long deltaTime = GameEnvironment.deltaTime;

		wiggle(deltaTime);
		posture(deltaTime);

		mHead.updateAnimation(deltaTime);
		
	}

	private void wiggle(long aDeltaTime) {
		mWiggleTimer -= aDeltaTime;
		if (mWiggleTimer < 0) {
			
			// Next wiggle after 200 to 899. The direction flips each time and nextInt(2) gives 0
			// or 1, so the offset is 0 or ±1. Starting from -1, the first wiggle yields 0 or +1
			// and the next yields 0 or -1.
			mWiggleTimer = mRandom.nextInt(700) + 200;
			mWiggleDirection = -mWiggleDirection;
			mWiggleValue = mRandom.nextInt(2);
			mWiggleValue *= mWiggleDirection;
			// move the head
			mHead.setYPosition(mHeadPosY + mWiggleValue);

		}
	}

	private void posture(long aDeltaTime) {
		
		mPostureTimer -= aDeltaTime;
		if (mPostureTimer < 0) {
			
			// Next posture change after 800 to 1799. (index + 1) % 2 alternates between body
			// frames 0 and 1.
			mPostureTimer = mRandom.nextInt(1000) + 800;
			
			int index = mBody.getCurrentFramePosition();
			index = (index + 1) % 2;
			mBody.setCurrentFramePosition(index);

		}

	}

	
}
