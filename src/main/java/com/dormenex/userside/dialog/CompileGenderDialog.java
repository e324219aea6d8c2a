/*
 * Lets the user pick one of two radio buttons and returns the choice as a string. The
 * constructor's type sets the first check: 1 checks the man button, and any other value checks the
 * girl button. The group listener rewrites type on each change, and the confirm button sends type
 * as a string to the callback and dismisses.
 */
package com.dormenex.userside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.dormenex.userside.R;

public class CompileGenderDialog extends Dialog {

    private Context mContext;
    private ImageView close;
    private RadioGroup genderGroup;
    private RadioButton genderGirl;
    private RadioButton genderMan;
    private TextView Goto;
    public CompileGenderDialog.CallBackGender callBackGender;
    /**
     * Becomes 1 for the man button or 0 for the girl button once the user changes the selection;
     * until then it keeps the constructor value, so passing 5 and confirming at once sends "5".
     */
    private int type;

    public CompileGenderDialog(@NonNull Context context, int themeResId,int type) {
        super(context, themeResId);
        this.mContext = context;
        this.type = type;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comile_gender);

        close = findViewById(R.id.close);
        genderGroup = findViewById(R.id.gender_Group);
        genderGirl = findViewById(R.id.gender_girl);
        genderMan = findViewById(R.id.gender_man);
        Goto = findViewById(R.id.Goto);

        // The group's change listener is attached only after these setChecked calls, so the first
        // check does not rewrite type.
        if (type == 1){
            genderMan.setChecked(true);
            genderGirl.setChecked(false);
        }else{
            genderMan.setChecked(false);
            genderGirl.setChecked(true);
        }

        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any checked id other than the girl button maps to 1.
                if( checkedId == R.id.gender_girl){
                    type = 0;
                }else {
                    type = 1;
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Goto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type+"" turns the int into its decimal string, such as "0" or "1".
                callBackGender.finishGender(type+"");
                dismiss();
            }
        });

    }

    public interface CallBackGender {
        void finishGender(String content);
    }

    public void setCallBackGender(CompileGenderDialog.CallBackGender callBackGender) {
        this.callBackGender = callBackGender;
    }

}
