/*
 * Provides the shared base for the app's screens on top of a swipe-back activity. It colours the
 * status bar, enables a left-edge swipe, and turns off transition animations on open and finish.
 * It also offers an optional back button and title found by id, a progress dialog, toasts, list
 * footers, helpers that start screens by class name, and the app's shared broadcast. Subclasses
 * call initBackButton after setting their layout; that call also attaches the activity to
 * SessionManager, and onDestroy detaches it. onClick handles only the back button, so subclasses
 * that override it call super to keep back working.
 */
package com.zallato.jucai.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.zallato.jucai.R;
import com.zallato.jucai.activity.WebActivity;
import com.zallato.jucai.manager.SessionManager;
import com.zallato.jucai.mylibrary.util.ScreenUtils;

import me.grantland.widget.AutofitTextView;
import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BaseActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Created on the first showProgress call and then reused; hideProgress tolerates it being
     * null.
     */
    ProgressDialog progressDialog;

    public ImageView backButton;
    public AutofitTextView titleView;

    public Handler mainHandler = new Handler();
    /**
     * Both names refer to one Handler, bound to the thread that created the activity.
     */
    public Handler handler = mainHandler;
    public SwipeBackLayout swipeBackLayout;

    /**
     * A subclass must assign this before the footer helpers do anything; both return early while
     * it is null.
     */
    public ListView listView;
    public View loadingFooter;
    public View finishFooter;
    public View extraView;

    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }

        progressDialog.setCanceledOnTouchOutside(false);
        // The back key can close the dialog, but touching outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {

        }
    }

    public int getScreenWidth() {
        return this.getWindowManager().getDefaultDisplay().getWidth();
    }

    public int getScreenHeight() {
        return this.getWindowManager().getDefaultDisplay().getHeight();
    }


    protected void showLoadingFooter() {
        if(listView == null){
            return;
        }

        if (loadingFooter == null) {
            loadingFooter = LayoutInflater.from(this).inflate(R.layout.footer_buttom_loading, null, false);
        }

        // Removing before adding keeps repeated calls, such as one per page load, from stacking
        // copies of the footer.
        if (loadingFooter != null) {
            listView.removeFooterView(loadingFooter);
        }
        // Passing isSelectable false stops the footer from being clicked or selected like a list
        // row.
        listView.addFooterView(loadingFooter, null, false);
    }

    protected void showFinishFooter() {
        if(listView == null){
            return;
        }

        if (finishFooter == null) {
            finishFooter = LayoutInflater.from(this).inflate(R.layout.footer_buttom_finish, null, false);
        }

        // The loading footer comes off first, so only the finish footer ends up at the bottom of
        // the list.
        if (loadingFooter != null) {
            listView.removeFooterView(loadingFooter);
        }

        if (finishFooter != null) {
            listView.removeFooterView(finishFooter);
            listView.addFooterView(finishFooter, null, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        com.b.a.b_2.a(this);
    }


    public void initBackButton() {
        // onDestroy detaches every activity, whether or not it called this method.
        SessionManager.attach(this);

        backButton = findViewById(R.id.imageview_back);
        // In layouts without these ids, backButton and titleView stay null, so callers that use
        // them need both ids in their layout.
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }

        titleView = findViewById(R.id.textview_title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        SessionManager.detach(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorAccent), 1);
        StatusBarUtil.setDarkMode(this);
        super.onCreate(savedInstanceState);


        // Zero resources turn off the enter animation; finish does the same for the exit.
        overridePendingTransition(0, 0);
        swipeBackLayout = getSwipeBackLayout();
        // Only a swipe from the left edge closes the screen.
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
    }

    public void onInit() {
    }


    @Override
    protected void onResume() {
        super.onResume();
        com.b.a.b_2.b(this);
    }


    public void hideKeyboard() {
        ScreenUtils.hideKeyboard(this);
    }

    public void showToast(String message) {
        // The application context lets the toast outlive this activity. Toasts here are long,
        // unlike the fragment base's short ones.
        Toast.makeText(BaseApplication.getInstance().getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public void openWebPage(String url) {
        Intent intent = new Intent(this, WebActivity.class);
        Bundle bundle = new Bundle();
        // The page address is passed to WebActivity in the extra named url.
        bundle.putString("url", url);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_back: {
                this.finish();

                break;
            }
        }
    }

    public void sendBroadcastExtra(String key, String value) {

        // This action must match the IntentFilter in WechatLoginActivity. Each broadcast carries
        // exactly one string extra.
        Intent intent = new Intent("com.zhai.broadcast");
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        intent.putExtras(bundle);
        sendBroadcast(intent);

    }

    public void openActivityByName(String name) {
        Intent intent = new Intent();

        try {
            // Class.forName needs a fully qualified class name; an unknown name is printed and
            // nothing opens.
            intent.setClass(this, Class.forName(name));

            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    public void openActivityForResult(String name, int requestCode) {
        Intent intent = new Intent();

        try {
            intent.setClass(this, Class.forName(name));

            // The result comes back through onActivityResult with the same requestCode.
            startActivityForResult(intent, requestCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding after super.finish removes the exit animation, matching the zero enter
        // animation set in onCreate.
        overridePendingTransition(0, 0);
    }
}
