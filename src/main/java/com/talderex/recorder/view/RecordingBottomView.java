/*
 * Inflates three buttons and maps a click on one of them to a ButtonType for ButtonsCallback. Code
 * outside this view must tag each button with the name of a UIState, such as the string Recording;
 * onClick parses that tag and, for button2 only, picks the action from it. Clicks are dropped
 * while no callback is set or when the button has no String tag.
 */
package com.talderex.recorder.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talderex.recorder.R;
import com.talderex.recorder.UIState;

/**
 * The buttons under the recording: button1 records again, button2 starts/stops recording or
 * plays/stops the recording, button3 posts it. Each button's tag is the state it was drawn for, and
 * a click is reported as the action it means in that state.
 */
public class RecordingBottomView extends FrameLayout implements View.OnClickListener {

    /**
     * The actions reported to the callback; Playing is what a tap on button2 means while the
     * recording is already playing.
     */
    public enum ButtonType {
        Start,
        Stop,
        Reset,
        Play,
        Playing,
        Post
    }

    public interface ButtonsCallback {
        void onButtonClick(ButtonType type);
    }

    public View infoLayout;
    public TextView button1;
    public TextView button2;
    public TextView button3;
    private ButtonsCallback callback;

    public RecordingBottomView(@NonNull Context context) {
        super(context);
        setup(context);
    }

    public RecordingBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(Context context) {
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.recording_bottom_view, this, true);
        infoLayout = findViewById(R.id.infoLayout);
        button1 = (TextView) findViewById(R.id.button1);
        button2 = (TextView) findViewById(R.id.button2);
        button3 = (TextView) findViewById(R.id.button3);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
    }

    public void setCallback(ButtonsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (callback == null || !(v.getTag() instanceof String)) {
            return;
        }
        // valueOf throws IllegalArgumentException when the tag is a string that names no UIState.
        UIState state = UIState.valueOf((String) v.getTag());
        ButtonType type = null;
        // button1 and button3 report Reset and Post whatever their tag says; only button2 depends
        // on the state.
        if (v == button1) {
            type = ButtonType.Reset;
        } else if (v == button3) {
            type = ButtonType.Post;
        } else if (v == button2) {
            // For example, button2 tagged EndIdle reports Play, and tagged Recording reports Stop.
            switch (state) {
                case Ready:
                    type = ButtonType.Start;
                    break;
                case Recording:
                    type = ButtonType.Stop;
                    break;
                case EndIdle:
                    type = ButtonType.Play;
                    break;
                case EndPlaying:
                    type = ButtonType.Playing;
                    break;
                default:
                    break;
            }
        }
        if (type != null) {
            callback.onButtonClick(type);
        }
    }
}
