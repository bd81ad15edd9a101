package btm.game.engine;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import btm.game.core.GameEnvironment;
import btm.game.core.GameResourceManager;
import btm.game.core.GameSprite;
import btm.game.core.GameSpriteFrame;
import btm.game.ui.R;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Random;

//Base class for all challenges
public abstract class Challenge {
	public final static int HIT_RESPONSE_MISSED = 0; //Missed moving to another spot
	public final static int HIT_RESPONSE_HIT = 1; //Hit the right spot
	public final static int HIT_RESPONSE_WRONG_SPOT = 2; //Wrong spot clicked
	public final static int HIT_RESPONSE_TIME_PENALTY = 3; //In some levels wrong spot have penalties

	public static int BONUS_FRAME = 0; //The bonus frame position in game sprites
	
	/**
	 * Spot numbers are 1-based: number N uses sprite N-1.
	 */
	protected class Spot {
		public GameSprite mSprite; //mSprite for this spot
		public int number = 0; //Which number of this spot
		public Rect rect; //Area occupied by this spot
		public boolean alive = true; //Is this spot still waiting to be hit
		
		//Save the current state of this spot
		public void saveState(ContentValues aValues)
		{
			int x = rect.left;
			int y = rect.top;
			boolean aAlive = alive;
			int spriteFrameIndex = mSprite.getCurrentFramePosition();
			int animationState = mSprite.getAnimationState();
			// Saved as "x&y&alive&frame&animState" under "spot_<number>", e.g. spot 3 at (96,192)
			// gives "96&192&true&0&0".
			String aValue = x + "&" + y + "&" + aAlive + "&" + spriteFrameIndex + "&" + animationState;
			aValues.put("spot_" + number, aValue);
		}
		
		//Load the current state of this spot given the sprites and index of spot		
		public void loadState(ContentValues aValues, GameSprite[] aSprites, int aNumber, int tileWidth, int tileHeight)
		{
			String value = aValues.getAsString("spot_" + aNumber);
			// A missing value or fewer than 5 fields leaves this spot untouched, with a null rect
			// and sprite.
			if (value != null)
			{
				String[] values = value.split("&");
				if (values.length >= 5)
				{
					//Read spot details
					number = aNumber;
					int x = Integer.parseInt(values[0]);
					int y = Integer.parseInt(values[1]);
					// The rect is rebuilt from the current tile size, not the size at save time.
					rect = new Rect(x, y, x + tileWidth, y + tileHeight);	
					alive = Boolean.parseBoolean(values[2]);
					
					//Read sprite details
					int currentFrame = Integer.parseInt(values[3]);
					int aAnimationState = Integer.parseInt(values[4]);
					mSprite = aSprites[number - 1];
					mSprite.setCurrentFramePosition(currentFrame);
					if (aAnimationState == GameSprite.ANIMATION_STATE_RUNNING)
					{
						mSprite.startAnimation();
					}
				}
			}
		}
	};
	
	private final int X_TILES = 5; //Number of tiles to split game area into in x direction
	private final int Y_TILES = 5; //Number of tiles to split game area into in y

	protected ArrayList<LevelData> mLevels = new ArrayList<LevelData>(); //Level description
		
	protected GameSprite[] mSprite = new GameSprite[9];

	private int mScreenWidth; //Screen dimensions	
	
	//Time bar
	private RectF mTimeBar = new RectF(0, 0, 0, 8);
	private Paint mTimeBarPaint = new Paint();
	private Paint mHiddenSpotPaint = new Paint(); //Paint used to draw spot numbers when hiding is enabled	
	private Bitmap mTimeContainer;	
	private Bitmap mLockOverLay;
	
	private Spot[][] mGrid; //Spot configuration for this level	
	protected int mCurrentSpot = 0; //Next spot to click	
	
	//The notion of levels so that hiding spot configuration is balanced with difficulty level
	protected int mCurrentLevel;
	private long mDelayBeforeHide;
	protected long mTotalTimeElapsed; //Total time that this level is running for

	private int mTileWidth; //Size of a single tile
	private int mTileHeight; //Size of a single tile

	private boolean mHideSpots; //Do we need to hide spots after a given period of time
	private boolean mShowLock = false; //Have we locked the spot selected for this level
	protected ArrayList<Spot> mSpots = new ArrayList<Spot>(); //Current working grid 
	private ArrayList<Spot> mSavedGrid; //Used to maintain paused state of grid
	
	
	//Localize a resource string into Android format
	protected String gtext(int id)
	{
		return GameEnvironment.resources.getString(id);
	}
	/**
	 * init must run before updateGridSize. The no-argument form needs GameEnvironment's size and
	 * resources set first.
	 */
	public Challenge()
	{
		init();
		updateGridSize(GameEnvironment.sGameWidth, GameEnvironment.sGameHeight);
	}
	
	public Challenge(int screenWidth, int screenHeight)
	{
		init();
		updateGridSize(screenWidth, screenHeight);
	}
	
	protected void init()
	{
		clearGrid();
		loadGraphics();
		
		setTimeLeft(1f);
		mTimeBarPaint.setAntiAlias(true);
		
		mCurrentLevel = 0;
		loadLevels();
		// loadLevels must add at least one level, or this get throws.
		LevelData level = mLevels.get(0);
		mDelayBeforeHide = level.getDelayBeforeHide();
	}
	
	//Subclasses need to implement this to load their level specific data	
	public abstract void loadLevels();
	
	//Utility to load graphics for a given challenge
	protected void loadGraphics()
	{
		//Load resources necessary for game
		int i = 0;
		
		//Load all the numbers
		Bitmap[] spots = new Bitmap[9];
		// Assumes spot_1..spot_9, explode_02..explode_29 and plate_01..plate_30 have consecutive resource ids.
		for (i = 0; i < 9; i++)
		{
			spots[i] = GameResourceManager.getBitmap(R.drawable.spot_1 + i);
		}
		//Explosions layered on top of numbers
		Bitmap[] explode = new Bitmap[13];
		for (i = 0; i < 13; i++)
		{
			explode[i] = GameResourceManager.getBitmap(R.drawable.explode_02 + i);
		}
		//Plates to flip over the spots
		Bitmap[] plate = new Bitmap[10];
		for (i = 0; i < 9; i++){
			plate[i] = GameResourceManager.getBitmap(R.drawable.plate_01 + i);
		}
		plate[9] = GameResourceManager.getBitmap(R.drawable.plain_spot);
		
		for (i = 0; i < 9; i++){
			setupSprite(i, spots[i], explode, plate);
		}
		mTimeContainer = GameResourceManager.getBitmap(R.drawable.ui_statusbar_line);
		mLockOverLay = GameResourceManager.getBitmap(R.drawable.lock);
	}
	
	//Setup the 9 spot sprites
	protected void setupSprite(int index, Bitmap aSpot, Bitmap[] explosion, Bitmap[] plate)
	{
		// Frame order: 0 number, 1-13 explosion at 35 ms each, 14 a blank stop frame, 15-23
		// plates at 40 ms, 24 plain spot, 25 a stop frame. Only sprite 0 gets the bonus
		// frame after that.
		mSprite[index] = new GameSprite();
		mSprite[index].setAnimationMode(GameSprite.MODE_ANIMATION_ONCE);
		mSprite[index].addFrame(new GameSpriteFrame(aSpot));
		for (int i = 0; i < 13; i++)
		{
			Bitmap b = explosion[i];
			mSprite[index].addFrame(new GameSpriteFrame(b, 35L, -78, -155));
		}
		mSprite[index].addFrame(new GameSpriteFrame(GameSpriteFrame.COMMAND_STOP_ANIMATION_BLANK_FRAME));
		
		//On blank phase of game don't show the number for this sprite
		for (int i = 0; i < plate.length - 1; i++)
		{
			Bitmap b = plate[i];
			
			mSprite[index].addFrame(new GameSpriteFrame(b, 40L, -8, -20));
		}
		mSprite[index].addFrame(new GameSpriteFrame(plate[plate.length - 1]));
		mSprite[index].addFrame(new GameSpriteFrame(GameSpriteFrame.COMMAND_STOP_ANIMATION_KEEP_PREVIOUS_FRAME));
		
		//Also setup a bonus time sprite
		if (index == 0){
			Bitmap b = GameResourceManager.getBitmap(R.drawable.bonus);
			// Static, so every challenge instance rewrites it.
			BONUS_FRAME = mSprite[0].addFrame(new GameSpriteFrame(b, -16, -20));
		}
	}
	
	public void updateTimeLine(long aDeltaTime)
	{
		mTotalTimeElapsed += aDeltaTime;
		// Hiding fires once per grid. A delay of 0 never hides.
		if (mTotalTimeElapsed >= mDelayBeforeHide)
		{
			if (mDelayBeforeHide > 0 && !mHideSpots)
			{
				GameResourceManager.playSound(R.raw.swap, (float)(0.8 + Math.random() / 2));
				mHideSpots = true;
				LevelData level = getCurrentLevel();
				level.setLocked(false);
				for (GameSprite s : mSprite){
					// Only sprites still showing their number flip to the plate animation at frame
					// 14.
					if (s.getCurrentFramePosition() == 0)
					{
						s.setCurrentFramePosition(14);
						s.startAnimation();
					}
				}
			}
		}
		if (mShowLock)
		{
			// The lock overlay is removed 300 ms before hiding, e.g. at 7700 ms for an 8000 ms
			// delay.
			if (mTotalTimeElapsed >= mDelayBeforeHide - 300){
				mShowLock = false;
				for (GameSprite sprite: mSprite){
					sprite.setOverlay(null, 0, 0);
				}
			}
		}
	}
	
	public void updateAnimations(long aDeltaTime)
	{
		//Update all the sprites currently on this grid					
		for (int i = 0; i < mSprite.length; i++)
		{
			mSprite[i].updateAnimation(aDeltaTime);
		}
	}
	
	public void updateGridSize(int gameGridWidth, int gameGridHeight)
	{
		// Integer division, so 482x800 gives 96x160 tiles and 2 spare pixels.
		mTileWidth = gameGridWidth / X_TILES;
		mTileHeight = gameGridHeight / Y_TILES;
		mScreenWidth = gameGridWidth;
	}
	
	public void doDraw(Canvas c)
	{
		// Draw failures are printed and swallowed so the caller keeps running.
		try{
			updateAnimations(GameEnvironment.deltaTime);
			
			drawGrid(c);

			drawTimeLeft(c);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void clearGrid()
	{
		mGrid = new Spot[X_TILES][Y_TILES];
		mCurrentSpot = 0;
		mHideSpots = false;	
		mTotalTimeElapsed = 0;		
		clearSprites();
		mSavedGrid = null;
	}
	
	public void pauseGrid()
	{
		// With mSpots null nothing is drawn. touchGrid needs it non-null.
		mSavedGrid = mSpots;
		mSpots = null;
	}
	
	public void generateGrid()
	{
		LevelData level = getCurrentLevel();		
		mShowLock = level.isLocked();
		
		// A grid restored after a pause keeps the lock state it had; only a new grid is locked.
		if (level.isLockEnabled() && mSavedGrid == null){
			mShowLock = true;
			level.setLocked(true);
		}
		
		// A paused or loaded grid is restored as is instead of being regenerated.
		if (mSavedGrid != null)
		{
			mSpots = mSavedGrid;
			mSavedGrid = null;
		}else
		{
			//Randomly position the spots in previously empty locations
			Random rand = new Random();
			rand.setSeed(System.currentTimeMillis());
			int count = 0;
			// Also blanks every sprite, so spots placed below must set their own frame.
			clearGrid();
			mSpots = new ArrayList<Spot>();
			// Redraws random cells until an empty one is found, so the level's spot count must not
			// exceed 25.
			while (count < getNumberOfSpots()){
				int x = rand.nextInt(X_TILES);
				int y = rand.nextInt(Y_TILES);
				if (mGrid[x][y] == null){
					Spot spot = new Spot();
					count++;
					// A sequence needs at least as many entries as spots, each from 1 to 9.
					spot.number = level.hasSequence() ? level.getSequence()[count - 1] : count;
					spot.mSprite = mSprite[spot.number - 1];
					if (level.isBonus()){
						// Bonus spots always go to the centre tile, whatever cell was drawn.
						x = 2;
						y = 2;
						spot.mSprite.setCurrentFramePosition(BONUS_FRAME);
					}else{
						spot.mSprite.setCurrentFramePosition(0);
					}
					if (mShowLock){
						spot.mSprite.setOverlay(mLockOverLay, 2, -3);
					}
					mGrid[x][y] = spot;
					// With 96x160 tiles, cell (2,3) gives Rect(192,480,288,640).
					spot.rect = new Rect(mTileWidth * x, mTileHeight * y, (x + 1) * mTileWidth, (y+1) * mTileHeight);
					mSpots.add(spot);
				}
			}
		}		
	}
	
	protected void drawGrid(Canvas c)
	{
		try{
			//Draw the spots
			if (mSpots != null)
			{
				for (Spot r: mSpots)
				{
					if (r.mSprite != null)
					{
						int width = r.mSprite.getCurrentWidth() / 2;
						int height = r.mSprite.getCurrentHeight();
						// Centres the sprite horizontally and sets y to top plus three quarters of
						// its height, e.g. top+60 for height 80.
						r.mSprite.setPosition(r.rect.left + width, r.rect.top + height - height /4);				
						
						r.mSprite.doDraw(c);
					}
				}
			}
		}catch(ConcurrentModificationException e)
		{
			e.printStackTrace();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}	
	
	private void drawTimeLeft(Canvas c)
	{
		//Draw time left
		c.drawBitmap(mTimeContainer, 0, 0, null);
		c.drawRoundRect(mTimeBar, 4.5f, 4.5f, mTimeBarPaint);
		// inset changes mTimeBar itself, and the paint colour is overwritten. Both are reset only
		// by the next setTimeLeft.
		mTimeBar.inset(3, 6);
		mTimeBarPaint.setARGB(230, 0, 150, 100);
		c.drawRoundRect(mTimeBar, 4.5f, 4.5f, mTimeBarPaint);
	}
	
	public int  touchGrid(MotionEvent event)
	{
		int touch_x = (int)event.getX();
		int touch_y = (int)event.getY();

		LevelData level = getCurrentLevel();
		// With a sequence, this indexes past the end once the level is cleared.
		int spotNumber = level.hasSequence() ? level.getSequence()[mCurrentSpot] : mCurrentSpot + 1;
		int response = HIT_RESPONSE_MISSED;

		for (Spot spot: mSpots){
			// A hit breaks out of the loop, so HIT wins over any wrong spot seen earlier.
			// WRONG_SPOT uses the box test; a hit uses a radius test with 4.
			if (spot.number == spotNumber && spot.alive && spot.mSprite.hitTestRadius(touch_x, touch_y, 4))
			{
				mCurrentSpot++;
				if (level.isBonus())
				{
					spot.mSprite.setCurrentFramePosition(BONUS_FRAME + 1);
				}else{
					spot.mSprite.setCurrentFramePosition(1);
					spot.mSprite.startAnimation();
				}
				spot.alive = false;
				response = HIT_RESPONSE_HIT;
				break;			
			}else if (spot.alive && spot.mSprite.hitTestBox(touch_x, touch_y))
			{	
				response = HIT_RESPONSE_WRONG_SPOT;
			}
		}
		return response;
	}
	
	//Get the number of spots in a level
	public int getNumberOfSpots(){
		return getCurrentLevel().getNumberOfSpots();
	}
	
	public void setTimeLeft(float percentage)
	{
		// For width 480, percentage 0.25 gives a 360 px bar. Above 0.75 the bar turns red and
		// hidden-spot numbers white.
		float length = mScreenWidth - mScreenWidth * percentage;
		mTimeBar.set(0, 0, length, 8);
		if (percentage > 0.75)
		{
			mTimeBarPaint.setARGB(200, 255, 0, 0);
			mHiddenSpotPaint.setARGB(255, 255, 255, 255);
		}else{
			mTimeBarPaint.setARGB(200, 0, 255, 0);
			mHiddenSpotPaint.setARGB(255, 255, 0, 0);
		}
	}
	
	public void setDelayBeforeHide(long delay){
		mDelayBeforeHide = delay;
	}
	
	public long getDelayBeforeHide()
	{
		return mDelayBeforeHide;
	}
	
	public void setHideSpots(boolean aHideSpots)
	{
		mHideSpots = aHideSpots;
	}
	
	public boolean areSpotsHidden()
	{
		return mHideSpots;
	}
	
	public int getCurrentSpot(){
		return mCurrentSpot;
	}
	
	public void resetSprites()
	{
		for (int i = 0; i < mSprite.length; i++)
		{			
			GameSprite s = mSprite[i];
			if (s != null)
			{
				mSprite[i].stopAnimation();
				mSprite[i].setOverlay(null, 0, 0);
			}
		}	
	}	
	
	public void clearSprites()
	{
		for (int i = 0; i < mSprite.length; i++)
		{			
			GameSprite s = mSprite[i];
			if (s != null)
			{
				mSprite[i].showBlankSprite();	
				mSprite[i].setOverlay(null, 0, 0);
			}
		}	
	}
	
	public LevelData getCurrentLevel(){
		return mLevels.get(mCurrentLevel);
	}
	
	public void setCurrentLevel(int aCurrentLevel)
	{
		mCurrentLevel = aCurrentLevel;
		mDelayBeforeHide = getCurrentLevel().getDelayBeforeHide();
	}
	
	public int getCurrentLevelIndex()
	{
		return mCurrentLevel;
	}
	
	//Try to set the next level, returns true if there is a next level.
	public boolean setNextLevel()
	{
		boolean result = true;
		// The index is advanced even when false is returned, so getCurrentLevel throws until a
		// valid level is set.
		mCurrentLevel++; 
		if (mCurrentLevel >= mLevels.size()){
			result = false;
		}else{
			mDelayBeforeHide = getCurrentLevel().getDelayBeforeHide();
		}
		return result;
	}
	
	//Does this challenge have an associated background image
	public boolean hasCustomBackground(){
		return false;
	}
	
	//Returns a bitmap representing the background for a game
	public Bitmap getCustomBackground(){
		return null;
	}
	
	public boolean isLevelCleared(){
		return mCurrentSpot >= getNumberOfSpots();
	}
	
	public void saveState(ContentValues aValues)
	{
		aValues.put("currentspot", mCurrentSpot);
		aValues.put("challenge_totaltime", mTotalTimeElapsed);
		aValues.put("challenge_levellock", getCurrentLevel().isLocked());
		aValues.put("challenge_hidespots", mHideSpots);
		aValues.put("challenge_level", mCurrentLevel);
		
		// A paused grid is parked in mSavedGrid, so its spots are written from there.
		ArrayList<Spot> spots = (mSpots != null) ? mSpots : mSavedGrid;
		if (spots != null)
		{
			for (Spot s: spots){
				s.saveState(aValues);
			}
		}
	}
	
	public void loadState(ContentValues aValues)
	{
		mSpots = new ArrayList<Challenge.Spot>();
		// Checks keys spot_0 through spot_9 only.
		for (int i = 0; i < 10; i++)
		{
			if (aValues.containsKey("spot_" + i))
			{
				Spot aSpot = new Spot();
				aSpot.loadState(aValues, mSprite, i, mTileWidth, mTileHeight);
				mSpots.add(aSpot);
			}			
		}	
		
		// These keys must all be present, or unboxing a missing value throws.
		mCurrentSpot = aValues.getAsInteger("currentspot");
		mTotalTimeElapsed = aValues.getAsLong("challenge_totaltime");
		setCurrentLevel(aValues.getAsInteger("challenge_level"));
		getCurrentLevel().setLocked(aValues.getAsBoolean("challenge_levellock"));
		mHideSpots = aValues.getAsBoolean("challenge_hidespots");
		
		// Parks the restored spots so the next generateGrid reuses them.
		pauseGrid();		
	}
}
