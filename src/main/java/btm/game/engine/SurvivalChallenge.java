/*
 * Defines a challenge that reports a custom background bitmap and fills the inherited mLevels
 * collection with a fixed sequence of LevelData entries in loadLevels. Entries are appended in
 * source order, so a line's place in the method is its place in the collection, and inserting or
 * removing one shifts every later entry. Bonus entries are flagged with setIsBonus, many others
 * call setLockEnabled, and only the first entry carries a message.
 */
package btm.game.engine;

import android.graphics.Bitmap;

import btm.game.core.GameResourceManager;
import btm.game.ui.R;

public class SurvivalChallenge extends Challenge {
	@Override
	public boolean hasCustomBackground() {
		// Always true for this challenge, which pairs with the getCustomBackground override below.
		return true;
	}
	
	@Override
	public Bitmap getCustomBackground() {
		// The bitmap is requested from GameResourceManager on each call rather than kept in a
		// field.
		return GameResourceManager.getBitmap(R.drawable.ui_start_background);
	}

	@Override
	public void loadLevels() {
		// One variable is reused for every entry, but each assignment builds a new LevelData, so
		// entries already added are untouched.
		LevelData l;
		
		l = new LevelData(1, 5000L, 6);
		// Only this first entry gets a message, looked up from a string resource through the
		// inherited gtext.
		l.setMessage(gtext(R.string.s1_c1));
		mLevels.add(l);
		
		l = new LevelData(1, 8000L, 4);
		mLevels.add(l);		

		// From here most entries use the four-argument constructor with a trailing long, while
		// some, such as the one after the first bonus, keep the three-argument form.
		l = new LevelData(1, 3000L, 3, 350L);
		mLevels.add(l);
		
		l = new LevelData(1, 3000L, 3, 280L);
		mLevels.add(l);
		
		l = new LevelData(1, 3000L, 3, 280L);
		mLevels.add(l);	
		
		l = new LevelData(1, 5000L, 4, 600L);
		mLevels.add(l);				

		l = new LevelData(1, 5000L, 4, 550L);
		mLevels.add(l);
		
		// The third argument may be an int array instead of a single int, and both forms recur
		// below.
		l = new LevelData(1, 2800L, new int[]{3, 5, 7, 8}, 800L);
		mLevels.add(l);
		
		l = new LevelData(1, 2800L, new int[]{3, 5, 7, 8}, 700L);
		mLevels.add(l);
		
		l = new LevelData(1, 6000L, 6);
		mLevels.add(l);			

		// The first two bonus entries pass 666 as the first argument and 1 as the third, unlike
		// the 1 used by ordinary entries.
		l = new LevelData(666, 5000L, 1);
		l.setIsBonus();
		mLevels.add(l);		

		l = new LevelData(1, 4000L, 4, 600L);
		// Lock is turned on only for entries that make this call before being added.
		l.setLockEnabled(); 
		mLevels.add(l);
		
		l = new LevelData(1, 4000L, 4, 500L);
		l.setLockEnabled(); 
		mLevels.add(l);
		
		l = new LevelData(1, 5000L, 4, 1000L);
		l.setLockEnabled(); 
		mLevels.add(l);	
		
		l = new LevelData(1, 4000L, 4, 1000L);
		l.setLockEnabled(); 
		mLevels.add(l);		

		l = new LevelData(1, 4500L, new int[]{1, 2, 3, 7, 8}, 1100L);
		l.setLockEnabled(); 
		mLevels.add(l);
		
		l = new LevelData(1, 4000L, new int[]{1, 2, 3, 4, 7}, 900L);
		l.setLockEnabled();
		mLevels.add(l);			

		l = new LevelData(1, 7000L, 9);
		mLevels.add(l);					

		l = new LevelData(1, 5800L, new int[]{1, 2, 3, 4, 5, 7, 8, 9}, 2900L);
		mLevels.add(l);

		l = new LevelData(1, 3000L, new int[]{2, 6, 8, 9}, 900L);
		l.setLockEnabled();
		mLevels.add(l);
		
		l = new LevelData(1, 3000L, new int[]{2, 6, 8, 9}, 800L);
		l.setLockEnabled();
		mLevels.add(l);

		l = new LevelData(666, 10000L, 1);
		l.setIsBonus();
		mLevels.add(l);		

		l = new LevelData(1, 3000L, new int[]{2, 4, 6, 8}, 600L);
		mLevels.add(l);
		
		l = new LevelData(1, 3000L, new int[]{1, 3, 5, 7}, 500L);
		mLevels.add(l);
		
		l = new LevelData(1, 4000L, new int[]{2, 3, 5, 7, 9}, 1000L);
		mLevels.add(l);		

		l = new LevelData(1, 4000L, 5, 800L);
		l.setLockEnabled(); 
		mLevels.add(l);
		
		l = new LevelData(1, 4000L, 5, 800L);
		l.setLockEnabled(); 
		mLevels.add(l);
		
		l = new LevelData(1, 5000L, 6, 1500L);
		l.setLockEnabled(); 
		mLevels.add(l);
		
		l = new LevelData(1, 5000L, 6, 1000L);
		l.setLockEnabled(); 
		mLevels.add(l);					

		l = new LevelData(1, 5000L, 7, 2000L);
		mLevels.add(l);	
		
		l = new LevelData(1, 5000L, 7, 2000L);
		l.setLockEnabled();
		mLevels.add(l);	
		
		l = new LevelData(1, 6000L, 8, 2500L);
		mLevels.add(l);
		
		l = new LevelData(1, 6000L, 8, 2500L);
		l.setLockEnabled();
		mLevels.add(l);		

		l = new LevelData(1, 6000L, 9, 3500L);
		mLevels.add(l);
		
		l = new LevelData(1, 8000L, 9, 3500L);
		l.setLockEnabled();
		mLevels.add(l);

		// The last two bonus entries pass 1 as the first argument and 30000L as the second.
		l = new LevelData(1, 30000L, 1);
		l.setIsBonus();
		mLevels.add(l);
		
		l = new LevelData(1, 8000L, new int[]{1, 2, 3, 5, 6, 7, 8, 9}, 3500L);
		l.setLockEnabled(); 
		mLevels.add(l);		
		
		l = new LevelData(1, 8000L, new int[]{1, 2, 3, 4, 6, 7, 8, 9}, 2500L);
		l.setLockEnabled(); 
		mLevels.add(l);
		
		l = new LevelData(1, 8000L, new int[]{1, 2, 4, 6, 7, 9}, 1000L);
		l.setLockEnabled();
		mLevels.add(l);
		
		l = new LevelData(1, 8000L, new int[]{1, 2, 4, 6, 7, 9}, 700L);
		l.setLockEnabled();
		mLevels.add(l);			

		l = new LevelData(1, 8000L, new int[]{1, 2, 3, 4, 6, 7, 9}, 700L);
		l.setLockEnabled(); 
		mLevels.add(l);

		l = new LevelData(1, 8000L, 9, 2500L);
		mLevels.add(l);		

		l = new LevelData(1, 8000L, 9, 2000L);
		mLevels.add(l);
		
		l = new LevelData(1, 8000L, 9, 1500L);
		mLevels.add(l);
		
		l = new LevelData(1, 8000L, 9, 1000L);
		mLevels.add(l);

		l = new LevelData(1, 6000L, new int[]{2, 3, 4, 5, 6, 7, 9}, 700L);
		l.setLockEnabled(); 
		mLevels.add(l);		
		
		l = new LevelData(1, 6000L, new int[]{1, 2, 3, 4, 5, 6, 7, 9}, 700L);
		l.setLockEnabled(); 
		mLevels.add(l);
		
		l = new LevelData(1, 8000L, 9, 850L);
		mLevels.add(l);
		
		l = new LevelData(1, 8000L, 9, 750L);
		mLevels.add(l);

		// Final entry, so the sequence ends on a bonus.
		l = new LevelData(1, 30000L, 1);
		l.setIsBonus(); 
		mLevels.add(l);		
	}
}
