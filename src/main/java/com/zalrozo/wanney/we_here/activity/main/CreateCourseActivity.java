/*
 * Collects a course name, a number and a free-text "added" value, posts them as a create-course
 * request, and on success moves to MyCallingActivity. The confirm button starts disabled, and one
 * TextWatcher on the name and number fields enables it only while both hold text. On a successful
 * response it posts an event that reloads CourseListActivity, starts the calling screen with the
 * new course id and the form values, posts a second event that closes the list, and finishes.
 */
package com.zalrozo.wanney.we_here.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.ZBaseActivity;
import com.zalrozo.wanney.we_here.model.entity.OperaterApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.view.entity.EventKeyword;
import com.zalrozo.wanney.we_here.view.entity.ZEventEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：添加课程
 */
public class CreateCourseActivity extends ZBaseActivity {
    @BindView(R.id.add_course_et_name)
    EditText etName;
    @BindView(R.id.add_course_et_added)
    EditText etAdded;
    @BindView(R.id.add_course_et_number)
    EditText etNumber;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate and ButterKnife.bind, so the four bound
        // views exist when binding runs.
        setContentView(R.layout.activity_add_course);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        etName.addTextChangedListener(textWatcher);
        etNumber.addTextChangedListener(textWatcher);
        // Both fields are empty at this point, so the button starts off; textWatcher decides its
        // state after that.
        btnConfirm.setEnabled(false);
        btnConfirm.setOnClickListener(this);

        setTitle(getResources().getString(R.string.act_add_course_title));
    }

    /**
     * One watcher serves both fields, so it ignores s and re-reads both fields on every change,
     * because an edit to either one can flip the result. etAdded is not watched and may stay
     * empty.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button is on only while both watched fields hold text.
            if (etName.getText().toString().length() > 0 &&
                    etNumber.getText().toString().length() > 0) {
                if (!btnConfirm.isEnabled()) {
                    btnConfirm.setEnabled(true);
                }
            } else {
                btnConfirm.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void networkCodeSuccessDealWithModel(Object data, String tag, int totalPage) {
        super.networkCodeSuccessDealWithModel(data, tag, totalPage);
        // A null entity leaves this screen open with no event and no navigation. Otherwise the
        // reload event is posted first, then toMyCallingAct runs and posts the close event, then
        // this activity finishes.
        OperaterApi.OperaterEntity entity = OperaterApi.getEntitySuccessFromNet(data);
        if (entity != null) {
            ZEventEntity eventEntity = new ZEventEntity(EventKeyword.DID_CREATE_COURSE_SUCCESS_MSG);//刷新创建课程列表
            eventEntity.setData(entity);
            EventBus.getDefault().post(eventEntity);
            toMyCallingAct(entity);
            finish();
        }
    }

    private void toMyCallingAct(OperaterApi.OperaterEntity entity) {
        // Only courseId comes from the response; the other extras are read from the form at
        // response time. totalNum is parsed to an int, so "40" travels as 40, and
        // MyCallingActivity reads it back with getIntExtra.
        Intent intent = new Intent(this, MyCallingActivity.class);
        intent.putExtra("courseId", entity.getCourseId());
        intent.putExtra("courseName", etName.getText().toString());
        intent.putExtra("totalNum", Integer.parseInt(etNumber.getText().toString()));
        intent.putExtra("added", etAdded.getText().toString());
        startActivity(intent);
        // CourseListActivity.onEvent receives this and finishes the course list.
        EventBus.getDefault().post(new ZEventEntity(EventKeyword.DID_FORM_CREATE_COURSE_TO_CALLING));//关闭课程列表页
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_confirm:
                // This case is reached only while the button is enabled, that is, while name and
                // number both have text. The number text is parsed to an int for the request.
                OperaterApi api = OperaterApi.createNewCourse(
                        this,
                        etName.getText().toString(),
                        Integer.parseInt(etNumber.getText().toString()),
                        etAdded.getText().toString()
                );
                ApiClient.postRequest(this, api);
                break;
        }
    }
}
