/*
 * Shows one voucher as a card: onFinishInflate inflates the voucher layout into this frame and
 * binds the child views to the fields, then bindVoucher fills them from a Voucher. bindVoucher
 * sets select-box state, card background, validity dates, amount, usage conditions, a status stamp
 * and an optional link from the voucher's flags and the two caller flags. The fields are set only
 * in onFinishInflate, so bindVoucher works only after the view has gone through inflation. Every
 * branch sets visibility both ways, so the same view can be bound again to another voucher.
 */
package com.talderex.frodo.fangorns.pay;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.pay.model.OrderTarget;
import com.talderex.frodo.fangorns.pay.model.Voucher;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;

public class VoucherView extends FrameLayout {
    @BindView(R.id.select_box)
    ImageView mSelectBox;
    @BindView(R.id.voucher_identify)
    ImageView mVoucherIdentify;
    @BindView(R.id.voucher_vip_flag)
    ImageView mVoucherVipFlag;
    @BindView(R.id.price_layout)
    LinearLayout mPriceLayout;
    @BindView(R.id.currency)
    TextView mCurrency;
    @BindView(R.id.price)
    TextView mPrice;
    @BindView(R.id.discount)
    TextView mDiscount;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.expiration_time)
    TextView mExpirationTime;
    @BindView(R.id.condition)
    TextView mCondition;
    @BindView(R.id.action_layout)
    View mActionLayout;
    @BindView(R.id.action)
    TextView mAction;
    @BindView(R.id.action_arrow)
    ImageView mActionArrow;
    @BindView(R.id.voucher_status)
    ImageView mVoucherStatus;

    public VoucherView(Context context) {
        this(context, null);
    }

    public VoucherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoucherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this FrameLayout.
     * Binding must come after inflation, because the id lookups need those children to exist.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.view_voucher, this, true);
        ButterKnife.bind(this, this);
    }

    // Whole amounts are shown without a fractional part.
    private static String formatAmount(double amount) {
        // Math.rint gives the nearest whole value, so equality means the amount has no fraction:
        // 20.0 gives "20", while 19.5 stays "19.5".
        if (amount == Math.rint(amount)) {
            return String.valueOf((int) amount);
        }
        return String.valueOf(amount);
    }

    /**
     * A null voucher returns at once and leaves the card showing whatever it was last bound to.
     * The voucher's canUse flag only matters when showSelectBox is true; outside selection mode an
     * unusable voucher looks normal.
     */
    public final void bindVoucher(final Voucher voucher, boolean showSelectBox, boolean showAction) {
        if (voucher == null) {
            return;
        }

        // INVISIBLE keeps the box's space, so unusable rows stay aligned with selectable ones;
        // GONE removes the space when no selection is offered. The icon shows whether the voucher
        // is already bound.
        if (showSelectBox) {
            if (voucher.canUse) {
                mSelectBox.setVisibility(VISIBLE);
                if (voucher.isBound) {
                    ImageLoaderManager.loadResource(R.drawable.ic_checked_green100).into(mSelectBox, null);
                } else {
                    ImageLoaderManager.loadResource(R.drawable.ic_check_black50).into(mSelectBox, null);
                }
            } else {
                mSelectBox.setVisibility(INVISIBLE);
            }
        } else {
            mSelectBox.setVisibility(GONE);
        }

        // Member vouchers get the VIP background and flag; both kinds switch to the same
        // unavailable background when used, expired or unusable in selection mode.
        if (TextUtils.equals((voucher.type), "niffler_member")) {
            if (voucher.isExpired || voucher.isUsed || (showSelectBox && !voucher.canUse)) {
                mVoucherIdentify.setImageResource(R.drawable.ic_bg_coupon_unavailable);
            } else {
                mVoucherIdentify.setImageResource(R.drawable.ic_bg_coupon_vip);
            }

            mVoucherVipFlag.setVisibility(View.VISIBLE);
        } else {
            if (voucher.isExpired || voucher.isUsed || (showSelectBox && !voucher.canUse)) {
                mVoucherIdentify.setImageResource(R.drawable.ic_bg_coupon_unavailable);
            } else {
                mVoucherIdentify.setImageResource(R.drawable.ic_bg_coupon);
            }

            mVoucherVipFlag.setVisibility(View.GONE);
        }
        mTitle.setText(voucher.name);
        // Both dates give a from-to range, one date gives a single-date text, and neither hides
        // the line. In each case only the title prefix is bold, because the span runs from 0 to
        // title.length(); exclusive edges keep text added at either end from turning bold.
        if (!TextUtils.isEmpty(voucher.expirationTime) && !TextUtils.isEmpty(voucher.effectiveTime)) {
            mExpirationTime.setVisibility(VISIBLE);
            String title = Res.getStringById(R.string.voucher_expiration_time_title);
            String content = Res.getFormattedString(R.string.voucher_effective_and_expiration_time_content,
                    TimeUtils.formatDate(voucher.effectiveTime, TimeUtils.chineseYearMonthDayFormat),
                    TimeUtils.formatDate(voucher.expirationTime, TimeUtils.chineseYearMonthDayFormat));
            SpannableStringBuilder spannableString = new SpannableStringBuilder(title + content);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mExpirationTime.setText(spannableString);
        } else {
            if (!TextUtils.isEmpty(voucher.expirationTime)) {
                mExpirationTime.setVisibility(VISIBLE);
                String title = Res.getStringById(R.string.voucher_expiration_time_title);
                String content = Res.getFormattedString(R.string.voucher_expiration_time_content, TimeUtils.formatDate(voucher.expirationTime, TimeUtils.chineseYearMonthDayFormat));
                SpannableStringBuilder spannableString = new SpannableStringBuilder(title + content);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mExpirationTime.setText(spannableString);
            } else if (!TextUtils.isEmpty(voucher.effectiveTime)) {
                mExpirationTime.setVisibility(VISIBLE);
                String title = Res.getStringById(R.string.voucher_expiration_time_title);
                String content = Res.getFormattedString(R.string.voucher_effective_time_content,
                        TimeUtils.formatDate(voucher.effectiveTime, TimeUtils.chineseYearMonthDayFormat));
                SpannableStringBuilder spannableString = new SpannableStringBuilder(title + content);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mExpirationTime.setText(spannableString);
            } else {
                mExpirationTime.setVisibility(GONE);
            }
        }

        // Example: amount 0.7 gives 10 * 0.3 = 3.0000000000000004 as a double; the float cast
        // prints "3.0". Whole rates keep ".0", unlike formatAmount.
        if (voucher.amountType == 1) {
            // Discount voucher: the amount is the fraction taken off, shown as a rate out of ten.
            mCurrency.setVisibility(GONE);
            mDiscount.setVisibility(VISIBLE);
            mPrice.setText(String.valueOf((float) (10 * (1.0 - voucher.amount))));
        } else {
            mCurrency.setVisibility(VISIBLE);
            mDiscount.setVisibility(GONE);
            mPrice.setText(formatAmount(voucher.amount));
        }

        // The condition line is the minimum-spend text (or the no-minimum text), then, for a
        // non-empty target list, " / " and each target title run through the per-target format and
        // joined with no extra separator.
        StringBuilder builder = new StringBuilder();
        if (voucher.minimumAmount > 0) {
            builder.append(Res.getFormattedString(R.string.voucher_price_minimum_amount, formatAmount(voucher.minimumAmount)));
        } else {
            builder.append(Res.getStringById(R.string.voucher_price_minimum_amount_none));
        }

        if (voucher.targets != null && voucher.targets.size() != 0) {
            StringBuilder builderWorkCondition = new StringBuilder();
            for (OrderTarget orderTarget : voucher.targets) {
                builderWorkCondition.append(Res.getFormattedString(R.string.voucher_working_condition, orderTarget.title));
            }

            String workingCondition = Res.getFormattedString(R.string.voucher_working_condition_content, builderWorkCondition.toString());
            builder.append(" / ");
            builder.append(workingCondition);
        }
        mCondition.setText(builder.toString());

        // Only one stamp shows, in priority order used, expired, then unusable in selection mode;
        // a voucher both used and expired shows used.
        if (voucher.isUsed) {
            mVoucherStatus.setVisibility(VISIBLE);
            mVoucherStatus.setImageResource(R.drawable.ic_voucher_used);
        } else if (voucher.isExpired) {
            mVoucherStatus.setVisibility(VISIBLE);
            mVoucherStatus.setImageResource(R.drawable.ic_voucher_expired);
        } else if (showSelectBox && !voucher.canUse) {
            mVoucherStatus.setVisibility(VISIBLE);
            mVoucherStatus.setImageResource(R.drawable.ic_voucher_unavailable);
        } else {
            mVoucherStatus.setVisibility(GONE);
        }

        // The link appears only for a voucher neither used nor expired, when the caller asks for
        // it and a target URI exists.
        if (!voucher.isUsed && !voucher.isExpired && showAction && !TextUtils.isEmpty(voucher.targetUri)) {
            mActionLayout.setVisibility(VISIBLE);
            // mutate gives this view its own drawable state, so the green tint does not spread to
            // other uses of the same arrow resource.
            Drawable drawable = Res.getDrawable(R.drawable.ic_arrow_forward_xs).mutate();
            drawable.setColorFilter(Res.getColor(R.color.douban_green), PorterDuff.Mode.SRC_IN);
            mActionArrow.setImageDrawable(drawable);
            // The listener captures this voucher, so a tap opens the URI of the voucher last
            // bound.
            mActionLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openUri(voucher.targetUri);
                }
            });
        } else {
            mActionLayout.setVisibility(GONE);
            // Clearing the listener keeps a card rebound from a linkable voucher from still
            // opening the old URI.
            mActionLayout.setOnClickListener(null);
        }
    }
}
