/*
 * Animates a sprite from a list of frames and draws the current frame's bitmap centred on a
 * position, with scaling, rotation and an optional overlay. A caller adds frames, sets the mode
 * and starts the animation, then calls updateAnimation with the elapsed time and doDraw with a
 * canvas on each game tick. The frame index is the shared state. updateAnimation advances it
 * through nextFrameNumber, which obeys frame commands and the loop or once mode, and the drawing,
 * size and hit-test methods read the frame at that index. An index at or past the end of the list
 * means nothing is shown.
 */
package btm.game.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;

import java.util.ArrayList;

public class GameSprite {

	public static final int ANIMATION_STATE_RUNNING = 1;

	public static final int ANIMATION_STATE_STOPPED = 2;

	public static final int MODE_ANIMATION_LOOP = 1;

	public static final int MODE_ANIMATION_ONCE = 2;

	/**
	 * Ranges from 0 to mFrames.size(). The value mFrames.size() stands for the blank sprite and
	 * makes the frame and bitmap getters return null.
	 */
	private int mCurrentFrame = 0;

	private int mAnimationState = ANIMATION_STATE_STOPPED;
	private int mAnimationMode = MODE_ANIMATION_LOOP;

	private int mPosX, mPosY;
	private float mScaleX=1f, mScaleY=1f, mRotateDegrees;

	private Matrix mTranslateMatrix = new Matrix();
	private Matrix mScaleMatrix = new Matrix();
	private Matrix mRotateMatrix = new Matrix();
	private Matrix mFinalMatrix = new Matrix();
	
	private Bitmap mOverlay = null;
	private Point mOverlayOffset = new Point(0,0);

	private ArrayList<GameSpriteFrame> mFrames = new ArrayList<GameSpriteFrame>();

	/**
	 * Time left to show the current frame, counted down by updateAnimation in the same units as
	 * the frame delays.
	 */
	private long mCurrentTimeLeft;

	public GameSprite() {
	}

	public GameSprite(Bitmap bitmap) {
		mFrames.add(new GameSpriteFrame(bitmap));
	}

	public int addFrame(GameSpriteFrame aFrame) {
		mFrames.add(aFrame);
		// This is the index of the frame just added, for use with setCurrentFramePosition.
		return mFrames.size() - 1;
	}

	public void removeFrame(int aIndex) {
		// mCurrentFrame is not adjusted, so afterwards it refers to whichever frame has moved into
		// its slot.
		mFrames.remove(aIndex);
	}

	// pass the delta time for each update
	public void updateAnimation(long aTimeElapsed) { 

		if (mAnimationState == ANIMATION_STATE_RUNNING) {

			// At most one frame is advanced per call, and time past zero is dropped. With a delay
			// of 100 and calls of 30, the count goes 70, 40, 10, -20; the frame advances on the
			// fourth call and the next frame's full delay starts. A delay of 0 advances on every
			// call.
			mCurrentTimeLeft -= aTimeElapsed;

			if (mCurrentTimeLeft <= 0) {                       
				nextFrameNumber();
				mCurrentTimeLeft = getDelayForCurrentFrame();
			}
		}
	}

	private void nextFrameNumber() {

		mCurrentFrame++;
		
		GameSpriteFrame curFrame = getCurrentFrame();
		
		// The command is read from the frame just reached. KEEP_PREVIOUS steps back, so the frame
		// before the command stays shown. BLANK_FRAME stops on the command frame itself, which has
		// no bitmap if it was built with the command constructor. STOP_ANIMATION rewinds to frame
		// 0. COMMAND_BLANK_FRAME has no case, so playback runs on through it and shows nothing for
		// its delay.
		if( curFrame != null && curFrame.hasCommand() ){
			switch( curFrame.getCommand() ){
			case GameSpriteFrame.COMMAND_STOP_ANIMATION_KEEP_PREVIOUS_FRAME:
				setAnimationState(ANIMATION_STATE_STOPPED);
				mCurrentFrame--;
				break;
			case GameSpriteFrame.COMMAND_STOP_ANIMATION_BLANK_FRAME:
				setAnimationState(ANIMATION_STATE_STOPPED);
				break;
			case GameSpriteFrame.COMMAND_STOP_ANIMATION:
				stopAnimation();
				break;
			}
		}
		
		// Past the last frame, once mode stops on the last frame and loop mode wraps. With three
		// frames, index 2 becomes 3 and then 0.
		if (mCurrentFrame >= mFrames.size()) {
			switch (mAnimationMode) {
				case MODE_ANIMATION_ONCE:
					setAnimationState(ANIMATION_STATE_STOPPED);
					mCurrentFrame--;
					break;
				case MODE_ANIMATION_LOOP:
				default:
					mCurrentFrame = 0;
			}

		}
	}

	public void doDraw(Canvas aCanvas) {

		Bitmap curBitmap = getCurrentBitmap();

		if (curBitmap != null) {

			GameSpriteFrame curFrame = getCurrentFrame();
			
			// These give the top-left corner that centres the bitmap on the position plus the
			// frame offset. A 40x30 bitmap at (100, 50) with no offset starts at (80, 35).
			int newPosX = getRelativeXPos(curFrame);
			int newPosY = getRelativeYPos(curFrame);
			
			mTranslateMatrix.setTranslate(newPosX, newPosY);
			// Rotation and scale pivot on the bitmap centre, so the sprite turns and grows in
			// place rather than around its corner.
			mRotateMatrix.setRotate(mRotateDegrees, curBitmap.getWidth() / 2,
					curBitmap.getHeight() / 2);
			mScaleMatrix.setScale(mScaleX, mScaleY, curBitmap.getWidth() / 2,
					curBitmap.getHeight() / 2);
			
			mFinalMatrix.reset();

			mFinalMatrix.setConcat(mRotateMatrix, mScaleMatrix); // =R*S
			// Applied to a point, scale acts first, then rotation, then the move to the top-left
			// corner.
			mFinalMatrix.setConcat(mTranslateMatrix, mFinalMatrix); // =T*(R*S)

			aCanvas.drawBitmap(curBitmap, mFinalMatrix, null);
			
			// The overlay offset is added after the whole transform, so it is in canvas pixels and
			// is not scaled or rotated with the sprite.
			if( mOverlay != null ){
				// reuse the sprite's matrix, just add the overlay offset
				mFinalMatrix.postTranslate(mOverlayOffset.x, mOverlayOffset.y);
				aCanvas.drawBitmap(mOverlay, mFinalMatrix, null);
			}
			
		}
	}

	public int getAnimationState() {
		return mAnimationState;
	}

	private long getDelayForCurrentFrame() {
		// Returns 0 past the end, so a running blank sprite moves on at the next update.
		return (mCurrentFrame >= mFrames.size() ? 0 : mFrames
				.get(mCurrentFrame).getDelay());
	}

	public GameSpriteFrame getCurrentFrame() {
		return (mCurrentFrame >= mFrames.size() ? null : mFrames
				.get(mCurrentFrame));
	}

	public int getCurrentFramePosition() {
		return mCurrentFrame;
	}

	private void setAnimationState(int aAnimationState) {
		mAnimationState = aAnimationState;
	}

	public Bitmap getCurrentBitmap() {
			return (mCurrentFrame >= mFrames.size() ? null : mFrames
				.get(mCurrentFrame).getBitmap());
	}

	public void startAnimation() {
		// The countdown starts from whatever frame is current, so the index set by stopAnimation,
		// setCurrentFramePosition or the commands decides where playback begins.
		mCurrentTimeLeft = getCurrentFrame().getDelay();
		setAnimationState(ANIMATION_STATE_RUNNING);
	}

	public void stopAnimation() {
		setAnimationState(ANIMATION_STATE_STOPPED);
		mCurrentFrame = 0;
	}

	/**
	 * Stops the animation so the chosen frame stays shown. The index is not checked, and values at
	 * or past the frame count show nothing.
	 */
	public void setCurrentFramePosition(int aFrame) {
		setAnimationState(ANIMATION_STATE_STOPPED);
		mCurrentFrame = aFrame;
	}

	public void showBlankSprite() {
		stopAnimation();
		// Setting the index to the frame count keeps the frame list intact while every getter sees
		// no frame.
		mCurrentFrame = mFrames.size();
	}

	public void setAnimationMode(int aMode) {
		mAnimationMode = aMode;
	}

	public void setXPosition(int aPosX) {
		mPosX = aPosX;
	}
	
	public void setOverlay( Bitmap aOverlay, int aOffsetX, int aOffsetY ){
		mOverlayOffset.set(aOffsetX, aOffsetY);
		mOverlay = aOverlay;
	}

	public int getXPosition() {
		return mPosX;
	}

	public void setYPosition(int aPosY) {
		mPosY = aPosY;
	}

	public int getYPosition() {
		return mPosY;
	}

	public void setPosition(int aPosX, int aPosY) {
		mPosX = aPosX;
		mPosY = aPosY;
	}

	public void setScale(float aScaleX, float aScaleY) {
		mScaleX = aScaleX;
		mScaleY = aScaleY;	
	}	
	
	public void setRotate( float aRotateDegrees ){
		mRotateDegrees = aRotateDegrees;
	}
	
	public void addBlankFrame(){
		addFrame(new GameSpriteFrame(GameSpriteFrame.COMMAND_BLANK_FRAME));
	}

	public int getCurrentWidth() {
		Bitmap bitmap = getCurrentBitmap();
		// This is 0 when no bitmap is shown, which includes the blank sprite and command frames.
		return (bitmap == null ? 0 : bitmap.getWidth());
	}

	public int getCurrentHeight() {
		Bitmap bitmap = getCurrentBitmap();
		return (bitmap == null ? 0 : bitmap.getHeight());
	}
	
	public boolean hitTestBox( int aTestX, int aTestY ){
		GameSpriteFrame curFrame = getCurrentFrame();
		boolean hit = false;
		if( curFrame != null ){
			int x = getRelativeXPos(curFrame);
			int y = getRelativeYPos(curFrame);
			// Bounds are inclusive on both sides, so a 40-pixel-wide bitmap accepts 41 columns of
			// x.
			hit = (aTestX >= x && aTestX <= x+getCurrentWidth() &&
					aTestY >= y && aTestY <= y+getCurrentHeight());
		}
		return hit;
	}
	
	public boolean hitTestRadius( int aTestX, int aTestY ){
		return hitTestRadius( aTestX, aTestY, 0.0f );
	}
	
	/**
	 * The radius is the distance from the position to the frame's top-left corner, which is the
	 * half-diagonal when the offset is zero. For a 40x30 bitmap the radius is 25, so a touch
	 * within 25 plus the extra radius of the position hits. A frame without a bitmap shows
	 * nothing and is never hit.
	 */
	public boolean hitTestRadius( int aTestX, int aTestY, float aExtraRadius ){
		GameSpriteFrame curFrame = getCurrentFrame();
		boolean hit = false;
		if( curFrame != null && curFrame.getBitmap() != null ){
			int x = getRelativeXPos(curFrame);
			int y = getRelativeYPos(curFrame);
			
			// powers of radius distances
			int pwr_poD = (mPosX-x) * (mPosX-x) + (mPosY-y) * (mPosY-y);
			int pwr_touchD = Math.abs(aTestX-mPosX) * Math.abs(aTestX-mPosX) + 
							Math.abs(aTestY-mPosY) * Math.abs(aTestY-mPosY);
			
			float poD = (float)Math.sqrt(pwr_poD);
			float touchD = (float)Math.sqrt(pwr_touchD);
			// An extra radius of 10 turns the 25 of a 40x30 bitmap into 35, so a touch 30 away
			// then hits.
			poD += aExtraRadius;
			hit = (touchD <= poD);
		}
		return hit;
	}


	private int getRelativeXPos(GameSpriteFrame aFrame) {
		Bitmap curBitmap = aFrame.getBitmap();
		// Integer halving rounds down, so a 41-pixel-wide bitmap starts 20 pixels left of the
		// position. Without a bitmap the corner is (0, 0).
		return (curBitmap == null ? 0 : mPosX - curBitmap.getWidth() / 2
				+ aFrame.getOffsetX());
	}

	private int getRelativeYPos(GameSpriteFrame aFrame) {
		Bitmap curBitmap = aFrame.getBitmap();
		return (curBitmap == null ? 0 : mPosY - curBitmap.getHeight() / 2
				+ aFrame.getOffsetY());
	}
}
