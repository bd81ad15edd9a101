/*
 * Builds the ordered level list for this challenge by appending LevelData entries to the inherited
 * mLevels list. Each entry gets a time limit, a spot count, an optional hide delay and a message
 * looked up through gtext from a string resource. Levels run from two spots up to nine, and the
 * time limit mostly shrinks within each spot count, so difficulty rises with position in the list.
 * Some entries are marked lock-enabled or locked, and the final entry is a single-spot bonus
 * level.
 */
package btm.game.engine;

import btm.game.ui.R;

public class KidsModeChallenge1 extends Challenge {
	
	/**
	 * Appends 48 entries in play order, and nothing here removes or sorts them, so the order of
	 * the add calls below is the order of the levels. Every entry passes 1 as its levelId, so
	 * within this list only an entry's position tells it apart from the others.
	 */
	@Override
	public void loadLevels() {
		
		
		// The three-argument constructor leaves delayBeforeHide at 0. The first two levels use two
		// spots each.
		LevelData level = new LevelData(1, 6000, 2);
		level.setMessage(gtext(R.string.k_m1));
		mLevels.add(level);
		
		level = new LevelData(1, 4000, 2);
		level.setMessage(gtext(R.string.k_m2));
		mLevels.add(level);
		
		level = new LevelData(1, 5000, 3);
		level.setMessage(gtext(R.string.c2_c3));
		mLevels.add(level);
		
		level = new LevelData(1, 5000, 3);
		level.setMessage(gtext(R.string.k_m2));
		mLevels.add(level);
		
		// From here a fourth argument sets delayBeforeHide: 5000 max time with a 2000 hide delay,
		// then 1500 and 1100 on the next two entries.
		level = new LevelData(1, 5000, 3, 2000);
		level.setMessage(gtext(R.string.c2_c7));
		mLevels.add(level);
		
		level = new LevelData(1, 5000, 3, 1500);
		level.setMessage(gtext(R.string.c4_c14));
		mLevels.add(level);
		
		level = new LevelData(1, 5500, 3, 1100);
		level.setMessage(gtext(R.string.c4_c7));
		mLevels.add(level);
		
		level = new LevelData(1, 8000, 3, 3000);
		level.setMessage(gtext(R.string.c4_c9));
		// setLockEnabled sets a different flag from setLocked(true), which the four-spot and
		// five-spot groups use. LevelData keeps the two as independent booleans.
		level.setLockEnabled();
		mLevels.add(level);		
		
		level = new LevelData(1, 7000, 3, 2500);
		level.setMessage(gtext(R.string.c5_c5));
		level.setLockEnabled();
		mLevels.add(level);		
		
		
		// Four-spot group: two entries without a hide delay, then five with one, the last two of
		// them set locked.
		level = new LevelData(1, 7000, 4);
		level.setMessage(gtext(R.string.c2_c6));
		mLevels.add(level);		
		
		level = new LevelData(1, 6000, 4);
		level.setMessage(gtext(R.string.c2_c12));
		mLevels.add(level);
		
		level = new LevelData(1, 10000, 4, 3000);
		level.setMessage(gtext(R.string.k_m3));
		mLevels.add(level);
		
		level = new LevelData(1, 9000, 4, 2500);
		level.setMessage(gtext(R.string.c5_c13));
		mLevels.add(level);
		
		level = new LevelData(1, 8500, 4, 2000);
		level.setMessage(gtext(R.string.c2_c10));
		mLevels.add(level);
		
		level = new LevelData(1, 10000, 4, 3500);
		level.setMessage(gtext(R.string.k_m3));
		level.setLocked(true);
		mLevels.add(level);
		
		level = new LevelData(1, 10000, 4, 3000);
		level.setMessage(gtext(R.string.c4_c12));
		level.setLocked(true);
		mLevels.add(level);
		
		
		
		level = new LevelData(1, 10000, 5);
		level.setMessage(gtext(R.string.c2_c8));
		mLevels.add(level);
		
		level = new LevelData(1, 8000, 5);
		level.setMessage(gtext(R.string.k_m5));
		mLevels.add(level);
		
		level = new LevelData(1, 7000, 5);
		level.setMessage(gtext(R.string.k_m3));
		mLevels.add(level);
	
		level = new LevelData(1, 12000, 5, 5000);
		level.setMessage(gtext(R.string.c2_c12));
		mLevels.add(level);
		
		level = new LevelData(1, 11000, 5, 4500);
		level.setMessage(gtext(R.string.k_m7));
		mLevels.add(level);
		
		level = new LevelData(1, 10000, 5, 4000);
		level.setMessage(gtext(R.string.k_m4));
		mLevels.add(level);
		
		
		level = new LevelData(1, 15000, 5, 6000);
		level.setMessage(gtext(R.string.c4_c9));
		level.setLocked(true);
		mLevels.add(level);

		
		// From six spots up, each group has the same shape. First come three entries without a
		// hide delay and with falling max times, e.g. 12000, 10000, 9000. Then come three with a
		// hide delay where both values fall, e.g. 14000/6000, 13000/5500, 12000/5000.
		level = new LevelData(1, 12000, 6);
		level.setMessage(gtext(R.string.c4_c17));
		mLevels.add(level);
	
		level = new LevelData(1, 10000, 6);
		level.setMessage(gtext(R.string.c2_c12));
		mLevels.add(level);
		
		level = new LevelData(1, 9000, 6);
		level.setMessage(gtext(R.string.k_m2));
		mLevels.add(level);
		
		
		level = new LevelData(1, 14000, 6, 6000);
		level.setMessage(gtext(R.string.c2_c10));
		mLevels.add(level);
		
		level = new LevelData(1, 13000, 6, 5500);
		level.setMessage(gtext(R.string.c5_c13));
		mLevels.add(level);
		
		level = new LevelData(1, 12000, 6, 5000);
		level.setMessage(gtext(R.string.c5_c10));
		mLevels.add(level);

		
		
		level = new LevelData(1, 12000, 7);
		level.setMessage(gtext(R.string.c2_c13));
		mLevels.add(level);
	
		level = new LevelData(1, 10000, 7);
		level.setMessage(gtext(R.string.c5_c5));
		mLevels.add(level);
		
		level = new LevelData(1, 9000, 7);
		level.setMessage(gtext(R.string.c5_c8));
		mLevels.add(level);
		

		level = new LevelData(1, 14000, 7, 6000);
		level.setMessage(gtext(R.string.c4_c4));
		mLevels.add(level);
		
		level = new LevelData(1, 13000, 7, 5500);
		level.setMessage(gtext(R.string.c4_c14));
		mLevels.add(level);
		
		level = new LevelData(1, 12000, 7, 5000);
		level.setMessage(gtext(R.string.c4_c9));
		mLevels.add(level);
		
		
		
		level = new LevelData(1, 12000, 8);
		level.setMessage(gtext(R.string.c3_c8));
		mLevels.add(level);
	
		level = new LevelData(1, 10000, 8);
		level.setMessage(gtext(R.string.k_m3));
		mLevels.add(level);
		
		level = new LevelData(1, 9000, 8);
		level.setMessage(gtext(R.string.k_m6));
		mLevels.add(level);	
		

		level = new LevelData(1, 14000, 8, 6000);
		level.setMessage(gtext(R.string.c4_c11));
		mLevels.add(level);
		
		level = new LevelData(1, 13000, 8, 5500);
		level.setMessage(gtext(R.string.c4_c10));
		mLevels.add(level);
		
		level = new LevelData(1, 12000, 8, 5000);
		level.setMessage(gtext(R.string.c1_c4));
		mLevels.add(level);
						
		
		
		level = new LevelData(1, 13000, 9);
		level.setMessage(gtext(R.string.c4_c1));
		mLevels.add(level);
	
		level = new LevelData(1, 11000, 9);
		level.setMessage(gtext(R.string.c4_c10));
		mLevels.add(level);
		
		level = new LevelData(1, 10000, 9);
		level.setMessage(gtext(R.string.c3_c9));
		mLevels.add(level);
		

		level = new LevelData(1, 15000, 9, 7000);
		level.setMessage(gtext(R.string.k_m7));
		mLevels.add(level);
		
		level = new LevelData(1, 14000, 9, 6500);
		level.setMessage(gtext(R.string.k_m2));
		mLevels.add(level);
		
		level = new LevelData(1, 13000, 9, 6000);
		level.setMessage(gtext(R.string.c5_c14));
		mLevels.add(level);
		
		
		
		
		// The bonus entry has one spot, the longest max time in the list at 16000 and a hide delay
		// of 50, and is flagged with setIsBonus.
		level = new LevelData(1, 16000, 1, 50);
		level.setMessage(gtext(R.string.c5_c15));
		level.setIsBonus();
		mLevels.add(level);
		
	
		
	}
}
