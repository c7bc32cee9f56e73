package com.alsalix.android.Fragments.Mail;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alsalix.android.Adapter.Mail.MailMainAdapter;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.LabelDAO;
import com.alsalix.android.DAO.MailDAO;
import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.LabelModel;
import com.alsalix.android.Model.ServiceAccountByUserModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class MailFragment extends BaseFragment {

    private int userClickedItemSADrawer = -1;
    private String accountname;
    private ListView lv_mail;
    private PreferenceHelper mPreferenceHelper;
    private List<ServiceAccountByUserModel> mServiceAccountList;
    private ServiceAccountByUserDAO mServiceAccountByUserDAO;
    private List<Integer> mMailCounterList;
    private MailDAO mMailDao;
    private LabelDAO mLabelGetByUserDAO;

    public MailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        getActivity().setTitle(getResources().getString(R.string.Mail));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_mail, null);
        init(convertView);
        return convertView;
    }

    MailMainAdapter mMailMainAdapter;

    public void init(View paramView) {
        this.lv_mail = ((ListView)paramView.findViewById(R.id.lv_mail));
        this.mPreferenceHelper = new PreferenceHelper(getActivity());

        this.mLabelGetByUserDAO = new LabelDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());


        /*Load ServiceAccount*/
        loadServiceAccount();
    }

    private void loadServiceAccount() {

        mServiceAccountList = new ArrayList();
        mMailCounterList = new ArrayList<Integer>();

        mServiceAccountByUserDAO = new ServiceAccountByUserDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());

        ServiceAccountByUserModel allInbox = new ServiceAccountByUserModel();
        allInbox.setServiceEmailId("All Inboxes@");
        mServiceAccountList.add(allInbox);

        String fieldCols = ServiceAccountByUserDAO.SERVICE_ACCOUNTID + "," + ServiceAccountByUserDAO.SERVICEEMAILID + "," + ServiceAccountByUserDAO.DISPLAYNAME + "," + ServiceAccountByUserDAO.SERVICE + "," + ServiceAccountByUserDAO.HAS_REFRESHTOKEN_EXPIRED + "," + ServiceAccountByUserDAO.CHANGEID;

        try {
            mServiceAccountList.addAll(mServiceAccountByUserDAO.selectLikeMultipleResult(mServiceAccountByUserDAO.SERVICE_MODES, "Email", null, fieldCols));
        } catch (DAOException e) {
            e.printStackTrace();
        }

        mMailDao = new MailDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        int i = 0;
        try {
            while (i < mServiceAccountList.size()) {


                int mailCounter = 0;
                if (i == 0) {
                    mailCounter = mMailDao.allInboxQueryCount();
                } else {
                    String[] fetchLabelNameArray = { mLabelGetByUserDAO.SERVICE_ACCOUNTID, mLabelGetByUserDAO.LABELTYPE };
                    String[] fetchLabelValuesArray = {mServiceAccountList.get(i).getServiceAccountId(), "Inbox"};
                    String colsFetch = mLabelGetByUserDAO.LABELTYPE + "," + mLabelGetByUserDAO.LABELPATH + "," + mLabelGetByUserDAO.SERVICELABELID + "," + mLabelGetByUserDAO.CHANGEID + "," + mLabelGetByUserDAO.INVISIBLE;


                    List<LabelModel> labelList = mLabelGetByUserDAO.fetchLabel(fetchLabelNameArray, fetchLabelValuesArray, null, colsFetch);


                    String[] fieldNamesArray = {MailDAO.SERVICE_ACCOUNTID, MailDAO.UNREAD};
                    String[] fieldValuesArray = {mServiceAccountList.get(i).getServiceAccountId(), "1"};

                    if (labelList.size() > 0 && labelList.get(0).geteLabelType() != null) {
                        mailCounter = mMailDao.getCountselectLikeMultipleResultWithCondition(fieldNamesArray, fieldValuesArray, MailDAO.LST_LABELID, labelList.get(0).getServiceLabelId());
                    }
                }
                mMailCounterList.add(mailCounter);
                i++;
            }

        } catch (DAOException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        mMailMainAdapter = new MailMainAdapter(getActivity(), mServiceAccountList, mMailCounterList);
        this.lv_mail.setAdapter(mMailMainAdapter);
        this.lv_mail.setOnItemClickListener(new ListItemClickListener());
    }

    public void navigateToNext()
    {

        if (this.userClickedItemSADrawer == 0)
        {
            fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new HomeMailFragment(), true, 0, null, "HomeMailFragment");
        }
        else
        {
            Bundle b = new Bundle();
            b.putString("accountname", this.accountname);
            b.putString("ServiceEmailId", mServiceAccountList.get(this.userClickedItemSADrawer).getServiceEmailId());
            fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new LabelFragment(), true, 0, b, "LabelFragment");
        }
        this.userClickedItemSADrawer = -1;
    }

    private class ListItemClickListener implements ListView.OnItemClickListener
    {
        private ListItemClickListener() {}

        public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
        {
            MailFragment.this.userClickedItemSADrawer = paramInt;
            if (MailFragment.this.userClickedItemSADrawer == 0)
            {
                MailFragment.this.mPreferenceHelper.addString("FolderName", "");
                MailFragment.this.mPreferenceHelper.addString("LabelPath", "");
                MailFragment.this.mPreferenceHelper.addString("AccountId", "");
                MailFragment.this.mPreferenceHelper.addString("LabelId", "");
                MailFragment.this.mPreferenceHelper.addString("ServiceUsername", "");
                MailFragment.this.mPreferenceHelper.addBoolean("mailAllInboxFlag", true);
            }
            else
            {
                MailFragment.this.mPreferenceHelper.addBoolean("mailAllInboxFlag", false);
                MailFragment.this.accountname = ((ServiceAccountByUserModel) MailFragment.this.mServiceAccountList.get(MailFragment.this.userClickedItemSADrawer)).getServiceAccountId();
                Log.d("droid", "accountname ::::: " + MailFragment.this.accountname);
            }
            MailFragment.this.navigateToNext();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.Mail);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.mail_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


}
