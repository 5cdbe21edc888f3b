/*
 * Runs the newcomer help screen: a three-column grid of help categories above an expandable list
 * of question groups. initData fires two independent requests, one filling the category list and
 * one the question groups. Each success callback swaps the shared list contents and notifies its
 * adapter. Tapping a category marks it as the only selected one and scrolls the question list to
 * the first group whose type name matches it.
 */
package com.zallato.jucai.app.user.question;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.OnItemClickListener;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.HelpApiClient;
import com.zallato.jucai.app.user.question.adapter.HelperCateAdapter;
import com.zallato.jucai.app.user.question.adapter.HelperListAdapter;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.vo.help.HelperCateItemVo;
import com.zallato.jucai.vo.help.HelperCateVo;
import com.zallato.jucai.vo.help.HelperListVo;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class NewerHelperActivity extends BaseAc implements View.OnClickListener {

    private HelperListAdapter listAdapter;
    private HelperCateAdapter cateAdapter;
    private ExpandableListView questionList;
    /**
     * Both lists are handed to their adapters in initView and only cleared and refilled
     * afterwards, so the adapters keep seeing the same list objects.
     */
    private ArrayList<HelperListVo> helperList = new ArrayList<>();
    private ArrayList<HelperCateItemVo> cateList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_newer_helper;
    }

    @Override
    public void initView() {
        ImageView backView = findView(R.id.img_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        ((AutofitTextView)findView(R.id.action_title)).setText(R.string.newer_help);

        RecyclerView cateRecyclerView = findView(R.id.newer_helper_cate);
        GridLayoutManager layout = new GridLayoutManager(activity, 3);
        layout.setOrientation(GridLayoutManager.VERTICAL);
        cateRecyclerView.setLayoutManager(layout);
        cateAdapter = new HelperCateAdapter(activity, cateList);
        cateAdapter.setOnRyClickListener(cateClickListener);
        cateRecyclerView.setAdapter(cateAdapter);

        questionList = findView(R.id.question_list);
        listAdapter = new HelperListAdapter(activity, helperList);
        questionList.setAdapter(listAdapter);
    }

    @Override
    public void initData() {
        // The two requests may finish in either order; until the questions arrive, helperList is
        // empty and tapping a category scrolls nowhere.
        HelpApiClient.getHelpCategories(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                HelperCateVo vo = gson.fromJson(gson.toJson(response.getData()), HelperCateVo.class);
                cateList.clear();
                // The first category starts out selected; an empty list selects none.
                if (!vo.getList().isEmpty()) {
                    vo.getList().get(0).isSelect = true;
                }
                cateList.addAll(vo.getList());
                cateAdapter.notifyDataSetChanged();
            }
        });
        HelpApiClient.getHelpQuestions(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                // The TypeToken carries the generic element type so Gson builds HelperListVo
                // objects rather than plain maps.
                ArrayList<HelperListVo> vos = gson.fromJson(gson.toJson(response.getData()), new TypeToken<List<HelperListVo>>(){}.getType());
                helperList.clear();
                helperList.addAll(vos);
                listAdapter.notifyDataSetChanged();
                // The count is read once before the loop, and each group index from 0 up to that
                // count is expanded, so the answers start open without a tap.
                int count = questionList.getCount();
                for (int i=0; i<count; i++) {
                    questionList.expandGroup(i);
                }
                
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back: activity.finish(); break;

        }
    }

    /**
     * Kept as a field so initView can attach it to the category adapter; it reaches cateList,
     * helperList and questionList through the enclosing activity.
     */
    private final OnItemClickListener<HelperCateItemVo> cateClickListener = new OnItemClickListener<HelperCateItemVo>() {
        @Override
        public void onClick(View itemView, HelperCateItemVo data, int position) {
            selectCate(itemView, data, position);
        }
        // marks the clicked category and jumps to its first question group
        public void selectCate(View itemView, HelperCateItemVo data, int position) {
            // Clearing every flag before setting the clicked one keeps a single category
            // highlighted.
            for (HelperCateItemVo cateItemVo: cateList) {
                cateItemVo.isSelect = false;
            }
            data.isSelect = true;
            cateAdapter.notifyDataSetChanged();
            // Linear search by type name: the first matching group wins, and with no match the
            // list stays where it is.
            for (int i=0; i<helperList.size(); i++) {
                if (helperList.get(i).getType_name().equals(data.getType_name())) {
                    questionList.setSelectedGroup(i);
                    break;
                }
            }
        }
    };
}
