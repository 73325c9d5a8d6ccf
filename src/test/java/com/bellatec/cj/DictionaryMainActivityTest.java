/*
 * Drives DictionaryMainActivity under Robolectric through the Start helpers. Each test gets a
 * freshly launched activity, types into the search box, clicks menu items or dialog buttons, and
 * reads the list back as rows of text. Several tests launch a second activity to check that the
 * chosen mode or language outlives the first one; the language is shown to live in the "Config"
 * shared preferences. The dialog helpers always act on the latest alert dialog.
 * SpeechHelper.mTextToSpeech is static, so it is shared state that each launch replaces.
 */
package com.bellatec.cj;

import static com.bellatec.cj.Start.launch;
import static com.bellatec.cj.Start.rows;
import static com.bellatec.cj.Start.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;

import com.bellatec.cj.Activity.DictionaryMainActivity;
import com.bellatec.cj.Helper.SQLiteHelper;
import com.bellatec.cj.Helper.SpeechHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DictionaryMainActivityTest {
    /**
     * Tests that relaunch reassign this field, so click and the dialog helpers then act on the
     * newest activity.
     */
    private DictionaryMainActivity activity;

    @Before
    public void open() {
        // launch also makes the app folder, so the start-up database copy has somewhere to go.
        activity = launch();
    }

    private void click(int itemId) {
        // Sends the item id through the activity's options-menu handling, as a tap on the action
        // bar would.
        shadowOf(activity).clickMenuItem(itemId);
    }

    /** Picks an item of the language dialog and presses OK. */
    private void chooseLanguage(int item) {
        // Picking an item does not confirm it; OK must still be pressed, and a later test shows
        // that OK alone keeps the current choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        pressOk();
    }

    private void pressOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work that the click posted, such as a toast or a dialog dismissal,
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithFocusedSearchAndEmptyList() {
        // The database is already in the app's databases folder once start-up has finished, before
        // any query is run.
        assertTrue(new File("/data/data/com.bellatec.cj/databases/Data.sqlite").exists());
        assertEquals("倉頡字典", activity.getSupportActionBar().getTitle().toString());
        assertTrue(activity.findViewById(R.id.wordSearch).hasFocus());
        assertEquals(0, rows(activity).length);
    }

    @Test
    public void cangjieListsInQueryOrderAndLeavesOutUnknown() {
        // 天 appears twice and gives two rows, and 龍 gives none. Each character of the query is
        // looked up in turn, in order, and characters that are not found are skipped.
        type(activity, "天地天龍");
        assertArrayEquals(new String[] {"天 一大 MK", "地 土心木 GPD", "天 一大 MK"}, rows(activity));
    }

    @Test
    public void requestStringQuotesEachCharacterAndStripsApostrophes() {
        // The apostrophe is dropped so that it cannot end a quoted literal, and each remaining
        // character becomes its own quoted item inside the parentheses.
        assertEquals("('天','地')", activity.requestString("天'地"));
    }

    @Test
    public void quickModeCutsLongCodesAndSwitchesBack() {
        type(activity, "倉天");
        // Quick mode keeps only the first and last part of each code: 倉 人戈日口 OIAR becomes 人口 OR,
        // while 天 一大 MK, with only two parts, is unchanged.
        click(R.id.cj_action_mode);
        assertEquals("速成字典", activity.getTitle().toString());
        assertArrayEquals(new String[] {"倉 人口 OR", "天 一大 MK"}, rows(activity));
        // After the relaunch the title and the cut codes are still those of quick mode, so the
        // mode outlives the activity.
        activity = launch();
        type(activity, "倉天");
        assertEquals("速成字典", activity.getTitle().toString());
        assertArrayEquals(new String[] {"倉 人口 OR", "天 一大 MK"}, rows(activity));
        // The same menu item toggles back to full Cangjie codes.
        click(R.id.cj_action_mode);
        assertEquals("倉頡字典", activity.getTitle().toString());
        assertArrayEquals(new String[] {"倉 人戈日口 OIAR", "天 一大 MK"}, rows(activity));
    }

    @Test
    public void pinyinListsEveryReadingInDatabaseOrder() {
        type(activity, "地天");
        click(R.id.py_action_mode);
        assertEquals("拼音字典", activity.getTitle().toString());
        // 地 has two readings and so gives two rows; the neutral-tone de comes first because rows
        // follow the database's order.
        assertArrayEquals(new String[] {"地 de", "地 dì", "天 tiān"}, rows(activity));
        // Pinyin mode switches speech to Locale.CHINA, and zhuyin mode switches it to
        // Locale.TAIWAN.
        assertEquals(Locale.CHINA, shadowOf(SpeechHelper.mTextToSpeech).getCurrentLanguage());

        activity = launch();
        type(activity, "地天");
        assertEquals("拼音字典", activity.getTitle().toString());
        assertArrayEquals(new String[] {"地 de", "地 dì", "天 tiān"}, rows(activity));
    }

    @Test
    public void zhuyinShowsReadingAndKeys() {
        click(R.id.zy_action_mode);
        type(activity, "天不");
        // The first tone is written as a trailing space, so ㄊㄧㄢ plus that space plus the separator
        // gives the double space. The keys WU0 carry no tone key because the space has none.
        assertArrayEquals(new String[] {"天 ㄊㄧㄢ  WU0", "不 ㄅㄨˋ 1J4"}, rows(activity));
        assertEquals(Locale.TAIWAN, shadowOf(SpeechHelper.mTextToSpeech).getCurrentLanguage());

        activity = launch();
        type(activity, "天");
        assertEquals("注音字典", activity.getTitle().toString());
        assertArrayEquals(new String[] {"天 ㄊㄧㄢ  WU0"}, rows(activity));
    }

    @Test
    public void speakerButtonSpeaksItsRow() {
        type(activity, "地天");
        ListView list = activity.findViewById(R.id.dictionaryListView);
        // getView builds the second row afresh, so its button speaks that row's character 天 and
        // not the first row's 地.
        list.getAdapter().getView(1, null, list).findViewById(R.id.speechButton).performClick();
        assertEquals("天", shadowOf(SpeechHelper.mTextToSpeech).getLastSpokenText());

        // A new start shuts the engine of the last one down.
        TextToSpeech last = SpeechHelper.mTextToSpeech;
        launch();
        assertTrue(shadowOf(last).isShutdown());
    }

    @Test
    public void voiceInputWithoutRecogniserShowsToast() {
        click(R.id.sound_input);
        // With no app able to handle speech recognition, the activity shows a toast and starts
        // nothing.
        chooseLanguage(0);
        assertEquals("此電話不支援語音輸入", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Registers an app that handles speech recognition. */
    private void installRecogniser() {
        ResolveInfo recogniser = new ResolveInfo();
        recogniser.activityInfo = new ActivityInfo();
        // The package and class names are arbitrary; the resolver only needs an entry for the
        // recognition action.
        recogniser.activityInfo.packageName = "com.example.voice";
        recogniser.activityInfo.name = "Recogniser";
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recogniser);
    }

    @Test
    public void voiceInputAsksLanguageThenAddsRecognisedText() {
        installRecogniser();
        type(activity, "天");
        click(R.id.sound_input);
        chooseLanguage(1);
        Intent asked = shadowOf(activity).getNextStartedActivity();
        // Item 1 of the language dialog maps to cmn-Hant-TW; in the settings test, item 3 maps to
        // cmn-Hans-CN.
        assertEquals("cmn-Hant-TW", asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("地", "弟")));
        // Only the first result, 地, is added after the typed 天, giving two rows; 弟 is ignored.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, heard);
        assertArrayEquals(new String[] {"天 一大 MK", "地 土心木 GPD"}, rows(activity));
    }

    @Test
    public void languageSettingIsStoredAndReadAtNextStart() {
        click(R.id.action_settings);
        chooseLanguage(3);
        // The dialog stores the index of the chosen item itself under selectedLanguage.
        assertEquals(3, activity.getSharedPreferences("Config", 0).getInt("selectedLanguage", -1));

        installRecogniser();
        activity = launch();
        click(R.id.sound_input);
        // With a language already stored, sound input starts recognition straight away, without
        // showing the language dialog.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals("cmn-Hans-CN", asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        // OK without a tap keeps the language that the dialog shows as chosen.
        click(R.id.action_settings);
        pressOk();
        assertEquals(3, activity.getSharedPreferences("Config", 0).getInt("selectedLanguage", -1));
    }

    @Test
    public void shareOpensChooserWithShareText() {
        click(R.id.action_share);
        activity.findViewById(R.id.shareButton1).performClick();
        // The menu item and the button together start two choosers, and each must wrap a send
        // intent that carries Share_text.
        for (int i = 0; i < 2; i++) {
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(activity.getString(R.string.Share_text), shared.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void afterStartDateBannerIsRequestedAndShareHidden() {
        assertEquals(View.GONE, activity.findViewById(R.id.shareLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        // A logged AdView message proves that loadAd was called.
        assertFalse(ShadowLog.getLogsForTag("AdView").isEmpty());
    }

    @Test(timeout = 10000)
    public void copyThatKeepsFailingEndsInsteadOfRetryingForever() throws IOException {
        File folder = new File("/data/data/com.bellatec.cj/databases");
        try {
            // The && chain stops at the first step that fails. Together the steps leave a plain
            // file where the databases folder should be, so every copy into that folder fails.
            assertTrue(new File(folder, "Data.sqlite").delete() && folder.delete() && folder.createNewFile());
            long start = System.currentTimeMillis();
            // Initialisation must give up with SQLiteException rather than retry without end.
            assertThrows(SQLiteException.class, () -> SQLiteHelper.initializeSQLCipher(activity));
            // The timeout's interrupt also ends the retries, so the time tells the two apart.
            assertTrue(System.currentTimeMillis() - start < 10000);
        } finally {
            // Removes the plain file and initialises again, so the database is back in place for
            // later tests even if an assertion failed.
            folder.delete();
            SQLiteHelper.initializeSQLCipher(activity);
        }
    }

    @Test
    public void clearingSearchEmptiesList() {
        type(activity, "天");
        // Empty text counts as a cleared query, and the list must become empty.
        type(activity, "");
        assertEquals(0, rows(activity).length);
    }
}
