/*
 * Builds the fifteen levels of the fifth challenge. loadLevels appends LevelData entries in order
 * to the inherited mLevels list, each with a message read through gtext from c5_c1 to c5_c15.
 * Every entry uses the four-argument constructor, six of them with an int array as the third
 * argument. Level 2 alone gets setLocked(true), levels 3 to 12 each call setLockEnabled, and level
 * 14 is the only bonus entry.
 */
package btm.game.engine;

import btm.game.ui.R;

/**
 * Classe représentant les niveaux du Challenge 5
 * */
public class Challenge5 extends Challenge {
	
	 /**
	  * Adds no levels; this class contributes entries only in loadLevels.
	  */
	 public Challenge5() {
		 
	 }
	 
	@Override
	public void loadLevels() {
		
		// Niveau 0
		/**
		 * Introduction à la rotation
		 */
		LevelData lLevelData = new LevelData(1, 5100, new int[]{1, 2, 3, 4, 6, 7,8,9}, 2500);
		// Message keys run one ahead of the level label: level 0 reads c5_c1, and level 14 reads
		// c5_c15. Level 0's array holds eight values, 1 to 9 without 5, the longest in this
		// challenge.
		String lMessage = gtext(R.string.c5_c1);
        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
	
        
		// Niveau 1
		/** 
		 * Maze 3
		 * **/
		lLevelData = new LevelData(1, 3100, new int[]{1, 3, 7, 8, 9}, 1200);
		lMessage = gtext(R.string.c5_c2);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 2
        /**
         * Changement gravité a 360
         */
        lLevelData = new LevelData(1, 6000, 5, 2000);
		lMessage = gtext(R.string.c5_c3);        
        lLevelData.setMessage(lMessage);
        // Level 2 is the only level in this challenge marked with setLocked(true), and it does not
        // call setLockEnabled.
        lLevelData.setLocked(true);
        mLevels.add(lLevelData);
        
        // Niveau 3
        /**
         * Cornered
         */
        lLevelData = new LevelData(1, 4000, 5, 1500);
        // From this level through level 11, setLockEnabled is called right after construction and
        // before the message. Level 12 calls it after setMessage instead, and levels 13 and 14 do
        // not call it.
        lLevelData.setLockEnabled();
		lMessage = gtext(R.string.c5_c4);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 4
        /**
         * Difficile
         */
        lLevelData = new LevelData(1, 3500, 5, 1000);
        lLevelData.setLockEnabled();
		lMessage = gtext(R.string.c5_c5);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 5
        /**
         * Rotation 360
         */
        lLevelData = new LevelData(1, 3000, new int[]{2, 6, 8, 9}, 800);
        lLevelData.setLockEnabled();
		lMessage = gtext(R.string.c5_c6);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
		 // Niveau 6
        /**
         * Difficile x2
         */
        lLevelData = new LevelData(1, 4000, new int[]{1, 2, 3, 7}, 800);
        lLevelData.setLockEnabled();
        lMessage = gtext(R.string.c5_c7);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        
        // Niveau 7
        /**
         * Tricheval
         */
        lLevelData = new LevelData(1, 4500, new int[]{3, 5, 7, 8, 9}, 1400);
        // Levels 7 and 8 pass equal arrays {3, 5, 7, 8, 9} written as separate literals; level 7
        // uses 4500 and 1400, and level 8 uses 4000 and 1000.
        lLevelData.setLockEnabled();
        lMessage = gtext(R.string.c5_c8);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        
        // Niveau 8
        /**
         * Tricheval x2
         */
        lLevelData = new LevelData(1, 4000, new int[]{3, 5, 7, 8, 9}, 1000);
        lLevelData.setLockEnabled();
        lMessage = gtext(R.string.c5_c9);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        
        // Niveau 9
        /**
         * en colimaçon
         */
        lLevelData = new LevelData(1, 5000, 6, 1500);
        // Levels 9 and 10 match in every value except the fourth, 1500 against 1000.
        lLevelData.setLockEnabled();
        lMessage = gtext(R.string.c5_c10);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        
        // Niveau 10
        /**
         * en colimaçon 2
         */
        lLevelData = new LevelData(1, 5000, 6, 1000);
        lLevelData.setLockEnabled();
        lMessage = gtext(R.string.c5_c11);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        
        // Niveau 11
        /**
         * Accélération 360
         */
        lLevelData = new LevelData(1, 7000, 7, 3000);
        // Levels 11 and 12 both pass 7 and 3000, differing in the second value, 7000 against 8000.
        lLevelData.setLockEnabled();
        lMessage = gtext(R.string.c5_c12);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        
        // Niveau 12
        /**
         * En centre gravité 360
         */
        lLevelData = new LevelData(1, 8000, 7, 3000);
        lMessage = gtext(R.string.c5_c13);        
        lLevelData.setMessage(lMessage);
        lLevelData.setLockEnabled();
        mLevels.add(lLevelData);
        
        // Niveau 13
        /**
         * Coin 360%
         */
        lLevelData = new LevelData(1, 8000, 9, 2500);
        lMessage = gtext(R.string.c5_c14);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 14
        /**
         * Bonus, coin
         */
        lLevelData = new LevelData(1, 15000, 1, 50);
        lMessage = gtext(R.string.c5_c15);        
        lLevelData.setMessage(lMessage);
        // The bonus level has the largest second value, 15000, and the smallest fourth value, 50,
        // in this challenge.
        lLevelData.setIsBonus();
        mLevels.add(lLevelData);
        
	}
	
}
