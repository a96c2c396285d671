/*
 * Shows a user's account settings as a RecyclerView list: one header row, one row per
 * SettingsModel, then a footer row holding the user's presentation text, and lets the user edit
 * each row. A tap on a settings row is routed by its list index to another activity, to the date
 * callback or to a picker dialog. Each dialog writes the chosen label and index back into the same
 * SettingsModel, copies the value into the shared UserInfo, and calls notifyDataSetChanged so the
 * row redraws. The footer opens a text dialog whose validated text is stored in UserInfo and then
 * sent to the server. The list and UserInfo given to the constructor are changed in place, so the
 * caller sees dialog edits through its own references or through getUserInfo.
 */
package com.talvotra.maghrebinlove.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.activity.position.PositionActivity;
import com.talvotra.maghrebinlove.callback.OnDateSelectedListner;
import com.talvotra.maghrebinlove.model.SettingsModel;
import com.talvotra.maghrebinlove.model.UserInfo;
import com.talvotra.maghrebinlove.network.deserializer.Converters;
import com.talvotra.maghrebinlove.network.retrofit.RestClient;
import com.talvotra.maghrebinlove.utils.Constants;
import com.talvotra.maghrebinlove.utils.MLDialog;
import com.talvotra.maghrebinlove.utils.MLUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Adapter rows 1 to size map to this list at index row minus 1, and the dialogs edit its
     * entries in place rather than replacing the list.
     */
    private ArrayList<SettingsModel> mDataValues;
    private Activity mContext;
    private UserInfo mUserInfo;
    /**
     * Receives the tap on the second settings row (list index 1), so the owner can handle date
     * selection itself.
     */
    private OnDateSelectedListner mCallBack;

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder; they only need
     * to differ from each other.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    public AccountAdapter(ArrayList<SettingsModel> listSettings, UserInfo userInfo,
            Activity context, OnDateSelectedListner callBack) {
        this.mDataValues = listSettings;
        this.mContext = context;
        this.mUserInfo = userInfo;
        this.mCallBack = callBack;
    }

    /**
     * Picks the layout and holder class from the view type. getItemViewType only returns the three
     * constants, so the exception is reached only if some other type is passed in.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_account_item, parent, false);
            holder = new ViewItem(v);
        } else if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_account_item_header, parent, false);
            holder = new ViewHeader(v);
        } else if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_account_item_footer, parent, false);
            holder = new ViewFooter(v);
        } else throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Item rows show the model's label and value. The header holder is left as inflated,
        // because nothing is bound to it here.
        if (viewHolder instanceof ViewItem) {
            SettingsModel model = getItem(position);
            ((ViewItem) viewHolder).mTxtRow1.setText(model.getLabel());
            ((ViewItem) viewHolder).mTxtRow2.setText(model.getValue());
        }

        if (viewHolder instanceof ViewFooter) {
            // A null or empty presentation hides the state label and leaves the footer text
            // untouched. Otherwise the text is shown and the label reflects the presentation
            // state.
            if (mUserInfo.getPresentation() == null || mUserInfo.getPresentation().isEmpty()) {
                ((ViewFooter) viewHolder).mTxtRow3.setVisibility(View.GONE);
            } else {
                ((ViewFooter) viewHolder).mTxtRow1.setText(mUserInfo.getPresentation());
                ((ViewFooter) viewHolder).mTxtRow3.setVisibility(View.VISIBLE);
                // Only WAITING, ONLINE and REFUSED set the label text, and only ONLINE sets a
                // color (green). Any other state leaves the label's text and color as they were.
                if (mUserInfo.getPresentation_state().equals("WAITING")) {
                    ((ViewFooter) viewHolder).mTxtRow3
                            .setText(mContext.getResources().getString(R.string.waiting));

                } else if (mUserInfo.getPresentation_state().equals("ONLINE")) {
                    ((ViewFooter) viewHolder).mTxtRow3
                            .setText(mContext.getResources().getString(R.string.online));
                    ((ViewFooter) viewHolder).mTxtRow3
                            .setTextColor(mContext.getResources().getColor(R.color.green));

                } else if (mUserInfo.getPresentation_state().equals("REFUSED")) {
                    ((ViewFooter) viewHolder).mTxtRow3
                            .setText(mContext.getResources().getString(R.string.refused));

                }
            }
        }
    }

    /**
     * Two extra rows frame the settings. With 9 settings the count is 11: the header is at 0, the
     * settings are at 1 to 9 and the footer is at 10.
     */
    @Override
    public int getItemCount() {
        return mDataValues.size() + 2;
    }

    /**
     * The header is tested first. With an empty list, position 0 is the header, position 1 is the
     * footer, and no item row exists.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        if (isPositionFooter(position))
            return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionFooter(int position) {
        // The footer is the row right after the last setting, at size plus 1.
        return position == mDataValues.size() + 1;
    }

    /**
     * Shifts the adapter position past the header, so position 1 reads list index 0. It is only
     * called for item rows, which start at position 1.
     */
    private SettingsModel getItem(int position) {
        return mDataValues.get(position - 1);
    }

    /**
     * Returns the same UserInfo instance the dialogs write into, so it already carries every edit
     * made through this adapter's dialogs.
     */
    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * Holder for row 0. It looks up a text view, but binding never writes to it.
     */
    public class ViewHeader extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTxtRow1;

        public ViewHeader(View itemView) {
            super(itemView);
            mView = itemView;
            mTxtRow1 = (TextView) itemView.findViewById(R.id.item_row1);
        }
    }

    /**
     * Holder for a settings row. It is its own click listener and dispatches taps by list index.
     */
    public class ViewItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View mView;
        public final TextView mTxtRow1;
        public final TextView mTxtRow2;

        public ViewItem(View itemView) {
            super(itemView);
            mView = itemView;
            mView.setOnClickListener(this);
            mTxtRow1 = (TextView) itemView.findViewById(R.id.item_row1);
            mTxtRow2 = (TextView) itemView.findViewById(R.id.item_row2);

            // Both text rows use the same font asset, which is loaded each time a holder is
            // created.
            Typeface type = Typeface.createFromAsset(itemView.getContext().getAssets(),
                    "fonts/AvenirBook.ttf");
            mTxtRow1.setTypeface(type);
            mTxtRow2.setTypeface(type);
        }

        @Override
        public void onClick(View view) {
            // Subtracting the header row gives the list index, and the cases pass that same index
            // to the dialogs so they update the matching SettingsModel. For example, a tap on
            // adapter row 3 gives 2 and opens the size dialog for mDataValues entry 2.
            int position = getPosition() - 1;
            switch (position) {
                case 0:
                    // The result comes back to the activity under REQUEST_PICK_POSITION.
                    Intent intent = new Intent(mContext, PositionActivity.class);
                    // The user info goes along as JSON under the USER_INFO extra.
                    intent.putExtra("USER_INFO", MLUtils.getJsonUserInfo(mUserInfo));
                    mContext.startActivityForResult(intent, Constants.REQUEST_PICK_POSITION);
                    break;
                case 1:
                    // Date selection is left to the owner of the callback, which receives list
                    // index 1.
                    mCallBack.onDateSelected(position);
                    break;
                case 2:
                    showSizeDialog(2);
                    break;
                case 3:
                    showFitDialog(3);
                    break;
                case 4:
                    showOriginDialog(4);
                    break;
                case 5:
                    showStatusDialog(5);
                    break;
                case 6:
                    showChildrenDialog(6);
                    break;
                case 7:
                    showPratikantDialog(7);
                    break;
                case 8:
                    showGoalDialog(8);
                    break;
                // Index 9 and beyond, if the list is that long, does nothing on tap.
                default:
                    break;
            }
        }
    }

    /**
     * Number picker for a size from 140 to 210. On OK the row shows the value with a cm suffix,
     * its index holds the raw number, and UserInfo receives the same number.
     */
    private void showSizeDialog(final int position) {
        RelativeLayout linearLayout = new RelativeLayout(mContext);
        final NumberPicker aNumberPicker = new NumberPicker(mContext);
        aNumberPicker.setMaxValue(210);
        aNumberPicker.setMinValue(140);
        // A stored size of 0 counts as unset and starts the picker at its minimum, 140.
        aNumberPicker.setValue((mUserInfo.getSize() != 0) ? mUserInfo.getSize() : 140);
        // The fixed 50 by 50 parameters go on the wrapper layout, while the picker itself is
        // wrap-content and centered horizontally inside it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
        RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        linearLayout.setLayoutParams(params);
        linearLayout.addView(aNumberPicker, numPickerParams);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setView(linearLayout);
        alertDialogBuilder.setPositiveButton(mContext.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Example: picking 175 gives the row value "175 cm", index 175 and size
                        // 175, and then the whole list redraws.
                        mDataValues.get(position).setValue(aNumberPicker.getValue() + " cm");
                        mDataValues.get(position).setIndex(aNumberPicker.getValue());
                        mUserInfo.setSize(aNumberPicker.getValue());
                        notifyDataSetChanged();
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Follows the size dialog's pattern for an age from 18 to 120 with an ans suffix. No current
     * value is set into the picker, so it opens at 18.
     */
    private void showAgeDialog(final int position) {
        RelativeLayout linearLayout = new RelativeLayout(mContext);
        final NumberPicker aNumberPicker = new NumberPicker(mContext);
        aNumberPicker.setMaxValue(120);
        aNumberPicker.setMinValue(18);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
        RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        linearLayout.setLayoutParams(params);
        linearLayout.addView(aNumberPicker, numPickerParams);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setView(linearLayout);
        alertDialogBuilder.setPositiveButton(mContext.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mDataValues.get(position).setValue(aNumberPicker.getValue() + " ans");
                        mDataValues.get(position).setIndex(aNumberPicker.getValue());
                        mUserInfo.setAge(aNumberPicker.getValue());
                        notifyDataSetChanged();
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * List dialog over the fit labels. Tapping an entry sets the row's label, a 1-based index and
     * the 0-based choice in UserInfo, then redraws the list.
     */
    private void showFitDialog(final int position) {
        final String[] shapes = mContext.getResources().getStringArray(R.array.details_fit);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(shapes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDataValues.get(position).setValue("" + shapes[which]);
                // The row index is one higher than the value stored in UserInfo. Choosing the
                // third entry gives which 2, index 3 and fit 2.
                mDataValues.get(position).setIndex(which + 1);
                mUserInfo.setFit(which);
                notifyDataSetChanged();
            }
        });
        builder.show();
    }

    /**
     * Same choice pattern for origin, writing the 0-based choice to UserInfo's origin.
     */
    private void showOriginDialog(final int position) {
        final String[] origins = mContext.getResources().getStringArray(R.array.details_origin);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(origins, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDataValues.get(position).setValue("" + origins[which]);
                mDataValues.get(position).setIndex(which + 1);
                mUserInfo.setOrigin(which);
                notifyDataSetChanged();
            }
        });
        builder.show();
    }

    /**
     * Same choice pattern over the status labels; the 0-based choice goes to setIsMarried.
     */
    private void showStatusDialog(final int position) {
        final String[] status = mContext.getResources().getStringArray(R.array.details_status);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(status, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDataValues.get(position).setValue("" + status[which]);
                mDataValues.get(position).setIndex(which + 1);
                mUserInfo.setIsMarried(which);
                notifyDataSetChanged();
            }
        });
        builder.show();
    }

    /**
     * Same choice pattern over the children labels; the 0-based choice goes to setHasChild.
     */
    private void showChildrenDialog(final int position) {
        final String[] child = mContext.getResources().getStringArray(R.array.details_children);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(child, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDataValues.get(position).setValue("" + child[which]);
                mDataValues.get(position).setIndex(which + 1);
                mUserInfo.setHasChild(which);
                notifyDataSetChanged();
            }
        });
        builder.show();
    }

    /**
     * Same choice pattern over the faith labels; the 0-based choice goes to setIsPratikan.
     */
    private void showPratikantDialog(final int position) {
        final String[] faith = mContext.getResources().getStringArray(R.array.details_faith);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(faith, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDataValues.get(position).setValue("" + faith[which]);
                mDataValues.get(position).setIndex(which + 1);
                mUserInfo.setIsPratikan(which);
                notifyDataSetChanged();
            }
        });
        builder.show();
    }

    /**
     * Same choice pattern over the goal labels; the 0-based choice goes to setGoal.
     */
    private void showGoalDialog(final int position) {
        final String[] goal = mContext.getResources().getStringArray(R.array.details_goal);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(goal, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDataValues.get(position).setValue("" + goal[which]);
                mDataValues.get(position).setIndex(which + 1);
                mUserInfo.setGoal(which);
                notifyDataSetChanged();
            }
        });
        builder.show();
    }

    /**
     * Holder for the last row. It binds the presentation text view and the state label, and any
     * tap on the row opens the presentation dialog.
     */
    public class ViewFooter extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTxtRow1;
        public final TextView mTxtRow3;

        public ViewFooter(View itemView) {
            super(itemView);
            mView = itemView;
            // mTxtRow1 is the item_row2 view of the footer layout, which is where onBindViewHolder
            // writes the presentation.
            mTxtRow1 = (TextView) itemView.findViewById(R.id.item_row2);
            mTxtRow3 = (TextView) itemView.findViewById(R.id.item_row_state);
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPresentationDialog();
                }
            });
        }
    }

    /**
     * Edits the presentation in a dialog prefilled with the current text. setCancelable(false)
     * means only its two buttons close it, not the back key or an outside tap.
     */
    private void showPresentationDialog() {

        View popUpLayout = View.inflate(mContext, R.layout.popup_presentation, null);
        final EditText editPresentation = (EditText) popUpLayout.findViewById(R.id.poupUpEditPres);
        if (mUserInfo != null && mUserInfo.getPresentation() != null)
            editPresentation.setText(mUserInfo.getPresentation());

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.section_presentation));
        builder.setView(popUpLayout).setCancelable(false).setPositiveButton(
                mContext.getString(R.string.validate), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Concatenating with an empty string turns the editable text into a String
                        // that is never null. An emptied field therefore stores an empty string,
                        // and the footer then hides its state label.
                        mUserInfo.setPresentation("" + editPresentation.getText());
                        notifyDataSetChanged();
                        // The local state is updated before the upload starts, and the request's
                        // outcome does not roll it back.
                        updateUserPresentation();
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Sends the current presentation through the REST service with an asynchronous callback. A
     * successful reply needs no further action, and a failure shows a connection error dialog.
     */
    private void updateUserPresentation() {
        RestClient restClient = new RestClient(mContext, Converters.getUserInfoGsonConverter());
        restClient.getApiService().updatePresentation(mUserInfo.getPresentation(), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject result, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
                // The list already shows the new text, so the user is told it was not saved.
                MLDialog.dialogShowMessage(mContext, mContext.getString(R.string.error_connection), mContext.getString(R.string.ok));
            }
        });
    }
}
