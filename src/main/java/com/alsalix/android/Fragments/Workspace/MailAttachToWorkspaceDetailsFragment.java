/*
 * Shows one label's stored mails for a service account as a pageable list and lets the user attach
 * a tapped mail to a workspace. The first page is loaded from the local database in a background
 * task when the view is built, and each pull at the bottom of the list loads the next page. The
 * loaded mails live in mMailFinalList, which the adapter reads and only the task's UI-thread
 * callback appends to. Tapping a row saves a pending workspace item, queues a matching add
 * operation, starts the queue runner when online, and then opens the workspace details screen.
 */
package com.alsalix.android.Fragments.Workspace;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alsalix.android.AsyncTask.New.CallOperationQueueAsyncTask;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.MailDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.AuthenticationLoginModel;
import com.alsalix.android.Model.CreatedBy1;
import com.alsalix.android.Model.MailModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.Model.WorkspaceItemReqModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.CustomViews.SwipeRefreshLayoutBottom;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import java.util.ArrayList;

public class MailAttachToWorkspaceDetailsFragment extends BaseFragment {

	/**
	 * Page size for each background query, set to 30 in init.
	 */
	private int count;

	private int offset;

	/**
	 * True while a GetDataTask is running, so a second pull does not start an overlapping load of
	 * the same page.
	 */
	private boolean mLoading;

	private String mServiceLabelId;
	private String mServiceAccountId;

	private MailDAO mMailDAO;

	/**
	 * Grows only by whole pages, so its size doubles as the start row of the next page.
	 */
	private ArrayList<MailModel> mMailFinalList;
	private MailAttachToWorkspaceDetailsAdapter mailListAdapter;

	private WorkspaceItemDAO mWorkspaceItemDAO;
	private WorkspaceDAO mWorkspaceDAO;

  private OperationQueueDAO mOperationQueueDAO;
  private OperationQueueModel mOperationQueueModel;

  /**
   * One instance is kept for the fragment, and each row tap overwrites its fields before saving
   * it.
   */
  private WorkspaceItemModel mWorkspaceItemModel;
  private WorkspaceModel mWorkspaceModel;
    private PreferenceHelper mPreferenceHelper;
    SwipeRefreshLayoutBottom srlb;
  ListView lv_mail_main;
    private String mWorkspaceID;
    private String mLabelPath;

    @Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {


		View rootView = inflater.inflate(R.layout.fragment_home_main, null);
      init(rootView);

		return rootView;
	}

  /**
   * Reads the arguments ServiceLabelId, ServiceAccountId, WorkspaceID and LabelPath, so the
   * fragment must be created with that bundle. All four DAOs share the database from the DbHelper
   * singleton.
   */
  private void init(View rootView)
  {
    lv_mail_main = (ListView)rootView.findViewById(R.id.lv_mail_main);
    mServiceLabelId = getArguments().getString("ServiceLabelId");
    mServiceAccountId = getArguments().getString("ServiceAccountId");

    mWorkspaceID =getArguments().getString("WorkspaceID");
    mLabelPath=getArguments().getString("LabelPath");
    count = 30;
    offset = 0;
    mPreferenceHelper= new PreferenceHelper(getActivity());
    mWorkspaceItemDAO =new WorkspaceItemDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());

    mWorkspaceDAO=new WorkspaceDAO(getActivity(),DbHelper.getInstance(getActivity()).getSQLiteDatabase());
    mOperationQueueDAO=new OperationQueueDAO(getActivity(),DbHelper.getInstance(getActivity()).getSQLiteDatabase());
    mMailDAO = new MailDAO(getActivity(),DbHelper.getInstance(getActivity()).getSQLiteDatabase());
    mWorkspaceModel=new WorkspaceModel();
    mOperationQueueModel=new OperationQueueModel();
    mWorkspaceItemModel=new WorkspaceItemModel();

    mMailFinalList = new ArrayList<MailModel>();

    srlb=(SwipeRefreshLayoutBottom)rootView.findViewById(R.id.srl_bottom);

    srlb.setColorSchemeResources(R.color.colorPrimary);
    // Set before the first task starts so that a pull arriving during the initial load is ignored.
    mLoading = true;
    // The list is empty here, so the first page starts at row 0.
    new GetDataTask(mMailFinalList.size()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    srlb.setOnRefreshListener(new SwipeRefreshLayoutBottom.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Drops the pull while a load is in flight. Only onPostExecute clears the flag.
        if (mLoading) {
          return;
        }
        mLoading = true;
        // The next page starts at the current list size. For example, after one full page of 30
        // rows the request starts at row 30.
        new GetDataTask(mMailFinalList.size()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      }
    });
    // Created after the task starts. This is fine because onPostExecute, which notifies the
    // adapter, runs on the UI thread only after init returns.
    mailListAdapter = new MailAttachToWorkspaceDetailsAdapter(getActivity());
    lv_mail_main.setAdapter(mailListAdapter);

  }

	/**
	 * Presents mMailFinalList directly, with no copy, so each count and position reflects the list
	 * as onPostExecute last grew it.
	 */
	public class MailAttachToWorkspaceDetailsAdapter extends BaseAdapter {

		private Context mContext;

		public MailAttachToWorkspaceDetailsAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mMailFinalList.size();
		}

		@Override
		public Object getItem(int position) {
			return mMailFinalList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the row position as its id, so ids are not tied to a mail.
			return position;
		}

		private ViewHolder holder;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater layout = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The lookups, star listener and fonts are set up only when a new row view is
			// inflated. Recycled views reuse the holder stored in their tag.
			if (convertView == null) {
				// inflate the layout
				convertView = layout.inflate(R.layout.row_mail_main, parent,
						false);
				// set up the ViewHolder
				holder = new ViewHolder();
				holder.tv_mail_sender_details = (TextView) convertView
						.findViewById(R.id.tv_mail_sender_details);
				holder.tv_mail_subject_heading = (TextView) convertView
						.findViewById(R.id.tv_mail_subject_heading);
				holder.tv_mail_description = (TextView) convertView
						.findViewById(R.id.tv_mail_description);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				holder.ll_main_mail = (LinearLayout) convertView
						.findViewById(R.id.ll_main_mail);
				holder.iv_starred = (ImageView) convertView
						.findViewById(R.id.iv_starred);
        holder.ic_attachment = (ImageView) convertView
            .findViewById(R.id.iv_attachment);
        holder.tv_MailProfPic = (TextView) convertView
            .findViewById(R.id.tv_MailProfPic);


        // The tag records which icon is shown: "star" for the layout's own drawable and "border"
        // after a tap. Each tap swaps between them.
        holder.iv_starred.setTag("star");
        // The layout's original star drawable, kept so a second tap can restore it. The toggle
        // changes only this view and saves nothing.
        final Drawable starIcon = holder.iv_starred.getDrawable();
				holder.iv_starred.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (v.getTag().toString().equalsIgnoreCase("star")) {
							((ImageView) v)
									.setImageResource(R.drawable.ic_star_border);
							v.setTag("border");

						} else {
							((ImageView) v).setImageDrawable(starIcon);
							v.setTag("star");
						}

					}
				});



				Methods.setFont(mContext, holder.tv_mail_sender_details,
						"fonts/Roboto-Bold.ttf");
				Methods.setFont(mContext, holder.tv_mail_subject_heading,
						"fonts/Roboto-Bold.ttf");
				Methods.setFont(mContext, holder.tv_date,
						AlsalixValues.ROBOTO_LIGHT);
				Methods.setFont(mContext, holder.tv_mail_description,
						AlsalixValues.ROBOTO_MEDIUM);
				// cache the holder
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				}
			// Set on every bind, so the listener always uses the position this view currently
			// shows.
			holder.ll_main_mail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

            // The workspace row is read only for its name, which is passed to the details screen.
            mWorkspaceModel=(WorkspaceModel)mWorkspaceDAO.findFirstByField(WorkspaceDAO.WSID,mWorkspaceID);

            // Reloads the full mail row by id. The list rows come from the reduced column set in
            // GetDataTask.
            MailModel mailModel=(MailModel)mMailDAO.findFirstByField(MailDAO.MAILID,mMailFinalList.get(position).getMailId());
            AuthenticationLoginModel authenticationLoginModel=new AuthenticationLoginModel();
            AuthenticationLoginDAO authenticationLoginDAO=new AuthenticationLoginDAO(mContext,DbHelper.getInstance(mContext).getSQLiteDatabase());
            // The first stored login row supplies the creator details for both the local item and
            // the queued request.
            authenticationLoginModel = authenticationLoginDAO.getFirstRowData();

            CreatedBy1 cb=new CreatedBy1();

            if(authenticationLoginModel.getDisplayName()!=null && authenticationLoginModel.getDisplayName().trim().length()>0)
            {

              cb.setDisplayName(authenticationLoginModel.getDisplayName());

            }
            else
            {
              // fall back to the local part of the user's e-mail address
              cb.setDisplayName(authenticationLoginModel.getUserName().trim().substring(0,authenticationLoginModel.getUserName().trim()
                  .indexOf("@")));
            }

            cb.setEmailId(authenticationLoginModel.getUserName());
            cb.setPhotoUrl(authenticationLoginModel.getPhotoUrl());
            cb.setUserId(authenticationLoginModel.getUserId());

            // temporary local id, shared by the item and its queued operation
            String randomNo=String.valueOf(Math.random() * 10);

            mWorkspaceItemModel.setMail(mailModel);

            mWorkspaceItemModel.setAddedOn(String.valueOf(System.currentTimeMillis()));
            mWorkspaceItemModel.setWsId(mWorkspaceID);
            mWorkspaceItemModel.setCreatedBy(cb);
            mWorkspaceItemModel.setItemType("Mail");
            mWorkspaceItemModel.setTitle(mMailFinalList.get(position).getSubject());
            mWorkspaceItemModel.setItemId(mailModel.getMailId());
            mWorkspaceItemModel.setItemUpdated(false);
            mWorkspaceItemModel.setTimestamp(String.valueOf(System.currentTimeMillis()));
            mWorkspaceItemModel.setWsItemId(randomNo);
            // The item is stored locally as "Pending" before anything is sent.
            mWorkspaceItemModel.setActionCompletedStatus("Pending");

            mWorkspaceItemDAO.createOrUpdate(mWorkspaceItemModel);




            WorkspaceItemReqModel mWorkspaceItemReqModel=new WorkspaceItemReqModel();
            mWorkspaceItemReqModel.setItemId(mailModel.getMailId());

            mWorkspaceItemReqModel.setItemType("Mail");
            mWorkspaceItemReqModel.setWsId(mWorkspaceID);
            mWorkspaceItemReqModel.setCreatedBy(cb);
            mWorkspaceItemReqModel.setTitle(mMailFinalList.get(position).getSubject());
            mWorkspaceItemReqModel.setWsItemId(randomNo);

            mOperationQueueModel.setOperationName("WorkspaceItemAdd");

            Gson gson = new Gson();
            String reqString=gson.toJson(mWorkspaceItemReqModel);
            // The queued operation carries the request model as JSON under the name
            // "WorkspaceItemAdd", keyed by the same random id as the stored item.
            mOperationQueueModel.setJsonString(reqString);

            mOperationQueueModel.setMainId(randomNo);
            // The queue entry is written whether or not the network is up. When offline it stays
            // stored, and only the online check below starts the queue runner.
            mOperationQueueDAO.create(mOperationQueueModel);

            if(AlsalixValues.Commons.IS_NETWORK_AVAILABLE())
            {
              new CallOperationQueueAsyncTask(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            Bundle bundle = new Bundle();
            bundle.putString("WorkspaceName", mWorkspaceModel.getName());
            bundle.putString("WorkspaceID", mWorkspaceID);

            // Navigation happens only after the item and the queue entry are saved. Any exception
            // above skips it and leaves the user on this list.
            fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT,
                new WorkspaceDetailsFragmentNew(), false, 0, bundle,
                null);
          }
					catch (DAOException e) {

						// A DAOException is only printed. Other exceptions are silently dropped.
						e.printStackTrace();
					} catch (Exception e) {

					}
				}
			});


			// Visibility is set in both branches because the row view may be recycled from a mail
			// with the other state.
			if (mMailFinalList.get(position).isHasAttachment()) {
				holder.ic_attachment.setVisibility(View.VISIBLE);
			} else {
				holder.ic_attachment.setVisibility(View.GONE);
			}
			if (mMailFinalList.get(position).isHasOutboxMail()) {
			}

			// Unread mails get a bold sender name, and read ones are reset to normal for the same
			// recycling reason.
			if (mMailFinalList.get(position).isUnread()) {
				holder.tv_mail_sender_details.setTypeface(null, Typeface.BOLD);

			} else {
				holder.tv_mail_sender_details
						.setTypeface(null, Typeface.NORMAL);
			}
			if (mMailFinalList.get(position).getFromUser() != null) {

        String mailFrom=mMailFinalList.get(position).getFromUser().getDisplayName();
        // Double quotes are stripped first, so a value like "Support" <addr> becomes Support
        // <addr>.
        if(mailFrom!=null) mailFrom=mailFrom.replace("\"","");
        if(mailFrom!=null && mailFrom.trim().length()>0)
        {
          // Uses the text before "<" only when "<" is not the first character. For example,
          // Support <addr> shows "Support " with the initial "S", while a value starting with "<"
          // is shown whole.
          if(mailFrom.indexOf("<")>0)
          {
            holder.tv_mail_sender_details.setText(mailFrom
                .substring(0,mailFrom.indexOf("<")));


            String txtProfile = mailFrom.substring(0,mailFrom.indexOf("<"));
            holder.tv_MailProfPic.setText(txtProfile.substring(0,1).toUpperCase());
            // The circle colour is chosen from the same text whose first letter is shown.
            holder.tv_MailProfPic.setBackground(Methods.setCircleColor(mContext,txtProfile));

          }
          else {
            holder.tv_mail_sender_details.setText(mailFrom);

            holder.tv_MailProfPic.setText(mailFrom.substring(0,1).toUpperCase());
            holder.tv_MailProfPic.setBackground(Methods.setCircleColor(mContext,mailFrom));
          }

        }
        else
        {

          // With no display name, the sender's address is used instead, with quotes removed.
          String mailFromEmail=mMailFinalList.get(position).getFromUser().getEmailId().replace("\"","");
          if(mailFromEmail!=null)
          {
            if(mailFromEmail!=null && mailFromEmail.trim().length()>0)
            {
              // Shows the part before "@". For example, "help@host" shows "help" and the initial
              // "H".
              holder.tv_mail_sender_details.setText(mailFromEmail.trim().substring(
                  0,mailFromEmail.trim().indexOf("@")));

              String txtProfile = mailFromEmail.trim().substring(0, mailFromEmail.trim().indexOf("@"));
              holder.tv_MailProfPic.setText(txtProfile.substring(0,1).toUpperCase());
              holder.tv_MailProfPic.setBackground(Methods.setCircleColor(mContext,txtProfile));

            }
            else
            {
              // In this branch the profile initial view is not updated, so it keeps whatever the
              // recycled row last showed.
              holder.tv_mail_sender_details.setText(mailFromEmail.trim());
            }
          }
        }

      }

      // Subject and snippet are trimmed only when present. A null value is passed to setText
      // unchanged.
      if (mMailFinalList.get(position).getSubject() != null) {
        holder.tv_mail_subject_heading.setText(mMailFinalList.get(
            position).getSubject().trim());
      } else {
        holder.tv_mail_subject_heading.setText(mMailFinalList.get(
            position).getSubject());
      }

      if (mMailFinalList.get(position).getSnippet() != null) {
        holder.tv_mail_description.setText(mMailFinalList
            .get(position).getSnippet().trim());
      } else {
        holder.tv_mail_description.setText(mMailFinalList
            .get(position).getSnippet());
      }

	  // A null date clears the text so that a recycled row does not show the previous mail's date.
	  if (mMailFinalList.get(position).getDtDateTime() != null) {
        holder.tv_date.setText(Methods.convertDatetoDDMM(mMailFinalList.get(position).getDtDateTime()));
      } else {
        holder.tv_date.setText("");
      }
			if (mMailFinalList.get(position).isAlarmSet()) {
			}

			return convertView;
		}

	}

	/**
	 * Loads one page of mails on a pool thread and hands it to the UI thread, which is the only
	 * place the shared list is changed.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Boolean> {
		private int mOffset;
		private ArrayList<MailModel> mLoaded;

		/**
		 * The offset is fixed when the task is created, from the list size at that moment.
		 */
		public GetDataTask(int offset) {
			this.mOffset = offset;
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			boolean doneLoading = false;
			try {
				String[] fieldName = { MailDAO.SERVICE_ACCOUNTID };
				String[] fieldValue = { mServiceAccountId };

				// Only these columns are read for the list rows. The label-list column appears
				// twice in the list.
				String fetchcols = MailDAO.MAILID + "," + MailDAO.UNREAD + ","
						+ MailDAO.FROM_USER + "," + MailDAO.SUBJECT + ","
						+ MailDAO.SNIPPET + "," + MailDAO.DT_DATETIME + ","
						+ MailDAO.LST_LABELID + "," + MailDAO.STATUS + ","
						+ MailDAO.FROM + "," + MailDAO.CHANGEID + ","
						+ MailDAO.DOWNLOADED_ATTACHMENTS + ","
						+ MailDAO.HAS_ATTACHMENTS + "," + MailDAO.HAS_FLAGGED
						+ "," + MailDAO.HAS_DRAFT + ","
						+ MailDAO.HAS_OUTBOXMAIL + "," + MailDAO.LST_LABELID;

				ArrayList<MailModel> loaded = new ArrayList<MailModel>();
				// Filters by service account and passes the label id against the label-list
				// column, ordered newest first by date. It also passes count and mOffset, which
				// the paging relies on.
				loaded.addAll(mMailDAO
						.selectLikeMultipleResultWithCondition(fieldName,
								fieldValue, MailDAO.LST_LABELID,
								mServiceLabelId, MailDAO.DT_DATETIME+ " DESC ", count,
								mOffset, fetchcols));
				mLoaded = loaded;

			} catch (DAOException e) {

			} catch (Exception e) {

			}

			// The returned flag stays false, and onPostExecute does not read it.
			return doneLoading;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// If the query threw, mLoaded stays null and nothing is appended, but the flag and
			// spinner are still reset below so later pulls can retry.
			if (mLoaded != null) {
				mMailFinalList.addAll(mLoaded);
			}
			mLoading = false;
			mailListAdapter.notifyDataSetChanged();
			srlb.setRefreshing(false);
		}

	}


	/**
	 * Holds one row view's child views so that recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {

		private LinearLayout ll_main_mail;
		private TextView tv_mail_sender_details;
		private TextView tv_mail_subject_heading;
		private TextView tv_mail_description;
		private TextView tv_date;
    private ImageView iv_starred;
    private ImageView ic_attachment;
    private TextView tv_MailProfPic;

	}

}
