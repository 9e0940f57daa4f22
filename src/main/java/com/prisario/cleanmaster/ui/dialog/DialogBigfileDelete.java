/*
 * A confirmation view for deleting large files. It inflates its layout into itself and shows the
 * selected size through a formatted string. Cancel and confirm taps go to one registered listener
 * as false or true.
 */
package com.prisario.cleanmaster.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;

public class DialogBigfileDelete extends LinearLayout implements
View.OnClickListener {
    
    public DialogBigfileDelete(Context context,int size){
        super(context);
        LayoutInflater.from(context).inflate(
                R.layout.bigfile_delete_dialog, this);
       TextView selectSizeText = (TextView)findViewById(R.id.delete_select_size);
       findViewById(R.id.bigfile_delete_cancel).setOnClickListener(this);
       findViewById(R.id.bigfile_delete_confirm).setOnClickListener(this);
       // The size is passed unchanged as a format argument to the confirm_delete string, with no
       // unit conversion here.
       selectSizeText.setText(context.getString(R.string.confirm_delete,size));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.bigfile_delete_cancel:
            // With no listener set, taps on either button do nothing.
            if(listener != null)
                listener.onClick(false);
            break;
        case R.id.bigfile_delete_confirm:
            if(listener != null)
                listener.onClick(true);
            break;
        }
        
    }
    
    public interface BigfileDeleteClickListener{
        public void onClick(boolean isEnabled);
    }
    
    private BigfileDeleteClickListener listener;
    public void setBigfileDeleteClickListener(BigfileDeleteClickListener listener){
        this.listener = listener;
    }

}
