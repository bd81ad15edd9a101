/*
 * Holds one animation frame: a bitmap, how long it is shown, a pixel offset from the sprite's
 * centre, and an optional command that GameSprite acts on when playback reaches the frame. Frames
 * built from a command carry no bitmap and have a zero delay.
 */
package btm.game.core;

import android.graphics.Bitmap;

public class GameSpriteFrame {

	/**
	 * These command codes are read by GameSprite.nextFrameNumber; COMMAND_NONE marks a plain
	 * frame.
	 */
	public static final int COMMAND_NONE = 0;
	public static final int COMMAND_BLANK_FRAME = 1;
	public static final int COMMAND_STOP_ANIMATION_KEEP_PREVIOUS_FRAME = 2;
	public static final int COMMAND_STOP_ANIMATION_BLANK_FRAME = 3;
	public static final int COMMAND_STOP_ANIMATION = 4;
	
	
	private Bitmap mBitmap;
	private long mDelay = 0;
	private int mCommand = COMMAND_NONE;
	private int mDx, mDy; // Delta offset for specific frames

	/**
	 * Leaves the bitmap null and the delay at 0, so the frame draws nothing and lasts a single
	 * update.
	 */
	public GameSpriteFrame(int aCommand) {
		mCommand = aCommand;
	}

	public GameSpriteFrame(Bitmap aBitmap) {
		mBitmap = aBitmap;
	}

	public GameSpriteFrame(Bitmap aBitmap, int aDx, int aDy) {
		mBitmap = aBitmap;
		mDx = aDx;
		mDy = aDy;
	}

	public GameSpriteFrame(Bitmap aBitmap, long aDelay) {
		mBitmap = aBitmap;
		mDelay = aDelay;
	}

	public GameSpriteFrame(Bitmap aBitmap, long aDelay, int aDx, int aDy) {
		mBitmap = aBitmap;
		mDelay = aDelay;
		mDx = aDx;
		mDy = aDy;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}
	
	public void setBitmap( Bitmap aBitmap ){
		mBitmap = aBitmap;
	}

	public long getDelay() {
		return mDelay;
	}
	
	public void setDelay(long aDelay) {
		mDelay = aDelay;
	}

	public int getCommand() {
		return mCommand;
	}
	
	public boolean hasCommand(){
		return (mCommand != COMMAND_NONE);
	}
	
	public int getOffsetX() {
		return mDx;
	}
	
	public void setOffsetX( int aDX ){
		mDx = aDX;
	}
	
	public int getOffsetY() {
		return mDy;
	}
	
	public void setOffsetY( int aDY ){
		mDy = aDY;
	}

}
