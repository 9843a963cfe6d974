/*
 * Lists the current device's alarm clocks and lets the user toggle, edit and save them, with one
 * data path per device type. Type 22 uses AlarmClockBusiness: requests 40 and 41 are answered as
 * Handler messages in loadData. Type 27 uses apiExecutor with ApiAction callbacks that post the
 * user's serial number to fetch and the whole clock to save. Tapping a row opens
 * UpdateAlarmClockActivity with the held clock and position, and an edited clock returns through
 * onNewIntent, which replaces the held clock and refreshes the list.
 */
package com.fenlatix.smartcampus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.velleza.core.activity.settings.UpdateAlarmClockActivity;
import cc.velleza.core.config.ApiAction;
import cc.velleza.core.entity.DOG;
import cc.velleza.core.entity.ReturnValue;
import cc.velleza.core.view.SwitchView;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.adapter.AlarmClock520Adapter;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.common.MyApi;
import com.fenlatix.smartcampus.entity.R_Users;
import cc.velleza.core.entity.SHX007AlarmClock;
import com.fenlatix.smartcampus.entity.SHX520Alarmclock;
import com.fenlatix.smartcampus.request.AlarmClockBusiness;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 闹钟
 * */
public class AlarmClockActivity extends TemplateActivity {
	/**
	 * Clock state is kept per device type: alarmClock007 and adapter for type 22, alarmClock520
	 * and adapter520 for type 27. VellezaConfig.CurDeviceType picks the pair everywhere.
	 */
	ListView listView;
	private LayoutInflater inflater;
	private LinearLayout contentView;//内容
	AlarmClock007Adapter adapter;
	AlarmClock520Adapter adapter520;
	SHX007AlarmClock alarmClock007;
	SHX520Alarmclock alarmClock520;
	private ImageButton addButton;
	AlarmClockBusiness dataLoader;
	R_Users user;
	private int[] itemViewIds = {R.id.item_text_view, R.id.item_switch_view};
	
	@Override
	protected void findViews() {
		super.findViews();
		inflater = LayoutInflater.from(this);
		//fill content view
		contentView = (LinearLayout) inflater.inflate(R.layout.content_alarm_clock, null);
		bodyContent.addView(contentView);
		
		listView = (ListView)contentView.findViewById(R.id.alarm_clock_item_list_view);
		
		addButton = new ImageButton(this);
		addButton.setBackgroundResource(R.drawable.footer_button_add_bg);
		addButton.setClickable(true);
		addButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		footer.addView(addButton);
		titleView.setText("我的闹钟");
		dataLoader = AlarmClockBusiness.getInstance(this);
		
		// user comes from the "user" extra, and its serial number is posted in the type 27
		// request.
		user = (R_Users) getExtraObject("user");//得到user
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fetch is only sent when no clock of the current type is held yet. Other type values
		// send nothing and show no loading.
		if(VellezaConfig.CurDeviceType == 22)
		{
			if(alarmClock007 == null){
				// The reply arrives in the Handler installed by loadData.
				dataLoader.sendRequest(40, new HashMap<String, Object>(), true);
				showLoading(null);
			}
		}else if(VellezaConfig.CurDeviceType == 27)
		{
			if(alarmClock520 == null) {
				showLoading(null);
				//请求520闹钟数据
				apiExecutor.execute(MyApi.getDOI(MyApi.getAlarmclockId), new ApiAction() {
					@Override
					public boolean isSuccessed(Object returnValueByDOI) {
						return isValidResult((SHX520Alarmclock)returnValueByDOI);
					}

					@Override
					public Object request(DOG.DOI doi) {
						//执行http请求
						return fetchAlarmClock(doi);
					}
					//自定义功能，用于请求数据
					public SHX520Alarmclock fetchAlarmClock(DOG.DOI doi)
					{
						Map<String,Object> params = new HashMap<String,Object>();
						// The request body carries only the Serialnumber of the user from the
						// "user" extra. postMap converts the reply into SHX520Alarmclock.
						params.put("Serialnumber", user.getSerialnumber());
						//放入要提交的数据并转换请求的值
						return netHelper.postMap(doi.getO(),params,SHX520Alarmclock.class,context);
					}
					//自定义功能，用于判断数据的有效性
					boolean isValidResult(SHX520Alarmclock alarmClock)
					{
						// Besides the base check, a reply needs a non-null, non-empty entity list,
						// so a reply with zero clocks is not reported as a success.
						return super.isSuccessed(alarmClock)
								&& alarmClock.getSHX520AlarmClockEntity() != null
								&&alarmClock.getSHX520AlarmClockEntity().size() != 0;
					}
					@Override
					public void response(ReturnValue returnValueByDOI) {//请求返回的数据
						// Loading is hidden on both outcomes, and only a failure shows the error
						// text.
						hideLoading();
						if(returnValueByDOI.isSuccess){
							alarmClock520 = (SHX520Alarmclock) returnValueByDOI.result;
							// refreshAdapter builds adapter520 on its first call, so it must
							// run before setAdapter here.
							if(adapter520==null)
							{
								refreshAdapter();
								listView.setAdapter(adapter520);//如果适配器为空，传送数据
							}else
							{
								refreshAdapter();
								adapter520.notifyDataSetChanged();//否则刷新数据
							}
						}else{
							showResult(false, "获取数据失败!");
						}
					}
				});
			}
		}
	
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if(intent.getSerializableExtra("alarmClock") != null){//当意图为闹钟
			// inflater is set only in findViews, so null means the views have not been built yet.
			// They must exist before refreshAdapter uses inflater or the adapter is notified.
			if(inflater == null){
				findViews();
			}
			//add single alarm clock
			if(VellezaConfig.CurDeviceType == 22)
			{
				alarmClock007 = (SHX007AlarmClock) intent.getSerializableExtra("alarmClock");//如果是007设备
			}else if(VellezaConfig.CurDeviceType == 27)
			{
				alarmClock520 = (SHX520Alarmclock) intent.getSerializableExtra("alarmClock");//如果是520设备
			}
			// The held clock was just replaced, so refreshAdapter hands its entity list to the
			// adapter, creating the adapter if absent, before the notify below redraws the rows.
			refreshAdapter();
			if(VellezaConfig.CurDeviceType == 22)
			{
				adapter.notifyDataSetChanged();//通知适配器数据已改变
			}else if(VellezaConfig.CurDeviceType == 27)
			{
				adapter520.notifyDataSetChanged();//通知适配器数据已改变
			}
		}
	}
	
	/**
	 * Builds the adapter for the current device type on first use, and afterwards only swaps in
	 * the held clock's entity list. The clock for that type must be non-null, because its entity
	 * list is read on every call. Callers still need setAdapter or notifyDataSetChanged to redraw.
	 */
	final void refreshAdapter(){
		if(VellezaConfig.CurDeviceType == 22)
		{
			if(adapter == null){
				adapter = new AlarmClock007Adapter(alarmClock007.getSHX007AlarmClockEntity(), inflater);
			}else{
				adapter.setEntities(alarmClock007.getSHX007AlarmClockEntity());
			}
		}else if(VellezaConfig.CurDeviceType == 27)
		{
			if(adapter520 == null){
				adapter520 = new AlarmClock520Adapter(alarmClock520.getSHX520AlarmClockEntity(),this);
			}else{
				adapter520.setEntities(alarmClock520.getSHX520AlarmClockEntity());
			}
		}
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//闹钟列表的条目点击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The editor receives the entire clock of the current type plus the tapped
				// position, so it can pick out the row. For any other type value, only the
				// position is sent.
				Intent intent = new Intent(AlarmClockActivity.this,UpdateAlarmClockActivity.class);
				if(VellezaConfig.CurDeviceType == 22)
				{
					intent.putExtra("alarmClock", alarmClock007);
				}else if(VellezaConfig.CurDeviceType == 27)
				{
					intent.putExtra("alarmClock", alarmClock520);
				}
				intent.putExtra("position", position);
				AlarmClockActivity.this.startActivityIntent(intent);
			}
		});
		
		this.addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(VellezaConfig.CurDeviceType == 22)
				{
					// Nothing is sent until a clock has been loaded. A save posts the whole held
					// clock under the key SHX007AlarmClock.
					if(alarmClock007 != null){
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("SHX007AlarmClock", alarmClock007);
						dataLoader.sendRequest(41, params, true);
					}
				}else if(VellezaConfig.CurDeviceType == 27)
				{
					if(alarmClock520 != null)
					{
						apiExecutor.execute(MyApi.getDOI(MyApi.setAlarmclockId), new ApiAction() {
							@Override
							public Object request(DOG.DOI doi) {
								return sendAlarmClockUpdate(doi);
							}

							public String sendAlarmClockUpdate(DOG.DOI doi)
							{
								// Posts alarmClock520 wrapped under the name SHX520AlarmClock and
								// expects a String reply, which response shows as the success
								// message.
								return netHelper.postWrappedObject(doi.getO(), "SHX520AlarmClock", alarmClock520, String.class, context);
							}

							@Override
							public void response(ReturnValue returnValueByDOI) {
								// An unsuccessful type 27 save shows no message.
								if(returnValueByDOI.isSuccess)
								{
									showResult(true, returnValueByDOI.result.toString());
								}
							}
						});
					}
				}
			}
		});
		
	}

	@Override
	protected void loadData() {
		dataLoader.setHandler(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Message 641 carries the fetched SHX007AlarmClock in msg.obj. A null obj leaves
				// the list without an adapter but still hides loading.
				case 641:
					alarmClock007 = (SHX007AlarmClock)msg.obj;
					if(alarmClock007 != null){
						refreshAdapter();
						listView.setAdapter(adapter);
					}
					hideLoading();
					break;
				case 640:
					hideLoading();
					showResult(false, "获取数据失败!");
					break;
				// Messages 657 and 656 report the outcome of a save and do not touch the loading
				// indicator.
				case 657:
					showResult(true, "保存设置成功!");
					break;
				case 656:
					showResult(false, "保存设置失败!");
					break;
					
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Binds the entries of an SHX007AlarmClock to rows that show an hour:minute time and an on/off
	 * switch. Rows are indexed by list position, and getItemId returns that position.
	 */
	class AlarmClock007Adapter extends BaseAdapter{
		
		List<SHX007AlarmClock.SHX007AlarmClockEntity> entities;
		LayoutInflater inflater;
		
		public AlarmClock007Adapter(List<SHX007AlarmClock.SHX007AlarmClockEntity> entities,LayoutInflater inflater){
			this.entities = entities;
			this.inflater = inflater;
		}

		public void setEntities(List<SHX007AlarmClock.SHX007AlarmClockEntity> entities) {
			this.entities = entities;
		}

		@Override
		public int getCount() {
			return entities.size();
		}

		@Override
		public Object getItem(int position) {
			return entities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_alarm_clock, null);
				SwitchView switchView = (SwitchView) convertView.findViewById(R.id.item_switch_view);
				TextView timeText = (TextView) convertView.findViewById(R.id.item_text_view);
				// Caching both child views as tags keyed by their ids lets a recycled row skip
				// findViewById on later binds.
				convertView.setTag(R.id.item_switch_view, switchView);
				convertView.setTag(R.id.item_text_view, timeText);
			}
			SwitchView switchView =(SwitchView) convertView.getTag(R.id.item_switch_view);
			TextView timeText = (TextView) convertView.getTag(R.id.item_text_view);
			
			final SHX007AlarmClock.SHX007AlarmClockEntity entity = entities.get(position);
			switchView.setSwitchStatus(entity.getIsopen());
			
			// getS is used as the minute and getH as the hour.
			int min = entity.getS();
			int hour = entity.getH();
			
			String minText = min + "";
			// Values 0 to 9 get a leading zero, so hour 7 and minute 5 show as 07:05. Values
			// outside 0 to 9, including negatives, are shown as they are.
			if(min >= 0 && min <= 9){
				minText = "0" + minText;
			}
			
			String hourText = hour + "";
			if(hour >= 0 && hour <= 9){
				hourText = "0" + hourText;
			}
			
			timeText.setText(hourText + ":" + minText);
			
			// The listener is set again on every bind, so a recycled row writes the switch state
			// into the entity at its current position, not the row it showed before.
			switchView.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
				@Override
				public void onSwitchChange(View v, boolean status) {
					entity.setIsopen(status);
				}
			});
			return convertView;
		}
	}
	
}
