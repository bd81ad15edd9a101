/*
 * Runs a timed challenge in waves of numbered spots that each slide from one shared start point to
 * a target, wait, and then must be tapped in ascending number order. generateWave builds the
 * current wave's SpotMovement list. updateTimeLine moves each sprite along its path from the
 * elapsed time and then counts down its show delay before switching it to the tappable frame 0.
 * touchGrid accepts a tap only on a ready spot whose number is next, and isLevelCleared, through
 * checkWaveCompleted, starts the next wave once every spot has been hit. pauseGrid parks the list
 * in mSavedSpots and generateGrid resumes it, while saveState and loadState turn each spot into an
 * ampersand-separated string keyed by its number.
 */
package btm.game.engine;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;

import btm.game.core.GameEnvironment;
import btm.game.core.GameResourceManager;
import btm.game.core.GameSprite;
import btm.game.core.GameSpriteFrame;
import btm.game.ui.R;

import java.util.ArrayList;
import java.util.Iterator;

public class LastChallenge extends Challenge{
	
	/**
	 * Update time summed since the current wave was generated (reset to 0 in generateWave); every
	 * spot's deploy delay and travel time are measured against this one clock.
	 */
	private long mTimeElapsed;
	/**
	 * Starts at 0 and is incremented before the wave switch, so the first call to generateWave
	 * builds case 1.
	 */
	private int mCurrentWave=0;
	/**
	 * Spots of the wave in play; set to null by pauseGrid, which makes updateTimeLine and drawGrid
	 * skip all spot work until generateGrid restores it.
	 */
	private ArrayList<SpotMovement> mSpotMovement = new ArrayList<SpotMovement>();
	/**
	 * Holds the wave taken out by pauseGrid; generateGrid hands it back and clears this field, so
	 * a paused wave is resumed rather than replaced.
	 */
	private ArrayList<SpotMovement> mSavedSpots;
	/**
	 * Loaded on the first setupSprite call only and reused as the last frame of every later
	 * sprite.
	 */
	private Bitmap mEmptySpot;
	private Monkey mMonkey;
	
	//keeps the lists of previous waves referenced
	private ArrayList<ArrayList<SpotMovement>> hackToPreventGC = new ArrayList<ArrayList<SpotMovement>>();

	@Override
	protected void setupSprite(int aIndex, Bitmap aSpot,
			Bitmap[] aExplosion, Bitmap[] aPlate) {
		super.setupSprite(aIndex, aSpot, aExplosion,aPlate);
		if (mEmptySpot==null)
			mEmptySpot=GameResourceManager.getBitmap(R.drawable.plain_spot);
		if (aIndex==0)
			mSprite[aIndex].removeFrame(BONUS_FRAME);
		
		mSprite[aIndex].addFrame(new GameSpriteFrame(GameSpriteFrame.COMMAND_BLANK_FRAME));
		mSprite[aIndex].addFrame(new GameSpriteFrame(mEmptySpot));

	}
	
	@Override
	protected void loadGraphics() {
		// The base graphics load first; then the monkey is placed at x 80 and one fifth of the
		// game height above the bottom edge, e.g. height 480 gives y 480 - 96 = 384.
		super.loadGraphics();
		mMonkey = new Monkey();
		mMonkey.setPosition(80, (GameEnvironment.sGameHeight-(GameEnvironment.sGameHeight/5)));
	}

	@Override
	public void generateGrid() {
		GameEnvironment.lives=1;
		// After loadState, pauseGrid has parked the restored list here, so the next call resumes
		// it instead of building a new wave.
		if (mSavedSpots!=null){
			mSpotMovement=mSavedSpots;
			mSavedSpots=null;
		}else
			generateWave();
	}

	@Override
	public void loadLevels() {
		LevelData levelData = new LevelData(1, 51000, 45);
		levelData.setMessage(gtext(R.string.c6_c1));
		mLevels.add(levelData);
	}

	@Override
	public boolean isLevelCleared() {
		// Calling checkWaveCompleted here is what advances the waves. After the last hit of wave
		// 15, generateWave raises the wave to 16, which has no case, so the list is empty,
		// mCurrentSpot is 0 and 0 >= 0 with 16 > 15 reports the level cleared.
		checkWaveCompleted();
		return (mCurrentSpot>=mSpotMovement.size()&&mCurrentWave>15);
	}

	@Override
	public void pauseGrid() {
		// Moves the live list aside instead of copying it, so updates and drawing stop touching
		// the spots until generateGrid puts the same list back.
		mSavedSpots=mSpotMovement;
		mSpotMovement=null;
	}
	
	private void generateWave(){
		
		try {
			if (mCurrentWave!=0){
				mMonkey.setNaughty();
				Thread.sleep(600);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mCurrentWave>10)
			mMonkey.setScared();
		
		mTimeElapsed=0;
		mCurrentSpot=0;
		// Resetting the clock and hit counter before the increment makes every spot's deploy delay
		// count from this moment and makes the next required number 1.
		mCurrentWave++;
		// The finished list is appended before being replaced, so this list grows by one entry per
		// wave.
		hackToPreventGC.add(mSpotMovement);
		mSpotMovement=new ArrayList<SpotMovement>();
		SpotMovement spot;
		// Every spot starts at (65,325); endX and endY only carry each target to the next
		// constructor call.
		int endX =0, endY = 0,
			startX = 65, startY=325;
		// Constructor arguments are start, end, delay before deploy, travel time, delay before
		// showing, sprite and tap number. Wave numbers above 15 match no case and leave the new
		// list empty.
		switch(mCurrentWave){
		//wave 1 five ordered spots
		case 1:
			spot=new SpotMovement(new Point(startX,startY),new Point(116,60),150,500,300,mSprite[0],1);
			mSpotMovement.add(spot);
			spot=new SpotMovement(new Point(startX,startY),new Point(186,129),150,500,300,mSprite[1],2);
			mSpotMovement.add(spot);
			spot=new SpotMovement(new Point(startX,startY),new Point(225,232),150,500,300,mSprite[2],3);
			mSpotMovement.add(spot);
			spot=new SpotMovement(new Point(startX,startY),new Point(253,320),150,500,300,mSprite[3],4);
			mSpotMovement.add(spot);
			spot=new SpotMovement(new Point(startX,startY),new Point(240,450),150,500,300,mSprite[4],5);
			mSpotMovement.add(spot);
		break;
		
		//wave 2 five ordered spots that reverse order
		case 2:
			// Numbers run from 5 down to 1 here, so sprite 0 (the earliest to move, at (116,60))
			// must be tapped last, and sprite 4 at (240,450) first.
			endX = 116; endY = 60;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 50, 500, 1000, mSprite[0], 5);
			mSpotMovement.add(spot); endX = 186; endY = 129; 
			spot=new SpotMovement(new Point(startX, startY), new Point(endX, endY), 70, 500, 700, mSprite[1], 4);
			mSpotMovement.add(spot); endX = 225; endY = 232;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 90 , 500, 500, mSprite[2], 3);
			mSpotMovement.add(spot); endX = 253; endY = 320;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 110, 500, 300, mSprite[3], 2);
			mSpotMovement.add(spot); endX = 240; endY = 450;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 120, 500, 150, mSprite[4], 1);
			mSpotMovement.add(spot);
		break;
		
		//wave 3 all out
		case 3: 
			// All nine spots share one target and one timing, so they arrive stacked on (175,96).
			// Their numbers run 9 to 1, so the stacked sprite numbered 1 is mSprite[8].
			endX = 175; endY = 96;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 50, 500, 500, mSprite[0], 9);
			mSpotMovement.add(spot);
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 50, 500, 500, mSprite[1], 8);
			mSpotMovement.add(spot);
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 50, 500, 500, mSprite[2], 7);
			mSpotMovement.add(spot);
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 50, 500, 500, mSprite[3], 6);
			mSpotMovement.add(spot);
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 50, 500, 500, mSprite[4], 5);
			mSpotMovement.add(spot);
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 50, 500, 500, mSprite[5], 4);
			mSpotMovement.add(spot);
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 50, 500, 500, mSprite[6], 3);
			mSpotMovement.add(spot);
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 50, 500, 500, mSprite[7], 2);
			mSpotMovement.add(spot);
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 50, 500, 500, mSprite[8], 1);
			mSpotMovement.add(spot);
		break;
		
		//wave 4 random sequence
		case 4:
			// Deploy delays are not in number order: spots 1 and 3 leave at time 0 with a 10 show
			// delay, spot 2 waits 1000, and spots 4 to 7 follow between 1100 and 1400.
			spot=new SpotMovement(new Point(startX,startY), new Point(208,startY), 00, 200, 10, mSprite[0], 1);
			mSpotMovement.add(spot);
			spot=new SpotMovement(new Point(startX,startY), new Point(224,60), 1000, 300, 300, mSprite[1], 2);
			mSpotMovement.add(spot);
			spot=new SpotMovement(new Point(startX,startY), new Point(80,44), 00, 300, 10, mSprite[2], 3);
			mSpotMovement.add(spot);
			spot=new SpotMovement(new Point(startX,startY), new Point(64,204), 1100, 100, 100, mSprite[3], 4);
			mSpotMovement.add(spot);
			spot=new SpotMovement(new Point(startX,startY), new Point(185,198), 1200, 100, 100, mSprite[4], 5);
			mSpotMovement.add(spot);
			spot=new SpotMovement(new Point(startX,startY), new Point(243,169), 1300, 200, 100, mSprite[5], 6);
			mSpotMovement.add(spot);
			spot=new SpotMovement(new Point(startX,startY), new Point(164,87), 1400, 200, 100, mSprite[6], 7);
			mSpotMovement.add(spot);
		break;
	
		//wave 5 simple movement
		case 5:
			endX = 116; endY = 60;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 120, 500, 150, mSprite[0], 1);
			mSpotMovement.add(spot); endX = 186; endY = 129; 
			spot=new SpotMovement(new Point(startX, startY), new Point(endX, endY), 110, 500, 300, mSprite[1], 2);
			mSpotMovement.add(spot); endX = 225; endY = 232;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 90 , 500, 500, mSprite[2], 3);
			mSpotMovement.add(spot); endX = 253; endY = 320;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 70, 500, 700, mSprite[3], 4);
			mSpotMovement.add(spot); endX = 240; endY = 450;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 50, 500, 1000, mSprite[4], 5);
			mSpotMovement.add(spot);
		break;
		
		//wave 6 simple movement
		case 6:
			endX = 45; endY = 37;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 120, 500, 150, mSprite[0], 1);
			mSpotMovement.add(spot); endX = 115; endY = 57; 
			spot=new SpotMovement(new Point(startX, startY), new Point(endX, endY), 110, 500, 300, mSprite[1], 2);
			mSpotMovement.add(spot); endX = 175; endY = 105;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 90 , 500, 500, mSprite[2], 3);
			mSpotMovement.add(spot); endX = 220; endY = 159;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 70, 500, 700, mSprite[3], 4);
			mSpotMovement.add(spot); endX = 255; endY = 215;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 50, 500, 900, mSprite[4], 5);
			mSpotMovement.add(spot);endX = 272; endY = 282;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 40, 500, 1000, mSprite[5], 6);
			mSpotMovement.add(spot); endX = 285; endY = 350;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 30, 500, 1100, mSprite[6], 7);
			mSpotMovement.add(spot); endX = 290; endY = 446;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 20, 500, 1200, mSprite[7], 8);
			mSpotMovement.add(spot);	endX = 245; endY = 35;
			spot=new SpotMovement(new Point(startX,startY),new Point(endX, endY),1600,500,600,mSprite[8],9);
			mSpotMovement.add(spot);
		break;
		
		//wave 7 simple movement
		case 7:
			// Sprites are taken out of index order here, but each spot's number is still its
			// sprite index plus one, so the tap order is set by number, not by launch order.
			endX = 32; endY = 33;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 120, 400, 150, mSprite[0], 1);
			mSpotMovement.add(spot); endX = 126; endY = 33; 
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 110 , 400, 300, mSprite[2], 3);
			mSpotMovement.add(spot); endX = 196; endY = 33;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 90, 400, 500, mSprite[4], 5);
			mSpotMovement.add(spot); endX = 270; endY = 33;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 70, 400, 700, mSprite[6], 7);
			mSpotMovement.add(spot); endX = 273; endY = 138;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 50, 400, 900, mSprite[8], 9);
			mSpotMovement.add(spot);	endX = 273; endY = 222;
			spot=new SpotMovement(new Point(startX,startY),new Point(endX, endY),40,400,1000,mSprite[7],8);
			mSpotMovement.add(spot); endX = 273; endY = 290;
			spot=new SpotMovement(new Point(startX,startY),new Point(endX, endY),30,400,1100,mSprite[5],6);
			mSpotMovement.add(spot); endX = 273; endY = 360;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 20, 400, 1200, mSprite[3], 4);
			mSpotMovement.add(spot); endX = 273; endY = 446;
			spot=new SpotMovement(new Point(startX,startY),new Point(endX, endY),1600,400, 600,mSprite[1],2);
			mSpotMovement.add(spot);
		break;
		
		//wave 8 simple four spots, random delays
		case 8:
			endX = 37; endY = 30;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 0, 300, 150, mSprite[2], 1);
			mSpotMovement.add(spot); endX = 279; endY = 443;
			spot=new SpotMovement(new Point(startX, startY), new Point(endX, endY), 100, 300, 100, mSprite[3], 2);
			mSpotMovement.add(spot); endX = 285; endY = 35;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 0, 300, 100, mSprite[4], 3);
			mSpotMovement.add(spot); endX = 169; endY = 232;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 100 , 300, 100, mSprite[7], 4);
			mSpotMovement.add(spot);	
		break; 
		//wave 9 cruce 
		case 9:
			endX = 37; endY = 30;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 50, 200, 150, mSprite[1], 1);
			mSpotMovement.add(spot); endX = 279; endY = 443;
			spot=new SpotMovement(new Point(startX, startY), new Point(endX, endY), 0, 200, 100, mSprite[2], 2);
			mSpotMovement.add(spot); endX = 285; endY = 35;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 200, 200, 100, mSprite[4], 3);
			mSpotMovement.add(spot); endX = 169; endY = 232;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 0 , 200, 100, mSprite[6], 4);
			mSpotMovement.add(spot);
			endX = 161; endY = 43;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 200 , 200, 300, mSprite[8], 5);
			mSpotMovement.add(spot);
		break; 
		//wave 10 zigzag reverse
		case 10:
			endX = 37; endY = 30;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 0 , 200, 150, mSprite[0], 1);
			mSpotMovement.add(spot); endX = 279; endY = 443;
			spot=new SpotMovement(new Point(startX, startY), new Point(endX, endY), 150, 100, 100, mSprite[1], 2);
			mSpotMovement.add(spot); endX = 285; endY = 35;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 200, 100, 100, mSprite[2], 3);
			mSpotMovement.add(spot); endY = 150;
			spot=new SpotMovement(new Point(startX,startY), new Point(133, endY), 100 , 100, 100, mSprite[4], 4);
			mSpotMovement.add(spot);
			endX = 161; endY = 43;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 300 , 100, 300, mSprite[5], 5);
			mSpotMovement.add(spot); endX = 270; endY = 183;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 100 , 100, 100, mSprite[7], 6);
			mSpotMovement.add(spot);
			endX = 220; endY = 327;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 200 , 100, 300, mSprite[8], 7);
			mSpotMovement.add(spot);
			
		break; 
		//wave 11 single points gold
		case 11:
			endX = 183; endY = 124;
			// Four spots share (183,124), three share (228,303) and two share (265,58). In each
			// group the numbers descend while the sprite index rises, so the stacked sprites must
			// be tapped from the highest index down.
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 950, 200, 1200, mSprite[0], 9);
			mSpotMovement.add(spot);
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 950, 200, 1200, mSprite[1], 8);
			mSpotMovement.add(spot);
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 950, 200, 1200, mSprite[2], 7);
			mSpotMovement.add(spot);
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 950, 200, 1200, mSprite[3], 6);
			mSpotMovement.add(spot);
			endX = 228; endY = 303;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 550, 200, 500, mSprite[4], 5);
			mSpotMovement.add(spot);
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 550, 200, 500, mSprite[5], 4);
			mSpotMovement.add(spot);
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 550, 200, 500, mSprite[6], 3);
			mSpotMovement.add(spot);
			endX = 265; endY = 58;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 00, 150, 100, mSprite[7], 2);
			mSpotMovement.add(spot);
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 00, 150, 100, mSprite[8], 1);
			mSpotMovement.add(spot);
		break; 
		//completely synced single points gold
		case 12:
			endX = 45; endY = 37;
			// Travel and show delays both grow with the number, e.g. spot 1 travels 100 and shows
			// after 50, while spot 9 waits 1200, travels 500 and shows after 340.
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 120, 100, 50, mSprite[0], 1);
			mSpotMovement.add(spot); endX = 115; endY = 57; 
			spot=new SpotMovement(new Point(startX, startY), new Point(endX, endY), 110, 150, 150, mSprite[1], 2);
			mSpotMovement.add(spot); endX = 175; endY = 105;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 90 , 200, 200, mSprite[2], 3);
			mSpotMovement.add(spot); endX = 220; endY = 159;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 70, 250, 250, mSprite[3], 4);
			mSpotMovement.add(spot); endX = 255; endY = 215;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 50, 300, 250, mSprite[4], 5);
			mSpotMovement.add(spot);endX = 272; endY = 282;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 40, 350, 280, mSprite[5], 6);
			mSpotMovement.add(spot); endX = 285; endY = 350;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 30, 400, 300, mSprite[6], 7);
			mSpotMovement.add(spot); endX = 290; endY = 446;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 20, 450, 320, mSprite[7], 8);
			mSpotMovement.add(spot);	endX = 245; endY = 35;
			spot=new SpotMovement(new Point(startX,startY),new Point(endX, endY),1200,500,340,mSprite[8],9);
			mSpotMovement.add(spot);
		break; 
		//solo line
		case 13:
			// Four targets step 50 right and about 63 up each, forming one diagonal line from
			// (62,250) to (212,60).
			endX = 62; endY = 250;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 120, 100, 50, mSprite[0], 1);
			mSpotMovement.add(spot); endX = 112; endY = 186; 
			spot=new SpotMovement(new Point(startX, startY), new Point(endX, endY), 110, 150, 150, mSprite[1], 2);
			mSpotMovement.add(spot); endX = 162; endY = 124;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 90 , 200, 200, mSprite[2], 3);
			mSpotMovement.add(spot); endX = 212; endY = 60;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 70, 250, 250, mSprite[3], 4);
			mSpotMovement.add(spot); 
		break;
		//solo line
		case 14:
			endX = 62; endY = 250;
			// Targets step 70 right and 5 down each, from (62,250) to (272,265), with later spots
			// deploying later and showing later.
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 20, 100, 50, mSprite[0], 1);
			mSpotMovement.add(spot); endX = 132; endY = 255; 
			spot=new SpotMovement(new Point(startX, startY), new Point(endX, endY), 50, 100, 150, mSprite[1], 2);
			mSpotMovement.add(spot); endX = 202; endY = 260;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 100 , 100, 200, mSprite[2], 3);
			mSpotMovement.add(spot); endX = 272; endY = 265;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 130, 100, 250, mSprite[3], 4);
			mSpotMovement.add(spot); 
		break;
		//arco
		case 15:
			// Four targets run along y 53, then five run down x 273 to y 446, so the nine spots
			// outline the top and right edges in number order.
			endX = 32; endY = 53;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 120, 100, 150, mSprite[0], 1);
			mSpotMovement.add(spot); endX = 126; endY = 53; 
			spot=new SpotMovement(new Point(startX, startY), new Point(endX, endY), 110, 100, 300, mSprite[1], 2);
			mSpotMovement.add(spot); endX = 196; endY = 53;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 90 , 100, 500, mSprite[2], 3);
			mSpotMovement.add(spot); endX = 270; endY = 53;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 70, 100, 700, mSprite[3], 4);
			mSpotMovement.add(spot); endX = 273; endY = 138;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 50, 100, 900, mSprite[4], 5);
			mSpotMovement.add(spot); endX = 273; endY = 222; 
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 40 , 100, 1000, mSprite[5], 6);
			mSpotMovement.add(spot);
			endX = 273; endY = 290;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 30, 100, 1100, mSprite[6], 7);
			mSpotMovement.add(spot); endX = 273; endY = 360;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 20, 200, 1200, mSprite[7], 8);
			mSpotMovement.add(spot);	endX = 273; endY = 446;
			spot=new SpotMovement(new Point(startX,startY), new Point(endX, endY), 20, 200, 1300, mSprite[8], 9);
			mSpotMovement.add(spot);
		break;
		}
	}

	@Override
	public void updateTimeLine(long aTimeFromUpdate) {
		SpotMovement spotMov; float per;
		int moveFactorX; int moveFactorY;
		int dx,dy;
		// The clock advances before the null check, so time still accumulates while the wave is
		// paused.
		mTimeElapsed+=aTimeFromUpdate;
		if (mSpotMovement != null){
			try{
				Iterator<SpotMovement> iterator = mSpotMovement.iterator();
				while (iterator.hasNext()){
					spotMov = iterator.next();
					// Progress along the path is (elapsed - deploy delay) / travel time. Example:
					// delay 150, travel 500, elapsed 400 gives 0.5; for the spot heading to
					// (116,60), dx 51 and dy -265 give offsets 25 and -132 after the int cast
					// truncates toward zero, so the sprite sits at (90,193).
					per=(float)(mTimeElapsed-spotMov.timeBeforeDeploy)/spotMov.travelTime;
					// Before deploy the progress is negative, so the sprite keeps the start
					// position and frame 26 set by the constructor; while in flight it shows frame
					// 27.
					if (per<1&&per>=0){
						dx=(spotMov.endPos.x-spotMov.startPos.x); dy = (spotMov.endPos.y-spotMov.startPos.y);
						moveFactorX=(int) (dx*per);
						moveFactorY=(int) (dy*per);
						spotMov.sprite.setPosition(spotMov.startPos.x+moveFactorX,spotMov.startPos.y+moveFactorY);
						spotMov.sprite.setCurrentFramePosition(27);
					}
					// The first update past the end snaps the sprite exactly onto its target,
					// because the last in-flight step stops short of it. A progress of exactly 1
					// falls in neither branch for that update.
					if (per>1){
						if (spotMov.reachedDestination==false){
							spotMov.sprite.setPosition(spotMov.endPos.x, spotMov.endPos.y);
							spotMov.reachedDestination=true;
						}
						// The show delay counts down only after arrival, by the same update step.
						// When it reaches zero, frame 0 is set once, and that frame is what
						// touchGrid requires for a hit.
						spotMov.timeBeforeShow-=aTimeFromUpdate;
						if (spotMov.timeBeforeShow<=0){
							if (spotMov.ready==false){
								spotMov.sprite.setCurrentFramePosition(0);
								spotMov.ready=true;
							}
						}
					}
				}
			}catch (Exception e) {}
		}
	}

	@Override
	protected void drawGrid(Canvas canvas) {
		try{
			// The monkey is drawn first, so spot sprites are painted over it.
			mMonkey.doDraw(canvas);
		if (mSpotMovement != null){
		for (Iterator<SpotMovement> iterator = mSpotMovement.iterator(); iterator.hasNext();){
			iterator.next().sprite.doDraw(canvas);
		}
		}
		}catch (Exception e) {}
	}

	@Override
	public int touchGrid(MotionEvent event) {
		// Each spot is checked in list order, and the first one that passes all three conditions
		// takes the hit.
		int touch_x = (int) event.getX();
		int touch_y = (int) event.getY();
		for (Iterator<SpotMovement> iterator = mSpotMovement.iterator(); iterator.hasNext();){
			SpotMovement spot = iterator.next();
			int height = spot.sprite.getCurrentHeight();
			int width = spot.sprite.getCurrentWidth();
			int x = spot.sprite.getXPosition();
			int y = spot.sprite.getYPosition();
			// A spot counts only if the touch falls within its hit radius, it is showing frame 0
			// (arrived, shown and not yet hit), and its number is the one after the count of hits
			// so far.
			if (spot.sprite.hitTestRadius(touch_x, touch_y) && 
					spot.sprite.getCurrentFramePosition() == 0 && 
					spot.number == mCurrentSpot+1){
						mCurrentSpot++;
						// The hit sprite is shifted by one and a half of its width and height (a
						// 40-wide sprite moves 60 right), then set to frame 1 and animated.
						// Because it leaves frame 0, the same spot cannot be hit twice.
						spot.sprite.setPosition(x+width+ (width /2), y + height + (height /2));
						spot.sprite.setCurrentFramePosition(1);
						spot.sprite.startAnimation();
						return HIT_RESPONSE_HIT;
			}
		}
		//MISS
		LevelData levelData = this.getCurrentLevel();
		levelData.setNumberOfSpots(levelData.getNumberOfSpots() -1);
		return HIT_RESPONSE_TIME_PENALTY;

	}
	private void checkWaveCompleted(){
		// The test is equality, so a new wave is built only when the hit count equals the number
		// of spots in the current list.
		if (mCurrentSpot==mSpotMovement.size()){
			generateWave();
		}
	}
	
	@Override
	public void loadState(ContentValues aValues) {
		// The counters and the clock are restored first, so restored spots resume their
		// interpolation at the same point along their paths.
		mCurrentSpot = aValues.getAsInteger("currentspot");
		mTimeElapsed = aValues.getAsLong("timeelapsed");
		mCurrentWave = aValues.getAsInteger("currentwave");
		mSpotMovement = new ArrayList<LastChallenge.SpotMovement>();
		// Only the spot keys present in the values are rebuilt, and each is added in key order.
		for (int i=0;i<10;i++){
			if (aValues.containsKey("spotm_"+i)){
				SpotMovement s = new SpotMovement();
				s.loadState(aValues,i,this.mSprite);
				mSpotMovement.add(s);
			}
		}
		// Parking the rebuilt list makes the next generateGrid resume this wave instead of
		// starting a new one.
		pauseGrid();
	}

	@Override
	public void saveState(ContentValues aValues) {
		aValues.put("currentspot",mCurrentSpot);
		aValues.put("timeelapsed", mTimeElapsed);
		aValues.put("currentwave", mCurrentWave);
		// A paused wave is parked in mSavedSpots, so its spots are written from there.
		ArrayList<SpotMovement> spots = (mSpotMovement != null) ? mSpotMovement : mSavedSpots;
		for (Iterator<SpotMovement> iterator = spots.iterator(); iterator.hasNext();){
			SpotMovement spotMovement = iterator.next();
			spotMovement.saveState(aValues);
		}
	}
	/**
	 * One spot's path, timing, sprite and tap number. The flags make the arrival snap and the
	 * switch to frame 0 each happen once.
	 */
	private class SpotMovement{
		boolean ready =false;
		boolean reachedDestination=false;
		Point startPos,endPos;
		GameSprite sprite;
		long timeBeforeDeploy;
		long travelTime;
		long timeBeforeShow;
		int number;
		
		
		/**
		 * Used by loadState in the outer class, which fills every field from a saved string.
		 */
		public SpotMovement() {
		}
		
		SpotMovement(Point aStartPos,Point anEndPos,long aTimeBeforeDeploy, long aTravelTime, long aTimeBeforeShow,
				 GameSprite aSprite,int aNumber){
			startPos=aStartPos;
			endPos=anEndPos;
			  sprite=aSprite;
			  // The sprite is stopped and reset to the start point with frame 26, because sprites
			  // are reused from wave to wave and may still hold a hit animation or a position from
			  // the last one.
			  sprite.stopAnimation();
			  sprite.setPosition(aStartPos.x, aStartPos.y);
			  sprite.setCurrentFramePosition(26);
			  timeBeforeDeploy=aTimeBeforeDeploy;
			  travelTime=aTravelTime;
			  timeBeforeShow=aTimeBeforeShow;
			  number=aNumber;
		}
		/**
		 * The saved string splits on "&" into the 13 fields written by saveState below, in the
		 * same order. A missing value or one with fewer fields leaves the spot with its defaults.
		 */
		public void loadState(ContentValues aValues, int aNumber, GameSprite[] aSprites) {
			String v = 	aValues.getAsString("spotm_"+aNumber);
			if (v != null){
				String[] s = v.split("&");
				if (s.length>=13){
					number = aNumber;
					// The sprite is chosen as the saved number minus one.
					sprite = aSprites[aNumber-1];
					int x1 = Integer.parseInt(s[0]), 
						y1 = Integer.parseInt(s[1]);
					startPos = new Point(x1,y1);
					x1 = Integer.parseInt(s[2]);
					y1 = Integer.parseInt(s[3]);
					endPos = new Point(x1,y1);
					x1 = Integer.parseInt(s[4]);
					y1 = Integer.parseInt(s[5]);
					sprite.setPosition(x1, y1);
					int frame = Integer.parseInt(s[6]);
					int state = Integer.parseInt(s[7]);
					// The three times are parsed as ints and widened into the long fields.
					timeBeforeDeploy = Integer.parseInt(s[8]);
					travelTime = Integer.parseInt(s[9]);
					timeBeforeShow = Integer.parseInt(s[10]);
					ready=Boolean.parseBoolean(s[11]);
					reachedDestination=Boolean.parseBoolean(s[12]);
					// The frame is set after the position, so the restored sprite shows the saved
					// frame at its saved point.
					sprite.setCurrentFramePosition(frame);
					// The animation is restarted only when the saved animation state was running.
					if (state==GameSprite.ANIMATION_STATE_RUNNING)
						sprite.startAnimation();
				}
			}
			
		}

		/**
		 * Writes start x and y, end x and y, the current sprite x and y, frame, animation state,
		 * deploy, travel and show delays, ready and reachedDestination: 13 fields in all, matching
		 * the length check in loadState. An example value begins "65&325&116&60&90&193&27&".
		 */
		public void saveState(ContentValues aValues) {
			int x1 = startPos.x;
			int y1 = startPos.y;
			int x2 = endPos.x;
			int y2 = endPos.y;
			int x3 = sprite.getXPosition();
			int y3 = sprite.getYPosition();
			int frame = sprite.getCurrentFramePosition();
			int state = sprite.getAnimationState();
			long t1 = timeBeforeDeploy;
			long t2 = travelTime;
			long t3 = timeBeforeShow;

			// The key carries the tap number, so two spots with the same number in one wave would
			// share a single saved entry.
			aValues.put("spotm_"+number, x1+"&"+y1+"&"+x2+"&"+y2+"&"+x3+"&"+y3+"&"+frame+"&"+state+
					"&"+t1+"&"+t2+"&"+t3+"&"+ready+"&"+reachedDestination);
			
		}
		
		}

	@Override
	public boolean hasCustomBackground(){
		return true;
	}
	@Override
	public Bitmap getCustomBackground(){
		return  GameResourceManager.getBitmap(R.drawable.map_edit3);
	}


	

	}
