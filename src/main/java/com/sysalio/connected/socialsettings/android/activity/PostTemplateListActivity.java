/*
 * Lists the stored message templates and reloads them from the template DAO each time the screen
 * resumes, so changes made on other screens show up here. The adapter rows and mTemplates are kept
 * index for index, so a tapped or long-pressed position picks the matching template. A tap sends
 * that template to PostTemplateDetailActivity, the add button opens PostTemplateEditActivity with
 * no extra, and the context menu deletes the chosen template and reloads.
 */
package com.sysalio.connected.socialsettings.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sysalio.connected.socialsettings.ManagerHolder;
import com.sysalio.connected.socialsettings.R;
import com.sysalio.connected.socialsettings.db.PostTemplateDao;
import com.sysalio.connected.socialsettings.model.PostTemplate;
import com.sysalio.connected.socialsettings.util.PostTemplateHelper;
import com.sysalio.connected.util.ui.BaseActivity;
import com.sysalio.widget.base.ActionbarImgLRS1;
import com.sysalio.widget.base.holder.ImageHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of message templates in their order: tapping one shows it, "add" writes a new one, a
 * long press offers to delete it.
 */
public class PostTemplateListActivity extends BaseActivity {

    /**
     * Same key as in PostTemplateDetailActivity; the two must agree for the template to arrive.
     */
    private static final String EXTRA_SELECTED_POST_TEMPLATE = "com.sysalio.connected.ss.SELECTED_POST_TEMPLATE";

    private PostTemplateDao mPostTemplateDao;
    /**
     * Starts empty to match the empty adapter; loadTemplates replaces the whole list rather than
     * editing it.
     */
    private List<PostTemplate> mTemplates = new ArrayList<PostTemplate>();
    private ArrayAdapter<String> mAdapter;
    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageHolder upCaret = new ImageHolder(ManagerHolder.getInstance(this).getCallerAppIcon());
        ImageHolder add = new ImageHolder(R.drawable.app_facebook_android_icon_addnew,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No template is passed here, unlike the edit button on the detail screen.
                        startActivity(new Intent(PostTemplateListActivity.this,
                                PostTemplateEditActivity.class));
                    }
                });
        ActionbarImgLRS1.setAsActionBar(this, upCaret, R.string.SID_CE_CA_FACEBOOK_MSGCENTER_TITLE,
                add);
        setContentView(R.layout.socsettings_post_template);

        // The DAO belongs to the application-wide ManagerHolder, which opens its database writable
        // on first use.
        mPostTemplateDao = ManagerHolder.getInstance(this).getDaoManager().getPostTemplateDao();
        mListView = (ListView) findViewById(R.id.post_template);
        mListView.setEmptyView(findViewById(R.id.emptyTemplates));
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                new ArrayList<String>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PostTemplateListActivity.this,
                        PostTemplateDetailActivity.class);
                intent.putExtra(EXTRA_SELECTED_POST_TEMPLATE, (Parcelable) mTemplates.get(position));
                startActivity(intent);
            }
        });
        // After this, a long press builds the menu in onCreateContextMenu, and the row reaches
        // onContextItemSelected as AdapterContextMenuInfo.
        registerForContextMenu(mListView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is the first load too.
        loadTemplates();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.socsettings_post_template_list_context_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_delete_post) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                    .getMenuInfo();
            // Deletes the template at the position the menu was opened on, then rebuilds both
            // lists so their indexes match again.
            mPostTemplateDao.delete(mTemplates.get(info.position));
            loadTemplates();
            return true;
        }
        return super.onContextItemSelected(item);
    }

    private void loadTemplates() {
        // The reference is swapped first and the adapter is then refilled in the same order, so
        // row i shows the localized text of mTemplates.get(i).
        mTemplates = mPostTemplateDao.getAllOrdered(getApplicationContext());
        mAdapter.clear();
        for (PostTemplate template : mTemplates) {
            mAdapter.add(PostTemplateHelper.localizePost(template, this));
        }
        mAdapter.notifyDataSetChanged();
    }
}
