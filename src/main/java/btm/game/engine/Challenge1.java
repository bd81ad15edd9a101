/*
 * Supplies this challenge's levels: loadLevels, called from the base constructor's init, appends
 * twelve LevelData entries with localized messages, in the order setNextLevel plays them.
 */
package btm.game.engine;

import btm.game.ui.R;

//Sub class for challenge one 
public class Challenge1 extends Challenge
{
	/**
	 * Runs inside the base constructor, and init then reads mLevels.get(0), so at least one level
	 * must be added here.
	 */
	public void loadLevels()
	{		
		LevelData level = new LevelData(1, 8000, 3);
		level.setMessage(gtext(R.string.c1_c1));
		mLevels.add(level);
		
		level = new LevelData(1, 8000, 4);
		level.setMessage(gtext(R.string.c1_c2));
		mLevels.add(level);	
		
		level = new LevelData(1, 4000, 4);
		level.setMessage(gtext(R.string.c1_c3));
		mLevels.add(level);	
		
		level = new LevelData(1, 3500, 4);
		level.setMessage(gtext(R.string.c1_c4));
		mLevels.add(level);
		
		level = new LevelData(1, 3000, 4);
		level.setMessage(gtext(R.string.c1_c5));
		mLevels.add(level);	
		
		level = new LevelData(1, 5500, 4);
		level.setMessage(gtext(R.string.c1_c6));
		mLevels.add(level);

		level = new LevelData(1, 7000, 6);
		level.setMessage(gtext(R.string.c1_c7));
		mLevels.add(level);
		
		level = new LevelData(1, 6000, 6);
		level.setMessage(gtext(R.string.c1_c8));
		mLevels.add(level);
		
		level = new LevelData(1, 5000, 6);
		level.setMessage(gtext(R.string.c1_c9));
		mLevels.add(level);
		
		level = new LevelData(1, 5000, 8);
		level.setMessage(gtext(R.string.c1_c10));
		mLevels.add(level);
		
		level = new LevelData(1, 4000, 8);
		level.setMessage(gtext(R.string.c1_c11));
		mLevels.add(level);
		
		// Last entry: after it, setNextLevel raises the index to 12, which equals the list size,
		// and returns false.
		level = new LevelData(1, 5000, 9);
		level.setMessage(gtext(R.string.c1_c12));
		mLevels.add(level);			
	}
}
