/*
 * Provides a layout for picking a payment method and showing progress while a payment runs.
 * onFinishInflate sets a tiled background on the first option and wires three option containers,
 * each setting one PayType. bind() seeds the binding and the payType and processingPay fields.
 * startProcessing and stopProcessing then toggle processingPay together with the binding's loading
 * state and the progress view.
 */
package com.talderex.frodo.fangorns.pay.admire;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.talderex.frodo.baseproject.view.CircleProgressView;
import com.talderex.frodo.baseproject.view.CurveAndTiledDrawable;
import com.talderex.frodo.fangorns.pay.R;
import com.talderex.frodo.fangorns.pay.databinding.FragmentAdmirePayBinding;

public class AdmirePayView extends PercentRelativeLayout {
    /**
     * Null until bind(), setPayType or an option click sets it; getPayType then falls back to
     * WECHAT's value.
     */
    PayType payType;
    FragmentAdmirePayBinding binding;
    boolean processingPay;

    public AdmirePayView(Context context) {
        super(context);
    }

    public AdmirePayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        binding = FragmentAdmirePayBinding.bind(this);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_admire_bg_item);
        // The decoded resource bitmap is wrapped in a CurveAndTiledDrawable and used as the first
        // option's background.
        CurveAndTiledDrawable drawable = new CurveAndTiledDrawable(bitmap);
        binding.payOptionOne.setBackgroundDrawable(drawable);

        // Each container sets both the field and the binding, so getPayType matches what the
        // binding shows.
        binding.payOptionTwoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = PayType.ALIPAY;
                binding.setPayType(PayType.ALIPAY);
            }
        });
        binding.payOptionNineContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = PayType.WECHAT;
                binding.setPayType(PayType.WECHAT);
            }
        });
        binding.payOptionThreeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = PayType.DOUBAN;
                binding.setPayType(PayType.DOUBAN);
            }
        });
    }

    /**
     * doubanWalletBalance is passed to the binding as its progress value, and callback is handed
     * to progressView.
     */
    public final void bind(float amount, float doubanWalletBalance, PayType payType, boolean processingBeans,
                           CircleProgressView.OnLoadFinishInterface callback, AdmirePayInterface payCallback) {
        binding.setAmount(amount);
        binding.setProgress(doubanWalletBalance);
        binding.setPayType(payType);
        binding.setLoading(processingBeans);
        binding.setCallback(payCallback);

        binding.progressView.setOnLoadFinishInterface(callback);

        this.payType = payType;
        processingPay = processingBeans;
    }

    /**
     * The progress view is made visible before loading starts, because hideProgress may have
     * hidden it.
     */
    public final void startProcessing() {
        processingPay = true;
        binding.setLoading(true);
        binding.progressView.setVisibility(View.VISIBLE);
        binding.progressView.startLoading();
    }

    public final void stopProcessing () {
        processingPay = false;
        binding.setLoading(false);
        binding.progressView.stopLoading(true);
    }

    /**
     * Returns the int value of the chosen type, using WECHAT's value when none is set.
     */
    public int getPayType() {
        return payType == null ? PayType.WECHAT.value : payType.value;
    }

    public boolean getProcessingPay() {
        return processingPay;
    }

    public final void hideProgress(boolean animate) {
        binding.progressView.setVisibility(GONE);
    }

    /**
     * loading sets the binding's selected flag; processingPay is not changed.
     */
    public final void setPayType(boolean loading, PayType payType) {
        this.payType = payType;

        binding.setSelected(loading);
        binding.setPayType(payType);
    }

    public void setDoubanWalletBalance(float balance) {
        binding.setProgress(balance);
    }

}
