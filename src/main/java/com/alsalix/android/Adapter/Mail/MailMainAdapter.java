package com.alsalix.android.Adapter.Mail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsalix.android.Activity.ThirdParty.DirectLoginIntegration;
import com.alsalix.android.Activity.ThirdParty.GmailIntegrationActivity;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.ServiceAccountByUserModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.UtilsForLiveSDKIntegration;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists mail service accounts, with position 0 as the combined "All Inboxes" row. Counts come from
 * a parallel list at the same index, which must be at least as long as the account list.
 */
public class MailMainAdapter extends BaseAdapter {


    private Context mContext;
    private List<ServiceAccountByUserModel> mServiceAccountList;
    private List<Integer> mMailCounterList;
    private ViewHolder holder;

    public MailMainAdapter(Context context, List<ServiceAccountByUserModel> serviceAccountList,List<Integer> mailCounterList) {

        mContext = context;

        // The empty lists are replaced at once, so the adapter reads the caller's own lists, and
        // later changes to them show on the next refresh.
        mServiceAccountList=new ArrayList<>();
        mServiceAccountList=serviceAccountList;
        mMailCounterList = new ArrayList<>();
        mMailCounterList = mailCounterList;
    }


    @Override
    public int getCount() {
        return mServiceAccountList.size();
    }


    @Override
    public Object getItem(int position) {
        return mServiceAccountList.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layout = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = layout.inflate(R.layout.row_mail, null);
            holder = new ViewHolder();
            holder.lblViewNameDomain = (TextView) convertView.findViewById(R.id.tv_type_name);

            holder.lblMailCount = (TextView) convertView.findViewById(R.id.tv_count);
            holder.iv_type_icon=(ImageView)convertView.findViewById(R.id.iv_type_icon);
            holder.iv_expand_more=(ImageView)convertView.findViewById(R.id.iv_expand_more);
            holder.imgAccountExpired=(ImageView)convertView.findViewById(R.id.iv_AccountExpired);
            Methods.setFont(mContext, holder.lblViewNameDomain, AlsalixValues.ROBOTO_MEDIUM);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Rows whose service email is null or blank skip all binding and keep whatever the
        // inflated or recycled view already shows.
        if (mServiceAccountList.size() > 0 &&
                mServiceAccountList.get(position).getServiceEmailId() != null &&
                mServiceAccountList.get(position).getServiceEmailId().trim().length() > 0) {

            // Row 0 still needs a non-blank service email to reach this branch.
            if (position == 0) {
                String displayName="All Inboxes";
                holder.lblViewNameDomain.setVisibility(View.VISIBLE);
                holder.lblViewNameDomain.setText("");

                holder.lblMailCount.setEnabled(false);
                holder.lblMailCount.setClickable(false);
                holder.lblMailCount.setVisibility(View.VISIBLE);
                // A zero count shows empty text rather than "0".
                if(mMailCounterList.get(position)>0){
                    holder.lblMailCount.setText(mMailCounterList.get(position).toString());
                }
                else {
                    holder.lblMailCount.setText("");
                }
                holder.lblViewNameDomain.setText(displayName);
                holder.imgAccountExpired.setVisibility(View.GONE);
                holder.iv_type_icon.setImageResource(R.drawable.ic_inbox);

            }
            else {

                String displayName;
                String mailId=mServiceAccountList.get(position).getServiceEmailId();

                if (mServiceAccountList.get(position).getDisplayName() != null && mServiceAccountList.get(position).getDisplayName().trim().length() > 0) {
                    displayName = mServiceAccountList.get(position).getServiceEmailId();
                } else {
                    displayName = mServiceAccountList.get(position).getServiceEmailId().trim().substring(0, mServiceAccountList.get(position).getServiceEmailId().trim().indexOf("@"));
                }
                String domainName=mailId.substring(mailId.indexOf("@")) ;
                String finalString=displayName +mServiceAccountList.get(position).getService();
                // Text is displayName, "\n ", then the service name. With "ab" and "gmail" the
                // length is 9: the first span covers [0,2), and the second covers [3,9), the space
                // plus "gmail" at 0.8 size.
                SpannableString mailIdSpan1 = new SpannableString(displayName +"\n "+mServiceAccountList.get(position).getService());
                mailIdSpan1.setSpan(new RelativeSizeSpan(1f), 0, displayName.length(), 0); // set size
                mailIdSpan1.setSpan(new RelativeSizeSpan(.8f), displayName.length()+1, finalString.length()+2, 0); // set size

                holder.lblViewNameDomain.setVisibility(View.VISIBLE);
                holder.lblViewNameDomain.setText(mServiceAccountList.get(position).getService());
                if(!mServiceAccountList.get(position).isHasRefreshTokenExpired()){
                    holder.lblMailCount.setVisibility(View.VISIBLE);
                    holder.imgAccountExpired.setVisibility(View.GONE);
                    if(mMailCounterList.get(position)>0){
                        holder.lblMailCount.setText(mMailCounterList.get(position).toString());
                    }
                    else{
                        holder.lblMailCount.setText("");
                    }

                }
                else {
                    holder.iv_expand_more.setVisibility(View.GONE);
                    holder.imgAccountExpired.setVisibility(View.VISIBLE);
                    holder.lblMailCount.setVisibility(View.GONE);
                    // The listener captures this binding's position; rebinding a recycled view
                    // installs a new one.
                    holder.imgAccountExpired.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showAlertDialog(position);

                        }
                    });
                }
                // This replaces the service text set above, so the row ends up showing
                // displayName.
                holder.lblViewNameDomain.setText(displayName);
                holder.iv_type_icon.setImageResource(R.drawable.ic_attach_file);
            }

        }

        return convertView;
    }
    /**
     * setCancelable(false) means back or an outside tap does not close the dialog; only OK or Exit
     * do. Exit just cancels.
     */
    protected void showAlertDialog(final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

        // set title
        alertDialogBuilder.setTitle("Account Expired");

        // set dialog message
        alertDialogBuilder
                .setMessage("Your Access Rights has been expired,please login again")
                .setCancelable(false)
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        String serviceName=mServiceAccountList.get(position).getService();
                        // equalsIgnoreCase already ignores case, so "Gmail" matches; lowercasing
                        // and trimming the literal changes nothing.
                        if(serviceName.equalsIgnoreCase("gmail".toLowerCase().trim())){
                            // mContext is cast to Activity after the start call, so the adapter
                            // must be built with an Activity context or the cast throws.
                            Intent intentGmail = new Intent(mContext, GmailIntegrationActivity.class);
                            intentGmail.putExtra("Key","Mails");
                            mContext.startActivity(intentGmail);
                            ((Activity) mContext).finish();
                        }
                        else if (serviceName.equalsIgnoreCase("office365".toLowerCase().trim()) ||
                                serviceName.equalsIgnoreCase("yahoo".toLowerCase().trim())) {
                            Intent intAppStart = new Intent(mContext, DirectLoginIntegration.class);
                            intAppStart.putExtra("FromWhereDirectInt", "AddAccountsActivity");
                            intAppStart.putExtra("OptionSelected",serviceName);
                            intAppStart.putExtra("Key","Mails");
                            mContext.startActivity(intAppStart);
                            ((Activity) mContext).finish();
                        }
                        else if (serviceName.equalsIgnoreCase("hotmail".toLowerCase().trim())){
                            // The Live SDK path does not finish the current activity, unlike the
                            // other branches.
                            UtilsForLiveSDKIntegration.LiveSdkIntegration(mContext,"Mail");
                        }
                        else {
                            // Any other service name returns to MainActivity.
                            Intent intAppStart = new Intent(mContext, MainActivity.class);
                            mContext.startActivity(intAppStart);
                            ((Activity) mContext).finish();
                        }
                    }
                })
                .setNegativeButton("Exit",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create and show alert dialog
        alertDialogBuilder.show();
    }

    @Override
    public boolean isEnabled(int position){
        // Every row is clickable, including row 0 and expired accounts.
        return true ;

    }



    static class ViewHolder {
        private TextView lblViewNameDomain, lblMailCount;
        private ImageView iv_type_icon,iv_expand_more,imgAccountExpired;
    }

}
