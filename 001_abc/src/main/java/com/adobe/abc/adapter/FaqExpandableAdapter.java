/*
 * Feeds an ExpandableListView from a list of question strings and a map from each question's text
 * to its answer strings. Groups are questions by position, and children are the answers stored
 * under that question's text. Both row kinds go through textRow, which inflates a platform layout
 * only for new views and then sets text1.
 */
package com.adobe.abc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * The FAQ questions as groups and their answers as children.
 */
public class FaqExpandableAdapter extends BaseExpandableListAdapter {

    Context context;
    List<String> questions;
    HashMap<String, List<String>> answers;

    public FaqExpandableAdapter(Context context, List<String> questions, HashMap<String, List<String>> answers) {
        this.context = context;
        this.questions = questions;
        this.answers = answers;
    }

    @Override
    public int getGroupCount() {
        return questions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Answers are looked up by the question's text, so every question needs a list in the map.
        // A missing key makes get return null and size throws. Two questions with the same text
        // share one answer list.
        return answers.get(questions.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return questions.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return answers.get(questions.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. Child ids repeat across groups (the first answer of every group
        // has id 0), and hasStableIds returns false to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return textRow(android.R.layout.simple_expandable_list_item_1, (String) getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return textRow(android.R.layout.simple_list_item_1, (String) getChild(groupPosition, childPosition), convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answers are display-only, so taps on them are not treated as a selection.
        return false;
    }

    private View textRow(int layout, String text, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is. Only a new one is inflated, with attachToRoot false
        // because the list adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
        return convertView;
    }
}
