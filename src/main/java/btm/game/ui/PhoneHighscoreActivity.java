/*
 * Shows saved high scores in two tabs: one table for Survival and one for Challenge, chosen by
 * level from a spinner. onCreate builds ten fixed rows in each table and fills the Survival table.
 * The Challenge table is filled whenever the spinner reports a selection. Both loaders open
 * HighScoreDatabase, copy up to ten cursor rows into the fixed rows by index, give tied scores the
 * same rank, highlight the row that matches GameEnvironment's latest score, and close the
 * database; for "highscore_online" they also add or update one online ranking line. onResume shows
 * a one-time message kept in shared preferences and jumps to the tab or level of the latest score,
 * and refresh reloads both tables through the handler.
 */
package btm.game.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import btm.game.core.GameEnvironment;
import btm.game.engine.HighScoreDatabase;
import btm.game.engine.Ranking;

/**
 * The Highscore view. Shows the local high scores for Challenge and Survival.
 */
public class PhoneHighscoreActivity extends Activity implements OnTouchListener,
        OnItemSelectedListener {
    /**
     * {@link HighScoreDatabase} for local high scores.
     */
    protected HighScoreDatabase mScoreDatabase;
    /**
     * {@link TabHost} for switching between highscore type.
     */
    TabHost mTabHost;

    /** {@link Handler} for event sending. */
    private Handler mHandler = new Handler();

    /**
     * Activity creation method.
     * 
     * @param aSavedInstanceState
     *            If the system is creating the view from a previous saved
     *            instance.
     */
    @Override
    protected void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        // Set up DB access.
        mScoreDatabase = new HighScoreDatabase(this);

        // Remove notification bar and match the size of the application.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both window changes come before setContentView below, because requestWindowFeature
        // throws once content has been set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Connect the UI
        setContentView(R.layout.ui_highscore_tab_view);

        mTabHost = (TabHost) findViewById(R.id.tabhost);
        // A TabHost found with findViewById must have setup() called before tabs are added, or
        // addTab fails.
        mTabHost.setup();

        // Tabs are added in order, so Challenge is tab 0 and Survival is tab 1; onResume relies on
        // index 1 to show Survival.
        TabSpec spec1 = mTabHost.newTabSpec(getResources()
                .getString(R.string.challenge_));
        spec1.setIndicator(getResources().getString(R.string.challenge_));
        spec1.setContent(R.id.highscoreLevel);
        mTabHost.addTab(spec1);

        TabSpec spec2 = mTabHost.newTabSpec(getResources().getString(
                R.string.survival));
        spec2.setIndicator(getResources().getString(R.string.survival));
        spec2.setContent(R.id.highscoreSurvival);
        mTabHost.addTab(spec2);

        // The back button is the only view given this listener, so onTouch can safely treat the
        // touched view as a Button.
        findViewById(R.id.backButton).setOnTouchListener(this);

        // Now, build up the table.
        setupHighscoreTables();
        // Load the high scores.
        loadHighscore("highscore_phone");

        // Setup the level spinner.
        Spinner levelSpinner = (Spinner) findViewById(R.id.levelSpinner);
        // Spinner position p stands for level p + 1, as onItemSelected shows; the Challenge table
        // is only filled through that callback and not directly here.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.levels, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        levelSpinner.setAdapter(adapter);
        levelSpinner.setOnItemSelectedListener(this);

        // Set the font for the buttons.
        int[] res = { R.id.backButton };
        setFont(res);
    }

    /**
     * Sets the title font for the given buttons.
     */
    private void setFont(int[] aRes) {
        // The typeface is loaded once for each id in the array, and every id must name a TextView
        // or subclass for the cast to succeed.
        for (int res : aRes) {
            TextView view = (TextView) findViewById(res);
            Typeface font = Typeface.createFromAsset(getAssets(),
                    "fonts/title.ttf");
            view.setTypeface(font);
            view.setTextColor(Color.WHITE);
        }
    }

    /**
     * Loads the elements into the UI.
     */
    private void setupHighscoreTables() {
        // Load up Survival
        TableLayout survivalTable = (TableLayout) findViewById(R.id.highscoreSurvival);
        // The ten rows are appended after the two header rows, so they become children 2 to 11,
        // the indices loadHighscore reads; each row holds rank, player, score and level cells in
        // that order.
        for (int i = 0; i < 10; ++i) {
            TableRow row = new TableRow(this);
            row.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView p1 = new TextView(this);
            p1.setText("" + (i + 1));
            p1.setPadding(3, 0, 3, 0);
            row.addView(p1);

            TextView p2 = new TextView(this);
            p2.setPadding(3, 0, 3, 0);
            // A fixed 90 pixel width with a single ellipsized line keeps long player names from
            // widening the column.
            p2.setWidth(90);
            p2.setSingleLine();
            p2.setEllipsize(TextUtils.TruncateAt.END);

            row.addView(p2);

            TextView p3 = new TextView(this);
            p3.setPadding(3, 0, 3, 0);
            row.addView(p3);

            TextView p4 = new TextView(this);
            p4.setPadding(3, 0, 3, 0);
            row.addView(p4);

            survivalTable.addView(row);
        }

        // Load up challenge
        TableLayout levelTable = (TableLayout) findViewById(R.id.highscoreLevel);
        // Challenge rows have only rank, player and score cells, so loadLevelHighscore never reads
        // child 3.
        for (int i = 0; i < 10; ++i) {
            TableRow row = new TableRow(this);
            row.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView p1 = new TextView(this);
            p1.setPadding(3, 0, 3, 0);
            p1.setText("" + (i + 1));
            row.addView(p1);

            TextView p2 = new TextView(this);
            p2.setPadding(3, 0, 3, 0);
            p2.setWidth(90);
            p2.setSingleLine();
            p2.setEllipsize(TextUtils.TruncateAt.END);

            row.addView(p2);

            TextView p3 = new TextView(this);
            p3.setPadding(3, 0, 3, 0);
            row.addView(p3);

            int childCount = levelTable.getChildCount();
            // Each row is inserted just before the table's last child, which keeps that child at
            // the bottom and the rows in order: with children [h0, h1, L], row 1 goes to index 2
            // and row 2 to index 3, giving [h0, h1, r1, r2, L].
            levelTable.addView(row, childCount - 1);
        }
    }

    /**
     * Loads the local highscore for Survival.
     * 
     * @param aHighscoreTable
     *            The name of the highscore table.
     */
    protected void loadHighscore(String aHighscoreTable) {
        // Only the "highscore_online" table adds the online ranking line; the local
        // "highscore_phone" loads from onCreate and the spinner never do.
        boolean showRank = false;
        if (aHighscoreTable.equals("highscore_online")) {
            showRank = true;
        }
        mScoreDatabase.open();
        Cursor c = mScoreDatabase.getHighscoresForType(aHighscoreTable, HighScoreDatabase.HIGHSCORE_TYPE_SURVIVAL_ID);
        int rows = c.getCount();
        TableLayout survivalTable = (TableLayout) findViewById(R.id.highscoreSurvival);
        int rankCount = 0;
        // -1 means no score has been read yet, so the first real score always takes the non-tie
        // branch.
        int previousScore = -1;
        // Rows 0 and 1 are headers.
        for (int i = 2; i < 12; ++i) {
            TableRow row = (TableRow) survivalTable.getChildAt(i);
            TextView player = (TextView) row.getChildAt(1);

            TextView score = (TextView) row.getChildAt(2);
            TextView level = (TextView) row.getChildAt(3);
            TextView rank = null;

            // The rank is counted up first; a tie then undoes the step, and a new score resets the
            // rank to the row's position. Scores 500, 400, 400, 300 give ranks 1, 2, 2, 4. Empty
            // rows keep counting up from the last rank shown.
            rankCount++;
            // The condition holds only while the cursor still has a row; with rows = 3, rows i =
            // 2, 3 and 4 get data and rows 5 to 11 show the empty text.
            if (i < rows + 2) {
                int index = c.getColumnIndexOrThrow("score");
                score.setText(c.getString(index));
                int tempScore = c.getInt(index);

                // Tie rank is handled here.
                if (tempScore == previousScore) {
                    rankCount--;
                } else {
                    rankCount = i - 1;
                }
                previousScore = tempScore;

                index = c.getColumnIndexOrThrow("player");
                player.setText(c.getString(index));

                index = c.getColumnIndexOrThrow("level");
                level.setText(c.getString(index));

                // The latest score is highlighted when its type is Survival and its stored rank
                // equals this row's 1-based position. Colours are never reset here, so a highlight
                // stays until the activity is rebuilt.
                if (GameEnvironment.latestHighScoreType == HighScoreDatabase.HIGHSCORE_TYPE_SURVIVAL_ID
                        && GameEnvironment.latestHighScoreRank == i - 1) {
                    player.setTextColor(Color.WHITE);
                    score.setTextColor(Color.WHITE);
                    level.setTextColor(Color.WHITE);
                }
            } else {
                player.setText(getResources().getString(R.string.empty));
                score.setText(getResources().getString(R.string.empty));
                level.setText(getResources().getString(R.string.empty));
            }
            rank = (TextView) row.getChildAt(0);
            rank.setText("" + rankCount);
            // The cursor is advanced on every pass, including empty rows; moving past the last row
            // only returns false.
            c.moveToNext();
        }
        // The online ranking must be read before the database is closed below, because
        // addOnlineRanking queries mScoreDatabase.
        if (showRank) {
            // find out if the player has a ranking.
            addOnlineRanking(HighScoreDatabase.HIGHSCORE_TYPE_SURVIVAL_ID, survivalTable);
        }
        c.close();
        mScoreDatabase.close();
    }

    /**
     * Loads the local highscores for Challenge.
     * 
     * @param aHighscoreTable
     *            The name of the highscore table.
     * @param aLevel
     *            The level to load the highscore for.
     */
    protected void loadLevelHighscore(String aHighscoreTable, int aLevel) {
        boolean showRank = false;
        if (aHighscoreTable.equals("highscore_online")) {
            showRank = true;
        }
        TableLayout challengeTable = (TableLayout) findViewById(R.id.highscoreLevel);
        mScoreDatabase.open();
        Cursor c = mScoreDatabase.getHighscoresForType(aHighscoreTable,
                aLevel + HighScoreDatabase.HIGHSCORE_TYPE_LEVEL1_ID - 1);
        int rows = c.getCount();
        int rankCount = 0;
        int previousScore = -1;
        // Rows 0 and 1 are headers.
        for (int i = 2; i < 12; ++i) {
            TableRow row = (TableRow) challengeTable.getChildAt(i);
            TextView player = (TextView) row.getChildAt(1);
            TextView score = (TextView) row.getChildAt(2);
            TextView rank = null;
            rankCount++;
            if (i < rows + 2) {
                int index = c.getColumnIndexOrThrow("score");
                score.setText(c.getString(index));
                int tempScore = c.getInt(index);

                // Tie rank is handled here.
                if (tempScore == previousScore) {
                    rankCount--;
                } else {
                    rankCount = i - 1;
                }
                previousScore = tempScore;

                index = c.getColumnIndexOrThrow("player");
                player.setText(c.getString(index));
                // The same ten rows are reused for every level, so each row's colour is set on
                // every load; otherwise a highlight from one level would carry over to the next.
                if (GameEnvironment.latestHighScoreType == (aLevel + HighScoreDatabase.HIGHSCORE_TYPE_LEVEL1_ID - 1)
                        && GameEnvironment.latestHighScoreRank == i - 1) {
                    player.setTextColor(Color.WHITE);
                    score.setTextColor(Color.WHITE);
                } else {
                    player.setTextColor(Color.LTGRAY);
                    score.setTextColor(Color.LTGRAY);
                }
            } else {
                player.setText(getResources().getString(R.string.empty));
                score.setText(getResources().getString(R.string.empty));
                player.setTextColor(Color.GRAY);
                score.setTextColor(Color.GRAY);
            }
            rank = (TextView) row.getChildAt(0);
            rank.setText("" + rankCount);
            c.moveToNext();
        }
        if (showRank) {
            // find out if the player has a ranking.
            int highScoreId = aLevel + HighScoreDatabase.HIGHSCORE_TYPE_LEVEL1_ID - 1;
            addOnlineRanking(highScoreId, challengeTable);
        }
        c.close();
        mScoreDatabase.close();
    }

    /**
     * Using the given highscore id it displays the users current ranking (if
     * any).
     * 
     * @param aHighscoreTypeId
     *            The id for the highscore table.
     * @param aTableLayout
     *            The {@link TableLayout} to use.
     */
    private void addOnlineRanking(int aHighscoreTypeId,
            TableLayout aTableLayout) {
        // find out if the player has a ranking.
        View v = aTableLayout.findViewById(666);
        // The fixed id 666 lets later loads find and update the existing ranking line instead of
        // adding another one to the table.
        if (v == null) {
            v = LayoutInflater.from(this).inflate(R.layout.simple_text_view,
                    null);
            v.setId(666);
            int count = aTableLayout.getChildCount();
            // On the Survival table the line goes at the end. On the other tables it goes before
            // the last child, matching where setupHighscoreTables places its rows.
            if (aHighscoreTypeId == HighScoreDatabase.HIGHSCORE_TYPE_SURVIVAL_ID) {
                aTableLayout.addView(v);
            } else {
                aTableLayout.addView(v, count - 1);
            }
        }
        // If the Ranking is empty the text stays "not ranked"; the player name is read either way
        // but only used when a ranking exists.
        Ranking r = mScoreDatabase.getOnlineRank(aHighscoreTypeId);
        String text = getResources().getString(R.string.highscore_not_ranked);
        String name = r.getPlayerName();
        if (!r.isEmpty()) {
            // The text joins the rank, player name and score with commas after the localized
            // prefix, for example prefix + "3,Sam,1200".
            text = getResources().getString(R.string.highscore_online_rank)
                    + r.getRanking() + "," + name + "," + r.getScore();
        }
        TextView temp = (TextView) v.findViewById(R.id.simple_text);
        temp.setText(text);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouch(View aView, MotionEvent aEvent) {
        boolean stopEvent = true;
        // The view is looked up again by id and cast to Button to set its text colour; this works
        // only because the back button is the only registered view.
        Button button = (Button) findViewById(aView.getId());
        // Down and move show the pressed look. Every other action restores the normal look, and a
        // finger lifted over the button runs its action.
        if ((aEvent.getAction() == MotionEvent.ACTION_DOWN)
                || (aEvent.getAction() == MotionEvent.ACTION_MOVE)) {
            aView.setBackgroundResource(R.drawable.ui_button1_pressed);
            button.setTextColor(Color.WHITE);
        } else {
            // No keys were pressed.
            aView.setBackgroundResource(R.drawable.ui_button1);
            button.setTextColor(Color.BLACK);
            // Up or cancel events that GameEnvironment does not count as a release only restore
            // the normal look and consume the event.
            if (!GameEnvironment.isRelease(aView, aEvent)) {
                return stopEvent;
            }
            switch (aView.getId()) {
            case R.id.backButton:
                finish();
                break;
            default:
                // A release on any other view is not consumed, so the event can pass on to other
                // handlers.
                stopEvent = false;
                break;
            }
        }
        return stopEvent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemSelected(AdapterView<?> aAdapterView, View aView,
            int aPosition, long aId) {
        // Spinner positions are 0-based and levels 1-based, so position 0 loads level 1. The first
        // selection after layout also does the first load of the Challenge table.
        loadLevelHighscore("highscore_phone", aPosition + 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onNothingSelected(AdapterView<?> aAdapterView) {

    }

    /**
     * Refresh the highscore view.
     * 
     * @param aHighscoreTable
     *            The highscore table to use.
     * @param aLevel
     *            The level to refresh.
     */
    public void refresh(final String aHighscoreTable, final int aLevel) {
        // mHandler is created when the activity object is built, so it is bound to the UI thread's
        // looper; posting lets callers on other threads update the views safely.
        mHandler.post(new Runnable() {

            public void run() {
                Button b = (Button) findViewById(R.id.refreshButton);
                b.setTextColor(Color.WHITE);
                b.setText(getResources().getString(R.string.refresh));
                loadHighscore(aHighscoreTable);
                // aLevel is treated as a 0-based spinner position and becomes a 1-based level
                // here.
                loadLevelHighscore(aHighscoreTable, aLevel + 1);
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();

        // When a paused game is saved, only the toast is shown, and the message and tab selection
        // below are skipped.
        if (GameEnvironment.hasSavedState(this)) {
            Toast.makeText(this, "Game is paused", Toast.LENGTH_LONG).show();
        } else {
            SharedPreferences settings = getSharedPreferences("GamePrefsFile",
                    MODE_PRIVATE);
            String highscore = getResources().getString(R.string.new_highscore);
            // The message is stored under the localized new_highscore string as its key; an empty
            // result means no new score is waiting.
            String msg = settings.getString(highscore, "");
            if (!msg.equals("")) {
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            }
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(highscore);
            // Removing the key after reading it makes the message appear once; commit writes
            // synchronously before the activity moves on.
            editor.commit();
            if (GameEnvironment.latestHighScoreType == HighScoreDatabase.HIGHSCORE_TYPE_SURVIVAL_ID) {
                // Tab 1 is Survival, as added in onCreate.
                mTabHost.setCurrentTab(1);
            } else {
                int challenge = 0;
                // latestChallenge is used as a spinner position; -1 and values of 6 or more fall
                // back to position 0, and 2 selects the third entry, which loads level 3.
                if (GameEnvironment.latestChallenge != -1
                        && GameEnvironment.latestChallenge < 6) {
                    challenge = GameEnvironment.latestChallenge;
                }
                Spinner levelSpinner = (Spinner) findViewById(R.id.levelSpinner);
                // Changing the selection triggers onItemSelected, which reloads the Challenge
                // table for that level.
                levelSpinner.setSelection(challenge, true);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches outside the child views fall through to the default Activity handling with no
        // extra behaviour.
        return super.onTouchEvent(event);
    }
}
