/*
 * Shows six radio choices for an interval and reports which one the user picks. The constructor
 * stores the title, a string-array resource id and the starting index; init, run from onCreate,
 * inflates the layout, labels the rows and checks the starting button. A radio click maps the
 * button to its index, moves the check mark, reports the index through the registered
 * ClickListenerInterface and closes the dialog. setClicklistener must be called before the user
 * can click, because onClick calls the listener with no null check.
 */
package com.sysalio.connected.social.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sysalio.connected.social.R;

public class IntervalDialog extends Dialog implements View.OnClickListener{

    /**
     * <p>Title: ClickListenerInterface</p>
     * <p>Description: dialog click event</p>
     *
     */
    public interface ClickListenerInterface{
        /**
         * Receives the chosen index, the same number used to index rbArray.
         */
        public void doChanged(int i);
    }

    private final Context context;
    private final String title;
    private final int mStringArrayResId;
    private TextView tvTitle,
                     tv1,tv2,tv3,tv4,tv5,tvHand;
    private TextView[] tvArray;
    private RadioButton rb1,rb2,rb3,rb4,rb5,rbHand;
    private RadioButton[] rbArray;
    private int currentIndex;
    /**
     * Index of the checked button in rbArray; the constructor replaces the default of 1, and
     * onClick updates it after each choice.
     */
    private int preIndex = 1;
    private ClickListenerInterface clickListenerInterface;
    private View vi;

    /**
     * selectIndex must lie in 0 to 5, since init uses it directly as an rbArray index.
     */
    public IntervalDialog(Context context,String title,int arrayResId,int selectIndex) {
        super(context,R.style.MyDialog);
        this.context = context;
        this.title = title;
        this.mStringArrayResId = arrayResId;
        this.preIndex = selectIndex;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init(){
        LayoutInflater inflater = LayoutInflater.from(context);
        vi = inflater.inflate(R.layout.dialog_update_interval, null);
        setContentView(vi);

        tvTitle = (TextView)vi.findViewById(R.id.id_dialog_interval_title);
        tvTitle.setText(title);
        //load text
        tv1 = (TextView)vi.findViewById(R.id.tvInterval1);
        tv2 = (TextView)vi.findViewById(R.id.tvInterval2);
        tv3 = (TextView)vi.findViewById(R.id.tvInterval3);
        tv4 = (TextView)vi.findViewById(R.id.tvInterval4);
        tv5 = (TextView)vi.findViewById(R.id.tvInterval5);
        tvHand = (TextView)vi.findViewById(R.id.tvIntervalHand);
        // Labels are assigned in this order, tv1 to tv5 and then tvHand, so the string array's
        // sixth entry labels the manual row; the array may hold at most six entries, one per view
        // here.
        tvArray = new TextView[]{tv1,tv2,tv3,tv4,tv5,tvHand};
        String[] txtArray = context.getResources().getStringArray(mStringArrayResId);
        for(int i=0; i<txtArray.length; i++) {
            tvArray[i].setText(txtArray[i]);
        }

        //radio button
        rb1 = (RadioButton)vi.findViewById(R.id.id_dialog_interval_rb1);
        rb2 = (RadioButton)vi.findViewById(R.id.id_dialog_interval_rb2);
        rb3 = (RadioButton)vi.findViewById(R.id.id_dialog_interval_rb3);
        rb4 = (RadioButton)vi.findViewById(R.id.id_dialog_interval_rb4);
        rb5 = (RadioButton)vi.findViewById(R.id.id_dialog_interval_rb5);
        rbHand = (RadioButton)vi.findViewById(R.id.id_dialog_interval_rbHand);

        // index 0 is the manual option, 1-5 the preset intervals
        rbArray = new RadioButton[]{rbHand,rb1,rb2,rb3,rb4,rb5};
        //initial radio status
        rbArray[preIndex].setChecked(true);

        // All six buttons share this dialog as their listener, so onClick tells them apart by view
        // id.
        rb1.setOnClickListener(this);
        rb2.setOnClickListener(this);
        rb3.setOnClickListener(this);
        rb4.setOnClickListener(this);
        rb5.setOnClickListener(this);
        rbHand.setOnClickListener(this);

        //cancel button
        vi.findViewById(R.id.id_dialog_interval_cancel).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // get screen size
        // For example, a 1080-pixel-wide display gives a dialog 972 pixels wide; the cast drops
        // any fraction.
        lp.width = (int) (d.widthPixels * 0.9); // set dialog width to 90% screen size
        dialogWindow.setAttributes(lp);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface){
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if(id == R.id.id_dialog_interval_rb1){
            currentIndex = 1;
        }else if(id == R.id.id_dialog_interval_rb2){
            currentIndex = 2;
        }else if(id == R.id.id_dialog_interval_rb3){
            currentIndex = 3;
        }else if(id == R.id.id_dialog_interval_rb4){
            currentIndex = 4;
        }else if(id == R.id.id_dialog_interval_rb5){
            currentIndex = 5;
        }else if(id == R.id.id_dialog_interval_rbHand){
            currentIndex = 0;
        }
        // The old button is unchecked by hand before the new one is checked; clicking the button
        // that is already checked unchecks and rechecks the same one.
        rbArray[preIndex].setChecked(false);
        rbArray[currentIndex].setChecked(true);
        preIndex = currentIndex;
        // The listener hears the same index that is now stored in preIndex, and is told before the
        // dialog closes.
        clickListenerInterface.doChanged(currentIndex);
        dismiss();

    }
}
