/*
 * Runs a book search screen that takes a query from typed text, a saved history entry, voice
 * dictation or the launching intent, and shows paged results in a grid. Every search path stores
 * the query in _name and calls autoRefresh, which fires the pull-to-refresh handler; that handler
 * resets the page and calls getData(1). getData sends the query, page, page size and type to the
 * server, and handleRequestResult parses the reply and either replaces or appends the grid data.
 * Views and the recognizer are built in onAttachedToWindow rather than onCreate, so onCreate only
 * reads the intent's type.
 */
package com.belvador.happyread.activity.bookstore;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.util.JsonParser;
import com.belvador.happyread.MRUtility;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.home.adapter.GessLikeItemAdapter;
import com.belvador.happyread.beans.BookBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.db.SearchHistoryDB;
import com.belvador.happyread.ui.CustomGridView;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.ui.sys.SearchHistoryView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voice input fills mIatResults through the recognizer dialog callbacks, and printResult turns
 * those pieces into a new query.
 */
public class SearchActivity  extends Activity{

    private EditText _inputEditText;
    private CustomGridView _grid_view;
    private PtrClassicFrameLayout _ptrClassicFrameLayout;
    /**
     * Last page that returned a parsable reply; the load-more listener requests _page + 1, so a
     * failed page leaves it unchanged and the same page is asked for again.
     */
    private int _page = 0;

    private GessLikeItemAdapter _adapter;
    /**
     * Current query text, written by the intent, the edit box, a history pick or dictation;
     * getData turns null into an empty string before sending it.
     */
    private String _name;
    /**
     * Read from the intent with a default of 1; it is sent as the request's type parameter, and a
     * value of 0 opens BookDetailActivity on item click while any other value opens
     * TeacherBookDetailActivity.
     */
    private int type;

    /**
     * 语音识别
     * */
    private SpeechRecognizer mIat;
    private RecognizerDialog mIatDialog;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Passed as the engine type each time setParam runs.
     */
    private String mEngineType = "cloud";
    private String tag = SearchActivity.class.getSimpleName();
    /**
     * Held so that anonymous listeners, such as the item click and error toast, can reach the
     * activity.
     */
    private Context context = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        type = getIntent().getIntExtra("type",1);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both the recognizer and its dialog report setup through mInitListener, which only logs
        // the init code.
        mIat = SpeechRecognizer.createRecognizer(getApplicationContext(), mInitListener);
        mIatDialog = new RecognizerDialog(SearchActivity.this, mInitListener);
        // 初始化识别无UI识别对象
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；

        initView();
    }

    /**
     * Builds the grid, wires every input path and, when the intent supplied a name, starts the
     * first search at its end.
     */
    private void initView(){
        _ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.grid_view_frame);
        _grid_view = (CustomGridView) findViewById(R.id.grid_view);
        _grid_view.setNeedIngroGridPadding(true);
        MRUtility.setUpCustomGridView(_grid_view);
        // The header view is added before setAdapter, in line with the usual rule for list
        // headers.
        View header = LayoutInflater.from(_ptrClassicFrameLayout.getContext()).inflate(R.layout.head_bookstroe_teacher, _grid_view, false);
        _grid_view.addHeaderView(header);
        _ptrClassicFrameLayout.setLoadMoreEnable(true);
        _adapter =  new GessLikeItemAdapter();
        _grid_view.setAdapter(_adapter);
        _adapter.setEmptyView((MREmptyView) LayoutInflater.from(this).inflate(R.layout.item_custom_emptyview, _grid_view, false));

        // 先显示空列表
        handleRequestResult(1,null);

        _grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both branches pass the same bookBean extra and bookId; only the type branch also
                // passes the book type, and the target screen depends on the activity's type
                // field.
                BookBean bookBean = (BookBean) _adapter.getItem(position);
                {
                    if(bookBean!=null)
                    {
                        if(type==0){
                            Intent intent = new Intent(parent.getContext(), BookDetailActivity.class);
                            Bundle b = new Bundle();
                            b.putSerializable("bookBean",bookBean);
                            intent.putExtra("bookId",bookBean.getId());
                            intent.putExtra("type",bookBean.getBookType());
                            intent.putExtras(b);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent();
                            Bundle b = new Bundle();
                            b.putSerializable("bookBean",bookBean);
                            intent.putExtra("bookId",bookBean.getId());
                            intent.putExtras(b);
                            intent.setClass(context,TeacherBookDetailActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        _name = getIntent().getStringExtra("name");
        _inputEditText = (EditText) findViewById(R.id.bookstoreEdit);
        _inputEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        final SearchHistoryView searchHistoryView = (SearchHistoryView) findViewById(R.id.searchHistoryView);

        // Treats either the IME search action or an Enter key event as a submit; returning true
        // consumes the event, including the empty-query case, so the keyboard action does nothing
        // further.
        _inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    _name = _inputEditText.getText().toString();
                    if(TextUtils.isEmpty(_name)){
                        SweetAlertDialog sd = new SweetAlertDialog(SearchActivity.this, SweetAlertDialog.WARNING_TYPE);

                        sd.setTitleText("提示");
                        sd.setContentText("请输入书名");
                        sd.setConfirmText("确定");
                        sd.show();
                        return true;
                    }
                    SearchHistoryDB.getSearchHistoryDB(SearchActivity.this).insertInfo(_name);
                    hideSearchHistoryView(searchHistoryView);
                    SearchActivity.this.hideKeyBoard();
                    autoRefresh();
                    return true;
                }

                return false;
            }
        });

        // Prefills the box from the intent and puts the cursor at the end of the text.
        if(!TextUtils.isEmpty(_name)) {
            _inputEditText.setText(_name);
            _inputEditText.setSelection(_name.length());
        }

        // One listener serves five views and switches on the clicked id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_back:
                        SearchActivity.this.finish();
                        break;
                    case R.id.searchBtn:
                        _name = _inputEditText.getText().toString();
                        if(TextUtils.isEmpty(_name)){
                            SweetAlertDialog sd = new SweetAlertDialog(SearchActivity.this, SweetAlertDialog.WARNING_TYPE);

                            sd.setTitleText("提示");
                            sd.setContentText("请输入书名吧~");
                            sd.setConfirmText("确定");
                            sd.show();
                            return;
                        }
                        SearchHistoryDB.getSearchHistoryDB(SearchActivity.this).insertInfo(_name);
                        hideSearchHistoryView(searchHistoryView);
                        SearchActivity.this.hideKeyBoard();
                        autoRefresh();
                        break;
                    case R.id.bookstoreEdit:
                        // Tapping the edit box opens the history panel; picking an entry there
                        // runs the search without inserting it into history again.
                        showSearchHistoryView(searchHistoryView);
                        break;
                    case R.id.img_voice:
                        boolean isShowDia = true;
                        if (isShowDia) {
                            // 申请权限
                            if (getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO, "com.belvador.happyread") == PackageManager.PERMISSION_GRANTED) {
                                // Permission Granted
                                isShowDia = true;
                            } else {
                                // Permission Denied
                                isShowDia = false;
                            }
                        }
                        if (isShowDia) {
                            // 移动数据分析，收集开始听写事件
                            FlowerCollector.onEvent(SearchActivity.this.getApplicationContext(), "iat_recognize");
                            // Clearing the map keeps text from an earlier dictation out of the new
                            // query, because printResult joins every stored piece.
                            mIatResults.clear();
                            // 设置参数
                            setParam();
                            mIatDialog.setListener(mRecognizerDialogListener);
                            mIatDialog.show();
                        }else{
                            ActivityCompat.requestPermissions(SearchActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                        }
                        break;
                    case R.id.searchHistoryView:
                        hideSearchHistoryView(searchHistoryView);
                        break;
                    default:
                        break;
                }
            }
        };
        findViewById(R.id.btn_back).setOnClickListener(listener);
        findViewById(R.id.img_voice).setOnClickListener(listener);
        findViewById(R.id.searchBtn).setOnClickListener(listener);
        _inputEditText.setOnClickListener(listener);
        searchHistoryView.setOnClickListener(listener);
        // Every refresh, whether pulled by the user or triggered by autoRefresh, restarts from
        // page 1 with _page reset to 0.
        _ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                _page=0;
                getData(1);
            }
        });

        // Load-more asks for the page after the last parsed one; for example, after page 1
        // succeeds _page is 1 and this requests page 2.
        _ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getData(_page + 1);
            }
        });

        // An intent-supplied name is saved to history and searched right away, with no user
        // action.
        if(!TextUtils.isEmpty(_name)) {
            SearchHistoryDB.getSearchHistoryDB(this).insertInfo(_name);
            autoRefresh();
        }
    }
    /**
     * Request code that ties the record-audio permission request to its result callback.
     */
    private final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 22;
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS:
                // An empty grant array or a denial returns without starting dictation.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 移动数据分析，收集开始听写事件
                    FlowerCollector.onEvent(this, "iat_recognize");
                    mIatResults.clear();
                    // 设置参数
                    setParam();
                    mIatDialog.setListener(mRecognizerDialogListener);
                    mIatDialog.show();
                } else {
                    return;
                }

        }
    }
    private void showSearchHistoryView(SearchHistoryView searchHistoryView){
        searchHistoryView.setVisibility(View.VISIBLE);
        // A picked key equal to the current query only closes the panel and keyboard, so the same
        // search is not run twice.
        searchHistoryView.showView(new SearchHistoryView.SearchHistoryItemClicked() {
            @Override
            public void onSearchHistoryItemClicked(String key) {
                hideSearchHistoryView(searchHistoryView);
                SearchActivity.this.hideKeyBoard();
                if(!TextUtils.isEmpty(_name)&&_name.equals(key)){
                    return;
                }
                startRefresh(key);
            }
        });
    }

    /**
     * Updates the query, mirrors it into the edit box with the cursor at the end, and starts a
     * refresh.
     */
    private void startRefresh(String key){
        _name = key;
        _inputEditText.setText(_name);
        _inputEditText.setSelection(_name.length());
        autoRefresh();
    }

    private void hideSearchHistoryView(SearchHistoryView searchHistoryView){
        searchHistoryView.setVisibility(View.GONE);
    }

    /***
     * 自动刷新
     */
    private void autoRefresh() {
        // The refresh runs 100 ms after posting; autoRefresh(true) on the layout fires the
        // onRefreshBegin handler set in initView.
        _ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                _ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }

    /**
     * Each call builds its own handler that captures the requested page, so the reply is handled
     * with the page it was asked for.
     */
    private void getData(final int page) {
        MyHandler imageListhandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                handleRequestResult(page, msg.getData().getString("info"));
            }

            @Override
            public void failed(Message msg) {
                handleRequestResult(page,null);
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", String.valueOf(page));
        // The page size of 30 matches the threshold in handleRequestResult that marks the list as
        // finished.
        params.put("pageSize", "30");
        params.put("type", type+"");
        if(_name == null){
            _name ="";
        }
        params.put("name", _name);

        // The request is set up by constructing the client with the search action, the parameters
        // and the handler; the instance is not kept.
        OkHttp3ClientMgrNonModel okHttp3ClientMgrNonModel = new OkHttp3ClientMgrNonModel(ServerAction.GetBookBySearch, params, imageListhandler,0);


    }

    /**
     * Any parse failure, including a null result, an empty object or a missing bookList key, is
     * caught and leaves bookBeens null; _page is only advanced when parsing reaches the Gson step.
     */
    private void handleRequestResult(int page, String result) {
        ArrayList<BookBean> bookBeens = null;
        try {

            JSONObject object = new JSONObject(result);

            if(object!=null && object.length()>0){
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<BookBean>>(){}.getType();
                bookBeens = gson.fromJson(object.getString("bookList"),type);
                _page = page;
            }

        } catch (Throwable e) {

        }
        // Page 1 replaces the grid's data and sizes the grid for just the new items; later pages
        // size it for the current count plus the new items and then append.
        if (page == 1) {
            MRUtility.setCustomGridView(_grid_view, bookBeens == null ? 0 : bookBeens.size());
            _adapter.setData(bookBeens);
        } else {
            MRUtility.setCustomGridView(_grid_view, _adapter.getCount() + (bookBeens == null ? 0 : bookBeens.size()));
            _adapter.appendData(bookBeens);
        }
        // Both the refresh and load-more indicators are closed on every reply, whichever one
        // started the request.
        _ptrClassicFrameLayout.refreshComplete();
        _ptrClassicFrameLayout.loadMoreComplete(true);
        // A null list or one shorter than the page size stops further loading; for example, 45
        // results give 30 on page 1 and 15 on page 2, and the second page sets no-more-data.
        if (bookBeens == null || (bookBeens != null && bookBeens.size() < 30)) {
            _ptrClassicFrameLayout.setNoMoreData();
        }
    }

    /**
     * Hides the soft keyboard before the activity closes, including through the back button.
     */
    @Override
    public void finish() {
        hideKeyBoard();
        super.finish();
    }

    public void  hideKeyBoard() {
        // Skipped until the edit box has been found in initView.
        if(_inputEditText != null) {
            InputMethodManager imm = (InputMethodManager) _inputEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(_inputEditText.getWindowToken(),0);
        }
    }


    /**
     * Parses one recognizer result into text, stores it under its sn field, and joins every stored
     * piece in insertion order as the new query.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // If the result is not valid JSON, sn stays null and the text is stored under a null
            // key, which LinkedHashMap allows.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
        }

        // A result whose sn matches an earlier one replaces that piece instead of adding to it.
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        _name = resultBuffer.toString();
        _inputEditText.setText(_name);
        // Only a non-empty query is saved to history, but a refresh is started for every result,
        // including empty ones.
        if (!TextUtils.isEmpty(_name)) {
            _inputEditText.setSelection(_name.length());
            SearchHistoryDB.getSearchHistoryDB(SearchActivity.this).insertInfo(_name);
        }
        autoRefresh();
    }

    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each result passed to the dialog listener, including partial ones, updates the query
            // and starts a refresh.
            printResult(results);

        }

        @Override
        public void onError(SpeechError speechError) {
            // Any recognition error only shows a toast asking the user to check the recording
            // permission.
            Toast.makeText(context, "请检查程序-权限管理-录音权限是否打开", Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Callbacks for recognition without the dialog; only the result and volume callbacks log, and
     * the others are empty.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部准备录音，用户可以开始语音输入时
        }

        @Override
        public void onError(SpeechError error) {

        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
        }

        @Override
        public void onResult(RecognizerResult mRecognizerResults, boolean isLast) {
            Log.d(tag, mRecognizerResults.getResultString());
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Logs the length of each audio chunk handed to the callback.
            Log.d(tag, "返回音频数据：" + data.length);

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(tag, "SpeechRecognizer init() code = " + code);
        }
    };
    /**
     * Resets the recognizer's parameters and sets them again before each dictation starts, so
     * every session runs with the same settings.
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        // With lag fixed at mandarin, the else branch always runs, setting the language to zh_cn
        // with that accent.
        String lag = "mandarin";
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
        } else {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            mIat.setParameter(SpeechConstant.ACCENT, lag);
        }


        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, "3000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        // 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, "500");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, "0");
        // Recorded audio is saved in wav format to a file under the external storage directory.
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH,
                Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * Releases the recognizer returned by SpeechRecognizer.getRecognizer when one exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出时释放连接
        if (null != SpeechRecognizer.getRecognizer()) {
            SpeechRecognizer.getRecognizer().destroy();
        }
    }
}
