/*
 * Shows an AlertDialog built from string resource ids. newInstance stores the ids in the fragment
 * arguments rather than in fields, because the framework keeps arguments when it re-creates the
 * fragment. onCreateDialog reads them back.
 */
package com.talvotra.maghrebinlove.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.talvotra.maghrebinlove.R;

/**
 * A dialog with a title, a message and an OK button.
 */
public class MyAlertDialogFragment extends DialogFragment {

    public static MyAlertDialogFragment newInstance(int title, int message) {
        MyAlertDialogFragment fragment = new MyAlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The null listener still closes the dialog, since an AlertDialog dismisses itself on any
        // button click.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt("title"))
                .setMessage(getArguments().getInt("message"))
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
