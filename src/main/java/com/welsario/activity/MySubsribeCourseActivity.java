/*
 * Shows the subscribed-course list screen. initView inflates the layout, injects the annotated
 * list field, sets the title and hides the right-hand top-bar button, initListener wires the back
 * button, and initAfterUI binds a BoughtCourseAdapter to the list. The adapter is built with null
 * data and nothing is fetched here.
 */
package com.welsario.activity;

import android.view.View;
import android.widget.ListView;

import com.welsario.adapter.BoughtCourseAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.wxy.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/***
 *我的订阅课程列表
 */
public class MySubsribeCourseActivity extends BaseActivity {

    @ViewInject(R.id.list_bought_course)
    private ListView mListBoughtCourse;
    private BoughtCourseAdapter mCourseAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_bought_course);
        // Injection must run after setContentView so the ViewInject field resolves against the
        // inflated layout.
        x.view().inject(this);
        setTitleStr("我的订阅");
        findViewById(R.id.iv_right).setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        mCourseAdapter = new BoughtCourseAdapter(this,null);
        mListBoughtCourse.setAdapter(mCourseAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
