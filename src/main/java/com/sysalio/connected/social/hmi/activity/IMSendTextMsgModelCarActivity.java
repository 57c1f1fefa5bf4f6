/*
 * Lists the stored post templates and opens the send-text screen with the one the user picks.
 * onCreate builds the template helper once. onStart binds the widgets, reads the user from the
 * bundle under "immsguser", and only when one is present creates the adapter and loads the
 * templates. onStop empties the adapter. A row click forwards the same user plus the chosen
 * template text.
 */
package com.sysalio.connected.social.hmi.activity;

import android.os.Bundle;
import android.util.Log;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.common.db.User;
import com.sysalio.connected.social.hmi.adapter.DetailTextAdapter;
import com.sysalio.connected.socialsettings.ManagerHolder;
import com.sysalio.connected.socialsettings.util.PostTemplateHelper;
import com.sysalio.connected.ui.widget.CarLabel;
import com.sysalio.connected.ui.widget.CarList;

import java.util.ArrayList;
import java.util.List;

public class IMSendTextMsgModelCarActivity extends AbsBaseCarActivity {

    private DetailTextAdapter adapter;

    private User mMsgUser;

    private CarLabel mCarLabelNoTempleate;

    private CarList mCarListIMSendMessage;

    private ArrayList<String> textModelList;

    private PostTemplateHelper mHelper;

    @Override
    public int getStateId() {
        return CarR.layout.IMSendMessageModel;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The helper reads from the post-template DAO held by ManagerHolder, and loadPostTemplates
        // queries it on every start.
        mHelper = new PostTemplateHelper(getCarApplication(), ManagerHolder
                .getInstance(getCarApplication().getAndroidContext()).getDaoManager()
                .getPostTemplateDao());
    }

    @Override
    public void onStart(Bundle savedInstanceState) {
        super.onStart(savedInstanceState);
        Log.e(IMSendTextMsgModelCarActivity.class.getSimpleName(), "onStart");
        initCarViewComponents();
        // With no user, neither the adapter nor the templates are set up, so the list stays empty
        // and the no-templates label stays hidden.
        mMsgUser = (User) savedInstanceState.getSerializable("immsguser");
        if (mMsgUser != null) {
            initCarData();
            loadPostTemplates();
        }
    }

    @Override
    public void onStop() {
        // The adapter only exists once a user was passed in onStart
        if (adapter != null) {
            // Clearing on stop means the old rows are not shown; onStart rebuilds the adapter and
            // reloads them.
            adapter.clear();
            adapter.notifyItemsChanged();
        }
        super.onStop();
    }

    private void initCarViewComponents() {
        mCarLabelNoTempleate = (CarLabel) findWidgetById(CarR.id.labelNoTemplates);
        mCarLabelNoTempleate.setVisible(false);
        mCarListIMSendMessage = (CarList) findWidgetById(CarR.id.tableIMSendMessageModel);
        mCarLabelNoTempleate.setVisible(false);
        mCarListIMSendMessage.setOnItemClickListener(new CarList.OnItemClickListener() {

            @Override
            public void onItemClick(CarList carList, int position) {
                toSendOneTextActivity(position);

            }
        });
    }

    protected void toSendOneTextActivity(int position) {
        Bundle bundle = new Bundle();
        // The user goes back out under the same "immsguser" key that onStart reads.
        bundle.putSerializable("immsguser", mMsgUser);
        // The position comes from the clicked CarList row and indexes textModelList.
        bundle.putString("replytextmsg",
                textModelList.get(position));
        startCarActivity(IMSendTextMsgCarActivity.class, bundle);
        Log.e(IMSendTextMsgModelCarActivity.class.getSimpleName(), "toSendOneTextActivity  end");
    }

    private void initCarData() {
        textModelList = new ArrayList<String>();
        adapter = new DetailTextAdapter(textModelList);
        mCarListIMSendMessage.setAdapter(adapter);
    }

    private void loadPostTemplates() {
        // A null and an empty result are treated alike: the label shows and the list hides.
        final List<String> templates = mHelper.getFilteredPostTemplateList();
        if (templates != null && !templates.isEmpty()) {
            // Clearing first keeps a reload from appending duplicates to earlier rows.
            adapter.clear();
            adapter.addItems(templates);
            adapter.notifyItemsChanged();
            mCarLabelNoTempleate.setVisible(false);
            mCarListIMSendMessage.setVisible(true);
        } else {
            mCarLabelNoTempleate.setVisible(true);
            mCarListIMSendMessage.setVisible(false);
        }
    }

}
