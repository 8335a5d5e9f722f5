/*
 * Shows the learner's results from the launching Intent: learned counts with percentages for four
 * lexicon kinds, a level, a pound-and-ruby award derived from the score, speed figures and a
 * crossword word count. onCreate reads every extra once into fields and views. Later, the level
 * button builds its hint from levelSum and learnedSum, and the crossword button passes usedWords
 * on to WordsListActivity. Menu actions go through confirmation dialogs. A reset returns a result
 * to the caller and closes the screen, while the two delete actions remove the files whose paths
 * came in the extras.
 */
package torleza.hanayaka.hikari.movingtarget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.TextViewCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class AwardsActivity extends Activity {

	TextView poundsTV = null;
	TextView tv00 = null;
	TextView tv01 = null;
	TextView tv02 = null;
	TextView tv03 = null;
	TextView levelTV = null;
	ImageView poundsIV = null;
	ImageView poundsIAdd = null;
	TextView poundsTVAdd = null;
	TextView speedAverTV = null;
	TextView periodTV = null;
	TextView accOfDayTV = null;
	TextView crosswTV = null;
	ImageButton levelImageButton = null;
	ImageButton crosswImageButton = null;

	private Animation anim3 = null;

	final String LOG_TAG = "myLogs";

	/**
	 * Copied from the launching Intent and only exposed through getCurTypeOfSel.
	 */
	private int curTypeOfSel = 0;
	private double levelSum = 0;
	private int learnedSum = 0;
	private ArrayList<String> usedWords = new ArrayList<String>();
	/**
	 * When true, the level button shows the flower image, and its dialog shows a congratulation
	 * instead of the words-to-next-level hint.
	 */
	private boolean areAlCmpl = false;
	
	/**
	 * Paths of the two files the delete menu items remove; whether each file exists also decides
	 * whether its item is enabled.
	 */
	private String assocPathToDel = "";
	private String favPathToDel = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// 1 requests landscape and 0 or -1 portrait; any other value requests no orientation at
		// all.
		int isLayChanged = intent.getIntExtra("layoutChanged", 0);
		if (isLayChanged == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if ((isLayChanged == -1) | (isLayChanged == 0)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.activity_awards);

		if (anim3 == null) {
			anim3 = AnimationUtils.loadAnimation(this, R.anim.myscale);
		}

		poundsTV = (TextView) findViewById(R.id.textViewPounds);
		tv00 = (TextView) findViewById(R.id.textView00);
		tv01 = (TextView) findViewById(R.id.textView01);
		tv02 = (TextView) findViewById(R.id.textView02);
		tv03 = (TextView) findViewById(R.id.textView03);
		levelTV = (TextView) findViewById(R.id.textViewLevel);
		poundsIV = (ImageView) findViewById(R.id.imageViewPounds);
		poundsIAdd = (ImageView) findViewById(R.id.imageViewPoundsAdd);
		poundsTVAdd = (TextView) findViewById(R.id.textViewPoundsAdd);
		speedAverTV = (TextView) findViewById(R.id.textViewAverSpeed);
		periodTV = (TextView) findViewById(R.id.textViewPeriod);
		accOfDayTV = (TextView) findViewById(R.id.textViewAccDay);
		levelImageButton = (ImageButton) findViewById(R.id.imageButtonForLevel);
		crosswImageButton = (ImageButton) findViewById(R.id.imageBtnCrossw);
		crosswTV = (TextView) findViewById(R.id.textViewCrossw);

		int score = intent.getIntExtra("MyScore", 0);
		int cnt00 = intent.getIntExtra("PhrasesLearned", 0);
		int cnt01 = intent.getIntExtra("PhrVerbsLearned", 0);
		int cnt02 = intent.getIntExtra("IdiomsLearned", 0);
		int cnt03 = intent.getIntExtra("WordsLearned", 0);
		this.areAlCmpl = intent.getBooleanExtra("AllAllAllAll", false);
		assocPathToDel = intent.getStringExtra("assocPath");
		favPathToDel = intent.getStringExtra("favPath");
		usedWords = intent.getStringArrayListExtra("myArrayListString");
		float averSpeed = intent
				.getFloatExtra("AverageSpeedWordsPerDay", 0.0F);
		float accOfDay = intent.getFloatExtra("accelerationPerDay", 0.0F);
		String period = intent.getStringExtra("myTimeOfDrilling");
		if (period == null) {
			period = "";
		}

		int wodrsInDicCnt = 0;
		// Read by index 0 to 3 in the same order as cnt00 to cnt03 below, so the array needs at
		// least four entries.
		int[] wordsInDicCntAr = intent.getIntArrayExtra("WordsInDicCntArray");
		this.curTypeOfSel = intent.getIntExtra("CurTypeOfSel", 0);

		Log.d(LOG_TAG, "score (awards) : " + score);
		// Below 100 points the award is zero pounds, so a toast tells the user how many points
		// they have.
		if (score < 100) {
			String msg = getString(R.string.you_have_the_scores) + ": " + score
					+ " " + getString(R.string.for_awards_msg);

			Toast myToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
			myToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			myToast.show();
		}

		wodrsInDicCnt = wordsInDicCntAr[0];
		String perc0 = this.getPercStr(wodrsInDicCnt, cnt00);
		// getPercStr gives "100.0" when cnt equals the kind's total, so this prefix test marks a
		// fully learned kind in red.
		if (perc0.startsWith("100")) {
			this.setMyAppearance(tv00, R.style.MyFontRusForLongestRed);
		}
		tv00.setText(getString(R.string.txt_phrase_pl_g) + " " + cnt00 + " ("
				+ perc0 + "%)");

		wodrsInDicCnt = wordsInDicCntAr[1];
		String perc1 = this.getPercStr(wodrsInDicCnt, cnt01);
		if (perc1.startsWith("100")) {
			this.setMyAppearance(tv01, R.style.MyFontRusForLongestRed);
		}
		tv01.setText(getString(R.string.phrverb_learned) + " " + cnt01 + " ("
				+ perc1 + "%)");

		wodrsInDicCnt = wordsInDicCntAr[2];
		String perc2 = this.getPercStr(wodrsInDicCnt, cnt02);
		if (perc2.startsWith("100")) {
			this.setMyAppearance(tv02, R.style.MyFontRusForLongestRed);
		}
		tv02.setText(getString(R.string.informal_learned) + " " + cnt02 + " ("
				+ perc2 + "%)");

		wodrsInDicCnt = wordsInDicCntAr[3];
		String perc3 = this.getPercStr(wodrsInDicCnt, cnt03);
		if (perc3.startsWith("100")) {
			this.setMyAppearance(tv03, R.style.MyFontRusForLongestRed);
		}
		tv03.setText(getString(R.string.words_learned) + " " + cnt03 + " ("
				+ perc3 + "%)");
		crosswTV.setText(getString(R.string.txt_score_for_crossw) + " "
				+ usedWords.size());

		// The level depends only on the total of the four counts, not on which kinds they came
		// from.
		this.learnedSum = cnt00 + cnt01 + cnt02 + cnt03;
		this.levelSum = Ochki.getLevel(learnedSum);
		// Truncated, not rounded, to 3 characters, or 4 from 10. For example 3.4567 shows as 3.4
		// and 12.345 as 12.3.
		String levelStr = levelSum + "";
		int smblCnt = 3;
		if (levelSum >= 10) {
			smblCnt = 4;
		}
		if (levelStr.length() > smblCnt) {
			levelStr = levelStr.substring(0, smblCnt);
		}
		levelTV.setText(getString(R.string.my_level) + ": " + levelStr);

		// Each 100 points make a pound and each 100 pounds a ruby. A score of 23456 gives 234
		// pounds and 2 rubies, so the main line shows 2 rubies and addPoundsToRuby shows the
		// remaining 34 pounds.
		int pounds = score / 100;
		int rubin = pounds / 100;

		if (rubin == 0) {
			poundsTV.setText(getString(R.string.pound_award) + ": " + pounds);
		} else {
			poundsTV.setText(getString(R.string.rubys_award) + ": " + rubin);
		}
		this.addPoundsToRuby(score);
		// The image follows the same split: below 100 points it is kukish, below 10000 it is
		// pounds10, otherwise bigrubin.
		if (pounds > 0) {

			if (rubin == 0) {
				poundsIV.setImageResource(R.drawable.pounds10);
			} else {
				poundsIV.setImageResource(R.drawable.bigrubin);
			}
		} else {
			poundsIV.setImageResource(R.drawable.kukish);
		}

		// A zero acceleration is shown as absent rather than as 0.0.
		if (accOfDay == 0) {
			accOfDayTV.setText(getString(R.string.acceleration_of_day) + ": "
					+ getString(R.string.value_is_absent_text));
		} else {
			accOfDayTV.setText(getString(R.string.acceleration_of_day)
					+ "    " + accOfDay);
		}
		speedAverTV.setText(getString(R.string.aver_speed) + " " + averSpeed
				+ " " + getString(R.string.speed_words_per_exercise));
		periodTV.setText(getString(R.string.exercises_cnt) + " " + period);

		levelImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AwardsActivity.this.getCurTypeOfSel();
				// The hint gives how many more words reach the next level value that
				// StringUtils.getNearerValueIncr returns for levelSum.
				int getwordsCntForNextLevel = AwardsActivity.this
						.getWodrsCntForNearerLvlValue(AwardsActivity.this
								.getLevelSum());
				double nextLevelValue = StringUtils
						.getNearerValueIncr(AwardsActivity.this.getLevelSum());

				String message = getString(R.string.txt_lex_to_learn) + " "
						+ getwordsCntForNextLevel + ", "
						+ getString(R.string.to_stady_comment) + " "
						+ nextLevelValue + " "
						+ getString(R.string.to_stady_comment1) + " "
						+ getString(R.string.to_stady_comment2);
				if (AwardsActivity.this.areAlCmpl) {
					message = getString(R.string.alert_congrat_btn);
				}
				AwardsActivity.this.showAlertDialog(message);
			}
		});

		// The cast truncates, so 9.99 keeps the layout's icon and 10.0 shows level10. When
		// everything is completed, the flower replaces the icon whatever the level.
		int levelAsInt = (int) levelSum;
		if (this.areAlCmpl != true) {
			if (levelAsInt >= 10) {
				levelImageButton.setImageResource(R.drawable.level10);
			}
		} else {
			levelImageButton.setImageResource(R.drawable.flower);
		}

		crosswImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(AwardsActivity.this,
						WordsListActivity.class);
				intent.putStringArrayListExtra("myArrayListString", usedWords);
				startActivity(intent);
			}
		});
		// With no used words there is nothing to list, so the button is disabled.
		crosswImageButton.setEnabled(!this.usedWords.isEmpty());

		// The Handler is created on the main thread, so the scale animation runs there 1000 ms
		// after onCreate.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				levelImageButton.startAnimation(anim3);
			}
		}, 1000);

	}

	/**
	 * Set on both buttons of the reset dialog. Only the positive button acts; the negative one
	 * just lets the dialog close.
	 */
	DialogInterface.OnClickListener myClickListenerResetAll = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case Dialog.BUTTON_POSITIVE:
				AwardsActivity.this.resetMyscoreAll();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * On confirmation deletes the file at assocPathToDel, but only when it is a regular file; the
	 * delete result is not checked.
	 */
	DialogInterface.OnClickListener myClickListenerReset_00 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case Dialog.BUTTON_POSITIVE:
				File fl = new File(assocPathToDel);
				if (fl.isFile()) {
					fl.delete();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * On confirmation deletes the file at favPathToDel, with the same regular-file test as the
	 * listener above.
	 */
	DialogInterface.OnClickListener myClickListenerReset_01 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case Dialog.BUTTON_POSITIVE:
				File fl = new File(favPathToDel);
				if (fl.isFile()) {
					fl.delete();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Confirmation for resetting the whole score; a yes answer ends in resetMyscoreAll.
	 */
	private void resetScoreWithDialogProcess() {
	    AlertDialog.Builder adb = new AlertDialog.Builder(AwardsActivity.this);
	    adb.setTitle(R.string.alert_title);
	    adb.setMessage(R.string.reset_score_message);
	    adb.setIcon(R.drawable.resetscore);
	    adb.setPositiveButton(R.string.reset_score_yes, myClickListenerResetAll);
	    adb.setNegativeButton(R.string.reset_score_no, myClickListenerResetAll);
	    adb.create();
	    adb.show();
	}

	/**
	 * 0 asks about the associations file and 1 about favourites; any other value returns before a
	 * dialog is built.
	 */
	private void deleteSomething(int what) {
	    AlertDialog.Builder adb = new AlertDialog.Builder(AwardsActivity.this);
	    adb.setTitle(R.string.alert_title);
	    adb.setIcon(R.drawable.resetscore);
	    switch (what) {
	    case 0 :
		    adb.setMessage(R.string.txt_del_assoc_links_q);
		    adb.setPositiveButton(R.string.reset_score_yes, myClickListenerReset_00);
		    adb.setNegativeButton(R.string.reset_score_no, myClickListenerReset_00);
	    	break;
	    case 1 :
		    adb.setMessage(R.string.txt_clear_fav_q);
		    adb.setPositiveButton(R.string.reset_score_yes, myClickListenerReset_01);
		    adb.setNegativeButton(R.string.reset_score_no, myClickListenerReset_01);
	    	break;
	    default :
	    	return;
	    }
	    adb.create();
	    adb.show();
	}

	
	/**
	 * Hands ResetScore = -1000 back to the activity that started this one, then closes; no score
	 * is changed here.
	 */
	public void resetMyscoreAll() {
		Intent intent = new Intent();
		intent.putExtra("ResetScore", -1000);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.awards, menu);

		return true;
	}

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

		// Runs before each showing of the menu, so each delete item is enabled only while its file
		// exists, including after a deletion on this screen.
		File fl0 = new File(assocPathToDel);
		File fl1 = new File(favPathToDel);
    	MenuItem itemDelAssoc = menu.findItem(R.id.delete_assoc);
    	itemDelAssoc.setEnabled(fl0.isFile());
    	MenuItem itemDelFav = menu.findItem(R.id.delete_fav);
    	itemDelFav.setEnabled(fl1.isFile());
    	
        return super.onPrepareOptionsMenu(menu);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId() == R.id.reset_my_score) {

			this.resetScoreWithDialogProcess();
		} else if (item.getItemId() == R.id.delete_assoc) {

			this.deleteSomething(0);
		} else if (item.getItemId() == R.id.delete_fav) {

			this.deleteSomething(1);
		} else if (item.getItemId() == R.id.closeResults) {

			finish();
		}

		return super.onOptionsItemSelected(item);

	}

	/**
	 * Formats cnt as a percentage of total, truncated to two decimals, with one trailing zero
	 * dropped. For example, 1 of 3 gives "33.33", 1 of 4 gives "25.0" and 1 of 8 gives "12.5". A
	 * total of 0 gives "00" without dividing, and any exception gives "".
	 */
	private String getPercStr(int total, int cnt) {
		String s = "";
		try {
			if (total == 0) {
				s = "00";
			} else {
				float perc = cnt * 100.0F / total;
				s = perc + "";
				int pos = s.indexOf(".");
				if (pos != -1) {
					// The padding keeps the cut at pos + 3 in range for one-decimal strings such
					// as "25.0".
					s += "000000";
					s = s.substring(0, pos + 3);
					if (s.endsWith("0")) {
						s = s.substring(0, s.length() - 1);
					}
				}
			}

		} catch (Exception e) {
			s = "";
		}
		return s;
	}

	/**
	 * Shows the leftover pounds beside the rubies only when there is at least one ruby and the
	 * remainder is not zero. For example, 23456 points show 34 pounds, while 20000 hides the extra
	 * line.
	 */
	private void addPoundsToRuby(int score) {
		int pounds = score / 100;
		int rubin = pounds / 100;

		if ((rubin >= 1) & (pounds % 100 != 0)) {
			poundsIAdd.setVisibility(View.VISIBLE);
			poundsTVAdd.setVisibility(View.VISIBLE);
			poundsTVAdd.setText(getString(R.string.pound_award) + ": "
					+ (pounds % 100));
		} else {
			poundsTVAdd.setText(getString(R.string.pound_award));
			poundsIAdd.setVisibility(View.INVISIBLE);
			poundsTVAdd.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Words between the current level and the next value from getNearerValueIncr. Level L needs
	 * (10*L + 5)^2 learned words, so above 25 words the difference is that of 100*L*L + 100*L: from
	 * 2.5 to 3.0 it is 1200 - 875 = 325. Up to 25 words the level is 0 and 0.1 needs 36, so n learned
	 * words leave 36 - n. Returns -1 on failure.
	 */
	private int getWodrsCntForNearerLvlValue(double curLevel) {

		int wordsToMarkDifference = -1;
		try {
			double aKoef = 1.0;

			double nearer = StringUtils.getNearerValueIncr(curLevel);
			double valOf2 = 100.0 * aKoef * Math.pow(nearer, 2.0) + 100.0
					* aKoef * nearer;
			double valOf1 = 100.0 * aKoef * Math.pow(curLevel, 2.0) + 100.0
					* aKoef * curLevel;

			// The difference is rounded to the nearest whole word, not truncated; an aKoef of 1.0
			// leaves both terms unscaled.
			wordsToMarkDifference = (int) Math.round(valOf2 - valOf1);
			if (learnedSum <= 25) {
				wordsToMarkDifference = 36 - learnedSum;
			}
		} catch (Exception e) {

		}
		return wordsToMarkDifference;
	}

	public int getCurTypeOfSel() {
		return curTypeOfSel;
	}

	public double getLevelSum() {
		return levelSum;
	}

	/**
	 * A one-button dialog that can also be dismissed with the back key, since it is cancelable.
	 */
	private void showAlertDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setPositiveButton(getString(R.string.congrat_yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}

				});
		builder.setCancelable(true);

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Applies a style resource through the support library's TextViewCompat, which handles the
	 * API-level differences of setTextAppearance.
	 */
	private void setMyAppearance(TextView tv, int styleId) {
		TextViewCompat.setTextAppearance(tv, styleId);
	}

}
