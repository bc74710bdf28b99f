/*
 * Shows a fixed set of region codes in a single-choice list and checks the one matching the code
 * given to start. A tap posts the picked code on the bus and closes the screen.
 */
package com.talderex.frodo.baseproject.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.utils.BusProvider;

/**
 * Picks the phone region code for phone sign-in; the pick goes to the sign-in screen as bus event
 * 1105 with the code under "name".
 */
public class DistrictActivity extends BaseActivity {

    /**
     * Each row is a code followed by a name. The same index picks the shown text and the code that
     * is sent.
     */
    static final String[][] DISTRICTS = {
            {"+86", "China"}, {"+852", "Hong Kong"}, {"+853", "Macau"}, {"+886", "Taiwan"},
            {"+1", "United States / Canada"}, {"+44", "United Kingdom"}, {"+81", "Japan"},
            {"+82", "South Korea"}, {"+65", "Singapore"}, {"+61", "Australia"}, {"+49", "Germany"},
            {"+33", "France"}, {"+7", "Russia"}, {"+60", "Malaysia"}, {"+64", "New Zealand"},
    };

    public static void start(Activity activity, String current) {
        Intent intent = new Intent(activity, DistrictActivity.class);
        intent.putExtra("current", current);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String current = getIntent().getStringExtra("current");
        // Rows follow DISTRICTS order, so a list position indexes DISTRICTS directly.
        String[] rows = new String[DISTRICTS.length];
        int checked = -1;
        for (int i = 0; i < DISTRICTS.length; i++) {
            rows[i] = DISTRICTS[i][1] + "  " + DISTRICTS[i][0];
            // The match is exact on the code: +852 checks the Hong Kong row, while a null or
            // unknown code checks no row.
            if (TextUtils.equals(current, DISTRICTS[i][0])) {
                checked = i;
            }
        }
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, rows));
        if (checked >= 0) {
            list.setItemChecked(checked, true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle extras = new Bundle();
                extras.putString("name", DISTRICTS[position][0]);
                // The pick leaves only through the bus, since no activity result is set, so the
                // caller has to listen for the event.
                BusProvider.getBus().post(new BusProvider.BusEvent(1105, extras));
                finish();
            }
        });
        setContentViewLayoutView(list);
    }
}
