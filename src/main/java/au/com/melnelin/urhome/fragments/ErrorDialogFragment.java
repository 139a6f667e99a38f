/*
 * Shows an error message in a dialog without a title, and uses a static flag to stop a second one
 * being created while one exists. newInstance puts the message in the arguments and sets the flag;
 * onDestroy clears it so a later call can create a dialog again.
 */
package au.com.melnelin.urhome.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.utils.FontUtils;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Error message dialog
 */
public class ErrorDialogFragment extends DialogFragment {

    /**
     * Shared by all instances: set by newInstance and cleared only in onDestroy.
     */
    private static boolean isShowing = false;

    @Bind(R.id.message)
    public TextView messageTextView;

    public ErrorDialogFragment() {
        setStyle(STYLE_NO_TITLE, 0);
    }

    public static ErrorDialogFragment newInstance(String msg) {
        if (isShowing) {
            // Callers must check for null before showing the result.
            return null;
        }
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", msg);
        fragment.setArguments(args);
        isShowing = true;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup rl = (ViewGroup) inflater.inflate(R.layout.dialog_error, null);
        FontUtils.changeViewGroupFonts(rl, FontUtils.getFontCondencedReg());

        ButterKnife.bind(this, rl);
        // Reads the text newInstance stored under the message key.
        messageTextView.setText(getArguments().getString("message"));

        return rl;
    }

    @Override
    @OnClick(R.id.ok)
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isShowing = false;
    }
}
