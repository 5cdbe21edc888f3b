/*
 * Shows the signed-in user's profile and lets each field be edited on its own. loadUserInfo
 * fetches the profile with the stored token, replaces the shared userInfo and calls showUserInfo
 * to fill the views. Every editor (education list, date picker, sex buttons, area wheels, hobby
 * grid) ends in saveField, which posts one key/value pair and, on success, calls loadUserInfo
 * again, so the screen shows what the server returned rather than local edits. The area and hobby
 * popups read the same userInfo object, and the hobby popup also changes it, so both depend on a
 * load having completed.
 */
package com.zallato.jucai.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.HobbyAdapter;
import com.zallato.jucai.base.BaseActivity;
import com.zallato.jucai.base.BaseApplication;
import com.zallato.jucai.base.GlideUtils;
import com.zallato.jucai.config.AppConstants;
import com.zallato.jucai.model.VOBase;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOHobby;
import com.zallato.jucai.model.VOKeyValue;
import com.zallato.jucai.model.VOProvince;
import com.zallato.jucai.model.VOToken;
import com.zallato.jucai.model.VOUserInfo;
import com.zallato.jucai.network.ApiEndpoint;
import com.zallato.jucai.network.NetworkManager;
import com.zallato.jucai.util.LoginUtil;
import com.zallato.jucai.util.PrefUtil;
import com.zallato.jucai.widget.CircleTransform;
import com.zhaisoft.lib.updater.util.BackgroundExecutor;

import java.util.Calendar;

public class Activity_UserInfo extends BaseActivity implements View.OnClickListener {
    TextView logoutButton;
    ImageView avatar;
    TextView idText;
    TextView mobileText;
    TextView nameText;
    RadioGroup sexGroup;
    RadioButton maleButton;
    RadioButton femaleButton;
    TextView birthdayText;
    TextView areaText;
    TextView backgroundText;
    TextView hobbyText;
    LinearLayout birthdayLayout;
    LinearLayout backgroundLayout;
    LinearLayout hobbyLayout;
    LinearLayout areaLayout;

    /**
     * Starts as an empty object and is replaced wholesale by each successful load, so popups and
     * handlers get the province and hobby lists only from a server response.
     */
    VOUserInfo userInfo = new VOUserInfo();
    //省和区域选择器选中值
    int provinceIndex = 0;
    int areaIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_user_info);
        super.initBackButton();
        // initViews must run before loadUserInfo because the response handler writes into the
        // views looked up here.
        initViews();
        loadUserInfo();
    }

    private void initViews() {
        titleView.setText("编辑资料");

        logoutButton = findViewById(R.id.button_logout);
        avatar = findViewById(R.id.icon);
        logoutButton.setOnClickListener(this);

        idText = findViewById(R.id.tv_id);
        mobileText = findViewById(R.id.tv_mobile);
        nameText = findViewById(R.id.tv_name);
        maleButton = findViewById(R.id.button1);
        femaleButton = findViewById(R.id.button2);

        birthdayText = findViewById(R.id.birthday);
        areaText = findViewById(R.id.erea);
        backgroundText = findViewById(R.id.background);
        hobbyText = findViewById(R.id.hobby);

        birthdayLayout = findViewById(R.id.ll_birthday);
        birthdayLayout.setOnClickListener(this);

        backgroundLayout = findViewById(R.id.ll_background);
        backgroundLayout.setOnClickListener(this);

        hobbyLayout = findViewById(R.id.ll_hobby);
        hobbyLayout.setOnClickListener(this);

        areaLayout = findViewById(R.id.ll_area);
        areaLayout.setOnClickListener(this);

        sexGroup = findViewById(R.id.buttons_sex);
        // The sex buttons are wired as plain click listeners: onClick maps button1 to code "1" and
        // button2 to "2", the same codes showUserInfo reads back.
        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);
    }

    /**
     * Posts the token with status "obtain" to the detail endpoint. When not logged in it returns
     * before any request, so the views keep their current contents. It runs on create and again
     * after every successful saveField.
     */
    private void loadUserInfo() {
        VOBaseRequest<VOToken> request = new VOBaseRequest();
        VOToken data = new VOToken();
        String token = PrefUtil.get("token");
        if (!LoginUtil.isLogin()) return;
        data.token = token;
        data.status = "obtain";
        request.datas = data;
        String dataJson = new Gson().toJson(request);

        NetworkManager.getInstance().request(ApiEndpoint.USER_INFO_DETAIL, dataJson, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((VOBase) response);
            }

            public void handleResponse(VOBase response) {
                try {
                    // Only result_code "200" counts as success; any other code shows the server's
                    // message. response.data, whatever its runtime type, becomes a VOUserInfo
                    // through a JSON round trip.
                    if (response.result_code.equals("200")) {
                        Gson gson = new Gson();
                        String json = new Gson().toJson(response.data);
                        userInfo = gson.fromJson(json, VOUserInfo.class);
                        showUserInfo();
                    } else {
                        showToast(response.result_message);
                    }
                } catch (Exception e) {
                    // Failures while parsing or rendering, including inside showUserInfo, end up
                    // here and are shown as a toast.
                    e.printStackTrace();
                    showToast("失败" + e.getLocalizedMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(AppConstants.NETWORK_ERROR_MSG);
            }
        });
    }

    private void showUserInfo() {
        // The avatar shows the placeholder until the portrait URL loads and is drawn through
        // CircleTransform.
        GlideUtils.with(BaseApplication.getAppContext()).load(userInfo.portrait)
                .placeholder(R.mipmap.app_logo).transform(new CircleTransform(BaseApplication.getAppContext())).into(avatar);
        idText.setText(userInfo.id);
        mobileText.setText(userInfo.phone);
        nameText.setText(userInfo.nickname);
        // Sex code "1" checks the male button and "2" the female one; any other value clears both.
        if (userInfo.sex.equals("1")) {
            maleButton.setChecked(true);
            femaleButton.setChecked(false);
        } else if (userInfo.sex.equals("2")) {
            maleButton.setChecked(false);
            femaleButton.setChecked(true);
        } else {
            maleButton.setChecked(false);
            femaleButton.setChecked(false);
        }
        birthdayText.setText(userInfo.birthday + " ");
        areaText.setText(userInfo.default_area + " ");
        backgroundText.setText(userInfo.educational_background + " ");
        //最多显示前两个已选爱好
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String text = "";
                int count = 0;
                // Walks the list in order, adds the type_name and a comma for each item whose
                // status is "1", and stops at the second match. For example, selected Reading,
                // Chess and Music give "Reading,Chess," and the trim below leaves "Reading,Chess".
                for (int i = 0; i < userInfo.hobby.size(); i++) {
                    if (userInfo.hobby.get(i).status.equals("1")) {
                        count++;
                        text += userInfo.hobby.get(i).type_name;
                        text += ",";
                        if (count >= 2) {
                            break;
                        }
                    }
                }
                if (text.endsWith(",")) {
                    text = text.substring(0, text.length() - 1);
                }
                final String finalText = text;
                // The text is built on a background executor, so setting the view is posted
                // through mainHandler; Android views must be changed on the thread that created
                // them.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hobbyText.setText(finalText + " ");
                    }
                });

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_area: {
                showAreaPicker();
                break;
            }
            case R.id.ll_background: {
                // The chosen entry's text, not its index, is saved as educational_background;
                // choosing the second entry sends items[1].
                final String[] items = getResources().getStringArray(R.array.background);

                new AlertDialog.Builder(this)
                        .setTitle("选择教育程度")
                        .setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int which) {
                                saveField("educational_background", items[which]);
                            }
                        }).create().show();
                break;
            }
            case R.id.ll_birthday: {
                // The dialog opens on 1 February 2000, because Calendar months count from zero and
                // MONTH 1 is February.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, 2000);
                calendar.set(Calendar.MONTH, 1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                DatePickerDialog dialog = new DatePickerDialog(this,
                        DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so one is added, and a single-digit month or
                        // day gets a leading zero: year 1999, monthOfYear 2 and day 5 save
                        // "1999-03-05".
                        String month = String.valueOf(monthOfYear + 1);
                        String day = String.valueOf(dayOfMonth);
                        String date = year + "-" + (month.length() == 1 ? "0" + month : month) + "-" + (day.length() == 1 ? "0" + day : day);
                        saveField("birthday", date);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                dialog.show();
                break;
            }
            case R.id.ll_hobby:
                showHobbyPicker();
                break;
            case R.id.button1:
                // Tapping a sex button saves at once. After the reload, the checked state follows
                // the sex code the server returns.
                saveField("sex", "1");
                break;
            case R.id.button2:
                saveField("sex", "2");
                break;
            case R.id.linearlayout_info:
                showToast("资料设置");
                break;
        }
    }

    /**
     * Opens a bottom popup with two linked wheels: the left lists the provinces in userInfo.china,
     * the center lists the areas of the chosen province. It does nothing when the province list is
     * null or empty, because the center wheel is seeded from the first province.
     */
    private void showAreaPicker() {
        if (userInfo.china == null) return;
        if (userInfo.china.size() < 1) return;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        new HobbyAdapter(this, userInfo.hobby);
        View contentView = inflater.inflate(R.layout.popup_area, null);
        final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = contentView.findViewById(R.id.text);
        WheelPicker leftPicker = contentView.findViewById(R.id.main_wheel_left);
        final WheelPicker centerPicker = contentView.findViewById(R.id.main_wheel_center);
        leftPicker.setData(userInfo.china);//1级
        centerPicker.setData(userInfo.china.get(0).list);//2级
        // Starting at 0 matches the initial wheel data: province 0 and its first area.
        provinceIndex = 0;//选中的省的下标
        areaIndex = 0;//选中的区域下标
        //省级点击后级联刷新数据
        leftPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, final int position) {
                VOProvince item = userInfo.china.get(position);

                // Changing province swaps the center wheel's data and resets areaIndex, so saving
                // without touching the center wheel picks the new province's first area.
                centerPicker.setData(item.list);
                provinceIndex = position;//选中的省的下标
                areaIndex = 0;//选中的区域下标
            }
        });
        //区域点击选中相应的位置
        centerPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, final int position) {
                areaIndex = position;//选中的区域下标
            }
        });
        textView.setText("请选择区域");
        // Outside touches dismiss the popup. A background drawable, even a transparent one, is set
        // because PopupWindow on older platform versions needs one to react to outside touches.
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //当点击页面别的地方时
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                window.dismiss();
            }
        });
        window.setFocusable(true);
        // The popup spans the full width and is anchored at the bottom of the view with id root.
        window.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
        contentView.findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the selected area's id, not its name, under key "region". For example,
                // province index 2 and area index 0 send china[2].list[0].id, and the reload then
                // refreshes areaText.
                VOProvince province = userInfo.china.get(provinceIndex);
                String id = province.list.get(areaIndex).id;
                saveField("region", id);
                window.dismiss();
            }
        });
    }

    private void showHobbyPicker() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The adapter is built over the same hobby list the click listener edits, so a toggle
        // shows up once notifyDataSetChanged runs.
        final HobbyAdapter adapter = new HobbyAdapter(this, userInfo.hobby);
        View contentView = inflater.inflate(R.layout.popup_hobby, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = contentView.findViewById(R.id.text);
        GridView grid = contentView.findViewById(R.id.gridview);
        grid.setAdapter(adapter);
        textView.setText("请选择至少1项兴趣爱好");
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //当点击页面别的地方时
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips status between "0" and "1" on the shared objects, and any other value
                // becomes "0". The change is in memory only: hobbyText is not redrawn, and the
                // toggles stay in userInfo until the next load replaces it.
                if (userInfo.hobby.get(position).status.equals("0")) {
                    userInfo.hobby.get(position).status = "1";
                } else {
                    userInfo.hobby.get(position).status = "0";
                }
                adapter.notifyDataSetChanged();
            }
        });
        contentView.findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = "";
                // Joins the ids of every item with status "1" by commas, so ids 3 and 7 give
                // "3,7". With nothing selected it warns and leaves the popup open without saving.
                for (int i = 0; i < userInfo.hobby.size(); i++) {
                    VOHobby item = userInfo.hobby.get(i);
                    if (item.status.equals("1")) {
                        text += item.id + ",";
                    }
                }
                if (text.endsWith(",")) {
                    text = text.substring(0, text.length() - 1);
                }
                if (TextUtils.isEmpty(text)) {
                    showToast("请选择至少1项兴趣爱好！");
                    return;
                }
                saveField("hobby", text);
                popupWindow.dismiss();
            }
        });
    }

    //保存单个资料字段,成功后重新加载用户信息
    public void saveField(String key, String value) {
        // Wraps the pair as param in a VOUserInfo that carries the token and status "perfect",
        // then posts it. Nothing is sent when not logged in, and each request holds exactly one
        // field.
        final VOKeyValue data = new VOKeyValue();
        data.key = key;
        data.value = value;
        VOBaseRequest<VOUserInfo> base = new VOBaseRequest<>();
        VOUserInfo baseData = new VOUserInfo();
        String token = PrefUtil.get("token");
        if (!LoginUtil.isLogin()) return;
        baseData.token = token;
        baseData.status = "perfect";
        baseData.param = data;
        base.datas = baseData;
        String content = new Gson().toJson(base);
        NetworkManager.getInstance().request(ApiEndpoint.SAVE_USER_INFO, content, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((VOBase) response);
            }

            public void handleResponse(VOBase response) {
                try {
                    // Success shows the server message and reloads the whole profile, which is how
                    // the edited field and any server-side changes reach the views.
                    if (response.result_code.equals("200")) {
                        showToast(response.result_message);
                        loadUserInfo();
                    } else {
                        showToast(response.result_message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("失败" + e.getLocalizedMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(AppConstants.NETWORK_ERROR_MSG);
            }
        });
    }
}
