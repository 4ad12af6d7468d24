/*
 * Popup listing courses in a recycler view, with an add button. initAttributes sets the layout and
 * a size derived from the screen, and initViews binds the adapter to the popup's own list.
 * setDataSource refills that same list in place and notifies the adapter. mRecyclerView is
 * assigned only in initViews, so setDataSource needs initViews to have run first. A tap on the add
 * button is forwarded to the registered AddCourseInterface, if there is one.
 */
package com.zalrozo.wanney.we_here.view.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.view.holder.CourseListHolder;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerView;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerViewAdapter;
import com.zyyoona7.lib.BaseCustomPopup;

import java.util.ArrayList;
import java.util.List;

public class CourseListPopup extends BaseCustomPopup implements View.OnClickListener{

    public interface AddCourseInterface{
        void addCourseClickAction();
    }

    /**
     * The adapter is bound to this exact list object, which is never replaced, so changes made by
     * setDataSource show up after a notify.
     */
    private List list = new ArrayList<>();

    protected Button btnAddCourse;
    protected XRecyclerView mRecyclerView;
    private AddCourseInterface addCourseInterface;

    public CourseListPopup(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.popup_course_list);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        //为获取屏幕宽、高
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Takes 30 dp off the screen width, rounded to the nearest pixel: a 1080 px wide screen at
        // density 3 gives 30*3+0.5 = 90.5, cast to 90, so the width is 990 px.
        width -= (int) (30 * displayMetrics.density + 0.5f);
        // A fixed height of 360 dp; at density 3 this is 1080.5, cast to 1080 px.
        setHeight((int) (360 * displayMetrics.density + 0.5f));
        setWidth(width);
        setFocusAndOutsideEnable(true);
    }

    @Override
    protected void initViews(View view) {
        mRecyclerView = getView(R.id.mCommonRecyclerView);
        XRecyclerViewAdapter adapter = mRecyclerView.getAdapter();
        adapter.bindHolder(new CourseListHolder(), list);
        adapter.notifyDataSetChanged();
        btnAddCourse = getView(R.id.add_course_confirm);
        btnAddCourse.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // With no listener registered, a tap on the add button does nothing.
        if (v.getId()==R.id.add_course_confirm && addCourseInterface != null){
            addCourseInterface.addCourseClickAction();
        }
    }

    /**
     * A null or empty dataSource leaves the list empty, and the adapter is still notified so old
     * rows disappear.
     */
    public void setDataSource(List dataSource){
        if (list != null && list.size() > 0){
            list.clear();
        }
        if (dataSource != null && dataSource.size() > 0){
            list.addAll(dataSource);
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    public void setAddCourseInterface(AddCourseInterface addCourseInterface){
        this.addCourseInterface = addCourseInterface;
    }
}
