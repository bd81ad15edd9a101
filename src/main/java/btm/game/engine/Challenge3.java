/*
 * Builds the fifteen levels of the third challenge. loadLevels appends LevelData entries in order
 * to the inherited mLevels list, each with a message read through gtext from c3_c1 to c3_c15. Most
 * levels use the four-argument constructor with an int as the third value. Levels 10 to 12 pass an
 * int array there instead, and levels 8 and 14 use the three-argument form. Level 14 is the only
 * one flagged with setIsBonus, and it is appended last.
 */
package btm.game.engine;

import btm.game.ui.R;

/**
 * Classe représentant les niveaux du Challenge 3
 * */
public class Challenge3 extends Challenge {
	
	 /**
	  * Adds no levels; entries exist only after loadLevels runs.
	  */
	 public Challenge3() {
		 
	 }
	 
	@Override
	public void loadLevels() {
		
		// Niveau 0
		/**
		 * Premier Niveau. Explication
		 */
		LevelData lLevelData = new LevelData(1, 5000, 2, 180);
		// Message keys are one ahead of the level label: level 0 reads c3_c1, and level 14 reads
		// c3_c15.
		String lMessage = gtext(R.string.c3_c1);
        
        lLevelData.setMessage(lMessage);
        // The sequence of add calls fixes the level order, which the numbered labels above each
        // block follow.
        mLevels.add(lLevelData);
	
        
		// Niveau 1
		/** 
		 * Deuxieme Niveau. Reflexion de direction
		 * **/
		lLevelData = new LevelData(1, 5000, 3, 300);
		lMessage = gtext(R.string.c3_c2);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 2
        /**
         * Troisieme Niveau. Reflexion de point
         */
        lLevelData = new LevelData(1, 3000, 3, 280);
		lMessage = gtext(R.string.c3_c3);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 3
        /**
         * Quatrieme Niveau. Monstre
         */
        lLevelData = new LevelData(1, 3000, 4, 450);
		lMessage = gtext(R.string.c3_c4);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 4
        /**
         * Joueur immobile. Montre comment eviter les monstres
         */
        lLevelData = new LevelData(1, 3000, 4, 350);
		lMessage = gtext(R.string.c3_c5);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
		 // Niveau 5
        /**
         * Gravite. Explication puis deplacement
         */
        lLevelData = new LevelData(1, 5000, 5, 780);
        lMessage = gtext(R.string.c3_c6);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        
        // Niveau 6
        /**
         * Ralentissement. 
         */
        lLevelData = new LevelData(1, 5000, 5, 620);
        lMessage = gtext(R.string.c3_c7);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        
        // Niveau 7
        /**
         * Deux points independants
         */
        lLevelData = new LevelData(1, 5000, 6, 1100);
        lMessage = gtext(R.string.c3_c8);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        
        // Niveau 8
        /**
         * En entonnoir. Boss monstre
         */
        lLevelData = new LevelData(1, 7000, 9);
        // The level built just above uses the three-argument constructor, so unlike its neighbours
        // it gets no fourth value.
        lMessage = gtext(R.string.c3_c9);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 9
        /**
         * Testous tout
         */
        lLevelData = new LevelData(1, 3000, 6, 850);
        lMessage = gtext(R.string.c3_c10);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 10
        /**
         * Dans un petit carre
         */
        lLevelData = new LevelData(1, 5000, new int[]{1, 3, 6, 9}, 1100);
        // Level 10 is the first here to pass an int array in the third position instead of a
        // single int.
        lMessage = gtext(R.string.c3_c11);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 11
        /**
         * Dans petit carre n°2
         */
        // Same sequence array shared with level 12
        int[] lSequence = new int[]{3, 6, 7, 9};
        // lSequence is one array object passed to both this level and level 12, so editing its
        // literal changes the input of both. Give level 12 its own array if the two must differ.
        lLevelData = new LevelData(1, 3500, lSequence, 900);
        lMessage = gtext(R.string.c3_c12);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 12
        /**
         * Dans petit carre n°3
         */
        lLevelData = new LevelData(1, 3500, lSequence, 550);
        // Level 12 repeats level 11's 3500 and sequence, with 550 as the fourth value in place of
        // 900.
        lMessage = gtext(R.string.c3_c13);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
     // Niveau 13
        /**
         * Reflexion
         */
        lLevelData = new LevelData(1, 7000, 9, 2500);
        lMessage = gtext(R.string.c3_c14);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 14
        /**
         * Bonus!!!!
         */
        lLevelData = new LevelData(1, 10000, 1);
        lMessage = gtext(R.string.c3_c15);        
        lLevelData.setMessage(lMessage);
        // The bonus flag is set after the message and before the add, so it is already in place
        // when the entry joins mLevels.
        lLevelData.setIsBonus();
        mLevels.add(lLevelData);
        
	}
	
}
