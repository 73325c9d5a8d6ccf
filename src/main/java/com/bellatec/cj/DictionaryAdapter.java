/*
 * Turns the activity's result list into rows. Each row shows the result's character, code text
 * formatted by the dictionary saved under "selectedDictionary" in the "Config" preferences, and a
 * button that speaks the character through SpeechHelper. The list comes from the constructor and
 * is read live, so callers change it in place and then call notifyDataSetChanged.
 */
package com.bellatec.cj;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bellatec.cj.Helper.SpeechHelper;
import com.bellatec.cj.Object.Result;

import java.util.List;

public class DictionaryAdapter extends BaseAdapter {

    private Context mContext;
    private List<Result> resultList;
    private LayoutInflater myInflater;
    public SharedPreferences settings;
    public static final String PREFS_NAME = "Config";

    public DictionaryAdapter(Context context, List<Result> results) {
        this.resultList = results;
        this.mContext = context;
        myInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public Object getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItemView;
        // A new row is inflated on every call; convertView is not reused.
        listItemView = myInflater.inflate(R.layout.result_item, null);
        TextView temChtCode = listItemView.findViewById(R.id.chtCodeTextView);
        TextView temChtChar = listItemView.findViewById(R.id.chtCharTextView);
        TextView temEngCode = listItemView.findViewById(R.id.engCodeTextView);
        final Result resultItem = resultList.get(position);
        // Read again for each row, so rows follow the last committed setting rather than the
        // activity's field.
        settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String dictionaryType = settings.getString("selectedDictionary", "cj");


        //Set text
        temChtChar.setText(resultItem.getChtChar());

        // For sh, codes of three or more characters are shortened, while one- or two-character
        // codes show unchanged.
        if(( dictionaryType.equals("sh") )){

            if( resultItem.getChtCode().length() > 2){
                //長度大於2, 縮短
                temChtCode.setText( getQuickCode(resultItem.getChtCode()) );
            }
            else{
                temChtCode.setText( resultItem.getChtCode() );

            }


            if( resultItem.getEngCode().length() > 2){
                //長度大於2, 縮短
                temEngCode.setText( getQuickCode(resultItem.getEngCode()));
            }
            else{
                temEngCode.setText( resultItem.getEngCode());

            }

        }
        else if( dictionaryType.equals( "cj") ||  dictionaryType.equals("zy")  ){
            temChtCode.setText(resultItem.getChtCode());
            temEngCode.setText(resultItem.getEngCode());
        }
        else if( dictionaryType.equals( "py")){
            temChtCode.setText( resultItem.getChtCode() );
        }

        ImageButton button = listItemView.findViewById(R.id.speechButton);

        button.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speaks the character of the row this listener was created for, captured as
                // resultItem.
                SpeechHelper.tts(resultItem.getChtChar());
            }
        });
        return listItemView;
    }

    /**
     * Joins the first and last character: "abcd" gives "ad". It needs a non-empty value; callers
     * only pass strings longer than two.
     */
    private static String getQuickCode(String value){
        StringBuilder joinedString = new StringBuilder();
        joinedString.append(value.substring(0, 1));
        joinedString.append(value.substring(value.length() - 1));
        return joinedString.toString();
    }



}
