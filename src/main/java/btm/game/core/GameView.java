/*
 * Runs one round of a timed touch game on a SurfaceView, driven by a GameThread that this view
 * builds in initGameView and starts once the surface exists. The thread reports each state change
 * through onStatusChanged, and each handler either shows the StatusBoard overlay with a message
 * and a button, or moves straight on to another state. A press on that button comes back through
 * onNextEvent, which chooses the next state. Touches while running go to the current Challenge,
 * and its hit response changes misses, the timer or the state. Lives, score, level and the
 * selected game are kept as static values in GameEnvironment, and saveState, loadState, onPause
 * and onResume carry the challenge, the state and the elapsed time across visibility changes.
 */
package btm.game.core;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import btm.game.engine.Challenge;
import btm.game.engine.Challenge1;
import btm.game.engine.Challenge2;
import btm.game.engine.Challenge3;
import btm.game.engine.Challenge4;
import btm.game.engine.Challenge5;
import btm.game.engine.HighScoreDatabase;
import btm.game.engine.KidsModeChallenge1;
import btm.game.engine.LastChallenge;
import btm.game.engine.LevelData;
import btm.game.engine.SurvivalChallenge;
import btm.game.ui.KidsMode;
import btm.game.ui.PhoneHighscoreActivity;
import btm.game.ui.R;

/**
 * This is the heart of the gameplay. For each of the different states there will be an associated
 * action handled by this class. The GameThread will put in a request to change state which will
 * be executed within the main game engine thread.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback, GameStatusCallbacks, GameThreadCallbacks {
    
    /**
     * Overlay with a message, a status button that advances the game and an end button that quits.
     * Both buttons share one touch listener, which tells them apart by identity.
     */
    public class StatusBoard implements View.OnTouchListener {
        private LinearLayout mStatusLayout;
        private Button mStatusButton;
        private Button mEndButton;
        private TextView mStatusText;
        private GameView mGameView;

        /**
         * Registers itself as the touch listener of both buttons and starts hidden, so nothing
         * shows until a state handler calls setVisibility.
         */
        public StatusBoard(GameView aGameView, LinearLayout aLayout, TextView aTextView, Button aStatusButton, Button aEndButton) {
            mGameView = aGameView;
            mStatusLayout = aLayout;
            mStatusText = aTextView;
            mStatusButton = aStatusButton;
            mEndButton = aEndButton;
            mStatusButton.setOnTouchListener(this);
            mEndButton.setOnTouchListener(this);
            mStatusLayout.setVisibility(View.INVISIBLE);
        }
        
        public void setText(String aText) {
            mStatusText.setText(aText);
            
        }
        
        public void setButtonText(String aText) {
            mStatusButton.setText(aText);
        }

        /**
         * The end button appears only while the game is paused, so quitting is offered only from
         * the pause screen. The status button is made visible again on every call, which undoes
         * hideStartButton. The ad layout stays hidden throughout survival mode and otherwise
         * follows the board.
         */
        public void setVisibility(int aVisibility) {
            if (mGameView.getGameState() == GameThread.STATE_PAUSE) {
                mStatusLayout.findViewById(R.id.end_button).setVisibility(View.VISIBLE);
            } else {
                mStatusLayout.findViewById(R.id.end_button).setVisibility(View.GONE);
            }
            mStatusLayout.findViewById(R.id.status_button).setVisibility(View.VISIBLE);
            mStatusLayout.setVisibility(aVisibility);

            if (mGameView.getSelectedGameIndex() == SURVIVAL_INDEX) {
                mGameView.mActivity.findViewById(R.id.ad_layout).setVisibility(View.GONE);
            } else {
                mGameView.mActivity.findViewById(R.id.ad_layout).setVisibility(aVisibility);
            }
        }
        
        /**
         * Used after a survival level is cleared, where onDraw advances the game on its own, so
         * there is nothing to press; the next setVisibility call shows the button again.
         */
        public void hideStartButton() {
            mStatusLayout.findViewById(R.id.status_button).setVisibility(View.INVISIBLE);
        }

        @Override
        public boolean onTouch(View aView, MotionEvent aEvent) {
            // Starts true so that every touch on a board button is consumed, including the early
            // return below.
            boolean result = true;

            Button button = (Button)aView;
            // Press and move only show the pressed look. Any other action, including release or
            // cancel, restores the look; a finger lifted over the button triggers it.
            if(aEvent.getAction() != MotionEvent.ACTION_DOWN && aEvent.getAction() != MotionEvent.ACTION_MOVE) {
                button.setBackgroundResource(R.drawable.ui_button1);
                button.setTextColor(Color.WHITE);
                // When GameEnvironment.isRelease rejects the event, the look is restored but no
                // action fires.
                if (!GameEnvironment.isRelease(aView, aEvent)) {
                    return result;
                }
                
                // A status button press goes to onNextEvent; any other button handled here is the
                // end button.
                if (button.equals(mStatusButton)) {
                    // finish event depending on what kind of game state we have.
                    
                    result = mGameView.onNextEvent();
                } else {
                    // Clearing the persisted state first means the next onResume begins a fresh
                    // load instead of restoring this game.
                    GameEnvironment.clearPersistedState(getContext());
                    mActivity.finish();
                }
                
            } else {
                button.setBackgroundResource(R.drawable.ui_button1_pressed);
                button.setTextColor(Color.DKGRAY);
            }

            return result;
        }
    }
    /**
     * Countdown started when a survival level is cleared; onDraw subtracts
     * GameEnvironment.deltaTime from it each frame and fires onNextEvent once it drops below zero.
     */
    private static final long SURVIVAL_PAUSE = 1500L;

    /**
     * These are positions in the button list of getSelectedGameIndex; positions 0 to 4 are
     * campaign challenges 1 to 5.
     */
    private static final int SURVIVAL_INDEX = 6;
    private static final int KIDS_MODE_INDEX = 7;
    private static final int LAST_CHALLENGE_INDEX = 5;

    /**
     * Vibration patterns, passed to GameResourceManager.vibrate with a repeat value of -1.
     */
    private static final long[] VIBRATE_MISS = {10, 80, 30, 50, 30, 40};
    private static final long[] VIBRATE_PENALTY = {10, 80, 30, 50, 30, 40};

    private GameThread mGameThread;
    /**
     * Wall-clock time at which the level timer started. Resuming sets it back by mTotalTime so
     * paused time is not counted, and each time penalty moves it 1000 ms earlier.
     */
    private long mStartTime;
    private Activity mActivity;
	/**
	 * Reset when a run starts from READY and increased on each missed touch.
	 */
	private int mMisses;
	private Challenge mCurrentChallenge;
	protected StatusBoard mStatusBoard;
	private Handler mHandler = new Handler();
    /**
     * Set once a level is cleared so that onUpdateGame stops moving the timer and can no longer
     * fail the level; cleared again when the next run starts.
     */
    private boolean mTimeGuard = false;
    private Bitmap mGameBackground;
    
    /**
     * State read back by loadState. onNextEvent uses it once, on the first resume from pause, and
     * then resets it to STATE_NONE.
     */
    private int mSavedGameState = GameThread.STATE_NONE;
    /**
     * State the game was in before its latest real change, written by onStatusChanged. Resume
     * returns to it, and saveState stores it while paused.
     */
    private int mPreviousGameState = GameThread.STATE_NONE;
    /**
     * Elapsed level time in milliseconds. onUpdateGame recomputes it each update, and it stays
     * frozen after a clear because the time guard stops those updates.
     */
    private long mTotalTime;
    
    /**
     * True while a survival level's automatic advance is counting down in onDraw.
     */
    private boolean mSurvivalPause = false;
    private long mSurvivalTimePause;
    
    /**
     * Reused on every frame to scale the background, so drawing allocates no new rectangles.
     */
    private Rect source = new Rect(); 
    private Rect dest = new Rect();
    
    /** This gets called from the layout definition */
    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
     }

     /**
      * Stores the game size and resets the shared environment before loading graphics. The surface
      * callbacks are only registered at the end, so no thread or surface event can arrive before
      * this setup is done.
      */
     public void initGameView(Activity aActivity, int aGameWidth, int aGameHeight) {
         mActivity = aActivity;
         
         GameEnvironment.sGameWidth = aGameWidth;
         GameEnvironment.sGameHeight = aGameHeight;
         GameEnvironment.reset();
         GameEnvironment.refresh();
         GameEnvironment.resources = getContext().getApplicationContext().getResources();

         loadGraphics();
         
         startGameThread(this, this);
     }

     /**
      * Registers this view for surface callbacks and builds the GameThread without starting it;
      * surfaceCreated starts it.
      */
     protected void startGameThread(GameStatusCallbacks aStatusObserver, GameThreadCallbacks aGameObserver)
     {
         /* Setup the game thread */
         SurfaceHolder holder = getHolder();
         holder.addCallback(this);

         mGameThread = new GameThread(holder, aStatusObserver, aGameObserver);
         setFocusable(true); // make sure we get key events
     }
     
     /**
      * Saves the full game state when we go from visible to invisible.
      * 
      */
     public void onPause() {
         // Only runs when the activity is not finishing. The thread is held paused while the old
         // saved state is cleared and the new one written, then released.
         if(mActivity.isFinishing() == false) {
             mGameThread.setPaused(true);
             GameEnvironment.clearPersistedState(getContext());
             GameEnvironment.saveState(getContext(), this);
             mGameThread.setPaused(false);
             
            // The state is saved before switching to PAUSE, so saveState records the real current
            // state rather than the pause.
            setGameState(GameThread.STATE_PAUSE);
        }
    }
     
     /**
      * Freezes the elapsed time only when leaving a running level, so that a resume through
      * onNextEvent restarts the timer from the same point.
      */
     public void pause() {
         if (getGameState() != GameThread.STATE_PAUSE) {
             if (getGameState() == GameThread.STATE_RUNNING) {
                 mTotalTime = System.currentTimeMillis() - mStartTime;
                 mCurrentChallenge.pauseGrid();
             }
             setGameState(GameThread.STATE_PAUSE);
         }
         
     }
     
     /** Handles the next state in the game sequence */
     public boolean onNextEvent() {
         boolean result = true;
         
         switch (mGameThread.getGameState()) {
         case GameThread.STATE_READY:
             // Starting a run resets the timer, the time guard and the miss count.
             mStartTime = System.currentTimeMillis();
             mTimeGuard = false;
             mMisses = 0;
             mGameThread.setGameState(GameThread.STATE_RUNNING);
             break;
         case GameThread.STATE_PAUSE:
             // The timer restarts at the frozen elapsed time. Example: 20000 ms played and a
             // resume at time T gives mStartTime = T - 20000, so the next update computes 20000
             // again.
             mStartTime = System.currentTimeMillis() - mTotalTime;
             // A state restored by loadState wins over mPreviousGameState. resumeAdjust first
             // undoes effects that the target state's handler will apply again when it is
             // re-entered.
             if (mSavedGameState != GameThread.STATE_NONE) {
                 resumeAdjust(mSavedGameState);
                 setGameState(mSavedGameState);
                 mSavedGameState = GameThread.STATE_NONE;
             } else {
                 resumeAdjust(mPreviousGameState);
                 setGameState(mPreviousGameState);
             }
             break;
         case GameThread.STATE_LEVEL_CLEARED:
             // change level or game
             boolean hasNextLevel = mCurrentChallenge.setNextLevel();
             if (!hasNextLevel) {
                 mGameThread.setGameState(GameThread.STATE_GAME_CLEARED);
             } else {
                 mGameThread.setGameState(GameThread.STATE_NEW_LEVEL);
             }

             break;
         case GameThread.STATE_LEVEL_FAILED:
             // retry the level
             mGameThread.setGameState(GameThread.STATE_READY);
             break;
         case GameThread.STATE_GAME_OVER:
         case GameThread.STATE_GAME_CLEARED:
             // start high score activity or kids mode
             if (getSelectedGameIndex() == KIDS_MODE_INDEX) {
                 mActivity.finish();
                 KidsMode.pushNewScore(mActivity, GameEnvironment.score);
                 KidsMode.launchKidsMode(mActivity);
             } else {
                 Intent highScoreIntent = new Intent(mActivity, PhoneHighscoreActivity.class);
                 mActivity.finish();
                 mActivity.startActivity(highScoreIntent);
             }
             break;
         default:
             result = false;
        }

         return result;
     }
     
     public void loadGraphics() {
        mGameBackground = GameResourceManager.getBitmap(R.drawable.background);
     }
     

    public GameThread getThread() {
        return mGameThread;
    }

    /**
     * Only pauses the thread and leaves the game state alone, so losing focus does not bring up
     * the status board.
     */
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if(hasWindowFocus == false && mActivity.isFinishing() == false) { 
            mGameThread.setPaused(true);
        }
        else {
            // start the game
            mGameThread.setPaused(false);
        }
    }
    
    /* Callback invoked when the surface dimensions change. */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        // Do nothing for now
    }

    /*
     * Callback invoked when the Surface has been created and is ready to be
     * used.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A Java thread can be started only once, so a thread that is already running is just
        // unpaused when the surface returns.
        if (!mGameThread.isAlive()) {
            mGameThread.setRunning(true);
            mGameThread.start();
        } else {
            mGameThread.setPaused(false);
        }
    }

    /**
     * Only ACTION_DOWN while running counts. A locked level consumes the touch without testing the
     * grid.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mGameThread.getGameState() == GameThread.STATE_RUNNING) {
                if (mCurrentChallenge.getCurrentLevel().isLocked()) {
                    result = true;
                } else {
                    // Starts as a miss, so an exception thrown from touchGrid is scored as a miss.
                    int response = Challenge.HIT_RESPONSE_MISSED;
                    try {
                        response = mCurrentChallenge.touchGrid(event);
                    } catch(Exception ex) {
                    }
                    
                    onHitResponse(response);
                    result = true;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Maps a challenge's touch result onto feedback and state: a miss vibrates and is counted, a
     * penalty adds a second, a hit may clear the level and a wrong spot fails it.
     */
    private void onHitResponse(int aHitResponse) {
        switch (aHitResponse) {
        case Challenge.HIT_RESPONSE_MISSED:
            // missed
            GameResourceManager.vibrate(GameView.VIBRATE_MISS, -1);
            mMisses++;
            break;
        case Challenge.HIT_RESPONSE_TIME_PENALTY:
            // penalty
            GameResourceManager.vibrate(GameView.VIBRATE_PENALTY, -1);
            // Moving the start earlier adds a second to the elapsed time: 10000 ms elapsed reads
            // as 11000 at the next update.
            mStartTime -= 1000;
            // The second argument varies from 1.2 up to just under 1.3, since Math.random() / 10.0
            // lies in [0, 0.1).
            GameResourceManager.playSound(R.raw.wrong, (float)(1.2 + Math.random() / 10.0));
            break;
        case Challenge.HIT_RESPONSE_HIT:
            // success
            GameResourceManager.vibrate(35);
            // conditionally play click sound
            GameResourceManager.playSound(R.raw.click, (float)(1 + Math.random() / 7.0));
            // The timer is stopped before the state changes, so a later update cannot push a
            // cleared level into LEVEL_FAILED.
            if (mCurrentChallenge.isLevelCleared()) {
                stopTimeUpdate();
                mGameThread.setGameState(GameThread.STATE_LEVEL_CLEARED);
            }
            break;
        case Challenge.HIT_RESPONSE_WRONG_SPOT:
            // level failed
            mGameThread.setGameState(GameThread.STATE_LEVEL_FAILED);
        default:
        }
    }
    
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // When the activity is finishing the thread is told to stop and then joined, retrying
        // after every interruption until it has ended; otherwise the thread is only paused.
        if(mActivity.isFinishing() == true)
        {
            // we should actually stop the thread. The user is trying to leave us.
            mGameThread.setRunning(false);
            boolean retry = true;
            while (retry) {
                try {
                    // join and wait until the thread ends. 
                    mGameThread.join();
                    retry = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            // just mark ourselves as suspended in continuous mode..
            mGameThread.setPaused(true);
        }
    }
    
    /** This is invoked after all views have been created, ie in the onStart method */
    public void createStatusBoard(LinearLayout aLayout, TextView aTextView, Button aStatusButton, Button aEndButton) {
        // Must run before any state handler that shows the board, since they all use mStatusBoard.
        mStatusBoard = new StatusBoard(this, aLayout, aTextView, aStatusButton, aEndButton);
    }
    
    public Handler getHandler() {
        return mHandler;
    }

    /** This is called from within run when it's time to also update the model */
    public void onUpdateGame() {
        // update the current challenge variables
        if (!mTimeGuard) {
            mCurrentChallenge.updateTimeLine(GameEnvironment.deltaTime);
            // The level's time limit is in milliseconds.
            long maxTime = mCurrentChallenge.getCurrentLevel().getMaxTime();

            // Elapsed time is always read from the wall clock, so a slow frame still counts its
            // real time.
            mTotalTime = System.currentTimeMillis() - mStartTime;
            
            // The elapsed fraction: 15000 ms of a 60000 limit gives 0.25, and it passes 1.0 when
            // time runs out.
            float elapsed = (float)mTotalTime / maxTime;
            mCurrentChallenge.setTimeLeft(elapsed);
            
            // Going past the limit fails the level; onGameStateLevelFailed makes the same
            // comparison to choose the times-up message.
            if (mTotalTime > maxTime) {
                mGameThread.setGameState(GameThread.STATE_LEVEL_FAILED);
            }
        }
    }
    
    /** This is called from within run when it's time to draw the current frame */
    public void onDraw(Canvas c) {
        if(c != null) {
            if (mGameBackground != null) {
                source.set(0, 0, mGameBackground.getWidth(), mGameBackground.getHeight());
                dest.set(0, 0, GameEnvironment.sGameWidth, GameEnvironment.sGameHeight);
                c.drawBitmap(mGameBackground, source, dest, null);
            }

            // The survival countdown does not run while paused, so pausing on the clear screen
            // also holds the automatic advance.
            if (mSurvivalPause && getGameState() != GameThread.STATE_PAUSE) {
                mSurvivalTimePause -= GameEnvironment.deltaTime;
                if (mSurvivalTimePause < 0) {
                    mSurvivalPause = false;
                    onNextEvent();
                }
            }

            // draw the grid
            if (mCurrentChallenge != null) {
                mCurrentChallenge.doDraw(c);
            }
        }
    }

    /**
     * Runs on every entry into RUNNING, including a resume from pause, and each time builds a new
     * grid.
     */
    public void onGameStateRunning() {
        mStatusBoard.setVisibility(View.INVISIBLE);
        mCurrentChallenge.generateGrid();
    }

    public void onGameStateLevelFailed() {
        // Lives reaching exactly zero ends the game; otherwise the board shows why the level
        // failed, the lives left and the score.
        GameEnvironment.lives--;
        
        mCurrentChallenge.resetSprites();
        if (GameEnvironment.lives == 0) {
            mGameThread.setGameState(GameThread.STATE_GAME_OVER);
        } else {
            StringBuffer message = new StringBuffer();
            if (mTotalTime > mCurrentChallenge.getCurrentLevel().getMaxTime()) {
                message.append(GameEnvironment.gtext(R.string.game_view_times_up));
            } else {
                message.append(GameEnvironment.gtext(R.string.game_view_wrong_spot));
            }
            
            message.append(GameEnvironment.gtext(R.string.game_view_remaining));
            message.append(GameEnvironment.lives);
            message.append(GameEnvironment.gtext(R.string.game_view_score));
            message.append(GameEnvironment.score);
            
            mStatusBoard.setText(message.toString());
            mStatusBoard.setButtonText(GameEnvironment.gtext(R.string.game_view_try_again));
            mStatusBoard.setVisibility(View.VISIBLE);
            mCurrentChallenge.resetSprites();
            GameResourceManager.playSound(R.raw.wrong, (float)(1 + Math.random() / 10.0));
        }
    }

    /**
     * Called for each transition. mPreviousGameState changes only when the state really changes,
     * so re-entering the same state keeps the earlier value. Loading runs as a chain: LOADING
     * calls loadChallenge, which moves to LOADING_FINISHED, which moves to READY.
     */
    public void onStatusChanged(int aOldStatus, int aNewStatus) {
        
        if (aOldStatus != aNewStatus) {
            mPreviousGameState = aOldStatus;
        }
       
        switch(aNewStatus)
        {
        case GameThread.STATE_READY:
            onGameStateReady();
            break;
        case GameThread.STATE_PAUSE:
            {
                String message = GameEnvironment.gtext(R.string.game_view_paused);
                mStatusBoard.setText(message);
                mStatusBoard.setButtonText(GameEnvironment.gtext(R.string.game_view_resume));
                mStatusBoard.setVisibility(View.VISIBLE);
            }
            break;
        case GameThread.STATE_RUNNING:
            onGameStateRunning();
            break;
        case GameThread.STATE_LEVEL_CLEARED:
            onGameStateLevelCleared();
            break;
        case GameThread.STATE_LEVEL_FAILED:
            onGameStateLevelFailed();
            break;
        case GameThread.STATE_GAME_OVER:
            onGameStateGameOver();
            break;
        case GameThread.STATE_NEW_LEVEL:
            onGameStateNewLevel();
            break;
        case GameThread.STATE_GAME_CLEARED:
            onGameStateGameCleared();
            break;
        case GameThread.STATE_LOADING:
            loadChallenge();
            break;
        case GameThread.STATE_LOADING_FINISHED:
            mGameThread.setGameState(GameThread.STATE_READY);
            break;
        case GameThread.STATE_BAIL:
            // set up information dialog
            Toast.makeText(getContext(), GameEnvironment.gtext(R.string.error1), Toast.LENGTH_LONG).show();
            GameEnvironment.clearPersistedState(getContext());
            mActivity.finish();
            break;
        default:
            break;
        }        
    }
    
    /** Can be used to create new challenges */
    private Challenge createChallenge(int aChallengeIndex) {
        Challenge result = null;
        
        switch (aChallengeIndex) {
        case 0: result = new Challenge1(); break;
        case 1: result = new Challenge2(); break;
        case 2: result = new Challenge3(); break;
        case 3: result = new Challenge4(); break;
        case 4: result = new Challenge5(); break;
        case LAST_CHALLENGE_INDEX: result = new LastChallenge(); break;
        case SURVIVAL_INDEX: result = new SurvivalChallenge(); break;
        case KIDS_MODE_INDEX: result = new KidsModeChallenge1(); break;
        default:
            System.out.println("FFFFFFAIIIILLLEEED:" + aChallengeIndex);
            break;
        };
        
        if (result != null && result.hasCustomBackground()) {
            mGameBackground = result.getCustomBackground();
        }
        
        return result;
    }

    /**
     * Builds the challenge for the selected game at GameEnvironment.level. A missing challenge or
     * an exception from setCurrentLevel sends the game to STATE_BAIL.
     */
    private void loadChallenge() {
        int selectedIndex = getSelectedGameIndex();
        
        /* Increase lives when starting a new challenge */
        if (selectedIndex > -1 && selectedIndex < 5) {
            GameEnvironment.lives += selectedIndex + 1;
        }
        
        mCurrentChallenge = createChallenge(selectedIndex);
        boolean stateError = false;

        if (mCurrentChallenge == null) {
            stateError = true;
        } else {
            GameEnvironment.latestChallenge = selectedIndex;
            try {
                mCurrentChallenge.setCurrentLevel(GameEnvironment.level);
            } catch(Exception ex) {
                stateError = true;
            }
        }

        if (stateError) {
            mGameThread.setGameState(GameThread.STATE_BAIL);
        } else {
            mGameThread.setGameState(GameThread.STATE_LOADING_FINISHED);
        }
    }
    
    /**
     * The button ids used from the main menu are used as game constants
     * @return A number in the range of 0..7 depending on what mode the user selected, or -1 if none matches
     */
    public int getSelectedGameIndex() {
        // The index is the position of GameEnvironment.selectedGame in this list of menu button
        // ids: R.id.new_game_2 is at position 6, which is SURVIVAL_INDEX. Any other value gives
        // -1.
        int selectedMode = GameEnvironment.selectedGame;
        int[] gameButtons = new int[] {
                R.id.campaign_1, R.id.campaign_2, R.id.campaign_3, R.id.campaign_4, R.id.campaign_5, R.id.campaign_6,
                R.id.new_game_2, R.id.start_kids_mode
        };
        
        int selectedIndex = -1;
        for (int i = 0; i < gameButtons.length; i++) {
            if (gameButtons[i] == selectedMode) {
                selectedIndex = i;
                break;
            }
        }
        
        return selectedIndex;
    }

    /**
     * Runs after setNextLevel has already advanced the challenge, so GameEnvironment.level follows
     * it before the next READY.
     */
    private void onGameStateNewLevel() {
        GameEnvironment.level++;
        mGameThread.setGameState(GameThread.STATE_READY);
    }

    private void onGameStateGameCleared() {
        // One-based challenge number: campaigns give 1 to 5, the last challenge gives 6, survival
        // 7 and kids mode 8.
        int challenge = getSelectedGameIndex() + 1;
        StringBuffer message = new StringBuffer();
        message.append(GameEnvironment.gtext(R.string.game_view_win_title));

        GameResourceManager.playSound(R.raw.challengeclear, 1.2f);

        // Finishing campaign challenge 3 stores 3 as the unlock value; finishing the last
        // challenge or any later mode unlocks nothing.
        if (challenge < 6) {
            message.append(GameEnvironment.gtext(R.string.game_view_challenge));
            message.append(" ");
            message.append(GameEnvironment.gtext(R.string.game_view_completed));
            unlockChallenge(challenge);
        } else if (challenge == 6) {
            message.append(GameEnvironment.gtext(R.string.game_view_win1));
        } else {
            message.append(GameEnvironment.gtext(R.string.game_view_win2));
        }
        
        message.append("\n" + GameEnvironment.gtext(R.string.game_view_total_score) + " " + GameEnvironment.score);
        
        mStatusBoard.setText(message.toString());
        mStatusBoard.setButtonText(GameEnvironment.gtext(R.string.continue_));
        mStatusBoard.setVisibility(View.VISIBLE);
        
        updateHighScore();
    }

    /** Unlocks the last level depending on challenge finished. Completed challenge
     * 1, 2, 3 and 4 will unlock challenge 2, 3, 4 and 5 respectively. By completing
     * challenge 5 the last challenge will be unlocked
     * @param challenge which challenge to advance the user to
     */
    private void unlockChallenge(int challenge) {
        // Writes the number under a key taken from a string resource, replacing any stored value;
        // commit writes synchronously.
        String unlock = getResources().getString(R.string.advance_lock);

        SharedPreferences settings = mActivity.getSharedPreferences("GamePrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(unlock, challenge);
        editor.commit();
    }

    private void onGameStateGameOver() {
        StringBuffer message = new StringBuffer();
        message.append(GameEnvironment.gtext(R.string.game_over));
        message.append("\n");
        message.append(GameEnvironment.gtext(R.string.your_score));
        message.append(" ");
        message.append(GameEnvironment.score);
        
        mStatusBoard.setText(message.toString());
        mStatusBoard.setButtonText(GameEnvironment.gtext(R.string.continue_));
        mStatusBoard.setVisibility(View.VISIBLE);
        
        // Sets the level back to the last finished one: a game lost on level index 4 stores 3, and
        // updateHighScore records it as level + 1.
        GameEnvironment.level = mCurrentChallenge.getCurrentLevelIndex();
        // revert to last finished level
        GameEnvironment.level--;

        updateHighScore();

        GameResourceManager.playSound(R.raw.wrong, 0.5f);
    }

    private void onGameStateLevelCleared() 
    {
        // Blocks whichever thread delivered the state change for half a second before the results
        // are shown.
        try {
            Thread.sleep(500);
        } catch (Exception ex) {}
        
        int[] scores = calculateScore();
        // The level total is added to the running score here; resumeAdjust subtracts it again when
        // this state is restored, so it is counted only once.
        GameEnvironment.score += scores[2];
        
        // Milliseconds shown as seconds with two decimals: 12345 ms becomes 1234.5, rounds to
        // 1235, then 12.35.
        float timeSpent = (float)mTotalTime / 10;
        timeSpent = Math.round(timeSpent) / 100.0f;
        StringBuffer message = new StringBuffer();
        message.append(GameEnvironment.gtext(R.string.time));
        message.append(timeSpent);
        message.append("\n");
        message.append(GameEnvironment.gtext(R.string.time_bonus));
        message.append(scores[0]);
        message.append("\n");
        message.append(GameEnvironment.gtext(R.string.spot_score));
        message.append(scores[1]);
        message.append("\n");
        message.append(GameEnvironment.gtext(R.string.score));
        message.append(scores[2]);
        message.append("\n\n");
        message.append(GameEnvironment.gtext(R.string.total_score));
        message.append(GameEnvironment.score);
        
        mStatusBoard.setText(message.toString());
        mStatusBoard.setButtonText(GameEnvironment.gtext(R.string.continue_));
        mStatusBoard.setVisibility(View.VISIBLE);
        
        // In survival mode the button is hidden and onDraw's countdown moves on to the next level
        // by itself. A level whose id is 666 also adds a life.
        if (getSelectedGameIndex() == SURVIVAL_INDEX) {
            mStatusBoard.hideStartButton();
            mSurvivalPause = true;
            mSurvivalTimePause = SURVIVAL_PAUSE;
            LevelData level = mCurrentChallenge.getCurrentLevel();
            if (level.getLevelId() == 666) {
                GameEnvironment.lives++;
            }
        }

        GameResourceManager.playSound(R.raw.levelclear, 1.2f);
    }
    private void onGameStateReady() {
        // reset here.
        mCurrentChallenge.clearGrid();
        System.gc();

        // when using Survival mode, the level messages are skipped.
        if (getSelectedGameIndex() == SURVIVAL_INDEX && GameEnvironment.level > 0) {
            onNextEvent();
        } else {
            String message = mCurrentChallenge.getCurrentLevel().getMessage();
            if (message == null) {
                message = "There is no spoon, just numbers...";
            }
    
            mStatusBoard.setText(message);
            mStatusBoard.setButtonText(GameEnvironment.gtext(R.string.start));
            mStatusBoard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the time bonus, the spot score and their sum. Example: a 60000 ms limit with 45000
     * ms used leaves 15 s, giving 7500, and 8 spots give 800, for 8300 in all. For the last
     * challenge the same 15000 ms divides by 300 to give 50, so the bonus is 25000.
     */
    private int[] calculateScore() {
        int[] result = new int[3];
        
        LevelData level = mCurrentChallenge.getCurrentLevel();
        
        long leftOverTime = level.getMaxTime() - mTotalTime;
        
        double bonusTime = leftOverTime / 1000.0;
        
        // the last challenge gets a higher time bonus
        if (getSelectedGameIndex() == LAST_CHALLENGE_INDEX) {
            bonusTime = leftOverTime / 300.0;
        }
        
        int bonus = (int)(500 * bonusTime);
        result[0] = bonus;
        result[1] = level.getNumberOfSpots() * 100;
        result[2] = result[0] + result[1];
        return result;
    }

    /** 
     * Updates the highscore for the current score.
     * @return True if the score made the highscore list, or in kids mode.
     */
    public boolean updateHighScore() {
        boolean result = false;
        // The table type is the game index offset from the level-one type id, except for survival,
        // which has its own id. The type is recorded even when the score is zero and nothing is
        // stored.
        int gameIndex = getSelectedGameIndex();
        
        // kids mode keeps no highscore
        if (gameIndex == KIDS_MODE_INDEX) {
            result = true;
        } else {
            
            int highscoreType = gameIndex + HighScoreDatabase.HIGHSCORE_TYPE_LEVEL1_ID;
            if (gameIndex == SURVIVAL_INDEX) {
                highscoreType = HighScoreDatabase.HIGHSCORE_TYPE_SURVIVAL_ID;
            }
            
            GameEnvironment.latestHighScoreType = highscoreType;
            
            if (GameEnvironment.score != 0) {
                String profile_name = getResources().getString(R.string.profile_name);
                String highscore = getResources().getString(R.string.new_highscore);
                SharedPreferences settings = mActivity.getSharedPreferences("GamePrefsFile", Context.MODE_PRIVATE);
                String name = settings.getString(profile_name, "");
                
                HighScoreDatabase db = new HighScoreDatabase(mActivity);
                int scorePosition = db.getPositionForScore("highscore_phone", highscoreType, GameEnvironment.score);
                
                // Positions above 10 do not make the list; only a message with the score is saved
                // to preferences.
                if (scorePosition > 10)
                {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(highscore, GameEnvironment.gtext(R.string.no_highscore) + GameEnvironment.score);
                    editor.commit();
                } else {
                    // add new score into database
                    if (!GameEnvironment.loadedGameState) {
                        db.open();
                        db.addHighscore("highscore_phone", highscoreType, name, GameEnvironment.score, GameEnvironment.level + 1);
                        db.close();
                    }

                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(highscore, GameEnvironment.gtext(R.string.new_highscore_));
                    editor.commit();
                    
                    GameEnvironment.latestHighScoreRank = scorePosition;
                    result = true;
                }
            }
        }
        return result;
    }

    /** Load the last known game state if there is one, otherwise initialize a new game */
    public void onResume() {
        // A saved game is loaded and its persisted copy cleared, then the game waits in PAUSE
        // until the player resumes; onNextEvent then returns to the state read by loadState.
        if (GameEnvironment.hasSavedState(getContext())) {
            GameEnvironment.loadGameState(getContext(), this);
            GameEnvironment.clearPersistedState(getContext());
            setGameState(GameThread.STATE_PAUSE);
        } else {
            setGameState(GameThread.STATE_LOADING);
        }
    }

    /** Stops the time line from being updated */
    private void stopTimeUpdate() {
        // Only sets the guard; onGameStateRunning never clears it, and onNextEvent clears it when
        // the next run starts from READY.
        mTimeGuard = true;
    }

    public void setGameState(int state) {
        mGameThread.setGameState(state);
    }

    public int getGameState() {
        return mGameThread.getGameState();
    }

    /**
     * Rebuilds the challenge for the selected game and lets it read its own values. The keys
     * "gamestate" and "totaltime" must match the ones written by saveState.
     */
    public void loadState(ContentValues aValues) {
        int selectedIndex = getSelectedGameIndex();
        mCurrentChallenge = createChallenge(selectedIndex);
        mCurrentChallenge.loadState(aValues);
        mSavedGameState = aValues.getAsInteger("gamestate");
        mTotalTime = aValues.getAsLong("totaltime");
    }

    /**
     * Undoes effects that a restored state's handler applies again on re-entry. A failed level
     * gets back the life it will lose again, and a cleared level gives back the score it will add
     * again, computed from the restored mTotalTime so the amounts match.
     */
    private void resumeAdjust(int aGameState) {
        switch (aGameState) {
        
        case GameThread.STATE_GAME_OVER:
            break;
        case GameThread.STATE_LEVEL_FAILED:
            GameEnvironment.lives++;
            break;
        case GameThread.STATE_LEVEL_CLEARED:
            GameEnvironment.score -= calculateScore()[2];
            break;
        default:
        }
        
        // loadedGameState is set when resuming into game over or the cleared game. updateHighScore
        // runs again there, and the flag keeps it from adding the same score a second time.
        GameEnvironment.loadedGameState = (aGameState == GameThread.STATE_GAME_OVER || aGameState == GameThread.STATE_GAME_CLEARED);
    }

    /**
     * While paused the pre-pause state is saved, so a restore resumes into that state rather than
     * into the pause. The challenge then appends its own values to the same set.
     */
    public void saveState(ContentValues aValues) {
        int gameState = getGameState();
        if (gameState == GameThread.STATE_PAUSE) {
            aValues.put("gamestate", mPreviousGameState);
        } else {
            aValues.put("gamestate", gameState);
        }
        aValues.put("totaltime", mTotalTime);
        mCurrentChallenge.saveState(aValues);
    }
}
