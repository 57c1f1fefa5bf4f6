package com.sysalio.connected.base.ui.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sysalio.connected.base.R;
import com.sysalio.connected.base.ui.main.business.IDiagnosisStep;
import com.sysalio.widget.base.LineItemImgLS1;

import java.util.ArrayList;

/**
 * Lists the self-diagnosis steps run so far: a passed step shows a check mark, a failed one a
 * cross, one still running the progress icon.
 */
public class DiagnoseListAdapter extends BaseAdapter {

    private final Context mContext;

    private final ArrayList<IDiagnosisStep> mSteps;

    /**
     * @param context the context to inflate rows with
     * @param steps the steps run so far; the adapter reads this list, callers change it
     */
    public DiagnoseListAdapter(final Context context, final ArrayList<IDiagnosisStep> steps) {
        mContext = context;
        mSteps = steps;
    }

    @Override
    public int getCount() {
        return mSteps.size();
    }

    @Override
    public IDiagnosisStep getItem(final int position) {
        return mSteps.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        IDiagnosisStep step = mSteps.get(position);
        View view = LineItemImgLS1.createView(mContext, convertView, parent, step.getTitle(), null);
        int icon;
        if (step.isSuccessfull()) {
            icon = R.drawable.main_common_android_icon_checkmark;
        } else if (!step.isChecked()) {
            icon = R.drawable.main_common_android_icon_process;
        } else {
            icon = R.drawable.main_common_android_icon_cancel;
        }
        ((ImageView) view.findViewById(R.id.image_slot)).setImageResource(icon);
        return view;
    }
}
