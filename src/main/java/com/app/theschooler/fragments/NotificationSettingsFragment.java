/*
 * Shows one switch that turns driver notifications on or off and keeps its state in a private
 * preferences file named NotificationDriver under the key enableNotification. onCreateView
 * inflates the layout and passes it to initUI. initUI reads the stored value and sets the switch
 * to match. Only after that does it attach a listener that writes each later change back to the
 * same key.
 */
package com.app.theschooler.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.app.theschooler.R;

public class NotificationSettingsFragment extends Fragment {
    private SwitchCompat toggleSwitch;
    private boolean flag = true ;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor ;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutInflater = inflater.inflate(R.layout.fragment_notification_settings,container,false);
        initUI(layoutInflater);
        return layoutInflater;
    }

    private void initUI(View layoutInflater) {
        toggleSwitch = (SwitchCompat)layoutInflater.findViewById(R.id.toggleSwitch);
        pref = getActivity().getSharedPreferences("NotificationDriver", Context.MODE_PRIVATE);
        editor = pref.edit();
        // An unset key reads as true, so notifications count as enabled until the user turns the
        // switch off.
        flag = pref.getBoolean("enableNotification",true);
        if (flag) {
            toggleSwitch.setChecked(true);
        }
        else {
            toggleSwitch.setChecked(false);
        }
        // The listener is attached after setChecked, so restoring the saved state does not cause a
        // write.
        toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean("enableNotification",true);
                }
                else {
                    editor.putBoolean("enableNotification",false);
                }
                // commit writes synchronously on the calling thread, so the value is on disk
                // before the handler returns.
                editor.commit();
            }
        });
    }
}
