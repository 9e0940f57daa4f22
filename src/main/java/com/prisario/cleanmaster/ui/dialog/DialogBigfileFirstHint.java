/*
 * A first-time hint view for the big-file screen, with a toggleable check image and a confirm
 * button. The check state starts from the stored no-hint preference. Each tap on the image flips
 * the state together with the image and its color filter. Confirm hands the current state to the
 * listener; this view never writes it back to the preference itself.
 */
package com.prisario.cleanmaster.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.cleanmaster.view.skin.ColorImageView;

public class DialogBigfileFirstHint extends LinearLayout implements View.OnClickListener{

    public DialogBigfileFirstHint(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.bigfile_dialog, this);
        findViewById(R.id.bigfile_dialog_confirm).setOnClickListener(this);
        select = (ColorImageView)findViewById(R.id.bigfile_dialog_image);
        select.setColorFilterEnabled(false);
        select.setOnClickListener(this);
    }

    private BigfileCleanOnClickListener listener;
    public void setBigfileCleanOnClickListener(BigfileCleanOnClickListener listener){this.listener = listener;}
    private ColorImageView select;
    /**
     * Field initializers run after super() but before the constructor body, so the preference is
     * read once per view, at construction.
     */
    private boolean isEnabled = MyApplication.mCleanPreference.getNoHint(); 
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.bigfile_dialog_confirm:
            if(listener != null){
                listener.onClick(isEnabled);
            }
            break;
        case R.id.bigfile_dialog_image:
            // The image and color filter are switched together with the flag, so the check mark
            // matches the value that a later confirm passes on.
            if(isEnabled == false){
                select.setImageResource(R.drawable.select_point_pressed);
                select.setColorFilterEnabled(true);
                isEnabled = true;
            }
            else{
                select.setImageResource(R.drawable.select_default);
                select.setColorFilterEnabled(false);
                isEnabled = false;
            }
            break;
        }
    }
    
    public interface BigfileCleanOnClickListener{
        public void onClick(boolean isEnabled);
    }

}
