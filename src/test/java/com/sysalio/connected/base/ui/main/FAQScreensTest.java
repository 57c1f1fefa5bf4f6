/*
 * Walks the FAQ screens in sequence: topic list, the questions of one topic, then the answers
 * pager. Each click's started intent is taken from a shadow and passed to buildActivity to start
 * the next screen. The test checks row texts, the section title, the pager's current item, the
 * "3/3" position title and the link on the last answer.
 */
package com.sysalio.connected.base.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sysalio.connected.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * FAQ: topics, the questions of a topic, and the answers paged with the arrows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FAQScreensTest {

    /**
     * Rows put their text in android.R.id.text1.
     */
    private static String textOf(View row) {
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    /**
     * ViewPager children are not kept in page order, so each child's position is read from the
     * pager's hidden infoForChild and compared with the current item; null if none matches.
     */
    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            Object info = ReflectionHelpers.callInstanceMethod(pager, "infoForChild",
                    ReflectionHelpers.ClassParameter.from(View.class, page));
            if ((Integer) ReflectionHelpers.getField(info, "position") == pager.getCurrentItem()) {
                return page;
            }
        }
        return null;
    }

    private static String pageText(ViewPager pager, int id) {
        return ((TextView) currentPage(pager).findViewById(id)).getText().toString();
    }

    @Test
    public void topicListsItsQuestionsAndPagesThroughTheAnswers() {
        Activity topics = Robolectric.setupActivity(InfoFAQActivity.class);
        ListView topicList = (ListView) topics.findViewById(R.id.list);
        assertEquals(2, topicList.getCount());
        assertEquals("Apps", textOf(topicList.getChildAt(1)));
        // Index 1 is the second topic, "Apps".
        topicList.performItemClick(topicList.getChildAt(1), 1, 1);
        Intent questionsIntent = shadowOf(topics).getNextStartedActivity();

        Activity questions = Robolectric.buildActivity(InfoFAQHeadlineActivity.class, questionsIntent)
                .setup().get();
        ListView questionList = (ListView) questions.findViewById(R.id.list);
        assertEquals(3, questionList.getCount());
        assertEquals("Questions on Apps", ((TextView) questions.findViewById(R.id.sectiondevider_category)
                .findViewById(R.id.title_slot)).getText().toString());
        assertEquals("Why does an app ask me to set it up first?", textOf(questionList.getChildAt(1)));
        // The answer intent is read from the application's shadow, not from the questions
        // activity.
        questionList.getChildAt(1).performClick();
        Intent answerIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        Activity answers = Robolectric.buildActivity(InfoFAQDetailsActivity.class, answerIntent)
                .setup().get();
        // Runs posted work so the pager has settled on its initial item before it is read.
        ShadowLooper.idleMainLooper();
        ViewPager pager = (ViewPager) answers.findViewById(R.id.view_pager);
        // The pager opens on index 1, the question that was clicked.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pageText(pager, R.id.answer).startsWith("Some apps need a login"));

        // The right arrow moves to index 2, the last of three answers, shown as "3/3".
        answers.findViewById(R.id.image_slot_right).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Where do I get more apps?", pageText(pager, R.id.question));
        assertEquals("3/3", ((TextView) answers.findViewById(R.id.view_pager_actionbar)
                .findViewById(R.id.title_slot)).getText().toString());
        Spanned answer = (Spanned) currentPage(pager).<TextView>findViewById(R.id.answer).getText();
        URLSpan[] links = answer.getSpans(0, answer.length(), URLSpan.class);
        // The answer text keeps its link as a URLSpan, so the first span holds the target address.
        assertEquals("https://www.sysalio.example/apps", links[0].getURL());
    }
}
