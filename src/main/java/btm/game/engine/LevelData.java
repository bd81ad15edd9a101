/*
 * Holds the settings of one level: its id, time limit, spot count or an explicit sequence, a
 * message, a hide delay, and lock and bonus flags. When a sequence is set, its length takes
 * priority over numberOfSpots in getNumberOfSpots.
 */
package btm.game.engine;

public class LevelData {
	
	private int levelId;
	private long maxTime;
	private int numberOfSpots;
	private String message;
	private long delayBeforeHide = 0;
	
	private int[] mSequence;
	
	private boolean mIsLocked = false;
	/**
	 * Independent of mIsLocked. setLockEnabled can only turn this flag on, while setLocked can set
	 * mIsLocked either way.
	 */
	private boolean mLockEnabled = false;
	
	private boolean mIsBonus = false;
	
	

	public LevelData(int levelId,long maxTime, int numberOfSpots) {
		super();
		this.levelId = levelId;
		this.maxTime = maxTime;
		this.numberOfSpots = numberOfSpots;
	}
	
	public LevelData(int levelId,long maxTime, int numberOfSpots,long delayBeforeHide) {
		super();
		this.levelId = levelId;
		this.maxTime = maxTime;
		this.numberOfSpots = numberOfSpots;
		this.delayBeforeHide = delayBeforeHide;
	}
	
	/**
	 * Sequence constructor: numberOfSpots stays 0, and getNumberOfSpots returns seq.length
	 * instead. A null seq falls back to that 0.
	 */
	public LevelData(int levelId,long maxTime, int[] seq,long delayBeforeHide) {
		super();
		this.levelId = levelId;
		this.maxTime = maxTime;
		mSequence = seq;
		this.delayBeforeHide = delayBeforeHide;
	}

	
	public boolean isLocked() {
		return mIsLocked;
	}

	
	public void setLocked(boolean aLock) {
		mIsLocked = aLock;
	}
	
	public void setLockEnabled() {
		mLockEnabled = true;
	}
	
	public boolean isLockEnabled() {
		return mLockEnabled;
	}

	public int getLevelId() {
		return levelId;
	}

	public void setLevelId(int levelId) {
		this.levelId = levelId;
	}

	public long getMaxTime() {
		return maxTime;
	}

	public void setMaxTime(long maxTime) {
		this.maxTime = maxTime;
	}

	public int getNumberOfSpots() {
		// For example, a sequence of length 4 gives 4 even if setNumberOfSpots(6) was called.
		return mSequence != null ? mSequence.length : numberOfSpots;
	}

	public void setNumberOfSpots(int numberOfSpots) {
		this.numberOfSpots = numberOfSpots;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getDelayBeforeHide() {
		return delayBeforeHide;
	}

	public void setDelayBeforeHide(long delayBeforeHide) {
		this.delayBeforeHide = delayBeforeHide;
	}
	
	public boolean hasSequence() {
		return mSequence != null;
	}
	/**
	 * Stores the caller's array reference, so later changes to that array show through
	 * getSequence. Passing null makes hasSequence false again.
	 */
	public void setSequence(int[] seq) {
		mSequence = seq; 
	}
	public int[] getSequence() {
		return mSequence;
	}
	
	public void setIsBonus() {
		mIsBonus = true;
	}
	
	public boolean isBonus() {
		return mIsBonus;
	}
}
