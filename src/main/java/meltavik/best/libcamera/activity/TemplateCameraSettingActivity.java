/*
 * Shows the camera settings: switches for shutter sound, front mirror and timestamp, plus a choice
 * of timestamp date format. Each setting is stored as a string in the "setting" group through
 * PreferenceStore. A switch writes "open" or "close" whenever it is toggled, and on create each
 * switch is set from its stored value, or given a default that is written back when nothing is
 * stored. The date format is kept as an index from "0" to "4". onCreate renders each of the five
 * formats with the current time, and formatForIndex maps an index to its rendered sample, which is
 * shown in the label and listed in the dialog.
 */
package meltavik.best.libcamera.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import meltavik.best.libcamera.R;

import androidx.appcompat.app.AlertDialog;

import lib.base.common.util.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TemplateCameraSettingActivity extends AppCompatActivity {
    public SwitchCompat soundSwitch;
    public SwitchCompat timeStampSwitch;
    public SwitchCompat frontMirrorSwitch;
    public TextView timestampFormatView;
    /**
     * Holds the text last produced by formatForIndex, which overwrites it on every call.
     */
    public String selectedDateText="";

    /**
     * These five samples hold the current time rendered in each format, computed once in onCreate;
     * their order matches indices 0 to 4 in formatForIndex and in the dialog list.
     */
    public String formatDashShort;
    public String formatDashLong;
    public String formatSlashShort;
    public String formatSlashLong;
    public String formatDotLong;
    /**
     * This index is kept as a string but parsed with Integer.valueOf, so a non-numeric stored
     * value throws NumberFormatException.
     */
    public String savedFormatIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_camera_setting);
        if(getSupportActionBar()!=null)getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        findViewById(R.id.camera_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        timestampFormatView= (TextView) findViewById(R.id.select_timestamp);

        // A single timestamp is shared so that all five samples show the same moment.
        long timeMs = System.currentTimeMillis();
        // The pattern hh is a 12-hour clock (01 to 12), so the AM/PM marker is added separately;
        // for example, 14:05 renders as "02:05" plus " PM".
        SimpleDateFormat formatterDashShort = new SimpleDateFormat("MM-dd-yy hh:mm");
        SimpleDateFormat formatterDashLong = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        SimpleDateFormat formatterSlashShort = new SimpleDateFormat("MM/dd/yy hh:mm");
        SimpleDateFormat formatterSlashLong = new SimpleDateFormat("MM/dd/yyyy hh:mm");
        SimpleDateFormat formatterDotLong = new SimpleDateFormat("MM.dd.yyyy hh:mm");
        Calendar calendar = new GregorianCalendar();
        // The AM/PM marker comes from a new Calendar in the default time zone, not from timeMs.
        String suffix = (calendar.get(Calendar.AM_PM) == Calendar.AM) ? " AM" : " PM";
        formatDashShort = formatterDashShort.format(new Date(timeMs)) + suffix;
        formatDashLong = formatterDashLong.format(new Date(timeMs)) + suffix;
        formatSlashShort = formatterSlashShort.format(new Date(timeMs)) + suffix;
        formatSlashLong = formatterSlashLong.format(new Date(timeMs)) + suffix;
        formatDotLong = formatterDotLong.format(new Date(timeMs)) + suffix;

        // A null value means the format has never been chosen.
        savedFormatIndex= PreferenceStore.getString(getApplicationContext(), "setting", "time_format");
        if (savedFormatIndex == null) {//设置相机默认值
            // The default index is held only in memory and is not written back, so the preference
            // stays unset until the user picks a format in the dialog.
            savedFormatIndex="0";
            selectedDateText=formatDashShort;

        }else {
            selectedDateText=formatForIndex(savedFormatIndex);
        }
        timestampFormatView.setText(selectedDateText);

        findViewById(R.id.select_timestamp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TemplateCameraSettingActivity.this);
                builder.setTitle("Date Format");
                builder.setSingleChoiceItems(new String[]{formatDashShort, formatDashLong, formatSlashShort, formatSlashLong, formatDotLong}
                        , Integer.valueOf(savedFormatIndex), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped row position, 0 to 4, and it is saved as its
                                // decimal string, for example row 3 is saved as "3".
                                PreferenceStore.putString(getApplicationContext(), "setting", "time_format", String.valueOf(which));
                                timestampFormatView.setText(formatForIndex(String.valueOf(which)));
                                // The in-memory index is updated so that reopening the dialog in
                                // this session preselects the new choice.
                                savedFormatIndex=String.valueOf(which);
                                dialog.dismiss();
                            }
                        });

                builder.setNegativeButton("Cancel", null);
                builder.show();
            }
        });

        soundSwitch = (SwitchCompat) findViewById(R.id.mSlideSwitchView_sound);
        // The listener is attached before the initial setChecked below, so that call writes the
        // value again whenever it changes the switch's state.
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    PreferenceStore.putString(getApplicationContext(), "setting", "shutter_sound", "open");
                } else {
                    PreferenceStore.putString(getApplicationContext(), "setting", "shutter_sound", "close");
                }
            }
        });
        String soundState = PreferenceStore.getString(getApplicationContext(), "setting", "shutter_sound");
        if (soundState == null) {//设置相机默认值
            // Shutter sound defaults to off, and "close" is stored at once so later reads find a
            // value.
            soundSwitch.setChecked(false);
            PreferenceStore.putString(getApplicationContext(), "setting", "shutter_sound", "close");
        } else if ("open".equals(soundState)) {
            soundSwitch.setChecked(true);
        } else {
            soundSwitch.setChecked(false);
        }

       frontMirrorSwitch = (SwitchCompat) findViewById(R.id.mSlideSwitchView_frontmirror);
        frontMirrorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    PreferenceStore.putString(getApplicationContext(), "setting", "frontmirror", "open");
                } else {
                    PreferenceStore.putString(getApplicationContext(), "setting", "frontmirror", "close");
                }
            }
        });

        String frontmirrorState = PreferenceStore.getString(getApplicationContext(), "setting", "frontmirror");
        if (frontmirrorState == null) {//设置相机默认值
            // Front mirror defaults to on, unlike shutter sound and timestamp, which both default
            // to off.
            frontMirrorSwitch.setChecked(true);
            PreferenceStore.putString(getApplicationContext(), "setting", "frontmirror", "open");
        } else if ("open".equals(frontmirrorState)) {
            frontMirrorSwitch.setChecked(true);
        } else {
            frontMirrorSwitch.setChecked(false);
        }

        timeStampSwitch = (SwitchCompat) findViewById(R.id.mSlideSwitchView_time);
        timeStampSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    PreferenceStore.putString(getApplicationContext(), "setting", "time_stamp", "open");
                } else {
                    PreferenceStore.putString(getApplicationContext(), "setting", "time_stamp", "close");
                }
            }
        });
        String timestampState = PreferenceStore.getString(getApplicationContext(), "setting", "time_stamp");
        if (timestampState == null) {//设置相机默认值
            // Timestamp defaults to off, and "close" is stored at once, the same as shutter sound.
            timeStampSwitch.setChecked(false);
            PreferenceStore.putString(getApplicationContext(), "setting", "time_stamp", "close");
        } else if ("open".equals(timestampState)) {
            timeStampSwitch.setChecked(true);
        } else {
            timeStampSwitch.setChecked(false);
        }
    }

    /**
     * Parses the index with Integer.valueOf, so non-numeric input throws NumberFormatException; it
     * stores the chosen sample in selectedDateText and returns it, for example "3" gives
     * formatSlashLong.
     */
    public final String formatForIndex(String index){
        switch (Integer.valueOf(index)) {
            case 0: {        //MM-dd-yy hh:mm
                selectedDateText=formatDashShort;
                break;
            }
            case 1: {    //yyyy-MM-dd hh:mm
                selectedDateText=formatDashLong;
                break;
            }
            case 2: {     //MM/dd/yy hh:mm
                selectedDateText=formatSlashShort;
                break;
            }
            case 3: {     //MM/dd/yyyy hh:mm
                selectedDateText=formatSlashLong;
                break;
            }
            case 4: {
                selectedDateText=formatDotLong;     //MM.dd.yyyy hh:mm
                break;
            }
            // Any index outside 0 to 4, for example "7", falls back to the first format,
            // formatDashShort.
            default:
                selectedDateText=formatDashShort;
                break;
        }
        return selectedDateText;
    }
}
