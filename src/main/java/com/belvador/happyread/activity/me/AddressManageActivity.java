/*
 * Shows the user's delivery addresses in a pull-to-refresh list and lets the user pick one or add
 * a new one. A refresh is started 150 ms after creation and again on each UpdateUserAddressEvent,
 * and each refresh calls getData. A successful fetch stores the parsed list in beans and gives it
 * to the adapter. Tapping a row reads from beans at that position. Unless comeFrom is 1, the tap
 * posts a SelectAddressEvent with that address and closes the screen.
 */
package com.belvador.happyread.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.me.adapter.AddresssAdapter;
import com.belvador.happyread.beans.AddressBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.SelectAddressEvent;
import com.belvador.happyread.eventbus.UpdateUserAddressEvent;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.utils.T;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理收货地址
 */
public class AddressManageActivity extends EventActivity {

    private TitleBar titleBar;
    private ListView mListView;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private AddresssAdapter mAdapter;
    private Button btn_add_address;
    /**
     * Last list parsed by getData. It is null until the first successful response, and the item
     * click indexes into it by row position.
     */
    private ArrayList<AddressBean> beans;

    /**
     * Taken from the "comeFrom" intent extra, defaulting to 0. A value of 1 makes row taps do
     * nothing; any other value makes a tap return the address.
     */
    private int comeFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage);
        TCAgent.onPageStart(mContext, "管理收货地址");
        comeFrom = getIntent().getIntExtra("comeFrom",0);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setTitle("管理收货地址");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddressManageActivity.this.finish();
            }
        });

        btn_add_address = (Button) findViewById(R.id.btn_add_address);

        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new AddresssAdapter();
        mListView.setAdapter(mAdapter);
        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(this)
                .inflate(R.layout.item_custom_emptyview, mListView, false);
        mAdapter.setEmptyView(emptyView);

        // Only pull-down refresh is active; the whole list arrives in one request.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData();
            }
        });

        btn_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddressManageActivity.this, AddressDetailActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        // autoRefresh shows the header and fires onRefreshBegin, so the first load takes the same
        // getData path as a manual pull.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The empty placeholder is checked first, so tapping it never indexes into beans.
                if(view instanceof MREmptyView){

                }else{
                    if(comeFrom == 1){

                    }else{
                        // The row position is used directly as the index into beans, because no
                        // header rows are added to this list.
                        EventBus.getDefault().post(new SelectAddressEvent("",beans.get(position)));
                        finish();
                    }


                }
            }
        });


    }

    private void getData() {
        MyHandler hanler = new MyHandler() {
            @Override
            public void success(Message msg) {
                // The "info" string is parsed as a JSON object whose "list" field holds the
                // AddressBean array.
                String result = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(result);
                    // An empty object leaves the previous beans and adapter contents in place.
                    if (object != null && object.length() > 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<AddressBean>>() {
                        }.getType();
                        beans = gson.fromJson(object.getString("list"), type);
                        mAdapter.setData(beans);
                    }
                    ptrClassicFrameLayout.refreshComplete();
                } catch (JSONException e) {
                    // The header is collapsed on a parse error as well as on success, so the
                    // refresh never stays spinning.
                    ptrClassicFrameLayout.refreshComplete();
                }
            }

            @Override
            public void failed(Message msg) {
                ptrClassicFrameLayout.refreshComplete();
                // On failure the adapter is cleared, but beans keeps its old value. The server's
                // "info" text is shown as a toast.
                mAdapter.setData(null);
                T.showShort(AddressManageActivity.this, msg.getData().get("info").toString());
            }
        };
        new OkHttp3ClientMgrNonModel(ServerAction.GetDeliveryList, null, hanler, 0);
    }


    /**
     * After an address is added or changed elsewhere, this reloads the list using the same 150 ms
     * delayed auto-refresh.
     */
    @Subscribe
    public void onEventMainThread(UpdateUserAddressEvent event) {
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onPageStart call in onCreate for page-time tracking.
        TCAgent.onPageEnd(mContext, "管理收货地址");
    }
}
