/*
 * Binds a list of ServiceAccountByUserModel rows, each showing an account label, a service icon
 * with its type text, and either a selection check or an expired-login icon. Which accounts are
 * selected is kept as one string of account ids in mPreferenceHelper under "fileSAEnabled";
 * getView reads it to set each model's selection flag, and the row click handler appends or
 * removes the tapped id. The first bind ever, guarded by the "fileServiceAccountFirstDisplay"
 * flag, preselects position 0. Tapping the expired icon opens showAlertDialog, which on OK starts
 * the sign-in screen for that account's service and, for most services, finishes the hosting
 * Activity.
 */
package com.alsalix.android.Adapter.Files;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsalix.android.Activity.ThirdParty.BoxIntegrationActivity;
import com.alsalix.android.Activity.ThirdParty.DirectLoginIntegration;
import com.alsalix.android.Activity.ThirdParty.DropboxIntegrationActivity;
import com.alsalix.android.Activity.ThirdParty.GmailIntegrationActivity;
import com.alsalix.android.Model.ServiceAccountByUserModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;
import com.alsalix.android.Utils.UtilsForLiveSDKIntegration;

import java.util.ArrayList;

/**
 * Also registered as the click listener for each email row's service icon, through onClick below.
 */
public class FileRightServiceACDrawerAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    /**
     * Holds the caller's list itself, not a copy, so the selection flags that getView and the
     * click handler set on the models are visible to whoever passed the list in.
     */
    private ArrayList<ServiceAccountByUserModel> mServiceAccountList;
    /**
     * One shared holder field, reassigned on every getView call to the holder of the row being
     * bound; it only stays valid until the next bind.
     */
    private FileRightServiceACDrawerAdapter.ViewHolder holder;

    /**
     * Supplies both the one-time first-display flag and the stored selection string that getView
     * reads on every bind.
     */
    private PreferenceHelper mPreferenceHelper;

    // Selected service account ids, each followed by " , "
    private String mStringSACommaSep = "";

    /**
     * context is used for inflation, fonts, resources, dialogs and starting activities;
     * showAlertDialog casts it to Activity, so it must be one when an expired row can be tapped.
     */
    public FileRightServiceACDrawerAdapter(Context context,
                                           ArrayList<ServiceAccountByUserModel> serviceAccountList) {
        mContext = context;
        mServiceAccountList = new ArrayList<>();
        // The list passed in replaces the empty list made on the line above, so getCount and
        // getItem read the caller's list directly.
        mServiceAccountList = serviceAccountList;
        mPreferenceHelper = new PreferenceHelper(context);
    }

    @Override
    public int getCount() {
        return mServiceAccountList.size();
    }

    @Override
    public Object getItem(int pos) {
        return mServiceAccountList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Ids are plain positions, so they are not stable when the list changes.
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layout = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row already has its holder stored as its tag, so views are looked up and
        // fonts applied only when a new row is inflated.
        if (convertView == null) {
            convertView = layout.inflate(R.layout.row_files_leftdrawer, null);
            holder = new ViewHolder();
            holder.imgDriveDocType = (ImageView) convertView
                    .findViewById(R.id.imgDriveDocType);
            holder.lblDocName = (TextView) convertView
                    .findViewById(R.id.lblDocName);
            holder.imgDocSelectionChecked = (ImageView) convertView
                    .findViewById(R.id.imgDocSelectionChecked);
            holder.rllistLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rllistLayout);
            holder.imgAccountExpired = (ImageView) convertView
                    .findViewById(R.id.imgAccountExpired);
            holder.tv_service_ac_type = (TextView) convertView
                    .findViewById(R.id.tv_service_ac_type);

            // Fonts are set once per inflated row; recycled rows keep them.
            Methods.setFont(mContext, holder.tv_service_ac_type, AlsalixValues.ROBOTO_REGULAR);
            Methods.setFont(mContext, holder.lblDocName, AlsalixValues.ROBOTO_REGULAR);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Runs only until the flag is stored, which is at the end of this block, so only the very
        // first getView call ever takes part. If that call is for position 0, the first account
        // becomes the sole stored selection. If it is for any other position, only that model is
        // cleared and nothing is stored.
        if(!mPreferenceHelper.getBoolean("fileServiceAccountFirstDisplay")){

            if (position == 0) {
                mServiceAccountList.get(position).setFilesAccountSelected(true);
                // Starts the stored string fresh with a single entry, for example id 7 gives "7 ,
                // ".
                mStringSACommaSep = mServiceAccountList.get(position).getServiceAccountId() + " , ";
                mPreferenceHelper.addString("fileSAEnabled", mStringSACommaSep);
            } else {
                mServiceAccountList.get(position).setFilesAccountSelected(false);
            }

            mPreferenceHelper.addBoolean("fileServiceAccountFirstDisplay", true);
        }

        // An email id, if non-blank, wins over the user name; a row with neither gets an empty
        // label.
        if (mServiceAccountList.get(position).getServiceEmailId() != null && mServiceAccountList.get(position).getServiceEmailId().trim().length() > 0) {
            String mailId = mServiceAccountList.get(position).getServiceEmailId();
            String displayName;

            if (mServiceAccountList.get(position).getDisplayName() != null
                    && mServiceAccountList.get(position).getDisplayName().trim().length() > 0) {
                displayName = mServiceAccountList.get(position).getDisplayName();
            } else {
                // With no display name, the part before "@" is used, for example "name@domain"
                // gives "name". The email must contain "@", because indexOf returns -1 otherwise
                // and substring then throws.
                displayName = mServiceAccountList.get(position).getServiceEmailId().substring(0,
                        mServiceAccountList.get(position).getServiceEmailId().trim().indexOf("@"));
            }
            // Keeps the "@" and everything after it, for example "@domain".
            String domainname = mailId.substring(mailId.trim().indexOf("@"));
            String finalString = displayName + domainname;
            SpannableString mailIdSpan = new SpannableString(displayName + "\n " + domainname);

            mailIdSpan.setSpan(new RelativeSizeSpan(1f), 0, finalString.indexOf("@"), 0); // set size
            mailIdSpan.setSpan(new RelativeSizeSpan(0.8f), finalString.indexOf("@"), finalString.trim().length() + 2, 0);
            // The label gets the full, unsplit email id.
            holder.lblDocName.setText(mailId);
            // Only email rows get this listener, and onClick below takes no action for the icon's
            // id.
            holder.imgDriveDocType.setOnClickListener(this);
        } else if (mServiceAccountList.get(position).getServiceUserName() != null
                && mServiceAccountList.get(position).getServiceUserName().trim().length() > 0) {
            // Accounts without an email are labelled with the service user name as stored,
            // untrimmed.
            String displayName = mServiceAccountList.get(position).getServiceUserName();
            holder.lblDocName.setText(displayName);

        } else {
            // The label is cleared explicitly so a recycled row does not keep a previous account's
            // text.
            holder.lblDocName.setText("");
        }

        // Selection is rebuilt from the stored string on every bind, not kept from the model, so
        // the preference is the source of truth. A row counts as selected when its id appears
        // as a whole entry in fileSAEnabled.
        if(mPreferenceHelper.getString("fileSAEnabled") != null){
            if(Methods.hasListEntry(mPreferenceHelper.getString("fileSAEnabled"), " , ", mServiceAccountList.get(position).getServiceAccountId())){
                mServiceAccountList.get(position).setFilesAccountSelected(true);
            } else {
                mServiceAccountList.get(position).setFilesAccountSelected(false);
            }
        } else {
            mServiceAccountList.get(position).setFilesAccountSelected(false);
        }


        // An expired account swaps the check for the expired icon, so it cannot show as selected,
        // although its row can still be tapped.
        if (!mServiceAccountList.get(position).isHasRefreshTokenExpired()) {
            holder.imgAccountExpired.setVisibility(View.GONE);
            holder.imgDocSelectionChecked.setVisibility(View.VISIBLE);
            // The expired icon is disabled and made unclickable here because a recycled row may
            // still carry the listener set for a previously bound expired account.
            holder.imgAccountExpired.setEnabled(false);
            holder.imgAccountExpired.setClickable(false);
        } else {
            holder.imgAccountExpired.setVisibility(View.VISIBLE);
            holder.imgDocSelectionChecked.setVisibility(View.GONE);
            holder.imgAccountExpired.setEnabled(true);
            holder.imgAccountExpired.setClickable(true);
            // Captures position so the dialog reads the service of the account that was tapped.
            holder.imgAccountExpired.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAlertDialog(position);
                }
            });

        }


        // Picks the icon and label from getService(), compared case-insensitively, so getService()
        // must be non-null. The two branches differ only in the checkmark image. "office365" and
        // "odbusiness" share one entry, and "device" reuses the sharepoint icon. An unrecognised
        // service gets a transparent icon.
        if (mServiceAccountList.get(position).isFilesAccountSelected()) {
            // Both branches set every view they use, so a recycled row never keeps a previous
            // row's check or icon.
            holder.imgDocSelectionChecked.setImageResource(R.drawable.ic_check_service_ac_dark);
            if (mServiceAccountList.get(position).getService().equalsIgnoreCase("gmail")) {
                holder.imgDriveDocType.setImageResource(R.drawable.icon_storage_gdrive);
                holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_googledrive));
            } else if (mServiceAccountList.get(position).getService().equalsIgnoreCase("hotmail")) {
                holder.imgDriveDocType.setImageResource(R.drawable.icon_storage_onedrive);
                holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_hotmail));
            } else if (mServiceAccountList.get(position).getService()
                    .equalsIgnoreCase("office365")
                    || mServiceAccountList.get(position).getService()
                    .equalsIgnoreCase("odbusiness")) {
                holder.imgDriveDocType
                        .setImageResource(R.drawable.icon_mailing_office);
                holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_office365));
            } else if (mServiceAccountList.get(position).getService()
                    .equalsIgnoreCase("boxdrive")) {
                holder.imgDriveDocType
                        .setImageResource(R.drawable.icon_storage_box);
                holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_box));
            } else if (mServiceAccountList.get(position).getService()
                    .equalsIgnoreCase("dropboxdrive")) {
                holder.imgDriveDocType
                        .setImageResource(R.drawable.icon_storage_dropbox);
                holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_dropbox));
            } else if (mServiceAccountList.get(position).getService()
                    .equalsIgnoreCase("sharepoint")) {
                holder.imgDriveDocType
                        .setImageResource(R.drawable.icon_storage_sharepoint);
                holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_sharepoint));
            } else if (mServiceAccountList.get(position).getService().equalsIgnoreCase("device")) {
                holder.imgDriveDocType
                        .setImageResource(R.drawable.icon_storage_sharepoint);
                holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_device));
            } else {
                // A transparent resource hides the icon without removing it from the layout.
                holder.imgDriveDocType
                        .setImageResource(android.R.color.transparent);
                holder.tv_service_ac_type.setText("");
            }

        } else {
            // An unselected row clears the check image instead of hiding the view, so the row
            // layout keeps its width.
            holder.imgDocSelectionChecked
                    .setImageResource(android.R.color.transparent);
            if (mServiceAccountList.get(position).getService()
                    .equalsIgnoreCase("gmail")) {
                holder.imgDriveDocType.setImageResource(R.drawable.icon_storage_gdrive);
                holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_googledrive));
            } else if (mServiceAccountList.get(position).getService()
                    .equalsIgnoreCase("hotmail")) {
                holder.imgDriveDocType
                        .setImageResource(R.drawable.icon_storage_onedrive);
                holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_hotmail));
            } else if (mServiceAccountList.get(position).getService()
                    .equalsIgnoreCase("office365")
                    || mServiceAccountList.get(position).getService()
                    .equalsIgnoreCase("odbusiness")) {
                holder.imgDriveDocType
                        .setImageResource(R.drawable.icon_mailing_office);
                holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_office365));
            } else if (mServiceAccountList.get(position).getService()
                    .equalsIgnoreCase("boxdrive")) {
                holder.imgDriveDocType
                        .setImageResource(R.drawable.icon_storage_box);
                holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_box));
            } else if (mServiceAccountList.get(position).getService()
                    .equalsIgnoreCase("dropboxdrive")) {
                holder.imgDriveDocType
                        .setImageResource(R.drawable.icon_storage_dropbox);
                holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_dropbox));
            } else if (mServiceAccountList.get(position).getService()
                    .equalsIgnoreCase("sharepoint")) {
                holder.imgDriveDocType
                        .setImageResource(R.drawable.icon_storage_sharepoint);
                holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_sharepoint));
            } else if (mServiceAccountList.get(position).getService().equalsIgnoreCase("device")) {
                holder.imgDriveDocType
                        .setImageResource(R.drawable.icon_storage_sharepoint);
                holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_device));
            } else {
                holder.imgDriveDocType
                        .setImageResource(android.R.color.transparent);
                holder.tv_service_ac_type.setText("");
            }

        }

        // A new listener is set on every bind, replacing the one from the row's previous position.
        // It toggles the model flag, the stored string and the two images in place, without
        // rebinding the row.
        holder.rllistLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                final ImageView imgEmailSelectionChecked, imgLogo;
                // v is rllistLayout, so both images must be descendants of that layout for these
                // lookups to find them.
                imgEmailSelectionChecked = (ImageView) v
                        .findViewById(R.id.imgDocSelectionChecked);
                imgLogo = (ImageView) v.findViewById(R.id.imgDriveDocType);
                // Reads the model flag, which the bind above already rebuilt from the stored
                // string, so the toggle follows the stored state.
                if (!mServiceAccountList.get(position)
                        .isFilesAccountSelected()) {
                    mServiceAccountList.get(position).setFilesAccountSelected(
                            true);
					// Appends "id , " to whatever is stored. For example, with "7 , " stored,
					// tapping id 9 stores "7 , 9 , ".
					mStringSACommaSep = mPreferenceHelper.getString("fileSAEnabled") + mServiceAccountList.get(position).getServiceAccountId() + " , ";
					mPreferenceHelper.addString("fileSAEnabled", mStringSACommaSep);

                    // Only the check image and logo change here, and the logo choice is the same
                    // in both branches; the type text and label set during the bind are left as
                    // they are.
                    imgEmailSelectionChecked
                            .setImageResource(R.drawable.ic_check_service_ac_dark);
                    if (mServiceAccountList.get(position).getService()
                            .equalsIgnoreCase("gmail")) {
                        imgLogo.setImageResource(R.drawable.icon_storage_gdrive);
                    } else if (mServiceAccountList.get(position).getService()
                            .equalsIgnoreCase("hotmail")) {
                        imgLogo.setImageResource(R.drawable.icon_storage_onedrive);
                    } else if (mServiceAccountList.get(position).getService()
                            .equalsIgnoreCase("office365")
                            || mServiceAccountList.get(position).getService()
                            .equalsIgnoreCase("odbusiness")) {
                        imgLogo.setImageResource(R.drawable.icon_mailing_office);
                    } else if (mServiceAccountList.get(position).getService()
                            .equalsIgnoreCase("boxdrive")) {
                        imgLogo.setImageResource(R.drawable.icon_storage_box);
                    } else if (mServiceAccountList.get(position).getService()
                            .equalsIgnoreCase("dropboxdrive")) {
                        imgLogo.setImageResource(R.drawable.icon_storage_dropbox);
                    } else if (mServiceAccountList.get(position).getService()
                            .equalsIgnoreCase("sharepoint")) {
                        imgLogo.setImageResource(R.drawable.icon_storage_sharepoint);
                    } else if (mServiceAccountList.get(position).getService().equalsIgnoreCase("device")) {
                        imgLogo.setImageResource(R.drawable.icon_storage_sharepoint);
                    } else {
                        imgLogo.setImageResource(android.R.color.transparent);
                    }
                } else {
                    // Deselection clears the model first, then rewrites the stored string, then
                    // clears the check.
                    mServiceAccountList.get(position).setFilesAccountSelected(
                            false);
                    // The new string comes from Methods.removeListEntry with the same " , "
                    // separator used when appending. mStringSACommaSep is only reassigned when
                    // this test passes; otherwise the next line stores whatever value it last
                    // held, from any row.
                    if(mPreferenceHelper.getString("fileSAEnabled").contains(mServiceAccountList.get(position).getServiceAccountId())){

                        mStringSACommaSep = Methods.removeListEntry(mPreferenceHelper.getString("fileSAEnabled"), " , ", mServiceAccountList.get(position).getServiceAccountId());
                    }
                    mPreferenceHelper.addString("fileSAEnabled", mStringSACommaSep);

                    imgEmailSelectionChecked
                            .setImageResource(android.R.color.transparent);

                    // Unlike the select branch, there is no fallback here, so an unrecognised
                    // service leaves the logo unchanged.
                    if (mServiceAccountList.get(position).getService()
                            .equalsIgnoreCase("gmail")) {
                        imgLogo.setImageResource(R.drawable.icon_storage_gdrive);
                    } else if (mServiceAccountList.get(position).getService()
                            .equalsIgnoreCase("hotmail")) {
                        imgLogo.setImageResource(R.drawable.icon_storage_onedrive);
                    } else if (mServiceAccountList.get(position).getService()
                            .equalsIgnoreCase("office365")
                            || mServiceAccountList.get(position).getService()
                            .equalsIgnoreCase("odbusiness")) {
                        imgLogo.setImageResource(R.drawable.icon_mailing_office);
                    } else if (mServiceAccountList.get(position).getService()
                            .equalsIgnoreCase("boxdrive")) {
                        imgLogo.setImageResource(R.drawable.icon_storage_box);
                    } else if (mServiceAccountList.get(position).getService()
                            .equalsIgnoreCase("dropboxdrive")) {
                        imgLogo.setImageResource(R.drawable.icon_storage_dropbox);
                    } else if (mServiceAccountList.get(position).getService()
                            .equalsIgnoreCase("sharepoint")) {
                        imgLogo.setImageResource(R.drawable.icon_storage_sharepoint);
                    } else if (mServiceAccountList.get(position).getService().equalsIgnoreCase("device"))
                        imgLogo.setImageResource(R.drawable.icon_storage_sharepoint);
                }
            }
        });

        return convertView;
    }


    /**
     * Offers re-login for the account at position. It cannot be dismissed by back or an outside
     * tap, because setCancelable(false) leaves only OK and Exit.
     */
    protected void showAlertDialog(final int position) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        // set title
        alertDialogBuilder.setTitle("Account Expired");
        // set dialog message
        alertDialogBuilder
                .setMessage("Your Access Rights has been expired,please login again")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();


                        // getService must be non-null, since the first comparison calls a method
                        // on it.
                        final String serviceName = mServiceAccountList.get(position).getService();

                        // Each branch except hotmail starts its sign-in activity and then finishes
                        // the hosting Activity. Any service matching no branch, such as "device",
                        // gets only the dismissal above.
                        if(serviceName.equalsIgnoreCase("boxdrive")){
                            final Intent intentBox = new Intent(mContext, BoxIntegrationActivity.class);
                            mContext
                                    .startActivity(intentBox);
                            ((Activity) mContext).finish();
                        } else if(serviceName.equalsIgnoreCase("hotmail")){
                            // Hotmail goes through the Live SDK helper with "Drive" and does not
                            // finish the current Activity.
                            UtilsForLiveSDKIntegration.LiveSdkIntegration(mContext, "Drive");
                        } else if(serviceName.equalsIgnoreCase("gdrive") ||
                                serviceName.equalsIgnoreCase("gmail")){
                            // Both "gdrive" and "gmail" open the Gmail sign-in screen with Key set
                            // to "Drives".
                            final Intent intentGmail = new Intent(mContext, GmailIntegrationActivity.class);
                            intentGmail.putExtra("Key", "Drives");
                            mContext
                                    .startActivity(intentGmail);
                            ((Activity) mContext).finish();
                        } else if(serviceName.equalsIgnoreCase("office365") ||
                                serviceName.equalsIgnoreCase("odbusiness")){
                            // office365 and odbusiness share one direct-login path, told apart
                            // from sharepoint only by the OptionSelected extra.
                            final Intent intAppStart = new Intent(mContext, DirectLoginIntegration.class);
                            intAppStart.putExtra("FromWhereDirectInt", "DrivesAddDialog");
                            intAppStart.putExtra("OptionSelected", "Office 365");
                            intAppStart.putExtra("Key", "Drives");
                            mContext.startActivity(intAppStart);
                            ((Activity) mContext).finish();
                        } else if(serviceName.equalsIgnoreCase("dropboxdrive")){
                            // Dropbox is the only branch that passes "Dropbox" instead of "Drives"
                            // as Key.
                            final Intent intentDropBox = new Intent(mContext, DropboxIntegrationActivity.class);
                            intentDropBox.putExtra("Key", "Dropbox");
                            mContext
                                    .startActivity(intentDropBox);
                            ((Activity) mContext).finish();
                        } else if(serviceName.equalsIgnoreCase("sharepoint")){
                            // Same launcher and extras as the office365 branch, except that
                            // OptionSelected is "sharepoint".
                            final Intent intAppStart = new Intent(mContext, DirectLoginIntegration.class);
                            intAppStart.putExtra("FromWhereDirectInt", "DrivesAddDialog");
                            intAppStart.putExtra("OptionSelected", "sharepoint");
                            intAppStart.putExtra("Key", "Drives");
                            mContext.startActivity(intAppStart);
                            ((Activity) mContext).finish();
                        }

                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Exit only closes the dialog; the account stays expired and the row is
                        // unchanged.
                        dialog.cancel();
                    }
                });

        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Both cases only break, so a tap on the icon does nothing here and the row listener is
        // not triggered by it.
        switch (v.getId()) {
            case R.id.imgDriveDocType:
                break;

            default:
                break;
        }

    }

    /**
     * Caches the row's views in the row's tag so that recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        private ImageView imgDriveDocType;
        private TextView lblDocName, lblHeading, lblDocContact, tv_service_ac_type;
        private ImageView imgDocSelectionChecked;
        private RelativeLayout rllistLayout;
        private ImageView imgAccountExpired;
    }
}
