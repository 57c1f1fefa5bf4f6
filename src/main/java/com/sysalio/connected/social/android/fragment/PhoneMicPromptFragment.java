/*
 * Binds one checkbox to a stored setting. Creating the view shows the stored value, and each
 * toggle writes the new value back.
 */
package com.sysalio.connected.social.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.hmi.settings.SocialSettings;

/**
 * Settings page of the prompt that the car shows before a voice message is recorded with the
 * phone's microphone. The switch is stored in {@link SocialSettings}.
 */
public class PhoneMicPromptFragment extends LBSBaseFragment {

    private CheckBox mSwMicrophone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phonemicprompt, container, false);
        mSwMicrophone = (CheckBox) view.findViewById(R.id.switchMicrophone);
        // Set before the listener is attached, so showing the stored value does not write it
        // straight back.
        mSwMicrophone.setChecked(SocialSettings.INSTANCE.getSwitchPhoneMicPrompt(getActivity()));
        mSwMicrophone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SocialSettings.INSTANCE.setSwitchPhoneMicPrompt(getActivity(), isChecked);
            }
        });
        return view;
    }

    @Override
    public void closeSwitch() {
        // Unchecking fires the change listener, which also stores false. This works only after
        // onCreateView, because that is where the checkbox field is set.
        mSwMicrophone.setChecked(false);
    }
}
