/*
 * Shows a wheel of strings passed in by the caller and returns the index of the one the user
 * confirms; leaving without confirming returns no data.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.subject.R;

import java.util.ArrayList;

/**
 * Lets a web page pick one of a list of items. Started for result 1208; on confirm it returns
 * the picked position as the "integer" extra.
 */
public class DataPickerActivity extends BaseActivity {

    public static void start(Activity activity, ArrayList<String> items, int selectedIndex, String title) {
        Intent intent = new Intent(activity, DataPickerActivity.class);
        intent.putStringArrayListExtra("items", items);
        intent.putExtra("selected_index", selectedIndex);
        intent.putExtra("title", title);
        // The caller tells this picker's result apart from others by request code 1208 in its
        // onActivityResult.
        activity.startActivityForResult(intent, 1208);
    }

    private NumberPicker mPicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_data_picker);
        ArrayList<String> items = getIntent().getStringArrayListExtra("items");
        // A missing or empty list closes the screen at once. Because setResult is never called,
        // the caller gets RESULT_CANCELED.
        if (items == null || items.isEmpty()) {
            finish();
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
        mPicker = (NumberPicker) findViewById(R.id.picker_view);
        mPicker.setMinValue(0);
        // The range is inclusive, so n items use values 0 to n-1, and each value indexes items.
        mPicker.setMaxValue(items.size() - 1);
        mPicker.setDisplayedValues(items.toArray(new String[0]));
        // Clamps the starting index into range: with 3 items, 7 becomes 2 and -1 becomes 0.
        mPicker.setValue(Math.min(Math.max(getIntent().getIntExtra("selected_index", 0), 0), items.size() - 1));
        mPicker.setWrapSelectorWheel(false);
        // Keeps the picker's inner text field from taking focus, so values can only be scrolled,
        // not typed.
        mPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("integer", mPicker.getValue());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
