/*
 * Builds an AlertDialog whose content is a vertical layout holding a message and two tappable
 * links, with Agree and Disagree buttons that forward the choice to a ConsentListener supplied
 * later through setListener. Tapping a link starts another activity from the owning activity and
 * leaves the dialog open. What agreeing or declining leads to is decided entirely by the listener.
 */
package com.obtetro.camera.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * First-run consent dialog. It cannot be cancelled: the user either agrees or declines. The two
 * links open WActivity with "flg" 1 (user agreement) and 2 (privacy policy).
 */
public class ConsentDialog extends AlertDialog {

    /** Consent result: the user declined or accepted. */
    public interface ConsentListener {
        void onDeclined();

        void onAccepted();
    }

    private final Activity mActivity;
    /**
     * Set after construction; while it is null, either button only closes the dialog, because both
     * click handlers check for null.
     */
    private ConsentListener mListener;

    public ConsentDialog(Activity activity) {
        super(activity);
        // Must be assigned before the createLink calls below, which build their views and intents
        // from mActivity.
        mActivity = activity;
        setTitle("Welcome");
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Converts 16 dp to pixels, e.g. density 3.0 gives 48 px; used for the side and top
        // padding and as the gap above each link.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // Bottom padding is 0 because the dialog's buttons follow directly below the content.
        content.setPadding(pad, pad, pad, 0);
        TextView message = new TextView(activity);
        message.setText("Please read and agree to the User Agreement and the Privacy Policy"
                + " before using the app.");
        content.addView(message);
        content.addView(createLink("User Agreement", 1, pad));
        content.addView(createLink("Privacy Policy", 2, pad));
        setView(content);

        setButton(BUTTON_POSITIVE, "Agree", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onAccepted();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "Disagree", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onDeclined();
                }
            }
        });
    }

    public void setListener(ConsentListener listener) {
        mListener = listener;
    }

    /** An underlined text link that opens the page WActivity shows for the given flag. */
    private TextView createLink(String text, final int flg, int padTop) {
        TextView link = new TextView(mActivity);
        link.setText(text);
        link.setTextColor(0xFF1E88E5);
        // OR adds underlining while keeping the flags the TextView already set on its paint.
        link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        link.setPadding(0, padTop, 0, 0);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built and started from the owning activity, and flg is final so
                // the anonymous listener can capture it.
                Intent intent = new Intent(mActivity, WActivity.class);
                intent.putExtra("flg", flg);
                mActivity.startActivity(intent);
            }
        });
        return link;
    }
}
