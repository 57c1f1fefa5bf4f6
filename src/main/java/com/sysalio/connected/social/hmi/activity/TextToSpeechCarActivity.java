/*
 * Shows a title and a body text in two one-row lists and hands both, joined, to the speech
 * read-out provided by SpeechCarActivity. The list widgets are looked up in onCreate and filled in
 * onStart from the bundle's "title" and "content" strings, so onCreate must run first.
 */
package com.sysalio.connected.social.hmi.activity;

import android.os.Bundle;

import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.hmi.adapter.DetailTextAdapter;
import com.sysalio.connected.ui.SpeechCarActivity;
import com.sysalio.connected.ui.widget.CarList;

import java.util.ArrayList;

public class TextToSpeechCarActivity extends SpeechCarActivity {
    private final Logger sLogger = Logger
            .getLogger(TextToSpeechCarActivity.class.getSimpleName());

    private CarList mCarListTitle;
    private CarList mCarListContent;

    @Override
    public void onCreate() {
        super.onCreate();

        // the title and content lists of the read-out state (4500) follow its status label 4507
        mCarListTitle=(CarList)findWidgetById(4508);
        mCarListContent=(CarList)findWidgetById(4509);

    }

    @Override
    public void onStart(Bundle bundle) {
        super.onStart(bundle);

        // The bundle must not be null here. A missing key yields a null row and the word null in
        // the spoken text.
        String title=bundle.getString("title");
        sLogger.d("title----%s",title);
        ArrayList<String> list=new ArrayList<String>();
        list.add(title);
        DetailTextAdapter adapter=new DetailTextAdapter(list);
        mCarListTitle.setAdapter(adapter);

        String content=bundle.getString("content");
        ArrayList<String> list2=new ArrayList<String>();
        list2.add(content);
        DetailTextAdapter adapt=new DetailTextAdapter(list2);
        mCarListContent.setAdapter(adapt);


        // Spoken text is the title, one space, then the content; for example "News" and "Rain
        // ahead" give "News Rain ahead".
        setReadoutValues(title + " " + content, 0,
                1);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
