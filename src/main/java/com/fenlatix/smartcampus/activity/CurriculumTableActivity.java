/*
 * Shows the logged-in user's timetable one weekday at a time. onCreate sends a request whose code
 * depends on the user's role, and the handler installed in loadData stores the returned per-day
 * groups in curriculums, selects today's tab and attaches the adapter. Tapping a tab calls
 * selectWeekDay, which goes through selectDay to restyle all seven tabs and then through
 * onTabClicked to refill m_list from the matching group. m_list is the SimpleAdapter's backing
 * list, and its getView override adds numbered icons before the base class binds the text fields,
 * so the list must be cleared and refilled before notifyDataSetChanged.
 */
package com.fenlatix.smartcampus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.entity.Curriculum;
import com.fenlatix.smartcampus.entity.PageQuery;
import com.fenlatix.smartcampus.request.CurriculumBusiness;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  课程表
 */
public class CurriculumTableActivity extends TemplateActivity
{
    private LinearLayout contentView;

    /**
     * 课表列表
     */
    ListView curriculumList;

    //简单适配器的列表数据
    private List<Map<String, Object>> m_list;

    //简单适配器列表数据来源
    private String[] from = {"teacherName", "SubjectName", "WorkandrestName"};

    //简单适配器数据列表展示的目标控件
    private int[] to = {R.id.txtTeacher, R.id.txtLessonName, R.id.txtClassTime};


    //显示周一到周日的包含TextView控件的按钮控件资源Id
    static int[] weekDayIds = {R.id.tab_monday, R.id.tab_tuesday, R.id.tab_wednessday, R.id.tab_thursday, R.id.tab_friday, R.id.tab_saturday, R.id.tab_sunday};


    //通用适配器
    SimpleAdapter m_adapter;

    //显示月份TextView控件
    private TextView monthText;

    //显示周一到周日的包含TextView控件的按钮控件
    private SparseArray<TextView> weekDayViews;

    //id为0时表示没有初始化选中项
    private int currWeekDayId = 0;

    private boolean initialized = false;

    //老师的课程表显示班级名称
    private boolean showDepName = VellezaConfig.USER_ROLE.intValue() == VellezaConfig.ROLE_TEACHER;

    //api请求
    private CurriculumBusiness apiRequester;

    /**
     * Server result holding one inner list per weekday, matched by the week code of its first
     * element. It stays null until the success message arrives, and until then onTabClicked shows
     * an empty list.
     */
    List<List<Curriculum>> curriculums;

    //显示周一到周日标签
    private static String[] weekDayLabels = {"01\n一", "02\n二", "03\n三", "04\n四", "05\n五", "06\n六", "07\n日"};

    //列表项序号图片
    final static int[] weekIcons = {R.drawable.bnt_day1, R.drawable.bnt_day2, R.drawable.bnt_day3, R.drawable.bnt_day4, R.drawable.bnt_day5, R.drawable.bnt_day6, R.drawable.bnt_day7, R.drawable.bnt_day8, R.drawable.bnt_day9, R.drawable.bnt_day10};


    /*
    * 初始化完毕后，从服务器加载数据。
    */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //组合参数
        PageQuery pg = new PageQuery();
        // Fixed paging values (index 0, size 10) are packed under the key pg as the only request
        // parameter.
        pg.setPageIndex(0);
        pg.setPageCount(10);
        pg.setPageSize(10);
        pg.setTotal(10);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pg", pg);

        // Only parents and teachers trigger a request, each with its own numeric code.
        // apiRequester is assigned in findViews, so findViews must have run before this point.
        if (VellezaConfig.USER_ROLE.intValue() == VellezaConfig.ROLE_PARENTS)
        {
            apiRequester.execute(21, params, true);
        }
        else if (VellezaConfig.USER_ROLE.intValue() == VellezaConfig.ROLE_TEACHER)
        {
            apiRequester.execute(273, params, true);
        }

        // The handler from loadData dismisses this indicator on both its success and its failure
        // codes.
        activity.showProgress(null);


    }

    @Override
    protected void findViews()
    {
        super.findViews();

        // The inflater is final so that the adapter's getView below can capture it when it
        // inflates new rows.
        final LayoutInflater inflater = LayoutInflater.from(this);
        contentView = (LinearLayout) inflater.inflate(R.layout.activity_curriculum_table, null);
        this.bodyContent.addView(contentView);

        curriculumList = (ListView) contentView.findViewById(R.id.Curriculum_listView);
        monthText = (TextView) this.findViewById(R.id.bmonth);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding 1 turns January's 0 into the label 1月.
        int month = calendar.get(Calendar.MONTH) + 1;
        monthText.setText(month + "月");
        this.titleView.setText(this.getResources().getString(R.string.title_activity_curriculum));

        apiRequester = CurriculumBusiness.getInstance(this);

        m_list = new ArrayList<Map<String, Object>>();

        weekDayViews = new SparseArray<TextView>();

        // The adapter keeps m_list by reference, so rows change only through clear/add on m_list
        // followed by notifyDataSetChanged.
        m_adapter = new SimpleAdapter(this, m_list, R.layout.curriculum_list, from, to)
        {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent)
            {
                ImageView imgBg, imgNumber, imgTime;

                // New rows cache their three ImageViews as tags keyed by the views' own ids, so
                // recycled rows read them back instead of searching the view tree again.
                if (null == convertView)
                {
                    convertView = inflater.inflate(R.layout.curriculum_list, null);

                    imgBg = (ImageView) convertView.findViewById(R.id.lessonImg1);
                    imgNumber = (ImageView) convertView.findViewById(R.id.lessonImg2);
                    imgTime = (ImageView) convertView.findViewById(R.id.lessonImg3);

                    convertView.setTag(R.id.lessonImg1, imgBg);
                    convertView.setTag(R.id.lessonImg2, imgNumber);
                    convertView.setTag(R.id.lessonImg3, imgTime);
                }
                else
                {
                    imgBg = (ImageView) convertView.getTag(R.id.lessonImg1);
                    imgNumber = (ImageView) convertView.getTag(R.id.lessonImg2);
                    imgTime = (ImageView) convertView.getTag(R.id.lessonImg3);
                }

                // With i = position + 1, rows where i is at most 9 get background bnt_day1 and
                // weekIcons[i], so position 0 shows weekIcons[1]. Higher rows get bnt_day2 and
                // wrap around: position 12 gives i = 13 and weekIcons[13 - 9 - 1] = weekIcons[3].
                // The 19-row cap in onTabClicked keeps i at most 19, so the index stays at most 9.
                int i = position + 1;

                if (i <= weekIcons.length - 1)
                {
                    imgBg.setImageResource(R.drawable.bnt_day1);
                    imgNumber.setImageResource(weekIcons[i]);
                    imgTime.setImageResource(R.drawable.icon);
                }
                else
                {
                    imgBg.setImageResource(R.drawable.bnt_day2);
                    imgNumber.setImageResource(weekIcons[i - (weekIcons.length - 1) - 1]);
                    imgTime.setImageResource(R.drawable.icon);
                }

                // SimpleAdapter reuses the given convertView and fills txtTeacher, txtLessonName
                // and txtClassTime from the row map's from keys.
                return super.getView(position, convertView, parent);
            }
        };
    }

    @Override
    protected void bindListeners()
    {
        super.bindListeners();

        //为ListView列表中的每项绑定事件
        curriculumList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            }
        });

    }

    /**
     * 星期标签被点击时触发
     * @param view
     */
    public void selectWeekDay(View view)
    {

        // The tapped tab is cached on its first tap. It is then passed as selectDay's second
        // argument, so its id, not currWeekDayId, becomes the selection.
        int id = view.getId();

        if (null == weekDayViews.get(id))
        {
            weekDayViews.append(id, (TextView) view);
        }

        selectDay(currWeekDayId, id);
    }

    /**
     * 选中某一天。
     * @param wkDayID 当前被选中日期控件Id
     * @param currtWkdayId 新选中日期控件Id，-1时使用wkDayID
     */
    private void selectDay(int wkDayID, int currtWkdayId)
    {
        //先遍历周一到周日TextView控件

        if (currtWkdayId != -1)
        {
            // A second argument of -1 keeps wkDayID, which is the form loadData uses to select
            // today's tab.
            wkDayID = currtWkdayId;
        }

        // All seven tabs are restyled on every call, so at most the one whose id equals wkDayID is
        // highlighted. Tabs not yet cached are found with findViewById and stored.
        for (int i = 0; i < weekDayIds.length; i++)
        {
            //取得周一到周日根据资源Id号TextView控件的对象
            TextView textView = weekDayViews.get(weekDayIds[i]);

            if (null == textView)
            {
                weekDayViews.append(weekDayIds[i], (TextView) this.findViewById(weekDayIds[i]));
                textView = weekDayViews.get(weekDayIds[i]);
            }


            if (weekDayIds[i] == wkDayID)
            {
                //一旦发现选择中的项，就突出，否则就淡化。
                textView.setBackgroundResource(R.drawable.tab_bg_selected);
                textView.setTextColor(0xff00ccff);
            }
            else
            {
                textView.setBackgroundResource(R.drawable.tab_bg_normal);
                textView.setTextColor(0xffffffff);
            }

            // Labels are rewritten from weekDayLabels, whose entries pair with weekDayIds by
            // index.
            textView.setText(weekDayLabels[i]);
        }

        //清空ListView数据
        m_list.clear();

        //针对新日期，处理数据
        currWeekDayId = wkDayID;
        // m_list was cleared just above, so onTabClicked starts from an empty list and its
        // notifyDataSetChanged shows only the new day's rows.
        onTabClicked(currWeekDayId);
    }

    /**
     * 当选择某天时加载课程表信息。
     * @param currDayID
     */
    private void onTabClicked(int currDayID)
    {
        // weekCode stays -1 when the id is not one of the seven tabs. No group can match then, and
        // the list comes out empty.
        int weekCode = -1;

        //星期一：1 星期二：2 星期三：3 星期四：4  星期五：5     星期六：6 星期七：7
        for (int i = 0; i < weekDayIds.length; i++)
        {
            //weekCode为课程表索引
            weekCode = currDayID == weekDayIds[i] ? i + 1 : weekCode;
        }

        // 查找WeekCode与选中星期相同的课程表
        List<Curriculum> curriculum = new ArrayList<Curriculum>();

        // Only the first group whose first entry has this week code is used, and null or empty
        // groups are skipped.
        if (curriculums != null)
        {
            for (List<Curriculum> hours : curriculums)
            {
                if (hours != null && hours.size() != 0 && weekCode == hours.get(0).getWeekCode())
                {
                    curriculum = hours;
                    break;
                }
            }
        }

        // At most 19 rows are added (positions 0 to 18), which keeps getView's index into
        // weekIcons within its ten entries.
        int limit = 19;
        int idx = 0;

        //取得节次信息
        for (Curriculum cur : curriculum)
        {
            //最多装载19条数据
            if (idx >= limit)
            {
                break;
            }

            //构建Adapter适配器将返回的数据填至ListView中
            Map<String, Object> map = new HashMap<String, Object>();

            // For teachers the teacherName key holds the department name instead, because the
            // adapter binds that key to txtTeacher.
            map.put("teacherName", showDepName ? cur.getDepName() : cur.getTeacherName());
            map.put("SubjectName", cur.getSubjectName());
            // WorkandrestId is not in the adapter's from array, so it is stored in the row map but
            // never displayed.
            map.put("WorkandrestId", cur.getWorkandrestId());
            map.put("WorkandrestName", cur.getWorkandrestName());

            m_list.add(map);

            idx++;

        }
        m_adapter.notifyDataSetChanged();
    }

    /**
     * 设置接收课程表请求结果的消息处理器。
     */
    @Override
    protected void loadData()
    {
        //一个消息处理器，为Api请求提供服务
        apiRequester.setHandler(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {

                // Codes 337 and 4369 are handled as success and 336 and 4368 as failure. Any other
                // code is ignored.
                switch (msg.what)
                {
                    case 337:
                    case 4369:
                        activity.dismissProgress();
                        activity.showResult(true, null);

                        // The message object is cast, unchecked, to the per-day groups that
                        // onTabClicked searches.
                        curriculums = (List<List<Curriculum>>) msg.obj;

                        //获取当前日期中的天数值
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(new Date(System.currentTimeMillis()));
                        //Calendar中的星期值
                        //星期天>>1 星期一>>2 星期二>>3 星期三>>4 星期四>>5 星期五>>6 星期六>>7
                        int selectIndex = cal.get(Calendar.DAY_OF_WEEK);

                        //将其日期值转换到我们的显示星期天对上
                        selectIndex = (selectIndex == 1 ? 6 : selectIndex - 2);
                        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, while weekDayIds
                        // starts at Monday, so Sunday maps to index 6 and every other day to its
                        // value minus 2. For example, Wednesday (4) selects index 2,
                        // tab_wednessday. selectDay fills m_list before the adapter is attached on
                        // the next line.
                        selectDay(weekDayIds[selectIndex], -1);
                        curriculumList.setAdapter(m_adapter);

                        break;

                    case 336:
                    case 4368:
                        // On failure curriculums keeps its previous value and no tab is selected.
                        activity.dismissProgress();
                        activity.showResult(false, null);

                        break;
                }
            }
        });

    }

}
