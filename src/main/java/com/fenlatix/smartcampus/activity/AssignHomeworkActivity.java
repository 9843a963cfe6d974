/*
 * Lets a teacher pick a department and one of its subjects, type homework text and submit it. When
 * launched with a homework extra, it instead shows that homework read-only with its department and
 * subject preselected. Departments come from the cached user or, if absent, from a
 * DepartmentBusiness request. Either way they reach AssignHomeworkHandler as a message and fill
 * the department spinner. Picking a department swaps in that department's subjects, and the chosen
 * ids and title are kept in fields that SubmitHomeworkClickListener reads.
 */
package com.fenlatix.smartcampus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.request.DepartmentBusiness;
import com.fenlatix.smartcampus.request.HomeworkBusiness;
import com.fenlatix.smartcampus.request.SubjectBusiness;
import com.fenlatix.smartcampus.entity.Hw_Homework;
import com.fenlatix.smartcampus.entity.R_Department;
import com.fenlatix.smartcampus.entity.R_Subject;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.view.CustomerSpinner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 布置作业界面
 */
public class AssignHomeworkActivity extends TemplateActivity
{
    List<R_Department> departments;
    List<R_Subject> subjects;

    /**
     * -1 means nothing is chosen yet, and the submit listener refuses to send while either id is
     * -1.
     */
    int selectedDepartmentId = -1;
    int selectedSubjectId = -1;
    
    /**
     * Set once the handler has restored a viewed homework's selection. While true, department
     * selection no longer rebuilds the subject spinner.
     */
    boolean restored = false;

	CustomerSpinner<R_Department> departmentSpinner;
	CustomerSpinner<R_Subject> subjectSpinner;
	private LinearLayout contentView;
	EditText contentEdit;
	private ImageButton submitButton;
	private SubjectBusiness subjectService;
	HomeworkBusiness homeworkService;
	Hw_Homework homework;
	String homeworkTitle;

	private R_Users user;
	private DepartmentBusiness teacherDataService;
	private List<R_Subject> allSubjects;
	private Handler responseHandler;

	@Override
	protected void findViews()
	{
		super.findViews();
		contentView = (LinearLayout) LayoutInflater.from(activity).inflate(
				R.layout.fragment_assignhomework, null);

		bodyContent.addView(contentView);
		departmentSpinner = (CustomerSpinner<R_Department>) contentView.findViewById(R.id.my_spin_class);
		subjectSpinner = (CustomerSpinner<R_Subject>) contentView.findViewById(R.id.my_spin_modle);
		departmentSpinner
				.setDefaultValue(getResources()
						.getString(R.string.hint_selectDepartment));
		subjectSpinner
				.setDefaultValue(getResources()
						.getString(R.string.hint_selectSubject));
		submitButton = (ImageButton) contentView.findViewById(R.id.submit_ibt);
		contentEdit = (EditText) contentView.findViewById(R.id.edt_jx_zuoyexq);

		homeworkService = HomeworkBusiness.getInstance(activity);

		titleView.setText(getResources().getString(R.string.assign_homework));

		teacherDataService = DepartmentBusiness.getInstance(activity);

		subjectService = SubjectBusiness.getInstance(activity);

		// Read from the memory cache, falling back to the stored preference. onCreate dereferences
		// it, so it must be present.
		user = (R_Users) getCache("user");

		homework=(Hw_Homework) getIntent().getSerializableExtra("hw");
		
		// this activity also shows the detail of a homework
		if (homework != null)
		{
			// Detail mode: every input is disabled and the submit button is removed, so the screen
			// only displays.
			titleView.setText(R.string.homework_detail);
			contentEdit.setText(homework.getContext());
			departmentSpinner.setEnabled(false);
			subjectSpinner.setEnabled(false);
			contentEdit.setEnabled(false);
			submitButton.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	
		// This needs findViews to have set user and teacherDataService before this point.
		super.onCreate(savedInstanceState);
		// 学年班级加载
		
		departments=user.getR_DepartmentList();
		allSubjects = user.getR_SubjectList();
		if (departments == null)
		{
			// Without a cached department list, the list is requested for this teacher, and the
			// reply is handled by AssignHomeworkHandler.
			Map<String, Object> postparams = new HashMap<String, Object>();
			postparams.put("TeacherId", user.getId());
			teacherDataService.execute(4098,
					postparams, true);
		}
		else
		{
			// The user's own list takes the same way as the reply, so the spinners are filled.
			responseHandler.sendMessage(responseHandler.obtainMessage(65569, departments));
		}

	}

	final void populateDepartments()
	{
		// Does nothing until departments is set. The adapter is built from the spinner's getList()
		// after setData has received the list and its naming callback.
		if (departments != null)
		{
			departmentSpinner.setData(departments,
					new HomeworkDepartmentCallback(this));

			departmentSpinner
					.setAdapter(new ArrayAdapter<String>(AssignHomeworkActivity.this,
							android.R.layout.simple_spinner_item,
							departmentSpinner.getList()));
		}
	}

	/**
	 * Static entry point so the handler and the selection listener, which are separate classes,
	 * can reach the private populateSubjects.
	 */
	static void populateSubjectsFor(AssignHomeworkActivity activity, boolean resetSelection)
	{
		activity.populateSubjects(resetSelection);
	}

	private void populateSubjects(boolean resetSelection)
	{
		if (subjects != null)
		{
			subjectSpinner.setData(subjects,
					new HomeworkSubjectCallback(this));

			// Every caller in this package passes true, so the spinner's prior choice is reset
			// before the new adapter is set.
			if (resetSelection)
				subjectSpinner.resetSelection();
			subjectSpinner
					.setAdapter(new ArrayAdapter<String>(AssignHomeworkActivity.this,
							android.R.layout.simple_spinner_item,
							subjectSpinner.getList()));
		}
	}

	@Override
	protected void initHandlers()
	{
		super.initHandlers();
		// One handler serves both services, so department replies and submit results meet in the
		// same switch.
		responseHandler = new AssignHomeworkHandler(this);
		teacherDataService.setHandler(responseHandler);
		homeworkService.setHandler(responseHandler);

	}

	// 设置监听器
	@Override
	protected void bindListeners()
	{
		super.bindListeners();

		// 选择班级监听
		this.departmentSpinner.setOnItemSelectedListener(new HomeworkDepartmentSelectedListener(this));

		// 选择模块监听
		subjectSpinner.setOnItemSelectedListener(new HomeworkSubjectSelectedListener(this));

		submitButton.setOnClickListener(new SubmitHomeworkClickListener(this));

	}

}
