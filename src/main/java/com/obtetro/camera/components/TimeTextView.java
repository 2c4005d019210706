package com.obtetro.camera.components;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obtetro.camera.api.ICountdown;

/**
 * Self-timer display. startCalTime shows the seconds left, counting down once a second, then
 * hides and calls ICountdown.timeOver.
 */
public class TimeTextView extends TextView {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Seconds to count from; -1 means the timer is off. */
    private int mTotalTime = -1;
    private int mSecondsLeft;
    private ICountdown mCountdown;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSecondsLeft--;
            if (mSecondsLeft > 0) {
                setText(String.valueOf(mSecondsLeft));
                mHandler.postDelayed(this, 1000);
                return;
            }
            setVisibility(View.GONE);
            if (mCountdown != null) {
                mCountdown.timeOver();
            }
        }
    };

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalTime(int totalTime) {
        mTotalTime = totalTime;
    }

    /** Null detaches the listener and stops a running countdown. */
    public void setCountdown(ICountdown countdown) {
        mCountdown = countdown;
        if (countdown == null) {
            mHandler.removeCallbacks(mTick);
            setVisibility(View.GONE);
        }
    }

    /** Starts the countdown from the total time; does nothing while the timer is off. */
    public void startCalTime() {
        mHandler.removeCallbacks(mTick);
        if (mTotalTime <= 0) {
            return;
        }
        mSecondsLeft = mTotalTime;
        setText(String.valueOf(mSecondsLeft));
        setVisibility(View.VISIBLE);
        mHandler.postDelayed(mTick, 1000);
    }
}
