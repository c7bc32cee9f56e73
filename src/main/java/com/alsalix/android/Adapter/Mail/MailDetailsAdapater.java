/*
 * Shows the messages of a mail thread as list rows, where the row at the selected index swaps its
 * content panel for a sender-info panel. The view-details and hide-details links in a row carry
 * the row position as a string tag. Their clicks pass that position to setiSelectedindex and then
 * refresh the list through the adapter instance held statically by MailDetailsFragment. getView
 * then redraws every visible row from the three index fields.
 */
package com.alsalix.android.Adapter.Mail;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsalix.android.Fragments.Mail.MailDetailsFragment;
import com.alsalix.android.Model.MailModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MailDetailsAdapater extends BaseAdapter {
    List<MailModel> mMailModel=new ArrayList<>();
    Context mContext;
    /**
     * Reassigned on every getView call, so it only holds the row currently being bound.
     */
    private ViewHolder holder;
    /**
     * iSelectedindex picks the row shown with sender info and starts at 1000, so at first only a
     * position of 1000 would match; iViewPos and iHiddenPos use -1 for unset and decide which
     * details state that row shows.
     */
    int iSelectedindex=1000,iViewPos=-1,iHiddenPos=-1;


    public MailDetailsAdapater(Context ctx, List<MailModel> MailModelList) {
        mMailModel = MailModelList;
        mContext = ctx;
    }

    @Override
    public int getCount() {
        return mMailModel.size();

    }

    /**
     * The click handlers pass the row in either the second or the third slot and -1 in the other,
     * so they never set both detail states at once.
     */
    public void setiSelectedindex(int ii,int iView,int iHidden) {
        this.iSelectedindex = ii;
        iViewPos=iView;
        iHiddenPos=iHidden;
    }

    @Override
    public Object getItem(int position) {
        return mMailModel.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layout = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Listeners are attached once per inflated row and read the position from the tag
            // instead of capturing it, since the row is reused for other positions.
            convertView = layout.inflate(R.layout.row_mail_center_details, null);
            holder = new ViewHolder();
            holder.ll_main=(LinearLayout)convertView.findViewById(R.id.ll_main);
            holder.ll_mail_content=(LinearLayout)convertView.findViewById(R.id.ll_mail_content);
            holder.ll_mail_sender_info=(LinearLayout)convertView.findViewById(R.id.ll_mail_sender_info);
            holder.tv_mail_view_details=(TextView)convertView.findViewById(R.id.tv_mail_view_details);
            holder.ll_view_details_action=(LinearLayout)convertView.findViewById(R.id.ll_view_details_action);
            holder.ll_view_details=(LinearLayout)convertView.findViewById(R.id.ll_view_details);
            holder.ll_hide_details=(LinearLayout)convertView.findViewById(R.id.ll_hide_details);
            holder.tv_mail_view_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking view details on row 3 calls setiSelectedindex(3,3,-1), so row 3
                    // shows sender info with the hide-details link and the action panel.
                    int temp = Integer.parseInt(v.getTag().toString());
                    setiSelectedindex(temp,temp,-1);
                    MailDetailsFragment.mMailDetailsAdapater.notifyDataSetChanged();
                }
            });
            holder.tv_mail_hide_details=(TextView)convertView.findViewById(R.id.tv_mail_hide_details);
            holder.tv_mail_hide_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hide details on row 3 gives (3,-1,3): row 3 keeps the sender-info panel but
                    // shows the view-details link again and hides the action panel.
                    int temp = Integer.parseInt(v.getTag().toString());
                    setiSelectedindex(temp,-1,temp);
                    MailDetailsFragment.mMailDetailsAdapater.notifyDataSetChanged();
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // recycled rows must carry their current position
        holder.tv_mail_view_details.setTag(String.valueOf(position));
        holder.tv_mail_hide_details.setTag(String.valueOf(position));

        // Both main panels are set in each branch because recycled rows keep the visibility left
        // from their previous position.
        if(iSelectedindex==position ){
            holder.ll_mail_content.setVisibility(View.GONE);
            holder.ll_mail_sender_info.setVisibility(View.VISIBLE);
            Log.d("mail thread", "done: ");
            // iViewPos is checked before iHiddenPos; if both are -1, the detail views keep
            // whatever visibility the row already had.
            if(iViewPos!=-1){
                Log.d("mail thread", "iViewPos: ");
                holder.ll_view_details.setVisibility(View.GONE);
                holder.ll_hide_details.setVisibility(View.VISIBLE);
                holder.ll_view_details_action.setVisibility(View.VISIBLE);
            }
            else if(iHiddenPos!=-1){
                Log.d("mail thread", "iHiddenPos: ");
                holder.ll_view_details.setVisibility(View.VISIBLE);
                holder.ll_hide_details.setVisibility(View.GONE);
                holder.ll_view_details_action.setVisibility(View.GONE);
            }
        }
        else{
            holder.ll_mail_content.setVisibility(View.VISIBLE);
            holder.ll_mail_sender_info.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        LinearLayout ll_main,ll_mail_content,ll_mail_sender_info,ll_view_details_action,ll_view_details,ll_hide_details;
        TextView tv_MailProfPic, tv_mail_sender_details, tv_mail_date, tv_mail_to_info,tv_mail_content,tv_date
                ,tv_mail_view_details,tv_mail_hide_details;
        CircleImageView iv_MailProfPic;
        ImageView iv_forward;

    }
}
