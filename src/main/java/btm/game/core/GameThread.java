/*
 * Runs the game loop on its own thread. Each pass locks the surface canvas, refreshes
 * GameEnvironment, updates the game only in STATE_RUNNING, and draws, all while holding the
 * surface holder's lock. mRun must be set true before the loop first checks it, or run returns at
 * once. setPaused blocks and wakes the loop through this object's monitor. State changes happen
 * under the same surface lock and are reported to GameStatusCallbacks through its handler.
 */
package btm.game.core;

import android.graphics.Canvas;
import android.os.Handler;
import android.view.SurfaceHolder;

public class GameThread extends Thread {

	/**
	 * Only STATE_RUNNING changes what the loop does; the other values are just stored and passed
	 * to the status callbacks.
	 */
	public static final int STATE_NONE = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_PAUSE = 2;
	public static final int STATE_RUNNING = 3;
	public static final int STATE_NEW_LEVEL = 4;
	public static final int STATE_LEVEL_CLEARED = 5;
	public static final int STATE_LEVEL_FAILED = 6;
	public static final int STATE_GAME_OVER = 7;
	public static final int STATE_GAME_CLEARED = 8;
	public static final int STATE_LOADING = 9;
	public static final int STATE_LOADING_FINISHED = 10;
	public static final int STATE_BAIL = 11;	

	private boolean mRun = false;
	private boolean mPaused = false;
	private int mGameState;
	private SurfaceHolder mSurfaceHolder;
	private GameStatusCallbacks mStatusCallbacks;
	private GameThreadCallbacks mGameCallbacks;

	public GameThread(SurfaceHolder aSurfaceHolder,
			GameStatusCallbacks aStatusCallbacks,
			GameThreadCallbacks aGameCallbacks ) {
		mSurfaceHolder = aSurfaceHolder;
		mStatusCallbacks = aStatusCallbacks;
		mGameCallbacks = aGameCallbacks;
	}

	@Override
	public void run() {
		Canvas c;
		while (mRun) {
		    synchronized( this ){
		        // The pause is checked once per pass, so it takes effect after the frame in
		        // progress, and the flag is re-checked after each wake-up.
		        while( mPaused ){
		            try {
                        wait();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
		        }
		    }
		    
			c = null;
			try {
				c = mSurfaceHolder.lockCanvas(null);
				// Holding this lock stops setGameState from changing the state between the update
				// and the draw of one frame.
				synchronized (mSurfaceHolder) {
					GameEnvironment.refresh();
					if( mGameState == STATE_RUNNING )
						mGameCallbacks.onUpdateGame();
					mGameCallbacks.onDraw(c);
				}
			} finally {
				// A canvas is posted only if lockCanvas returned one.
				if (c != null) {
					mSurfaceHolder.unlockCanvasAndPost(c);
				}
			}
		}
	}

	/*
	 * Pauses or resumes the game loop; resuming wakes the waiting thread.
	 */
	public void setPaused(boolean aPause) {
	    // A repeated value returns early, so notify is sent only when the thread really goes from
	    // paused to running.
	    if( mPaused == aPause )
	        return;
	    
	    mPaused = aPause;
        if( ! mPaused )
            synchronized (this) {
                notify();
            }
	}

	public void setRunning(boolean b) {
		// Passing false ends the loop after the current pass, but a paused thread must also be
		// resumed before it sees the change.
		mRun = b;
	}

	/**
	 * Sets the game state and posts the status change to the status
	 * callbacks' handler.
	 */
	public void setGameState(int aGameState) {

		synchronized (mSurfaceHolder) {
			// A new Runnable for every post, so each change reaches the handler with its own pair
			// even when several are posted before the handler runs.
			OnStatusChanged statusChanged = new OnStatusChanged(mGameState, aGameState);

			mGameState = aGameState;

			Handler h = mStatusCallbacks.getHandler();

			// The callback runs on the handler's thread, not this one, so by then getGameState may
			// already return a later state.
			h.post(statusChanged);
		}
	}
	
	public int getGameState(){
		return mGameState;
	}

	/**
	 * Carries one old and new status pair to the outer class's status callbacks.
	 */
	private class OnStatusChanged implements Runnable {

		public int mOldStatus;
		public int mNewStatus;

		public OnStatusChanged(int aOldStatus, int aNewStatus) {
			mOldStatus = aOldStatus;
			mNewStatus = aNewStatus;
		}

		public void run() {
			mStatusCallbacks.onStatusChanged(mOldStatus, mNewStatus);
		}
	}
}
