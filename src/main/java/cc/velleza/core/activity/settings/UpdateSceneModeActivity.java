/*
 * Edits one of four scene mode slots of a serialized scene mode. initViews inflates three seek
 * bars and an enable checkbox into the body, adds a confirm button to the header, and picks the
 * slot from the intent's mode code. refreshData runs on each start and loads the slot's values and
 * whether it is the current mode. The listeners write changes straight into the shared sceneMode
 * object, and the confirm button sends that object back to the scene list.
 */
package cc.velleza.core.activity.settings;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.fenlatix.smartcampus.entity.SHX007Scenemode;
import com.fenlatix.smartcampus.entity.SHX007ScenemodeEntity;
import cc.velleza.core.util.ResourceUtil;
import cc.velleza.core.view.MySeekBar;

@SuppressWarnings("deprecation")
public class UpdateSceneModeActivity extends TemplateActivity {

    private LayoutInflater inflater;
    private MySeekBar volumeSeekBar;
    private MySeekBar vibrateSeekBar;
    private MySeekBar ringSeekBar;
    /**
     * Shared object, edited in place by the listeners and passed back by SceneBackClickListener.
     */
    SHX007Scenemode sceneMode;
    private CheckBox enableCheckBox;
    private Button saveButton;
    private LinearLayout contentView;
    /**
     * The slot being edited. It is the same object stored in sceneMode, so seek bar writes show up
     * in the returned mode.
     */
    SHX007ScenemodeEntity modeEntity;
    /**
     * Slot code from the intent, 0 to 3, or -1 when missing.
     */
    int requestedMode;
    /**
     * Current mode as read in refreshData; the checkbox restores it when unchecked.
     */
    int currentModel;
    @Override
    protected void initViews() {
        super.initViews();
        inflater = LayoutInflater.from(UpdateSceneModeActivity.this);
        contentView = (LinearLayout) inflater.inflate(ResourceUtil.getLayoutId(context, "template_updatescenemode"), null);
        this.bodyContent.addView(contentView);
        volumeSeekBar = (MySeekBar) findViewById(ResourceUtil.getId(context, "template_updatescenemode_cv"));
        vibrateSeekBar = (MySeekBar) contentView.findViewById(ResourceUtil.getId(context, "template_updatescenemode_sv"));
        ringSeekBar = (MySeekBar) contentView.findViewById(ResourceUtil.getId(context, "template_updatescenemode_pv"));
        enableCheckBox = (CheckBox) contentView.findViewById(ResourceUtil.getId(context, "template_updatescenemode_check"));
        saveButton = new Button(this);
        saveButton.setBackgroundResource(ResourceUtil.getDrawableId(context, "btn_ok_selector"));
        saveButton.setClickable(true);
        saveButton.setText("确定");
        saveButton.setGravity(Gravity.CENTER);
        saveButton.setTextColor(Color.WHITE);
        saveButton.setTextSize(12);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        saveButton.setLayoutParams(lp);
        this.moreButton.addView(saveButton);

        Intent intent = getIntent();
        sceneMode = (SHX007Scenemode) intent.getSerializableExtra("scenemode");
        requestedMode = intent.getIntExtra("modeCode", -1);
        // Each code sets the titles and picks slot M0 to M3. An empty slot gets a new entity,
        // which is stored back so later edits are kept. Other codes leave modeEntity null, which
        // refreshData checks before loading the bars.
        switch (requestedMode) {
            case 0:
                titleText.setText("一般模式设置");
                enableCheckBox.setText("启动一般模式");
                modeEntity = sceneMode.getM0() == null ? new SHX007ScenemodeEntity() : sceneMode.getM0();
                sceneMode.setM0(modeEntity);
                break;
            case 1:
                titleText.setText("静音模式设置");
                enableCheckBox.setText("启动静音模式");
                modeEntity = sceneMode.getM1() == null ? new SHX007ScenemodeEntity() : sceneMode.getM1();
                sceneMode.setM1(modeEntity);
                break;
            case 2:
                titleText.setText("校内模式设置");
                enableCheckBox.setText("启动校内模式");
                modeEntity = sceneMode.getM2() == null ? new SHX007ScenemodeEntity() : sceneMode.getM2();
                sceneMode.setM2(modeEntity);
                break;
            case 3:
                titleText.setText("校外模式设置");
                enableCheckBox.setText("启动校外模式");
                modeEntity = sceneMode.getM3() == null ? new SHX007ScenemodeEntity() : sceneMode.getM3();
                sceneMode.setM3(modeEntity);
                break;
        }

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        enableCheckBox.setOnCheckedChangeListener(new SceneCheckListener(this));
        volumeSeekBar.setOnSeekBarChangeListener(new SceneSeekBarListener(this, volumeSeekBar));
        vibrateSeekBar.setOnSeekBarChangeListener(new SceneSeekBarListener(this, vibrateSeekBar));
        ringSeekBar.setOnSeekBarChangeListener(new SceneSeekBarListener(this, ringSeekBar));
        saveButton.setOnClickListener(new SceneBackClickListener(this));
    }

    @Override
    protected void refreshData() {
        // Read on every start, before the checkbox is set, so unchecking goes back to the mode
        // that was current at that time.
        currentModel=sceneMode.getCModel();
        // Listeners are already attached from onCreate, so this may fire SceneCheckListener;
        // checking writes back the same current mode.
        enableCheckBox.setChecked(requestedMode == currentModel ? true : false);
        if (modeEntity != null) {
            volumeSeekBar.setSeekBarProgress(modeEntity.getCV());
            vibrateSeekBar.setSeekBarProgress(modeEntity.getSV());
            ringSeekBar.setSeekBarProgress(modeEntity.getPV());
            // Labels are placed from each bar's own progress after loading.
            showProgress(volumeSeekBar, volumeSeekBar.getProgress());
            showProgress(vibrateSeekBar, vibrateSeekBar.getProgress());
            showProgress(ringSeekBar, ringSeekBar.getProgress());
        }
    }

    void showProgress(MySeekBar seekBar, int progress) {
        seekBar.setTextViewText(new StringBuilder(progress + "").append("%").toString());
        // Pixels per percent: 83.3333% of the display width divided by 100, for example about 9.0
        // on a display 1080 pixels wide.
        double scale = getWindowManager().getDefaultDisplay().getWidth() * 0.833333 / 100;
        setLabelPosition(seekBar, scale, progress);
    }

    private void setLabelPosition(MySeekBar seekBar, double scale, int progress) {
        // A further 0.90 factor applies. At width 1080 and progress 50 this gives 50 × 9.0 × 0.9 ≈
        // 404.9998, which the cast cuts down to 404.
        int labelnow = (int) (progress * scale * 0.90);
        seekBar.setTextViewPosition(labelnow);
    }

}
