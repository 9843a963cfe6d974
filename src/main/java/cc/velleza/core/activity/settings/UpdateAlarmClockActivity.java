/*
 * Edits one alarm of a serialized alarm clock on the template screen. initViews adds the alarm
 * layout to the body and puts a confirm button into the header's more area. It then reads the
 * clock and the alarm's position from the launching intent and shows that alarm's switch state and
 * zero-padded time. initListeners wires the switch, the confirm button and the time field, whose
 * tap opens the time picker dialog.
 */
package cc.velleza.core.activity.settings;

import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cc.velleza.core.data.VellezaHelper;
import cc.velleza.core.entity.SHX007AlarmClock;
import cc.velleza.core.util.ResourceUtil;
import cc.velleza.core.view.SwitchView;

/**
 * 设置闹钟Activity
 *
 */
public class UpdateAlarmClockActivity extends TemplateActivity {

    SHX007AlarmClock alarmClock;
    /**
     * The alarm being edited, taken from the clock's entity list by position. It is
     * package-visible because TimePickerClickListener reads its hour and minute.
     */
    SHX007AlarmClock.SHX007AlarmClockEntity alarmEntity;
    private int position;
    private SwitchView switchView;
    EditText timeEdit;
    private Button saveButton;
    private LinearLayout contentView;

    /**
     * Also used by TimePickerClickListener to inflate the picker layout.
     */
    LayoutInflater inflater;
    private VellezaHelper helper;

    @Override
    protected void initViews() {
        super.initViews();
        inflater = LayoutInflater.from(UpdateAlarmClockActivity.this);
        contentView = (LinearLayout) inflater.inflate(ResourceUtil.getLayoutId(context, "template_updatealarmclock"), null);
        // As the only child added to bodyContent, this view makes the template's pre-draw check
        // call onBodyReady.
        this.bodyContent.addView(contentView);
        switchView = (SwitchView) contentView.findViewById(ResourceUtil.getId(context, "template_updatealarmclock_switch"));
        timeEdit = (EditText) contentView.findViewById(ResourceUtil.getId(context, "template_updatealarmclock_time"));
        // TYPE_NULL gives the field no text input, so tapping it goes to
        // TimePickerClickListener instead of editing text.
        timeEdit.setInputType(InputType.TYPE_NULL);
        saveButton = new Button(this);
        saveButton.setBackgroundResource(ResourceUtil.getDrawableId(context, "btn_ok_selector"));
        saveButton.setClickable(true);
        saveButton.setText("确定");
        saveButton.setGravity(Gravity.CENTER);
        saveButton.setTextColor(Color.WHITE);
        saveButton.setTextSize(12);
        // Match-parent in both directions, so the button fills the header's more container.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        saveButton.setLayoutParams(layoutParams);
        this.moreButton.addView(saveButton);
        // The launching intent must carry the "alarmClock" serializable and a "position" that
        // indexes its entity list.
        Intent intent = getIntent();
        alarmClock = (SHX007AlarmClock) intent.getSerializableExtra("alarmClock");
        position = intent.getIntExtra("position", -1);
        alarmEntity = alarmClock.getSHX007AlarmClockEntity().get(position);
        switchView.setSwitchStatus(alarmEntity.getIsopen());

        int s = alarmEntity.getS();
        int h = alarmEntity.getH();
        String sminute = "";
        String shour = "";
        // Same padding as the alarm list rows: hour 7 and minute 30 show as "07:30".
        if (s >= 0 && s <= 9) {
            sminute = "0" + s;
        } else {
            sminute = s + "";
        }
        if (h >= 0 && h <= 9) {
            shour = "0" + h;
        } else {
            shour = h + "";
        }
        timeEdit.setText(new StringBuilder(shour).append(":").append(sminute).toString());
        titleText.setText("闹钟设置");
        helper = VellezaHelper.getInstance(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        switchView.setOnSwitchChangeListener(new AlarmOpenSwitchListener(this));
        saveButton.setOnClickListener(new AlarmBackClickListener(this));
        timeEdit.setOnClickListener(new TimePickerClickListener(this));
    }

}
