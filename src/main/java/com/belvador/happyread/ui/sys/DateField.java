/*
 * EditText that holds a Date and edits it through pickers rather than the keyboard: the input type
 * is TYPE_NULL, and each touch-down opens either a DatePickerDialog or a custom date-and-time
 * dialog. The date field, the formatter df and the Calendar c are shared state: setDate stores the
 * date, writes it out through df and notifies the listener, while both dialogs read from and write
 * into c. Text is parsed back with df when focus is lost, and a parse failure, or empty text when
 * nullable is false, shows a toast and reopens a dialog.
 */
package com.belvador.happyread.ui.sys;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.belvador.happyread.R;
import com.belvador.happyread.utils.T;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateField extends EditText {

    private Context context;

    private String format = "yyyy-MM-dd";
    /**
     * df follows format only through setFormat, which calls applyPattern on it; the two must be
     * changed together.
     */
    private SimpleDateFormat df = new SimpleDateFormat(format);
    private boolean nullable = false;
    /**
     * On touch, false opens the date-only picker and true opens the date-and-time dialog; after a
     * failed validation on focus loss the choice runs the other way.
     */
    private boolean time_special = false;

    public boolean isNullable() {
        return nullable;
    }

    public boolean isTimeSpecial() {
        return time_special;
    }

    public void setTimeSpecial(boolean b) {
        time_special = b;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    /**
     * Starting value for both pickers and scratch space for the value the user picks.
     */
    private Calendar c = Calendar.getInstance();
    @Deprecated
    private Date date;

    public String getFormat() {
        return format;
    }

    /**
     * Re-applies the pattern and reformats the current date, so text shown as yyyy-MM-dd is
     * rewritten in the new pattern.
     */
    public void setFormat(String format) {
        this.format = format;
        df.applyPattern(format);
        setText(df.format(getDate()));
    }

    public DateField(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DateField(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DateField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public interface OnDateChangedListener {
        void dateChanged(Date date);
    }

    private OnDateChangedListener onDateChangedListener;

    public void setOnDateChangedListener(
            OnDateChangedListener onDateChangedListener) {
        this.onDateChangedListener = onDateChangedListener;
    }

    /**
     * Runs from every constructor and sets the date to now, so getDate has a value before any
     * caller reads it; no listener can be registered yet, so this first setDate notifies nobody.
     */
    private void init() {
        setInputType(EditorInfo.TYPE_NULL); // 禁止键盘弹出
        Date now = new Date();
        setDate(now);
        initListener();
    }

    private void initListener() {
        try {
            // The text was just written by setDate, so parsing normally succeeds, and any
            // exception is ignored.
            setDateUseText();
        } catch (Exception e) {

        }
        // Seeds c from the current date so that the first date picker opens on it.
        c.setTime(getDate());
        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        setDateUseText();
                    } catch (Exception e) {
                        T.showLong(context, "日期格式错误!");
                        if (time_special) {
                            showDateDialog();
                        } else {
                            showDateTimeDialog();
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // a touch opens the picker instead of the keyboard
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!time_special) {
                showDateDialog();
            } else {
                showDateTimeDialog();
            }
        }
        // The event goes straight to onTouchEvent rather than super.dispatchTouchEvent, so any
        // OnTouchListener set on this view is not called.
        return onTouchEvent(event);
    }

    /**
     * Empty text is accepted only when nullable is true, and then the previous date is kept;
     * otherwise the text is parsed with df and stored through setDate, which rewrites it in the
     * current pattern.
     */
    private void setDateUseText() throws Exception {
        String text = getText().toString();
        Log.i("setDateUseText", "text:" + text);
        if (text == null || text.equals("")) {
            if (!nullable)
                throw new Exception("日期不能为空");
        } else {
            try {
                Date date = df.parse(text);
                setDate(date);
            } catch (ParseException e) {
                throw new Exception("日期格式应该是" + format);
            }
        }
    }

    public Date getDate() {
        return date;
    }

    /**
     * The date must be non-null, because df.format throws on null; the listener fires on every
     * call, even when the date is unchanged.
     */
    public void setDate(Date date) {
        this.date = date;
        setText(df.format(date));
        if (onDateChangedListener != null) {
            onDateChangedListener.dateChanged(getDate());
        }
    }

    private void showDateDialog() {
        DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based, like Calendar's month, and the hour and minute
                // already in c are kept.
                c.set(year, monthOfYear, dayOfMonth);
                setDate(c.getTime());
                setSelected(true);
            }
        };

        DatePickerDialog dpd = new DatePickerDialog(getContext(), callBack,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        dpd.show();
    }

    public void showDateTimeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.datetime_dialog, null);
        final DatePicker datePicker = (DatePicker) view
                .findViewById(R.id.date_picker);

        final TimePicker timePicker = (TimePicker) view
                .findViewById(R.id.time_picker);
        builder.setView(view);

        // c is reset to the current moment, so this dialog opens at now rather than at the stored
        // date, with the minute preset to 12.
        c.setTimeInMillis(System.currentTimeMillis());

        datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH), null);

        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(12);

        setSelection(getText().length());

        builder.setTitle("选取日期时间");

        builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Seconds are set to 0, but the milliseconds left by setTimeInMillis stay in c.
                c.set(datePicker.getYear(), datePicker.getMonth(),
                        datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(),
                        timePicker.getCurrentMinute(), 0);
                setDate(c.getTime());

                // Taking focus back means that the next focus loss validates the text again.
                DateField.this.requestFocus();

                dialog.cancel();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

}
