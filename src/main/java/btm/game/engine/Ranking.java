/*
 * Holds one leaderboard entry: its rank, score and player name, plus a flag for marking an entry
 * as empty.
 */
package btm.game.engine;

public class Ranking {

	private int mRanking;
	private int mScore;
	private String mPlayerName = "";

	/**
	 * False until setIsEmpty(true) is called. The other fields keep their values whatever this
	 * flag holds.
	 */
	private boolean mIsEmpty = false;

	public void setRanking(int ranking) {
		mRanking = ranking;
	}

	public void setScore(int score) {
		mScore = score;
	}

	public void setPlayerName(String playerName) {
		mPlayerName = playerName;
	}

	public int getRanking() {
		return mRanking;
	}

	public int getScore() {
		return mScore;
	}

	public String getPlayerName() {
		return mPlayerName;
	}

	public void setIsEmpty(boolean isEmpty) {
		mIsEmpty = isEmpty;
	}
	
	public boolean isEmpty() {
		return mIsEmpty;
	}
}
