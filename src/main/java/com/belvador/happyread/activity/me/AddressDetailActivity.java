/*
 * Lets the user add a new delivery address or edit or delete an existing one, choosing the region
 * through a three-level province, city and area picker. onCreate reads the mode and an optional
 * AddressBean from the intent, wires the title-bar save action, the delete button and the picker
 * trigger, then calls initData to load region data. Region JSON, from the server, a cached
 * external file or the bundled asset, is turned into three index-aligned nested lists that
 * initAddressPicker hands to the picker. The picker's selection fills the _province, _city,
 * _county and _street fields, which the save action copies into the request. After a successful
 * save or delete, an UpdateUserAddressEvent is posted on EventBus when the success dialog is
 * dismissed, and the activity finishes.
 */
package com.belvador.happyread.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.R;
import com.belvador.happyread.beans.AddressBean;
import com.belvador.happyread.beans.AreaBean;
import com.belvador.happyread.beans.CityBean;
import com.belvador.happyread.beans.ProvinceBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.UpdateUserAddressEvent;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.CheckUtils;
import com.belvador.happyread.utils.SPUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AddressDetailActivity extends Activity{

/**
 * Region parts of the address being edited. They are seeded from the incoming bean in edit mode,
 * overwritten whenever the picker reports a selection (which sets _street to an empty string), and
 * read by the save action.
 */
private String _province;
private String _city;
private String _county;
private String _street;

private TitleBar titleBar;
private Context mContext;
private EditText edt_name;
private EditText edt_mobile;
private EditText edt_code;
private TextView edt_address1;
private TextView edt_address2;
private CheckBox check_default_address;
private Button btn_delete_address;

/**
 * Address passed in through the "addressBean" extra; it stays null when the extra is absent. Edit
 * mode prefill, the edit-mode id and DeleteAddress all dereference it, so the edit path needs the
 * extra.
 */
private AddressBean bean;

/**
 * The title and delete-button branch below treats any value other than 1 as edit.
 */
private int type; //1:添加,2:编辑
/**
 * Null until initAddressPicker runs inside the asynchronous region-loading callback, so tapping
 * the region field before data arrives does nothing.
 */
private OptionsPickerView pvLocation;
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_address_edit);
    mContext = AddressDetailActivity.this;
    // Defaults to 1 (add) when the caller supplies no "type" extra.
    type = getIntent().getIntExtra("type", 1);
    // Seeding the region fields from the bean means that saving without reopening the picker sends
    // the original province, city, area and street unchanged.
    Serializable serializable = getIntent().getSerializableExtra("addressBean");
    if (serializable != null) {
        bean = (AddressBean) serializable;
        _province = bean.getProvince();
        _city = bean.getCity();
        _county = bean.getStateArea();
        _street = bean.getStreet();
    }

    titleBar = (TitleBar) this.findViewById(R.id.title_bar);
    titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
    titleBar.setTitleColor(getResources().getColor(R.color.white));
    titleBar.setLeftImageResource(R.drawable.icon_back);
    titleBar.setLeftClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    });

    titleBar.setActionTextColor(getResources().getColor(R.color.white));

    edt_name = (EditText) this.findViewById(R.id.edt_name);
    edt_mobile = (EditText) this.findViewById(R.id.edt_mobile);
    edt_code = (EditText) this.findViewById(R.id.edt_code);
    edt_address1 = (TextView) this.findViewById(R.id.edt_address1);
    edt_address2 = (TextView) this.findViewById(R.id.edt_address2);
    check_default_address = (CheckBox) this.findViewById(R.id.check_default_address);
    btn_delete_address = (Button) this.findViewById(R.id.btn_delete_address);

    // Only starts an asynchronous request; the picker is built later from the response or from
    // local data.
    initData();//获取城市地址信息

    // The save action checks in a fixed order: it rejects any empty field first, then a mobile
    // number that fails CheckUtils.isMobileNO, and only then builds and sends the bean.
    titleBar.addAction(new TitleBar.TextAction("保存") {
        @Override
        public void performAction(View view) {
            String userName = edt_name.getText().toString().trim();
            String mobile = edt_mobile.getText().toString().trim();
            String code = edt_code.getText().toString().trim();
            final String address1 = edt_address1.getText().toString().trim();
            String address2 = edt_address2.getText().toString().trim();

            // address1 is the picker's concatenated region text and address2 is the free-form
            // detail; all five values are compared after trimming, so whitespace-only input counts
            // as empty.
            if (userName.equals("")||mobile.equals("")||code.equals("")||address1.equals("")||address2.equals("")) {
                    SweetAlertDialog sd = new SweetAlertDialog(AddressDetailActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("提示");
                    sd.setContentText("请填入完整信息");
                    sd.setConfirmText("确定");
                    sd.show();
            }else {
                if (!CheckUtils.isMobileNO(mobile)) {
                        SweetAlertDialog sd = new SweetAlertDialog(AddressDetailActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText("手机号码格式不正确");
                        sd.setConfirmText("确定");
                        sd.show();
                }else {
                    // A new address is sent with id 0, while an edited one carries the existing
                    // bean's id. Only the detail text goes into the address field, because the
                    // region is sent through the separate province, city, area and street fields.
                    AddressBean saveBean = new AddressBean();
                    if (type==1) {
                        saveBean.setId(0);
                    }
                    if (type==2) {
                        saveBean.setId(bean.getId());
                    }
                    saveBean.setDeliver(userName);
                    saveBean.setMobile(mobile);
                    saveBean.setPostCode(code);
                    // The checkbox state is encoded as 1 for default and 0 otherwise, the same
                    // encoding the prefill below reads back.
                    saveBean.setIsDefault(check_default_address.isChecked()?1:0);
                    saveBean.setProvince(_province);
                    saveBean.setCity(_city);
                    saveBean.setStateArea(_county);
                    saveBean.setStreet(_street);
                    saveBean.setAddress(address2);
                    SaveDeliveryInfo(saveBean);
                }
            }
        }
    });

    // Add mode hides the delete button and leaves the form empty; edit mode shows the button and
    // fills every field from the bean.
    if (type==1) {
        titleBar.setTitle("新增收货地址");
        btn_delete_address.setVisibility(View.GONE);
    }else {
        titleBar.setTitle("修改收货地址");
        btn_delete_address.setVisibility(View.VISIBLE);
        edt_name.setText(bean.getDeliver());
        edt_mobile.setText(bean.getMobile());
        edt_code.setText(bean.getPostCode());
        // The region parts are concatenated without separators, which mirrors how the picker
        // builds its display text.
        edt_address1.setText(bean.getProvince()+bean.getCity()+bean.getStateArea());
        edt_address2.setText(bean.getAddress());
        if (bean.getIsDefault()==1) {
            check_default_address.setChecked(true);
        }else {
            check_default_address.setChecked(false);
        }
        // Puts the cursor at the end of the prefilled name; this requires getDeliver() to be
        // non-null.
        edt_name.setSelection(bean.getDeliver().length());
    }

    // Deletion only happens through the confirm button. Cancel, the back key and an outside touch
    // just dismiss the warning dialog.
    btn_delete_address.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
                SweetAlertDialog sd = new SweetAlertDialog(AddressDetailActivity.this, SweetAlertDialog.WARNING_TYPE);
                sd.setTitleText("提示");
                sd.setContentText("确定删除该收货地址么？");
                sd.setCancelable(true);
                sd.setCanceledOnTouchOutside(true);
                sd.setCancelText("取消");
                sd.setConfirmText("删除");
                sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                });
                sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        DeleteAddress(bean);
                    }
                });
                sd.show();
        }
    });

    // The region field acts as a button that opens the picker rather than taking typed input.
    edt_address1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(pvLocation !=null){
                    pvLocation.show();
            }
        }
    });
}

/**
 * Entry point for region loading; it currently delegates entirely to getAddress.
 */
public void initData() {
    getAddress();
}

/*
* 从服务器获取地区信息
*/
public void getAddress() {
    // Sends the locally stored region-data version, 0 when nothing has been stored, so the server
    // response can be compared against it.
    Map<String, String> params = new HashMap<String, String>();
    final int versionNumber =  (int) SPUtils.get(mContext,"areaVersion",0);
    params.put("versionNumber", versionNumber+"");
    new OkHttp3ClientMgr(this, ServerAction.GetAllRegionList, params, new MyHandler() {
        @Override
        public void success(Message msg) {
            String info = msg.getData().getString("info");
            ArrayList<ProvinceBean> addressBeen = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(info);
                int result = object.getInt("result");

                // With result 1 the versions are compared, and with result 0 the local data is
                // used; any other result, or any exception while parsing, is swallowed and leaves
                // pvLocation null. For example, with a stored version of 3, a response version of
                // 3 loads local data, while 4 parses the returned regionList.
                if (result==1) {
                    String regionList = object.getString("regionList");

                    int version = object.getInt("versionNumber");

                    //将新数据版本与本地数据版本比较
                    if (version<=versionNumber) {//最新数据版本小于等于当前版本

                        //读取本地地区信息
                        getLocalAddress();

                    }else {
                        if (object!=null&&object.length()>0) {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<ArrayList<ProvinceBean>>(){}.getType();

                            //将regionList字符串转化为列表信息
                            ArrayList<ProvinceBean> beans = gson.fromJson(regionList,listType);

                            // The three lists must stay index-aligned: optionItem2.get(i) holds
                            // the cities of province i, and optionItem3.get(i).get(j) holds the
                            // areas of city j in province i.
                            ArrayList<ProvinceBean> optionItem1 = new ArrayList<>();
                            ArrayList<ArrayList<CityBean>> optionItem2 = new ArrayList<>();
                            ArrayList<ArrayList<ArrayList<AreaBean>>> optionItem3 = new ArrayList<>();


                            // An empty region list becomes a single province with an empty name,
                            // so the first picker column still has an entry.
                            if (beans.size()==0||beans.size()<0) {
                                ProvinceBean provinceBean = new ProvinceBean();
                                provinceBean.ProvinceName = "";
                                optionItem1.add(provinceBean);
                            }else {
                                optionItem1 = beans;
                            }

                            // A province with an empty city list gets one empty-named placeholder
                            // city. The bean itself is changed so that the area loop below, which
                            // iterates beans.get(i).CityList, produces exactly one area list for
                            // that placeholder.
                            for (int i = 0; i < beans.size(); i++) {//遍历省份
                                ArrayList<CityBean> cityBeens = new ArrayList<>();
                                if (beans.get(i).CityList.size()==0||beans.get(i).CityList.size()<0) {//省份无市的情况
                                    CityBean cityBean = new CityBean();
                                    cityBean.CityName = "";
                                    cityBeens.add(cityBean);
                                    beans.get(i).CityList=cityBeens;
                                }else {
                                    cityBeens = beans.get(i).CityList;
                                }
                                optionItem2.add(cityBeens);
                            }

                            for (int i = 0; i < beans.size(); i++) {//遍历省份
                                ArrayList<ArrayList<AreaBean>> arrayLists1 = new ArrayList<>();

                                for (int j = 0; j < beans.get(i).CityList.size(); j++) {//遍历市信息
                                    ArrayList<AreaBean> arrayLists2 = new ArrayList<>();

                                    // A city with a null or empty area list gets a single
                                    // empty-named area, and the bean is patched in the same way.
                                    // For example, a province whose two cities have three areas
                                    // and no areas respectively yields [[a, b, c], [""]] in
                                    // optionItem3.
                                    if (beans.get(i).CityList.get(j).AreaList==null||beans.get(i).CityList.get(j).AreaList.size()==0||beans.get(i).CityList.get(j).AreaList.size()<0) {
                                        AreaBean areaBean = new AreaBean();
                                        areaBean.AreaName = "";
                                        arrayLists2.add(areaBean);
                                        beans.get(i).CityList.get(j).AreaList=arrayLists2;
                                    }else {
                                        arrayLists2 = beans.get(i).CityList.get(j).AreaList;
                                    }
                                    arrayLists1.add(arrayLists2);
                                }
                                optionItem3.add(arrayLists1);
                            }

                            // The picker is built only in the newer-version branch; the other
                            // branches build it through getLocalAddress and initAddress.
                            initAddressPicker(optionItem1,optionItem2,optionItem3);
                        }
                    }
                } else if (result==0) {
                    getLocalAddress();
                }
            } catch (Exception e) {
            }
        }

        // A transport failure only shows a generic error dialog, with no fallback to local region
        // data.
        @Override
        public void failed(Message msg) {
            SweetAlertDialog sd = new SweetAlertDialog(AddressDetailActivity.this, SweetAlertDialog.ERROR_TYPE);
            sd.setTitleText("提示");
            sd.setContentText("出现未知错误");
            sd.setConfirmText("确定");
            sd.show();
        }
    }, 0);
}

/**
 * Sends only the address id. result 1 shows a success dialog, and any other result shows the
 * server's "msg" text; parse errors and transport failures produce no feedback.
 */
private void DeleteAddress(final AddressBean bean) {

    Map<String, String> params = new HashMap<String, String>();
    params.put("id", bean.getId()+"");
    new OkHttp3ClientMgr(this, ServerAction.DelDelivery, params, new MyHandler() {

        @Override
        public void success(Message msg) {
            String info = msg.getData().getString("info");
            try {
                JSONObject object = new JSONObject(info);
                int result = object.getInt("result");

                if (result==1) {

                    SweetAlertDialog sd = new SweetAlertDialog(AddressDetailActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    sd.setTitleText("已删除该地址");
                    sd.setConfirmText("确定");
                    sd.show();
                    // The event is posted and the activity finished only when the success dialog
                    // is dismissed, so the address list updates after the user acknowledges the
                    // message.
                    sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            EventBus.getDefault().post(new UpdateUserAddressEvent("delete", bean, 0));
                            finish();
                        }
                    });

                }else {
                    SweetAlertDialog sd = new SweetAlertDialog(AddressDetailActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("提示");
                    sd.setContentText(object.getString("msg"));
                    sd.setConfirmText("确定");
                    sd.show();
                }

            } catch (Exception e) {
            }
        }

        @Override
        public void failed(Message msg) {
        }

    }, 0);
}

/**
 * Maps bean fields onto request keys. The state area is sent as "areas", the post code as
 * "postcode", the id as a string (0 for a new address) and isDefault as "1" or "0".
 */
private void SaveDeliveryInfo(final AddressBean mbaen) {

    Map<String, String> params = new HashMap<String, String>();
    params.put("id", mbaen.getId()+"");
    params.put("deliver", mbaen.getDeliver());
    params.put("mobile", mbaen.getMobile());
    params.put("postcode", mbaen.getPostCode());
    params.put("province", mbaen.getProvince());
    params.put("city", mbaen.getCity());
    params.put("areas", mbaen.getStateArea());
    params.put("street", mbaen.getStreet());
    params.put("address", mbaen.getAddress());
    params.put("isDefault", mbaen.getIsDefault()+"");
    new OkHttp3ClientMgr(this, ServerAction.SaveDeliveryInfo, params, new MyHandler() {

        @Override
        public void success(Message msg) {
            String info = msg.getData().getString("info");
            try {
                JSONObject object = new JSONObject(info);
                int result = object.getInt("result");

                // The success title depends on the mode. Failures show the server's "msg" text,
                // and exceptions are swallowed.
                if (result==1) {
                    SweetAlertDialog sd = new SweetAlertDialog(AddressDetailActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    if(type ==1) {
                        sd.setTitleText("成功添加地址");
                    }
                    if (type == 2) {
                        sd.setTitleText("成功保存地址");

                    }
                    sd.setConfirmText("确定");
                    sd.show();
                    // On dismissal, add mode posts an "insert" event and edit mode posts an
                    // "update" event, each carrying the saved bean and a different numeric
                    // argument, before the activity finishes.
                    sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (type==1) {
                                EventBus.getDefault().post(new UpdateUserAddressEvent("insert", mbaen, 2));
                            }
                            if (type==2) {
                                EventBus.getDefault().post(new UpdateUserAddressEvent("update", mbaen, 1));
                            }

                            finish();
                        }
                    });
                }else {
                    SweetAlertDialog sd = new SweetAlertDialog(AddressDetailActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("提示");
                    sd.setContentText(object.getString("msg"));
                    sd.setConfirmText("确定");
                    sd.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void failed(Message msg) {
        }

    }, 1);
}



/**
 * Builds the three-column picker. The selection callback uses its three indices to look up all
 * three lists, so the lists must share the index alignment built by the callers. A selection
 * rewrites the visible region text and the region fields, and clears the street.
 */
public void initAddressPicker(final ArrayList<ProvinceBean> optionItem1, final ArrayList<ArrayList<CityBean>> optionItem2, final ArrayList<ArrayList<ArrayList<AreaBean>>> optionItem3) {
    pvLocation = new OptionsPickerView.Builder(AddressDetailActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int option2, int options3, View v) {
            //返回的分别是三个级别的选中位置
            String tx = optionItem1.get(options1).getPickerViewText()
                    + optionItem2.get(options1).get(option2).getPickerViewText()
                    + optionItem3.get(options1).get(option2).get(options3).getPickerViewText();
            edt_address1.setText(tx);
            _province = optionItem1.get(options1).ProvinceName;
            _city = optionItem2.get(options1).get(option2).CityName;
            _county = optionItem3.get(options1).get(option2).get(options3).AreaName;
            _street = "";

        }
    }).setLayoutRes(R.layout.pickerview_custom, new CustomListener() {
        @Override
        public void customLayout(View v) {
            // The custom layout hides the library's title, and its finish button hands the current
            // selection to the OnOptionsSelectListener above through returnData.
            final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
            TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_title.setVisibility(View.GONE);
            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pvLocation.returnData(tvSubmit);
                }
            });
        }
    }).build();

    // The picker is assigned to pvLocation before setPicker runs; the finish-button listener reads
    // pvLocation later, when it is clicked.
    pvLocation.setPicker(optionItem1, optionItem2, optionItem3);//三级选择器
}

/**
 * Uses the external cached file once the "isInitArea" flag is 1, which writeFile sets; otherwise
 * it falls back to the area.txt asset bundled with the app.
 */
public void getLocalAddress() {
    int isInit = (int) SPUtils.get(mContext,"isInitArea",0);
    if (isInit==1) {
        String json = getJsonFile();
        initAddress(json);
    }else {
        String json = getJson(mContext,"area.txt");//读取assets目录下的area.txt文件，并转换成string
        initAddress(json);
    }

}

/**
 * Reads an asset line by line and joins the lines without newlines, which is harmless for JSON. On
 * an IOException it clears the buffer and returns an empty string.
 */
public static String getJson(Context mContext,String fileName) {
    StringBuilder sb = new StringBuilder();
    AssetManager am = mContext.getAssets();
    try {
        BufferedReader br = new BufferedReader(new InputStreamReader(am.open(fileName)));
        String next = "";
        while (null != (next = br.readLine())) {
            sb.append(next);
        }
    } catch (IOException e) {
        e.printStackTrace();
        sb.delete(0, sb.length());
    }
    return sb.toString().trim();
}

/**
 * Reads area.txt from the app's directory on external storage and prints each line to standard
 * output. On any exception it returns whatever was read before the failure, possibly an empty
 * string.
 */
public String getJsonFile() {
    File file = new File(Environment.getExternalStorageDirectory()+"/YueduYueLeTeacher/area.txt");
    StringBuffer  sb = new StringBuffer();
    if(file != null){
        //创建文件读取对象
        BufferedReader br;
        String readline;

        try {
            br = new BufferedReader(new FileReader(file));
            sb = new StringBuffer();

            while ((readline = br.readLine())!=null){
                System.out.println("readline:" + readline);
                sb.append(readline);
            }
            br.close();
            System.out.println("读取成功：" + sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }else {
        sb.append(getJson(mContext,"area.txt"));
    }
    return sb.toString();
}

/**
 * Writes the region JSON under external storage, creating the directory and the file if needed,
 * and encodes it with the platform default charset. The "isInitArea" and "areaVersion" preferences
 * are set only after the write succeeds, so getLocalAddress and getAddress switch to the cached
 * copy only when it exists.
 */
public void writeFile(String content,int version) {
    File fileDir = new File(Environment.getExternalStorageDirectory()+"/YueduYueLeTeacher");
    if (!fileDir.exists()) {
        fileDir.mkdir();
    }

    File file = new File(Environment.getExternalStorageDirectory()+"/YueduYueLeTeacher/area.txt");

    if(!file.exists()){
        try {
            file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    FileOutputStream fout;
    try {
        fout = new FileOutputStream(new File(Environment.getExternalStorageDirectory()+"/YueduYueLeTeacher/area.txt"));
        byte[] bytes = content.getBytes();

        fout.write(bytes);
        fout.close();
        SPUtils.put(mContext,"isInitArea",1);
        SPUtils.put(mContext,"areaVersion",version);
    } catch (IOException e1) {
        e1.printStackTrace();
    }

}

/**
 * Parses the same JSON shape as the server's regionList and applies the same placeholder padding
 * and index alignment before building the picker.
 */
public void initAddress(String address) {
    ArrayList<ProvinceBean> addressBeen = new ArrayList<>();
    Gson gson = new Gson();
    Type listType = new TypeToken<ArrayList<ProvinceBean>>(){}.getType();

    //将地址字符串转化为列表信息
    ArrayList<ProvinceBean> beans = gson.fromJson(address,listType);

    ArrayList<ProvinceBean> optionItem1 = new ArrayList<>();
    ArrayList<ArrayList<CityBean>> optionItem2 = new ArrayList<>();
    ArrayList<ArrayList<ArrayList<AreaBean>>> optionItem3 = new ArrayList<>();


    // An empty parse result becomes one empty-named province, as in the server branch.
    if (beans.size()==0||beans.size()<0) {
        ProvinceBean provinceBean = new ProvinceBean();
        provinceBean.ProvinceName = "";
        optionItem1.add(provinceBean);
    }else {
        optionItem1 = beans;
    }

    // Cities are padded with a placeholder where a province has none, patching the bean so the
    // area loop stays aligned.
    for (int i = 0; i < beans.size(); i++) {//遍历省份
        ArrayList<CityBean> cityBeens = new ArrayList<>();
        if (beans.get(i).CityList.size()==0||beans.get(i).CityList.size()<0) {//省份无市的情况
            CityBean cityBean = new CityBean();
            cityBean.CityName = "";
            cityBeens.add(cityBean);
            beans.get(i).CityList=cityBeens;
        }else {
            cityBeens = beans.get(i).CityList;
        }
        optionItem2.add(cityBeens);
    }

    for (int i = 0; i < beans.size(); i++) {//遍历省份
        ArrayList<ArrayList<AreaBean>> arrayLists1 = new ArrayList<>();

        for (int j = 0; j < beans.get(i).CityList.size(); j++) {//遍历市信息
            ArrayList<AreaBean> arrayLists2 = new ArrayList<>();

            // A null or empty area list becomes one empty-named area, so every city index has a
            // non-empty third-column list.
            if (beans.get(i).CityList.get(j).AreaList==null||beans.get(i).CityList.get(j).AreaList.size()==0||beans.get(i).CityList.get(j).AreaList.size()<0) {
                AreaBean areaBean = new AreaBean();
                areaBean.AreaName = "";
                arrayLists2.add(areaBean);
                beans.get(i).CityList.get(j).AreaList=arrayLists2;
            }else {
                arrayLists2 = beans.get(i).CityList.get(j).AreaList;
            }
            arrayLists1.add(arrayLists2);
        }
        optionItem3.add(arrayLists1);
    }

    initAddressPicker(optionItem1,optionItem2,optionItem3);
}


}
