/*
 * Backs the cash card of AdmireActivity: it checks the amount (1 to 520, at most two decimals) and
 * the note (up to 50 characters). It also picks the amount hint and shortens the note for display,
 * ending it with a compose icon. On confirm it copies the card's values into the activity and
 * flips to the pay card. It works directly on the activity's package-visible fields and views, so
 * its callbacks rely on cashView and payView already being found.
 */
package com.talderex.frodo.fangorns.pay.admire;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.util.PrefUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleProgressView;
import com.talderex.frodo.fangorns.pay.R;

public class AdmireCashImplement implements AdmireCashInterface {
    private AdmireActivity activity;

    public AdmireCashImplement(AdmireActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClose() {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public final void onConfirm(View focusedView, boolean syncToDouban) {
        if (!activity.isFinishing()) {
            Utils.hideSoftInput(focusedView);
            // The sync choice is stored as the preference onCreate reads on the next fresh launch.
            // The form values are then read back from cashView rather than from this argument.
            PrefUtils.setBoolean(activity, "key_admire_sync_to_douban", syncToDouban);
            final AdmireActivity admire = activity;
            admire.showPayView = true;
            admire.money = admire.cashView.getAdmireMoney();
            admire.syncToDouban = admire.cashView.getSyncToDouban();
            admire.desc = admire.cashView.getDesc();
            // refreshPayView runs before bind so that the WeChat fallback is applied to payType
            // first.
            admire.refreshPayView();
            // After starting AdmireSuccessActivity, this listener also finishes the activity,
            // unlike the one set up in setupViews.
            admire.payView.bind(admire.money, admire.walletBalance, admire.payType, admire.processingPay,
                    new CircleProgressView.OnLoadFinishInterface() {
                        @Override
                        public final void onLoadFinish() {
                            if (admire.paySuccessful) {
                                AdmireSuccessActivity.start(admire, admire.money, admire.admireThanks);
                                admire.finish();
                            } else {
                                admire.payView.hideProgress(false);
                            }
                        }
                    }, admire);
            admire.payViewFlipInAnimator = AnimatorInflater.loadAnimator(admire, R.animator.card_flip_right_in);
            admire.cashViewFlipOutAnimator = AnimatorInflater.loadAnimator(admire, R.animator.card_flip_right_out);
            // The camera distance is scaled by screen density; for example, density 2.0 gives
            // 32000.
            float cameraDistance = 16000 * admire.getResources().getDisplayMetrics().density;
            admire.cashView.setCameraDistance(cameraDistance);
            admire.payView.setCameraDistance(cameraDistance);
            admire.cashViewFlipOutAnimator.setTarget(admire.cashView);
            admire.payViewFlipInAnimator.setTarget(admire.payView);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(admire.payViewFlipInAnimator, admire.cashViewFlipOutAnimator);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // The pay card becomes visible when the flip starts and the cash card is
                    // hidden only when it ends, so both cards are on screen during the animation.
                    admire.payView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    admire.cashView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animatorSet.start();
            if (FrodoAccountManager.getInstance().isLogin()) {
                admire.loadWalletBalance(FrodoAccountManager.getInstance().getUserId());
            }
        }
    }

    @Override
    public final boolean isValidDesc(String desc) {
        // A null or empty note is valid; any other note must be at most 50 characters.
        if (TextUtils.isEmpty(desc)) {
            return true;
        }
        return desc.length() <= 50;
    }

    @Override
    public final boolean isValidMoney(float money) {
        // Example: 2.5 gives "2.5", one decimal, so it is valid; 1.234 gives three decimals and
        // fails. index <= 0 accepts a string with no point.
        if (money < 1 || money > 520) {
            return false;
        }
        // at most two decimal places
        String s = Float.toString(money);
        int index = s.indexOf('.');
        int decLen = s.length() - 1 - index;
        return index <= 0 || decLen <= 2;
    }

    @Override
    public final String getMoneyHint(float money) {
        String hint;
        // Zero and any amount from 1 to 520 get the same go text; only amounts outside that range
        // get a min or max hint.
        if (money == 0) {
            hint = activity.getString(R.string.admire_go);
        } else if (money < 1) {
            hint = activity.getString(R.string.admire_min_value, 1);
        } else if (money > 520) {
            hint = activity.getString(R.string.admire_max_value, 520);
        } else {
            hint = activity.getString(R.string.admire_go);
        }
        return hint;
    }

    @Override
    public final CharSequence buildDescSpan(String desc) {
        String limitedDesc;
        // desc must be non-null. A note over 25 characters keeps its first 25 plus "... ", 29
        // characters in all. A shorter note gets two spaces added, so "thanks" becomes 8
        // characters with the icon at index 7.
        if (desc.length() > 25) {
            limitedDesc = desc.substring(0, 25);
            limitedDesc += "... ";
        } else {
            limitedDesc = desc + "  ";
        }
        // the trailing space is replaced by the compose icon
        SpannableString spanString = new SpannableString(limitedDesc);
        ImageSpan span = new ImageSpan(activity, R.drawable.ic_compose_s_green100, DynamicDrawableSpan.ALIGN_BASELINE);
        spanString.setSpan(span, limitedDesc.length() - 1, limitedDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }
}
