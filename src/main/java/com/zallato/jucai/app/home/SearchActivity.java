/*
 * Searches articles by keyword and lists the results. The keyboard send or Enter action, or the
 * search button, calls search(), which requests page 1 with status "2" while a loading dialog is
 * shown. On success it replaces the whole list with the results and shows the empty view when
 * there are none. The searching flag drops new searches until the current one finishes, and a
 * tapped result opens the text or image article page by type.
 */
package com.zallato.jucai.app.home;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.ImageLoader;
import com.zallato.jucai.adapter.OnItemClickListener;
import com.zallato.jucai.app.adapter.ContentListAdapter;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ArticleApi;
import com.zallato.jucai.ApiRequest.BrowserUtils;
import com.zallato.jucai.vo.article.ArticleItemVo;
import com.zallato.jucai.vo.article.ArticleVo;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchActivity extends BaseAc implements View.OnClickListener{
    private EditText searchEdit;
    private ContentListAdapter adapter;
    private ArrayList<ArticleItemVo> articleList = new ArrayList<>();
    private LinearLayout emptyView;
    /**
     * True from sending a search until its success or failure callback runs; search() returns
     * early while it is set.
     */
    private boolean searching = false;

    private Dialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initData() {}

    @Override
    public void initView() {
        // Built once and reused for every search: a full-screen style with a transparent
        // background and an animated loading image.
        loadingDialog = new Dialog(activity, R.style.fullscreenNotTitle);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        View view = LayoutInflater.from(activity).inflate(R.layout.loading_dialog, null);
        ImageView loadingImg = view.findViewById(R.id.loading_img);
        ImageLoader.with(activity).load(R.drawable.loading).into(loadingImg);
        loadingDialog.setContentView(view);



        findView(R.id.img_back).setOnClickListener(this);

        searchEdit = findView(R.id.search_edit);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the send action and the Enter key. For a key event only key-up triggers
                // a search, so one press searches once, but key-down is still consumed.
                if ((actionId == EditorInfo.IME_ACTION_SEND) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                        search();
                    }
                    return true;
                }
                return false;
            }
        });
        findView(R.id.search_btn).setOnClickListener(this);

        RecyclerView recyclerView = findView(R.id.search_ry);
        // A one-column vertical grid, so results show as a plain list.
        GridLayoutManager layoutManager = new GridLayoutManager(activity,1);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ContentListAdapter(activity,articleList,false, false);
        recyclerView.setAdapter(adapter);
        adapter.setOnRyClickListener(new OnItemClickListener() {
            @Override
            public void onClick(View view, Object data, int position) {
                handleClick(view,(ArticleItemVo) data,position);
            }

            public void handleClick(View view, ArticleItemVo vo, int position) {
                // Types 1 and 2 open the text article page and type 3 the image article page; any
                // other type only shows a toast.
                if (vo.getType_of_article().equals("1") || vo.getType_of_article().equals("2")){
                    BrowserUtils.openArticle(activity, vo.getId());
                }else if(vo.getType_of_article().equals("3")){
                    BrowserUtils.openImageArticle(activity, vo.getId());
                } else {
                    MyApp.showToast("不认的type--: "+ vo.getType_of_article());
                }
            }
        });

        emptyView = findView(R.id.search_empty);
    }

    private void search() {
        // The keyword is trimmed, so input of only spaces counts as empty and shows the hint.
        String word = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(word)) {
            MyApp.showToast(getResources().getString(R.string.search_hint));
            return;
        }

        // The empty check comes first, so the hint still appears while a search is running.
        if (searching) return;

        loadingDialog.show();
        // search=搜索关键字
        searching = true;
        HashMap<String, Object> param = new HashMap<>();
        param.put("status", "2");
        param.put("search", word);
        param.put("page", 1);
        ArticleApi.getArticles(param,new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                loadingDialog.dismiss();
                searching = false;
                Gson gson = new Gson();
                ArticleVo articleVo = gson.fromJson(gson.toJson(response.getData()), ArticleVo.class);

                // 没有结果时显示空视图
                if(articleVo.getList() != null && articleVo.getList().size() >= 1){
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }

                // Results replace the old list instead of being appended, so the whole adapter is
                // refreshed.
                articleList.clear();
                if (articleVo.getList() != null) {
                    articleList.addAll(articleVo.getList());
                }
                adapter.notifyDataSetChanged();

            }
            @Override
            public void onFailure(int code, String errorMsg) {
                // Base failure handling runs first; then the dialog is closed and the flag cleared
                // so the user can search again.
                super.onFailure(code, errorMsg);
                loadingDialog.dismiss();
                searching = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, and the search button runs the same search as the keyboard
        // action.
        switch(v.getId()){
            case R.id.img_back:
                activity.finish();
                break;
            case R.id.search_btn:
                search();
                break;
        }
    }
}
