/*
 * Shows the amount paid and a thanks message on a screen whose action bar is hidden. start() packs
 * both values into intent extras. onCreate reads them from the intent on first creation, or from
 * the saved state after recreation. onSaveInstanceState writes them back under the same keys, so
 * they survive recreation.
 */
package com.talderex.frodo.fangorns.pay.admire;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.fangorns.pay.R;
import com.talderex.frodo.fangorns.pay.databinding.ActivityAdmireSuccessBinding;

public class AdmireSuccessActivity extends BaseActivity {

    private float money;
    private String thanks;
    /**
     * The keys "money" and "thanks" must match those read in onCreate and written in
     * onSaveInstanceState.
     */
    public static void start(Activity context, float money, String thanks) {
        Intent intent = new Intent(context, AdmireSuccessActivity.class);
        intent.putExtra("money", money);
        intent.putExtra("thanks", thanks);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        if (savedInstanceState == null) {
            // A missing money extra gives 0, and a missing thanks extra gives null.
            money = getIntent().getFloatExtra("money", 0);
            thanks = getIntent().getStringExtra("thanks");
        } else {
            money = savedInstanceState.getFloat("money");
            thanks = savedInstanceState.getString("thanks");
        }

        setContentViewLayoutResource(R.layout.activity_admire_success);
        // The binding is attached to the admire_container view after the content layout is set, so
        // that view must exist in activity_admire_success.
        ActivityAdmireSuccessBinding binding = ActivityAdmireSuccessBinding.bind(findViewById(R.id.admire_container));
        binding.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.setMessage(thanks);
        binding.setAmount(money);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putFloat("money", money);
        outState.putString("thanks", thanks);
    }

}
