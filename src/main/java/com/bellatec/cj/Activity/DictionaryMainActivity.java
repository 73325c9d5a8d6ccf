/*
 * Main dictionary screen: each change to the search text looks up every character of the query in
 * an SQLCipher database, fills a result list shared with DictionaryAdapter, and rearranges it into
 * the query's character order. The dictionary (cj, sh, py or zy), quick mode and speech-input
 * language are fields loaded from the "Config" preferences in onCreate and written back by
 * saveSetting and the language dialog. Menu items switch dictionaries and the text-to-speech
 * locale, choose the recognition language, start voice input whose first result is appended to the
 * query, or share the app. Depending on the date, displayAds shows either a banner ad or a
 * randomly shown share layout.
 */
package com.bellatec.cj.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.bellatec.cj.DictionaryAdapter;
import com.bellatec.cj.Enum.Dictionary;
import com.bellatec.cj.Helper.SQLiteHelper;
import com.bellatec.cj.Helper.SpeechHelper;
import com.bellatec.cj.Helper.ZhuyinStringHelper;
import com.bellatec.cj.Object.Result;
import com.bellatec.cj.R;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

public class DictionaryMainActivity extends BaseActivity {
    /**
     * DictionaryAdapter holds this same list object, so it is only cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<Result> resultList = new ArrayList<Result>();
    private ListView dictionaryListView;
    private DictionaryAdapter listAdapter;
    private SearchView wordSearch;
    private SQLiteDatabase db;
    private boolean isQuickMode;
    /**
     * One of the Dictionary names cj, sh, py or zy; quaryData picks its table from this field,
     * while the adapter reads the saved copy.
     */
    private String selectedDictionary;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Menu menu;
    public SharedPreferences settings;
    public static final String PREFS_NAME = "Config";
    /**
     * Set when the sound-input item had to open the language dialog first, so that the dialog's OK
     * button carries on into recognition.
     */
    private boolean isFirstTimeUse = false;
    /**
     * Recognizer language tags, indexed by the position chosen in the language dialog; that index
     * is what is stored under "selectedLanguage".
     */
    private String [] languageArray = {"yue-Hant-HK", "cmn-Hant-TW", "cmn-Hans-HK", "cmn-Hans-CN"};
    /**
     * -1 means no language chosen yet; it is also passed as the dialog's checked item, so nothing
     * is checked.
     */
    private int selectedInputLanguage = -1;
    private String startDate ="01-01-2019";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary_main);
        Fabric.with(this, new Crashlytics());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        wordSearch = findViewById(R.id.wordSearch);

        //SQLite
        db = SQLiteHelper.getDatabase(this);
        // Sets mFirebaseAnalytics, which every menu handler and updateMode log through, so it must
        // run before any menu can be used.
        firebaseLog();

        // Ad
        displayAds();

        // Initialiuze View
        initUI();

        //Init TTS
        SpeechHelper.initializeTTS(this);

        //Load selected mode
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Loaded at the end of onCreate; onCreateOptionsMenu runs afterwards and uses these fields
        // to set the mode and title.
        selectedDictionary = settings.getString("selectedDictionary", "cj");
        isQuickMode = settings.getBoolean("isQuickMode", false);
        selectedInputLanguage = settings.getInt("selectedLanguage", -1);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Also called from onCreate, so the share-layout roll is redone every time the screen
        // comes back.
        displayAds();
    }

    private void displayAds(){
        Date todayDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date parsedStartDate = null;
        try  {
            parsedStartDate = dateFormat.parse(startDate);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        View shareLayout = findViewById(R.id.shareLayout);

        // Strict comparison against midnight of startDate in the default time zone; until that
        // moment is passed, the ad view is hidden and the share layout may show.
        if (todayDate.after( parsedStartDate )) {
            shareLayout.setVisibility(View.GONE);
            requestAd();
        } else {
            AdView adView = findViewById(R.id.adView);
            adView.setVisibility(View.GONE);

            // Random number from 1 to 100; the share layout is shown about 20% of the time
            int randomNum = (int)((Math.random() * 100) + 1);

            // E.g. Math.random() of 0.195 gives 20.5, cast to 20, so the layout shows; 0.2 gives
            // 21, so it is hidden.
            if( randomNum   <= 20){
                shareLayout.setVisibility(View.VISIBLE);
            }
            else{
                shareLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the title, the dictionary (sh when quick, cj otherwise) and the mode button's label. It
     * uses this.menu, so it only works after onCreateOptionsMenu, and it does not save; callers
     * add saveSetting when the change should persist.
     */
    private void setMode(boolean isQuickMode){
        MenuItem modeButton = this.menu.findItem(R.id.cj_action_mode);

        if(isQuickMode){
            this.setTitle("速成字典");
            selectedDictionary = Dictionary.sh.name();
            modeButton.setTitle("倉");
            this.isQuickMode = true;
        }
        else{
            this.setTitle("倉頡字典");
            selectedDictionary = Dictionary.cj.name();
            modeButton.setTitle("速");
            this.isQuickMode = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu_action, menu);
        // Kept so later setMode calls can relabel the mode button.
        this.menu  = menu;
        // setMode overwrites selectedDictionary with cj or sh, so a loaded py or zy is put back
        // with its title.
        String loadedDictionary = selectedDictionary;
        setMode(this.isQuickMode);
        if (loadedDictionary.equals(Dictionary.py.name()) || loadedDictionary.equals(Dictionary.zy.name())) {
            selectedDictionary = loadedDictionary;
            this.setTitle(Dictionary.valueOf(loadedDictionary).toString());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Bundle bundle = new Bundle();

        switch (item.getItemId()){
            // Toggles between cj and sh from any dictionary; e.g. from py with quick mode off,
            // updateMode calls setMode(true) and the dictionary becomes sh.
            case R.id.cj_action_mode:{
                updateMode();
                SpeechHelper.mTextToSpeech.setLanguage(new Locale("yue", "HK"));
            }
            break;
            case R.id.sound_input:{

                bundle.putString("item_name", "Sound Input");
                mFirebaseAnalytics.logEvent("view_item", bundle);
                // With no stored language, the dialog comes first and its OK continues into
                // recognition.
                if(selectedInputLanguage == -1){
                    showLanguageDialog().show();
                    isFirstTimeUse = true;
                }
                else{
                    startSoundInput();
                }
            }
            break;
            case R.id.py_action_mode:{
                bundle.putString("item_name", "PY Mode");
                mFirebaseAnalytics.logEvent("view_item", bundle);
                // Coming from cj or sh, updateMode flips quick mode, saves and re-queries before
                // py replaces the dictionary; e.g. from cj quick mode turns on. From zy the flip
                // is skipped.
                if( selectedDictionary.equals("cj") || selectedDictionary.equals("sh")){
                    updateMode();
                }
                selectedDictionary = Dictionary.py.name();
                saveSetting();
                this.setTitle("拼音字典");
                SpeechHelper.mTextToSpeech.setLanguage(new Locale("zh", "CN"));

            }
            break;
            case R.id.zy_action_mode:{
                bundle.putString("item_name", "ZY Mode");
                mFirebaseAnalytics.logEvent("view_item", bundle);
                // Same sequence as the py case, ending on zy with a zh-TW speech locale.
                if( selectedDictionary.equals("cj") || selectedDictionary.equals("sh")){
                    updateMode();
                }

                selectedDictionary = Dictionary.zy.name();
                saveSetting();
                this.setTitle("注音字典");
                SpeechHelper.mTextToSpeech.setLanguage(new Locale("zh", "TW"));
            }
            break;
            case R.id.action_share:{
                shareApp();
            }
            break;
            case R.id.action_settings:{
                bundle.putString("item_name", "Setting");
                mFirebaseAnalytics.logEvent("view_item", bundle);
                // A first-use dialog that was cancelled must not start sound input from here.
                isFirstTimeUse = false;
                showLanguageDialog().show();

            }
            break;
            default:break;
        }
        return true;
    }

    /**
     * Builds but does not show the dialog; callers call show(). OK stores the chosen index in the
     * field and commits it to preferences, while Cancel leaves everything unchanged.
     */
    private AlertDialog showLanguageDialog() {
        // A one-element array lets the listener write the choice. It starts at the preselected
        // item, or 0 when none is stored, so OK without tapping keeps what the dialog shows.
        final int []selected = {Math.max(selectedInputLanguage, 0)};
        AlertDialog.Builder builder = new AlertDialog.Builder(DictionaryMainActivity.this);
        builder.setTitle(R.string.select_language)
                .setSingleChoiceItems(R.array.input_language, selectedInputLanguage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            selected[0] = which;
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            selectedInputLanguage = selected[0];
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putInt("selectedLanguage", selectedInputLanguage);
                            editor.commit();
                        // The flag is cleared before starting, so a later OK does not start
                        // recognition again.
                        if( isFirstTimeUse){
                            isFirstTimeUse = false;
                            startSoundInput();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
        ;
        return builder.create();
    }

    /**
     * The stored dialog index goes straight into languageArray, so the entries of
     * R.array.input_language must follow its order and number no more than four.
     */
    private void startSoundInput(){
        Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        if(selectedInputLanguage == -1 ){
            i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageArray[0]);
        }
        else{
            i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageArray[selectedInputLanguage]);
        }
        // With no app able to handle speech recognition, a toast is shown instead; request code 10
        // is matched in onActivityResult.
        if (i.resolveActivity(getPackageManager()) != null ){

            startActivityForResult(i, 10);
        }
        else {
            Toast.makeText(this, "此電話不支援語音輸入", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Flips quick mode through setMode, logs the mode entered, then saves; e.g. with quick mode
     * off it logs "Quick Mode", switches to sh and re-queries.
     */
    private void updateMode(){
        Bundle bundle = new Bundle();

        if(!isQuickMode){
            bundle.putString("item_name", "Quick Mode");
            mFirebaseAnalytics.logEvent("view_item", bundle);
            setMode(true);

        }
        else{
            bundle.putString("item_name", "CJ Mode");
            mFirebaseAnalytics.logEvent("view_item", bundle);
            setMode(false);
        }
        saveSetting();
    }

    /**
     * Commits before refreshing because the adapter formats rows from the saved
     * selectedDictionary, not this field. Needs settings, wordSearch and listAdapter, which are
     * all set in onCreate.
     */
    public void saveSetting(){
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isQuickMode", isQuickMode);
        editor.putString("selectedDictionary", selectedDictionary);
        editor.commit();
        // Re-runs the current search under the new dictionary; an empty query just clears the
        // list.
        quaryData(String.valueOf(wordSearch.getQuery()));
        listAdapter.notifyDataSetChanged();

    }

    private void shareApp(){
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享此App");
        intent.putExtra(Intent.EXTRA_TEXT,  getString(R.string.Share_text));
        Bundle bundle = new Bundle();
        bundle.putString("item_name", "Share App");
        mFirebaseAnalytics.logEvent("view_item", bundle);
        startActivityForResult(Intent.createChooser(intent, "分享此App"), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: {
                Bundle bundle = new Bundle();
                if (resultCode == RESULT_OK) {
                    bundle.putBoolean("isShared", true);
                } else {
                    bundle.putBoolean("isShared", false);
                }
            }
            break;
            case 10: {

                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if(result!=null &&  result.size() > 0){
                        String voiceText = result.get(0);
                        // Appends to what is already typed and submits; setQuery fires
                        // onQueryTextChange, which runs the lookup. E.g. "好" plus a recognized "人"
                        // searches "好人".
                        wordSearch.setQuery(wordSearch.getQuery().toString()+ voiceText, true);
                    }
                }
            }
            break;
        }
    }

    /**
     * Clears the shared list, then for a non-empty query reads every row whose char is one of the
     * query's characters: the CJ table for cj and sh, the PY table for py and zy. Any other
     * dictionary value leaves the list empty. reorderObject then puts the rows into query order
     * and refreshes the adapter.
     */
    public void quaryData(String query) {
        resultList.clear();
        if (query.length() > 0) {
            Cursor c;
            String sqlString;

            if (selectedDictionary.equals("cj") || selectedDictionary.equals("sh")) {
                // cj and sh read the same rows; the adapter shortens codes for sh when it displays
                // them.
                sqlString = "SELECT * FROM CJ where char in "+requestString(query)+";";
                c = db.rawQuery(sqlString, null);
                if (c.moveToFirst()) {
                    do {
                        Result result = new Result();
                        result.setResult(c.getString(1), c.getString(2), c.getString(3));
                        resultList.add(result);
                    } while (c.moveToNext());
                }
                c.close();

            } else if (selectedDictionary.equals("py") ||  selectedDictionary.equals("zy")) {
                sqlString = "SELECT * FROM PY where char in "+requestString(query)+";";
                c = db.rawQuery(sqlString, null);
                if (c.moveToFirst()) {
                    do {
                        Result result = new Result();
                        // py passes column 1 with an empty third value; zy converts column 1 with
                        // pyToZy and derives the third value from that with zyKey.
                        if( selectedDictionary.equals("py")){
                            result.setResult(c.getString(1), c.getString(0), "");
                        }
                        else{
                            ZhuyinStringHelper helper = new ZhuyinStringHelper();
                            String chtCode = helper.pyToZy( c.getString(1) );
                            String engCode = helper.zyKey(chtCode);
                            result.setResult(chtCode, c.getString(0), engCode);
                        }
                        resultList.add(result);
                    } while (c.moveToNext());
                }
                c.close();
            }
        }
        reorderObject(query);
    }

    /**
     * For each query character in turn, appends every result with that character. E.g. query "BA"
     * with results [A, B] gives [B, A]; "AA" lists A's rows twice; results matching no character
     * are dropped, and an empty query leaves the list empty.
     */
    public void reorderObject(String query){
        String []queryCharacters = query.split("");
        List<Result> allResult = new ArrayList<>();

        for( String s: queryCharacters){
            for( Result item: resultList){
                if(s.equals(item.getChtChar())) {
                    allResult.add(item);
                }
            }
        }

        resultList.clear();
        for(Result item: allResult){
            resultList.add(item);
        }

        listAdapter.notifyDataSetChanged();
    }

    // Builds a quoted SQL list such as ('a','b') from the characters of the input, with apostrophes stripped
    public String requestString(String input){
        String result = "(";
        // Splitting on the empty pattern gives one piece per UTF-16 char; the length check skips
        // any empty piece.
        String [] arrQuery = input.replace("\'","").split("");
        for(String character: arrQuery){
            if(character.length()>0){
                result += "'"+character+"',";
            }
        }

        // Drops the trailing comma: "ab" builds "('a','b'," and ends as "('a','b')"; input with no
        // usable characters ends as "()".
        if (result != null && result.length() > 0 && result.charAt(result.length() - 1) == ',') {
            result = result.substring(0, result.length() - 1);
        }

        result = result + ")";
        result = result.replace(",''","");
        return result;
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    /**
     * Must run before any query, because quaryData ends in listAdapter.notifyDataSetChanged and
     * the adapter is created here over resultList.
     */
    private void initUI(){
        findViewById(R.id.shareButton1).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });

        findViewById(R.id.shareButton2).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });

        dictionaryListView = findViewById(R.id.dictionaryListView);
        listAdapter = new DictionaryAdapter(this, resultList);
        dictionaryListView.setAdapter(listAdapter);
        dictionaryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i("DictionaryListView", "On Click" + i);
            }
        });

        wordSearch.setFocusable(true);
        wordSearch.setIconified(false);
        wordSearch.requestFocusFromTouch();
        wordSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String str) {
                // Empty text clears the list without querying.
                if ( str.length() > 0) {
                    wordSearch.setFocusable(true);
                    wordSearch.setIconified(false);
                    quaryData(str);
                } else {
                    resultList.clear();
                    listAdapter.notifyDataSetChanged();
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String arg0) {
                 // Submitting adds nothing, since results already follow each text change.
                 return false;
            }
        });
    }

    /**
     * The instance is obtained on the calling thread, so it is set before onCreate continues; only
     * the app_open event is sent from a background task.
     */
    private void firebaseLog(){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("item_name", "Enter Main Screen");
                mFirebaseAnalytics.logEvent("app_open", bundle);

            }
        });
    }
}
