/*
 * Collects a star rating and a written review for a doctor, shown by avatar and nickname, and
 * hands them to CallEvaluate as a map. The rating bar mirrors its value into itemGrade, and the
 * text watcher mirrors the character count into num. Eight preset phrase views append their text
 * to the review. Submit requires a rating between 1 and 5 and non-empty text, rounds the rating,
 * sends "star" and "contents", and dismisses. Tapping the ed_content container focuses the field
 * and asks for the soft keyboard.
 */
package com.dormenex.userside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dormenex.userside.R;
import com.dormenex.userside.utils.GlideUtils;
import com.dormenex.userside.utils.ToastUtil;
import com.dormenex.userside.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class EvaluateDialog extends Dialog implements View.OnClickListener{

    private CircleImageView doctorHand;
    private TextView itemGrade;
    private TextView num;
    private RatingBar ratingBar;
    private TextView name;
    private LinearLayout edContent;
    private EditText edTv;
    private TextView evaluate1;
    private TextView evaluate2;
    private TextView evaluate3;
    private TextView evaluate4;
    private TextView evaluate5;
    private TextView evaluate6;
    private TextView evaluate7;
    private TextView evaluate8;
    private ImageView close;
    private TextView submit;

    private Context mContext;
    private String hand;
    private String Nickname;
    /**
     * Mirror of the review text, kept in step by the text watcher and the phrase clicks; submit
     * reads the EditText directly instead.
     */
    private String content = "";
    /**
     * Must be set through setCallEvaluate before a valid submit, because evaluateFinish is called
     * on it directly.
     */
    public CallEvaluate callEvaluate;

    public EvaluateDialog(Context context, int themeResId, String hand, String Nickname) {
        super(context, themeResId);
        mContext = context;
        this.hand = hand;
        this.Nickname = Nickname;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_evaluate);
        doctorHand = findViewById(R.id.doctor_hand);
        itemGrade = findViewById(R.id.item_grade);
        num = findViewById(R.id.num);
        ratingBar = findViewById(R.id.ratingBar);
        name = findViewById(R.id.name);
        edContent = findViewById(R.id.ed_content);
        edTv = findViewById(R.id.ed_tv);
        evaluate1 = findViewById(R.id.evaluate_1);
        evaluate2 = findViewById(R.id.evaluate_2);
        evaluate3 = findViewById(R.id.evaluate_3);
        evaluate4 = findViewById(R.id.evaluate_4);
        evaluate5 = findViewById(R.id.evaluate_5);
        evaluate6 = findViewById(R.id.evaluate_6);
        evaluate7 = findViewById(R.id.evaluate_7);
        evaluate8 = findViewById(R.id.evaluate_8);
        close = findViewById(R.id.close);
        submit = findViewById(R.id.submit);
        edContent.setOnClickListener(this);
        close.setOnClickListener(this);
        submit.setOnClickListener(this);
        evaluate1.setOnClickListener(this);
        evaluate2.setOnClickListener(this);
        evaluate3.setOnClickListener(this);
        evaluate4.setOnClickListener(this);
        evaluate5.setOnClickListener(this);
        evaluate6.setOnClickListener(this);
        evaluate7.setOnClickListener(this);
        evaluate8.setOnClickListener(this);
        name.setText(Nickname);
        GlideUtils.loadDef(doctorHand,hand);
        edTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts String.length, which counts UTF-16 units, so an emoji made of a surrogate
                // pair adds 2.
                num.setText(s.toString().length() + "");
                content = s.toString();
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Float-to-string conversion always shows a decimal, e.g. 4 stars displays "4.0"
                // and 3.5 displays "3.5".
                itemGrade.setText(rating + "");
            }
        });
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close:
                dismiss();
                break;
            case R.id.ed_content:
                // Focus flags are set before requestFocus, because requestFocus fails on a view
                // that is not focusable in touch mode.
                edTv.setFocusable(true);
                edTv.setFocusableInTouchMode(true);
                edTv.requestFocus();
                showInputMethod(mContext, edTv);
                break;
            case R.id.submit:
                float rating = ratingBar.getRating();
                // An untouched RatingBar reports 0, so this also rejects a submit with no stars
                // chosen.
                if(rating<1||rating>5){
                    ToastUtil.showLong(mContext,"评价不能小于1或大于5");
                    return;
                }
                // This local shadows the content field; validation and the map use the live
                // EditText text.
                String content = edTv.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showLong(mContext,"请填写评价");
                    return;
                }
                // Math.round on a float rounds half up, e.g. 3.5 becomes 4 and 4.4 becomes 4.
                int round = Math.round(rating);

                Map<String,Object> map = new HashMap<>();
                map.put("star",round);
                map.put("contents",content);
                callEvaluate.evaluateFinish(map);
                dismiss();
                break;
            case R.id.evaluate_1:
            case R.id.evaluate_2:
            case R.id.evaluate_3:
            case R.id.evaluate_4:
            case R.id.evaluate_5:
            case R.id.evaluate_6:
            case R.id.evaluate_7:
            case R.id.evaluate_8:
                // Appends the chip text with no separator, e.g. existing text "Kind" plus a chip
                // "Patient" gives "KindPatient". setText fires the watcher, which refreshes num,
                // and setSelection moves the cursor to the end.
                TextView tv = (TextView) v;
                this.content = edTv.getText().toString() + tv.getText().toString();
                edTv.setText(this.content);
                edTv.setSelection(edTv.getText().length());
                break;
        }
    }

    public void setCallEvaluate(CallEvaluate callEvaluate){
        this.callEvaluate = callEvaluate;
    }

    public interface CallEvaluate{
        void evaluateFinish(Map<String,Object> map);
    }

    /**
     * SHOW_IMPLICIT is a request the input method may decline, which is why the field is given
     * focus first.
     */
    public static void showInputMethod(Context mContext, final EditText ed) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(ed, InputMethodManager.SHOW_IMPLICIT);
    }

}
