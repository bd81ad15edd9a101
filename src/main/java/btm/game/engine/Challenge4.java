/*
 * Builds the eighteen levels of the fourth challenge. loadLevels appends LevelData entries in
 * order to the inherited mLevels list, each with a message read through gtext from c4_c1 to
 * c4_c18. Fourteen of them pass an int array as the third constructor argument, and only the last
 * uses the three-argument form. Levels 8 and 16 are marked with setLocked(true), level 16 also
 * gets setLockEnabled, and level 17 is the sole bonus entry.
 */
package btm.game.engine;

import btm.game.ui.R;

/**
 * Classe représentant les niveaux du Challenge 4
 * */
public class Challenge4 extends Challenge {
	
	 /**
	  * Adds no levels; this class contributes entries only in loadLevels.
	  */
	 public Challenge4() {
		 
	 }
	 
	@Override
	public void loadLevels() {
		
		// Niveau 0
		/**
		 * Retour suite virus
		 */
		LevelData lLevelData = new LevelData(1, 5000, 6, 1150);
		// Message keys run one ahead of the level label: level 0 reads c4_c1, and level 17 reads
		// c4_c18.
		String lMessage = gtext(R.string.c4_c1);
        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
	
        
		// Niveau 1
		/** 
		 * Mutant
		 * **/
		lLevelData = new LevelData(1, 4500, new int[]{1, 6, 7, 9}, 700);
		lMessage = gtext(R.string.c4_c2);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 2
        /**
         * Mutant 2
         */
        lLevelData = new LevelData(1, 3000, new int[]{3, 5, 7, 8}, 700);
		// Levels 2 and 3 pass equal arrays {3, 5, 7, 8}, but each is its own array literal, so
		// editing one leaves the other level unchanged. They differ only in the second value, 3000
		// against 2800.
		lMessage = gtext(R.string.c4_c3);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 3
        /**
         * Mutant 3
         */
        lLevelData = new LevelData(1, 2800, new int[]{3, 5, 7, 8}, 700);
		lMessage = gtext(R.string.c4_c4);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 4
        /**
         * Haute attaque
         */
        lLevelData = new LevelData(1, 5000, 5, 700);
		lMessage = gtext(R.string.c4_c5);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
		 // Niveau 5
        /**
         * Explication orbite
         */
        lLevelData = new LevelData(1, 5000, new int[]{1, 3, 4, 7, 9}, 1500);
        // Levels 5 and 6 share the same array contents {1, 3, 4, 7, 9}, written as separate
        // literals. Level 5 uses 5000 and 1500, and level 6 uses 4000 and 800.
        lMessage = gtext(R.string.c4_c6);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        
        // Niveau 6
        /**
         * Orbite 2
         */
        lLevelData = new LevelData(1, 4000, new int[]{1, 3, 4, 7, 9}, 800);
        lMessage = gtext(R.string.c4_c7);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        
        // Niveau 7
        /**
         * Orbite 3
         */
        lLevelData = new LevelData(1, 3000, new int[]{2, 4, 6, 7, 8}, 1000);
        lMessage = gtext(R.string.c4_c8);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        
        // Niveau 8
        /**
         * En entonnoir. Boss monstre : apparition
         */
        lLevelData = new LevelData(1, 5000, 6, 1800);
        lMessage = gtext(R.string.c4_c9);        
        lLevelData.setMessage(lMessage);
        // Level 8 is one of two levels here given setLocked(true); it is called after the message
        // and before the add.
        lLevelData.setLocked(true);
        mLevels.add(lLevelData);
        
        // Niveau 9
        /**
         * Reparcours
         */
        lLevelData = new LevelData(1, 3000, new int[]{1, 5, 6, 7, 9}, 980);
        lMessage = gtext(R.string.c4_c10);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 10
        /**
         * Introduction a la navigation
         */
        lLevelData = new LevelData(1, 3000, new int[]{3, 7, 9}, 450);
        lMessage = gtext(R.string.c4_c11);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 11
        /**
         * Navigation 2
         */
        lLevelData = new LevelData(1, 3000, new int[]{2, 3, 6, 8}, 450);
        lMessage = gtext(R.string.c4_c12);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 12
        /**
         * Navigation 3
         */
        lLevelData = new LevelData(1, 3000, new int[]{3, 6, 7, 9}, 480);
        lMessage = gtext(R.string.c4_c13);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 13
        lLevelData = new LevelData(1, 3000, new int[]{2, 4, 5, 6}, 380);
        // Levels 13 and 14 pass the same array contents {2, 4, 5, 6} and the same 3000, differing
        // only in the fourth value, 380 against 250.
        lMessage = gtext(R.string.c4_c14);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 14
        lLevelData = new LevelData(1, 3000, new int[]{2, 4, 5, 6}, 250);
        lMessage = gtext(R.string.c4_c15);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        
        // Niveau 15
        lLevelData = new LevelData(1, 6000, new int[]{1, 4, 5, 6, 7, 8}, 1700);
        // Level 15 uses the longest array in this challenge, six values, with 6000 and 1700.
        lMessage = gtext(R.string.c4_c16);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 16
        lLevelData = new LevelData(1, 6000, new int[]{2, 3, 5, 6, 7, 9}, 2200);
        lMessage = gtext(R.string.c4_c17);        
        lLevelData.setMessage(lMessage);
        lLevelData.setLocked(true);
        // Level 16 is the only level in this challenge that gets both setLocked(true) and
        // setLockEnabled, applied in that order before it is appended.
        lLevelData.setLockEnabled();
        mLevels.add(lLevelData);
  
        // Niveau 17
        lLevelData = new LevelData(1, 12000, 1);
        lMessage = gtext(R.string.c4_c18);        
        lLevelData.setMessage(lMessage);
        // The last level is the only bonus entry and the only one built with the three-argument
        // constructor; its second value, 12000, is the largest here.
        lLevelData.setIsBonus();
        mLevels.add(lLevelData);
        
	}
	
}
