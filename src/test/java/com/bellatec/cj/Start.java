/*
 * Provides the shared helpers for the activity tests as well as a runnable entry point. launch
 * runs the activity's full start-up, type puts text where a keyboard would, and rows rebuilds
 * every row view from the adapter and joins its three text fields. The test method chains the
 * three helpers to print the list for one query.
 */
package com.bellatec.cj;

import android.support.v7.widget.SearchView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.bellatec.cj.Activity.DictionaryMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Starts the app under Robolectric, its host here, as a phone would: types -Dquery into the
 * search box and prints each row of the list as the screen shows it.
 * Run: mvn -q test -Dtest=Start -Dquery=天地
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Android makes the app's folder when it installs the app. */
    static DictionaryMainActivity launch() {
        // mkdirs does nothing if the folder already exists, so repeated launches in one test work.
        new File("/data/data/com.bellatec.cj").mkdirs();
        // setupActivity runs create, start and resume, so the activity is ready for input when it
        // is returned.
        return Robolectric.setupActivity(DictionaryMainActivity.class);
    }

    static void type(DictionaryMainActivity activity, String text) {
        SearchView search = activity.findViewById(R.id.wordSearch);
        // The text is set in the SearchView's own edit field, found by its appcompat id, so the
        // view reacts as it would to typed text.
        EditText box = search.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        box.setText(text);
    }

    /** Each row as the screen shows it: the character, the code and the letters. */
    static String[] rows(DictionaryMainActivity activity) {
        ListView list = activity.findViewById(R.id.dictionaryListView);
        ListAdapter adapter = list.getAdapter();
        String[] rows = new String[adapter.getCount()];
        for (int i = 0; i < rows.length; i++) {
            // Passing null as the old view makes the adapter build a new view for every row,
            // including rows that are off screen.
            View row = adapter.getView(i, null, list);
            rows[i] = (text(row, R.id.chtCharTextView) + " " + text(row, R.id.chtCodeTextView) + " "
                    + text(row, R.id.engCodeTextView)).trim();
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void start() {
        DictionaryMainActivity activity = launch();
        // With no query property the box is set to empty text, so nothing is printed.
        type(activity, System.getProperty("query", ""));
        for (String row : rows(activity)) {
            System.out.println(row);
        }
    }
}
