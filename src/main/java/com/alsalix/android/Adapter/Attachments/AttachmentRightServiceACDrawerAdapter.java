/*
 * Feeds the user's service accounts into a list view. Each row shows the account's email or user
 * name, an icon and label for its service type, a check mark when it is picked, and an expired
 * marker when its refresh token has run out. Picked accounts are persisted as one preference
 * string, "AttachmentSAEnabled", holding each chosen account id followed by " , ", and getView
 * rebuilds every row's selection flag from that string on each bind. Tapping a row toggles the
 * flag on the model, rewrites the string and updates the row's images in place. Tapping the
 * expired marker opens a dialog whose OK button starts the matching re-login flow, which for every
 * service but hotmail also finishes the hosting activity.
 */
package com.alsalix.android.Adapter.Attachments;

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
 * The adapter is its own View.OnClickListener, but it registers itself only on the service-type
 * icon of rows that carry an email address.
 */
public class AttachmentRightServiceACDrawerAdapter extends BaseAdapter implements View.OnClickListener
{
	/**
	 * Used for inflating rows, reading string resources and building the dialog; showAlertDialog
	 * also casts it to Activity, so it must be an Activity whenever re-login is chosen.
	 */
	private Context mContext;
	/**
	 * Holds the views of the row bound most recently and is reassigned on every getView call;
	 * click listeners capture the position rather than this holder.
	 */
	private ViewHolder holder;
	/**
	 * The caller's list, kept by reference, so the selection flags that getView and the row taps
	 * write land in the caller's model objects.
	 */
	private ArrayList<ServiceAccountByUserModel> mServiceAccountList;
	/**
	 * Working copy of the id string before it is written back to "AttachmentSAEnabled", in the
	 * form "id1 , id2 , " with a trailing separator.
	 */
	private String mStringSACommaSep = "";
	/**
	 * Reads and writes both preference keys this adapter uses: the first-display flag and the
	 * enabled-id string.
	 */
	private PreferenceHelper mPreferenceHelper;
	public AttachmentRightServiceACDrawerAdapter(Context context,ArrayList<ServiceAccountByUserModel> serviceAccountList)
	{
		mContext = context;
		mServiceAccountList = new ArrayList<ServiceAccountByUserModel>();
		mServiceAccountList = serviceAccountList;
		mPreferenceHelper = new PreferenceHelper(context);
	}
	
	@Override
	public int getCount() 
	{
		// One row per service account; a null list passed to the constructor would fail here.
		return mServiceAccountList.size();
	}

	@Override
	public Object getItem(int pos) 
	{
		return mServiceAccountList.get(pos);
	}

	@Override
	public long getItemId(int pos) 
	{
		// The row position doubles as the id, so ids follow list order rather than the account.
		return pos;
	}
	
	/**
	 * Caches a row's child views once per inflated row, so recycled rows skip the findViewById
	 * lookups.
	 */
	static class ViewHolder
	{
		private TextView lblDocName, lblHeading, lblDocContact, tv_service_ac_type;
		private ImageView imgDriveDocType, imgDocSelectionChecked,imgAccountExpired;
		private RelativeLayout rllistLayout;	
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater layout = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
		{
			// Inflated without a parent, so the row's root layout parameters from XML are not
			// applied against the list.
			convertView = layout.inflate(R.layout.row_files_leftdrawer, null);
			holder = new ViewHolder();
			
			holder.imgDriveDocType = (ImageView)convertView.findViewById(R.id.imgDriveDocType);
			holder.lblDocName = (TextView)convertView.findViewById(R.id.lblDocName);
			holder.imgDocSelectionChecked = (ImageView)convertView.findViewById(R.id.imgDocSelectionChecked);
			holder.rllistLayout = (RelativeLayout)convertView.findViewById(R.id.rllistLayout);
			holder.imgAccountExpired = (ImageView)convertView.findViewById(R.id.imgAccountExpired);
			holder.tv_service_ac_type = (TextView)convertView.findViewById(R.id.tv_service_ac_type);
			// Fonts are set only when a row is first inflated; recycled rows keep them.
			Methods.setFont(mContext, holder.tv_service_ac_type, AlsalixValues.ROBOTO_REGULAR);
			Methods.setFont(mContext, holder.lblDocName, AlsalixValues.ROBOTO_REGULAR);
			
			convertView.setTag(holder);
		}
		else
		{
			// A recycled row brings back its holder, and every field below is then overwritten for
			// the new position.
			holder = (ViewHolder)convertView.getTag();
		}
		
		
		//Logic to set one default Service account Selected for Files Tabs
		if(mPreferenceHelper.getBoolean("AttachmntServiceAccountFirstDisplay")==false)
		{
			// The flag is raised on whichever row binds first, so only that one call runs this
			// block. When that row is position 0, the stored string is replaced by its id alone;
			// for id "7" it becomes "7 , ".
			if(position==0)
			{
				mServiceAccountList.get(position).setFilesAccountSelected(true);
				mStringSACommaSep =  mServiceAccountList.get(position).getServiceAccountId() + " , ";
				mPreferenceHelper.addString("AttachmentSAEnabled", mStringSACommaSep);
			}
			else
			{
				mServiceAccountList.get(position).setFilesAccountSelected(false);
			}

			//For first check
			mPreferenceHelper.addBoolean("AttachmntServiceAccountFirstDisplay",true);
		}


		//Logic to set Mail ID of Service Account Here
		if(mServiceAccountList.get(position).getServiceEmailId()!=null && 
				mServiceAccountList.get(position).getServiceEmailId().trim().length()>0)
		{

			String mailId = mServiceAccountList.get(position).getServiceEmailId();

			String displayName;
			if(mServiceAccountList.get(position).getDisplayName()!=null && !(mServiceAccountList.get(position).getDisplayName().trim().length()<=0))
				displayName = mServiceAccountList.get(position).getDisplayName();
			else
				displayName =  mServiceAccountList.get(position).getServiceEmailId().substring(0,mServiceAccountList.get(position).getServiceEmailId().trim().indexOf("@"));

			String domainname = mailId.substring(mailId.trim().indexOf("@"));
			String finalString = displayName + domainname;		


			SpannableString mailIdSpan = new SpannableString(displayName+"\n "+domainname);
			mailIdSpan.setSpan(new RelativeSizeSpan(1f),0, finalString.indexOf("@"), 0); // set size
			mailIdSpan.setSpan(new RelativeSizeSpan(0.8f), finalString.indexOf("@"), finalString.trim().length()+2, 0); // set size


			// The label shows the whole address. Only email rows make the adapter the listener of
			// the type icon.
			holder.lblDocName.setText(mailId);
			holder.imgDriveDocType.setOnClickListener(this);
			
		}

		//Logic to Set UserName of Service Account
		else if(mServiceAccountList.get(position).getServiceUserName()!=null && 
				mServiceAccountList.get(position).getServiceUserName().trim().length()>0)
		{

			// Falls back to the user name when there is no usable email.
			String displayName = mServiceAccountList.get(position).getServiceUserName(); 

			holder.lblDocName.setText(displayName);
		}
		else
		{
			// Cleared so a recycled row does not keep the previous account's name.
			holder.lblDocName.setText("");
		}

		//Selection state from the stored list of enabled service accounts
		if(mPreferenceHelper.getString("AttachmentSAEnabled")!=null)
		{
			// Selection is rebuilt from the stored string on every bind, which overrides the flag
			// set in the first-display block above. An id counts as selected when it appears
			// there as a whole entry.
			if(Methods.hasListEntry(mPreferenceHelper.getString("AttachmentSAEnabled"), " , ", mServiceAccountList.get(position).getServiceAccountId()))
			{
				// Selected for Files Tabs
				mServiceAccountList.get(position).setFilesAccountSelected(true);
			}
			else
				mServiceAccountList.get(position).setFilesAccountSelected(false);
		}
		else
		{
			// With no stored string, every row binds as unselected.
			mServiceAccountList.get(position).setFilesAccountSelected(false);
		}


		if(!mServiceAccountList.get(position).isHasRefreshTokenExpired())
		{
			// Valid token: the check slot is shown, though blank unless selected, and the expired
			// marker is hidden and made inert.
			holder.imgAccountExpired.setVisibility(View.GONE);
			holder.imgDocSelectionChecked.setVisibility(View.VISIBLE);

			holder.imgAccountExpired.setEnabled(false);
			holder.imgAccountExpired.setClickable(false);


		}
		else
		{
			// Expired token: the check slot is hidden, so no check appears even when the account
			// is selected. The row tap below still toggles the selection and the stored string.
			holder.imgAccountExpired.setVisibility(View.VISIBLE);
			holder.imgDocSelectionChecked.setVisibility(View.GONE);
			holder.imgAccountExpired.setEnabled(true);
			holder.imgAccountExpired.setClickable(true);

			//Expired account: ask the user to log in again
			holder.imgAccountExpired.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					// Opens the re-login prompt for this row's account.
					showAlertDialog(position);
				}
			});



		}

		// Both branches pick the same icon and label for each service. They differ only in the
		// check drawable and in how an unrecognised service ends up blank.
		if(mServiceAccountList.get(position).isFilesAccountSelected())
		{	

			holder.imgDocSelectionChecked.setImageResource(R.drawable.ic_check_service_ac_dark);
			//Logic for Service Account Types highlighted 
			if(mServiceAccountList.get(position).getService().equalsIgnoreCase("gmail"))
			{
				holder.imgDriveDocType.setImageResource(R.drawable.icon_storage_gdrive);
				holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_googledrive));
			}
			else if(mServiceAccountList.get(position).getService().equalsIgnoreCase("hotmail"))
			{
				holder.imgDriveDocType.setImageResource(R.drawable.icon_storage_onedrive);
				holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_hotmail));
			}
			else if(mServiceAccountList.get(position).getService().equalsIgnoreCase("office365")
					|| mServiceAccountList.get(position).getService().equalsIgnoreCase("odbusiness"))
			{
				holder.imgDriveDocType.setImageResource(R.drawable.icon_mailing_office);
				holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_office365));
			}
			else if(mServiceAccountList.get(position).getService().equalsIgnoreCase("boxdrive"))
			{
				holder.imgDriveDocType.setImageResource(R.drawable.icon_storage_box);
				holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_box));
			}
			else if(mServiceAccountList.get(position).getService().equalsIgnoreCase("dropboxdrive"))
			{
				holder.imgDriveDocType.setImageResource(R.drawable.icon_storage_dropbox);
				holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_dropbox));
			}
			else if(mServiceAccountList.get(position).getService().equalsIgnoreCase("sharepoint"))
			{
				holder.imgDriveDocType.setImageResource(R.drawable.icon_storage_sharepoint);
				holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_sharepoint));
			}
			else if(mServiceAccountList.get(position).getService().equalsIgnoreCase("device"))
			{
				// "device" reuses the sharepoint icon but shows its own label.
				holder.imgDriveDocType.setImageResource(R.drawable.icon_storage_sharepoint);
				holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_device));
			}
			else
			{
				// An unrecognised service gets a transparent icon and an empty label, so the
				// recycled row shows nothing stale.
				holder.imgDriveDocType.setImageResource(android.R.color.transparent);
				holder.tv_service_ac_type.setText("");
			}

		}
		else
		{
			// Cleared up front because the chain below has no else; an unrecognised service leaves
			// the row blank.
			holder.imgDocSelectionChecked.setImageResource(android.R.color.transparent);
			holder.imgDriveDocType.setImageResource(android.R.color.transparent);
			holder.tv_service_ac_type.setText("");
			//Logic for Service Account Types UnHighlighted
			if(mServiceAccountList.get(position).getService().equalsIgnoreCase("gmail"))
			{
				holder.imgDriveDocType.setImageResource(R.drawable.icon_storage_gdrive);
				holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_googledrive));
			}
			else if(mServiceAccountList.get(position).getService().equalsIgnoreCase("hotmail"))
			{
				holder.imgDriveDocType.setImageResource(R.drawable.icon_storage_onedrive);
				holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_hotmail));
			}
			else if(mServiceAccountList.get(position).getService().equalsIgnoreCase("office365")
					|| mServiceAccountList.get(position).getService().equalsIgnoreCase("odbusiness"))
			{
				holder.imgDriveDocType.setImageResource(R.drawable.icon_mailing_office);
				holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_office365));
			}
			else if(mServiceAccountList.get(position).getService().equalsIgnoreCase("boxdrive"))
			{
				holder.imgDriveDocType.setImageResource(R.drawable.icon_storage_box);
				holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_box));
			}
			else if(mServiceAccountList.get(position).getService().equalsIgnoreCase("dropboxdrive"))
			{
				holder.imgDriveDocType.setImageResource(R.drawable.icon_storage_dropbox);
				holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_dropbox));
			}
			else if(mServiceAccountList.get(position).getService().equalsIgnoreCase("sharepoint"))
			{
				holder.imgDriveDocType.setImageResource(R.drawable.icon_storage_sharepoint);
				holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_sharepoint));
			}
			else if(mServiceAccountList.get(position).getService().equalsIgnoreCase("device"))
			{
				holder.imgDriveDocType.setImageResource(R.drawable.icon_storage_sharepoint);
				holder.tv_service_ac_type.setText(mContext.getResources().getString(R.string.ac_type_device));
			}
			
		}

		
		//ListView on Click logic
		holder.rllistLayout.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				// A fresh listener is attached on every bind and captures this position. The tap
				// reads the flag that getView has just rebuilt from the stored string.
				if(!mServiceAccountList.get(position).isFilesAccountSelected())
				{

					mServiceAccountList.get(position).setFilesAccountSelected(true);

					// Appends to the string read back from preferences, not to the field, so
					// entries saved from other rows are kept; "3 , " plus id 9 gives "3 , 9 , ".
					mStringSACommaSep = mPreferenceHelper.getString("AttachmentSAEnabled")+ mServiceAccountList.get(position).getServiceAccountId() + " , ";
					mPreferenceHelper.addString("AttachmentSAEnabled", mStringSACommaSep);

					//Image CHanged
					ImageView iv_checked = (ImageView) v.findViewById(R.id.imgDocSelectionChecked);
					// v is the tapped row layout, so its check and type views are found under it
					// and updated directly without asking the adapter to redraw.
					iv_checked.setImageResource(R.drawable.ic_check_service_ac_dark);

					//Service Account Symbol Highlighted Here
					ImageView imgLogo = (ImageView) v.findViewById(R.id.imgDriveDocType);
					// The same service-to-icon mapping as in getView. The type label is not
					// touched on tap.
					if(mServiceAccountList.get(position).getService().equalsIgnoreCase("gmail"))
					{
						imgLogo.setImageResource(R.drawable.icon_storage_gdrive);
					}
					else if(mServiceAccountList.get(position).getService().equalsIgnoreCase("hotmail"))
					{
						imgLogo.setImageResource(R.drawable.icon_storage_onedrive);
					}
					else if(mServiceAccountList.get(position).getService().equalsIgnoreCase("office365") || mServiceAccountList.get(position).getService().equalsIgnoreCase("odbusiness"))
					{
						imgLogo.setImageResource(R.drawable.icon_mailing_office);
					}
					else if(mServiceAccountList.get(position).getService().equalsIgnoreCase("boxdrive"))
					{
						imgLogo.setImageResource(R.drawable.icon_storage_box);
					}
					else if(mServiceAccountList.get(position).getService().equalsIgnoreCase("dropboxdrive"))
					{
						imgLogo.setImageResource(R.drawable.icon_storage_dropbox);
					}
					else if(mServiceAccountList.get(position).getService().equalsIgnoreCase("sharepoint"))
					{
						imgLogo.setImageResource(R.drawable.icon_storage_sharepoint);
					}
					else if(mServiceAccountList.get(position).getService().equalsIgnoreCase("device"))
					{
						imgLogo.setImageResource(R.drawable.icon_storage_sharepoint);
					}
					else
					{
						imgLogo.setImageResource(android.R.color.transparent);
					}
				}

				
				else	
				{
					// Deselecting clears the model flag first, then takes this account's entry out
					// of the stored string.
					mServiceAccountList.get(position).setFilesAccountSelected(false);
					
					// The guard is a substring test on the stored string; the removal itself goes
					// through removeListEntry with the " , " separator.
					if(mPreferenceHelper.getString("AttachmentSAEnabled").contains(mServiceAccountList.get(position).getServiceAccountId()))
					{
						mStringSACommaSep = Methods.removeListEntry(mPreferenceHelper.getString("AttachmentSAEnabled"), " , ", mServiceAccountList.get(position).getServiceAccountId());	
					}			
					
					//Image CHanged
					mPreferenceHelper.addString("AttachmentSAEnabled", mStringSACommaSep);
					// Only the check image is cleared; the type icon below is reset to its service
					// drawable.
					ImageView iv_checked = (ImageView) v.findViewById(R.id.imgDocSelectionChecked);
					iv_checked.setImageResource(android.R.color.transparent);

					ImageView imgLogo = (ImageView) v.findViewById(R.id.imgDriveDocType);
					if(mServiceAccountList.get(position).getService().equalsIgnoreCase("gmail"))
					{
						imgLogo.setImageResource(R.drawable.icon_storage_gdrive);
					}
					else if(mServiceAccountList.get(position).getService().equalsIgnoreCase("hotmail"))
					{
						imgLogo.setImageResource(R.drawable.icon_storage_onedrive);
					}
					else if(mServiceAccountList.get(position).getService().equalsIgnoreCase("office365") || mServiceAccountList.get(position).getService().equalsIgnoreCase("odbusiness"))
					{
						imgLogo.setImageResource(R.drawable.icon_mailing_office);
					}
					else if(mServiceAccountList.get(position).getService().equalsIgnoreCase("boxdrive"))
					{
						imgLogo.setImageResource(R.drawable.icon_storage_box);
					}
					else if(mServiceAccountList.get(position).getService().equalsIgnoreCase("dropboxdrive"))
					{
						imgLogo.setImageResource(R.drawable.icon_storage_dropbox);
					}
					else if(mServiceAccountList.get(position).getService().equalsIgnoreCase("sharepoint"))
					{
						imgLogo.setImageResource(R.drawable.icon_storage_sharepoint);
					}
					else if(mServiceAccountList.get(position).getService().equalsIgnoreCase("device"))
					{
						imgLogo.setImageResource(R.drawable.icon_storage_sharepoint);
					}

				}
			}
		});


		// The same recycled or new row is returned with all its views rebound for this position.
		return convertView;
	}
	
	
	/**
	 * Builds a dialog that the back key and outside taps cannot dismiss, offering re-login for the
	 * account at position.
	 */
	protected void showAlertDialog(final int position) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
		alertDialogBuilder.setTitle("Account Expired");
		alertDialogBuilder.setMessage("Your Access Rights has been expired,please login again").setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

						// The service name is read from the list when OK is tapped, not when the
						// dialog was built.
						String serviceName = mServiceAccountList.get(position).getService();

						// Every branch except hotmail starts an integration screen and then
						// finishes mContext as an Activity. A service with no branch here, such as
						// "device", only closes the dialog.
						if(serviceName.equalsIgnoreCase("boxdrive"))
						{
							Intent intentBox = new Intent(mContext, BoxIntegrationActivity.class);
							mContext.startActivity(intentBox);
							((Activity)mContext).finish();
						}
						else if(serviceName.equalsIgnoreCase("hotmail"))
						{
							// hotmail goes through the Live SDK helper with "Drive", and the
							// hosting activity stays open.
							UtilsForLiveSDKIntegration.LiveSdkIntegration(mContext,"Drive");
						}
						else if(serviceName.equalsIgnoreCase("gdrive") ||
								serviceName.equalsIgnoreCase("gmail"))
						{
							// Both "gdrive" and "gmail" open the same screen with "Key" set to
							// "Drives".
							Intent intentGmail = new Intent(mContext,GmailIntegrationActivity.class);
							intentGmail.putExtra("Key","Drives");
							mContext.startActivity(intentGmail);
							((Activity)mContext).finish();
						}
						else if(serviceName.equalsIgnoreCase("office365") ||
								serviceName.equalsIgnoreCase("odbusiness"))
						{
							// office365 and odbusiness share the direct-login screen with the
							// option "Office 365"; sharepoint below uses the same screen with the
							// option "sharepoint".
							Intent intAppStart = new Intent(mContext,DirectLoginIntegration.class);
							intAppStart.putExtra("FromWhereDirectInt", "DrivesAddDialog");
							intAppStart.putExtra("OptionSelected","Office 365");
							intAppStart.putExtra("Key", "Drives");
							mContext.startActivity(intAppStart);
							((Activity)mContext).finish();
						}
						else if(serviceName.equalsIgnoreCase("dropboxdrive"))
						{
							Intent intentDropBox = new Intent(mContext,DropboxIntegrationActivity.class);
							// Dropbox is the only flow here that passes "Dropbox" as its key
							// instead of "Drives".
							intentDropBox.putExtra("Key", "Dropbox");
							mContext.startActivity(intentDropBox);
							((Activity)mContext).finish();

						}
						else if(serviceName.equalsIgnoreCase("sharepoint"))
						{
							Intent intAppStart = new Intent(mContext,DirectLoginIntegration.class);
							intAppStart.putExtra("FromWhereDirectInt", "DrivesAddDialog");
							intAppStart.putExtra("OptionSelected", "sharepoint");
							intAppStart.putExtra("Key", "Drives");
							mContext.startActivity(intAppStart);
							((Activity)mContext).finish();
						}
					}
				}).setNegativeButton("Exit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// Exit only closes the dialog; the account stays expired and its marker
						// stays visible.
						dialog.cancel();
					}
				});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	@Override
	public void onClick(View v) {
		// The switch has only a default case, so taps on the type icon of email rows do nothing
		// here.
		switch (v.getId()) {	

		default:
			break;
		}
	}
}
