/*
 * Full-screen image tutorial. initView binds the views and picks one of two image lists by whether
 * the launching intent carries a "people" extra. It then hands that list to TutorialAdapter on the
 * ViewPager. When the user reaches the last page, the finish button is made visible and a toast is
 * shown; tapping that button closes the activity, as does the title bar's back button.
 */
package com.velvavia.app.common;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvavia.app.R;
import com.xilada.xldutils.activitys.TitleBarActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class TutorialActivity extends TitleBarActivity implements View.OnClickListener {
    private ViewPager viewpager_tutorial;
    private ImageView finish_tutorial;
    /**
     * Resource ids of the pages, built by initImgs or initImgsPeople. The list must exist before
     * the adapter is created, and the page listener reads it again.
     */
    private List<Integer> imgs;
    private TutorialAdapter tutorialAdapter;
    private String people;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_tutorial;
    }

    @Override
    protected void initView() throws JSONException, IllegalAccessException {
        // initV runs first, so viewpager_tutorial is bound before the adapter is set on it.
        initV();
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Any non-null value, even an empty one, selects the seven-image demo list and its title.
        // Without the extra, the six-image help list is used.
        people = getIntent().getStringExtra("people");
        if (people != null) {
            setTitle("使用演示");
            initImgsPeople();
        } else {
            setTitle("使用教程");
            initImgs();
        }
        tutorialAdapter = new TutorialAdapter(this, imgs);
        viewpager_tutorial.setAdapter(tutorialAdapter);
        viewpager_tutorial.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The last index is 6 for the demo list and 5 for the help list. The button is
                // only made visible here and is never hidden again.
                if (position == (imgs.size() - 1)) {
                    finish_tutorial.setVisibility(View.VISIBLE);
                    Toast.makeText(TutorialActivity.this, "完成学习啦！请点击完成学习！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initImgsPeople() {
        imgs = new ArrayList<>();
        imgs.add(R.mipmap.one);
        imgs.add(R.mipmap.two);
        imgs.add(R.mipmap.three);
        imgs.add(R.mipmap.four);
        imgs.add(R.mipmap.five);
        imgs.add(R.mipmap.six);
        imgs.add(R.mipmap.seven);
    }

    private void initImgs() {
        imgs = new ArrayList<>();
        imgs.add(R.mipmap.help1);
        imgs.add(R.mipmap.help2);
        imgs.add(R.mipmap.help3);
        imgs.add(R.mipmap.help4);
        imgs.add(R.mipmap.help5);
        imgs.add(R.mipmap.help6);
    }

    private void initV() {
        finish_tutorial = bind(R.id.finish_tutorial);
        viewpager_tutorial = bind(R.id.viewpager_tutorial);
        finish_tutorial.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.finish_tutorial:
                finish();
                break;
            default:
                break;
        }
    }
}
