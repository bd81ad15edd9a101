/*
 * Builds the level list for the second challenge. loadLevels overrides the Challenge hook and
 * appends thirteen LevelData entries to the inherited mLevels list. Each entry gets a message
 * looked up through gtext from string resources c2_c1 to c2_c13. The order of the add calls sets
 * each level's relative position, so inserting or moving a block shifts every later level along
 * with its message. Every entry passes 1 as its first constructor argument.
 */
package btm.game.engine;

import btm.game.ui.R;

/**
 * Classe représentant les niveaux du Challenge 2
 * */
public class Challenge2 extends Challenge {
	
	 /**
	  * Adds no levels itself; this class contributes entries only when loadLevels is called.
	  */
	 public Challenge2() {
		 
	 }
	 
	/**
	 * Each block below repeats three steps: build the LevelData, attach its message, then append
	 * it. Skipping the add leaves that level out of the list entirely.
	 */
	@Override
	public void loadLevels() {
		
		// Niveau 0
		LevelData lLevelData = new LevelData(1, 8000, 6);
		// The level built just above is the only one in this challenge made with the
		// three-argument constructor, with no fourth value.
		String lMessage = gtext(R.string.c2_c1);
        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
	
        
		// Niveau 1
		lLevelData = new LevelData(1, 3000, 2, 250);
		// Resource keys run one ahead of the level label: level 1 reads c2_c2, and level 12 reads
		// c2_c13.
		lMessage = gtext(R.string.c2_c2);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 2
        lLevelData = new LevelData(1, 7000, 3, 700);
		lMessage = gtext(R.string.c2_c3);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 3
        lLevelData = new LevelData(1, 7000, 3, 550);
		lMessage = gtext(R.string.c2_c4);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 4
        lLevelData = new LevelData(1, 1900, 3, 450);
		lMessage = gtext(R.string.c2_c5);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
		
        // Niveau 5
        lLevelData = new LevelData(1, 5000, 4, 800);
        lMessage = gtext(R.string.c2_c6);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        
        // Niveau 6
        lLevelData = new LevelData(1, 4300, 4, 700);
        lMessage = gtext(R.string.c2_c7);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        
        // Niveau 7
        lLevelData = new LevelData(1, 4000, 5, 900);
        lMessage = gtext(R.string.c2_c8);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 8
        lLevelData = new LevelData(1, 4000, 5, 800);
        lMessage = gtext(R.string.c2_c9);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        
        // Niveau 9
        lLevelData = new LevelData(1, 3500, 5, 650);
        lMessage = gtext(R.string.c2_c10);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        
        // Niveau 10
        lLevelData = new LevelData(1, 6000, 6, 1350);
        lMessage = gtext(R.string.c2_c11);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 11
        lLevelData = new LevelData(1, 6000, 6, 1180);
        lMessage = gtext(R.string.c2_c12);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
        // Niveau 12
        lLevelData = new LevelData(1, 6000, 7, 1990);
        // The final level has the largest third and fourth values here, 7 and 1990.
        lMessage = gtext(R.string.c2_c13);        
        lLevelData.setMessage(lMessage);
        mLevels.add(lLevelData);
        
	}
	
}
