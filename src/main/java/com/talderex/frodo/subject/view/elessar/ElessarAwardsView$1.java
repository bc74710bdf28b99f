package com.talderex.frodo.subject.view.elessar;

import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.subject.model.elessar.ElessarAward;

/**
 * Opens the award's ceremony page. When the award has no ceremony, the click does nothing.
 */
public class ElessarAwardsView$1 implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        if (award.ceremony != null) {
            Utils.openUri(award.ceremony.uri);
        }
    }

    final ElessarAwardsView awardsView;
    final ElessarAward award;

    public ElessarAwardsView$1(ElessarAwardsView awardsView, ElessarAward award) {
        this.awardsView = awardsView;
        this.award = award;
    }
}
