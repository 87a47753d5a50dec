/*
 * Shows one book's detail screen. When the window attaches, it binds views and click handlers,
 * reads the book id, type and related extras from the launching Intent, and requests the book
 * detail from the server. handleRequestResult parses the reply into _bookDetailBean and fills the
 * header, prices and tab states. It also builds the ViewPager pages: the brief page, plus comment
 * and article pages for most books. Every bottom tab reads _bookDetailBean, so none of them acts
 * until a detail has loaded. EventBus events from the cart, thought and test screens update the
 * cart badge, thought tab and quiz tab in place.
 */
package com.belvador.happyread.activity.bookstore;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventActivity;
import com.belvador.happyread.GlobalContext;
import com.belvador.happyread.R;
import com.belvador.happyread.WriteThoughtsActivity;
import com.belvador.happyread.activity.posttask.fragment.PostAddActivity1;
import com.belvador.happyread.activity.readtest.ReadTestResultActivity;
import com.belvador.happyread.activity.shoppingcart.FragmentShoppingCart;
import com.belvador.happyread.adapters.MFragmentPagerAdapter;
import com.belvador.happyread.beans.BookBean;
import com.belvador.happyread.beans.BookDetailBean;
import com.belvador.happyread.beans.CommentResult;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.BookTestChangedEvent;
import com.belvador.happyread.eventbus.MyCollectionChangedEvent;
import com.belvador.happyread.eventbus.PostAddEvent;
import com.belvador.happyread.eventbus.UpdateShoppingCartEvent;
import com.belvador.happyread.eventbus.UpdateShoppingCartNumberEvent;
import com.belvador.happyread.eventbus.WriteThoughtsEvent;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.ui.BottomPopupOption;
import com.belvador.happyread.ui.TitleRowView;
import com.belvador.happyread.ui.sys.OriginalPriceView;
import com.belvador.happyread.utils.DialogSupport;
import com.belvador.happyread.utils.T;
import com.belvador.happyread.utils.Utility;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class BookDetailActivity extends EventActivity {
    /**
     * Filled from the extras "bookId" and "type", both defaulting to 0. They are sent unchanged in
     * the detail request, the collection request (type as comeFrom) and to the child fragments.
     */
    private int _bookId;
    private int _type;
    /**
     * Reading task id from the extra "userreadtaskbookid". A value above 0 makes the thought tab
     * open the writer with sourceType 1001 and this id as comeFrom instead of the book type.
     */
    private int _userreadtaskbookid=0;
    
    private TextView _bookdet_flower;
    /**
     * Read from the extras of the same names. getData sends comeFrom and noticeId with the request
     * only when comeFrom is 1.
     */
    private int noticeId,comeFrom;
    private ImageView _book_pic;
    private TitleRowView _btn_bkdt_freerd;
    private TextView _book_name, _likeBtn, _book_readCount;
    private TextView _leaguePrice, _discountPrice;
    private OriginalPriceView _originnalPrice;
    private TextView _discount, _academic,_leaguetip;
    private TitleRowView _tab_collection, _tab_thought, _tab_quiz, _tab_homework;
    private TitleRowView _martCartBtn;
    /**
     * Null until the first detail reply parses. Every bottom tab case, the popup and addGoodCount
     * check it first, so taps are ignored while loading or after a failed first load.
     */
    private BookDetailBean _bookDetailBean;
    private MFragmentPagerAdapter _adapter;
    /**
     * Book passed in the "bookBean" extra. Only the homework tab uses it, filling its blank name,
     * author and press from the loaded detail before posting it onward.
     */
    private BookBean bookBean;
    
    /**
     * Intent extra "Mode". When it is 1, the quiz tab is shown as finished once the detail loads,
     * whatever the detail's exam id is.
     */
    private int mode;
    ViewPager viewpager;
    /**
     * Quantity chosen in the add-to-cart popup. It is reset each time the popup opens and is read
     * by the popup's confirm button.
     */
    private int _currentGoodsGount=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        // Starts page-time tracking under this page name; onPause ends it under the same name.
        TCAgent.onPageStart(mContext, "书籍详情");
    }

    @Override
    public void onAttachedToWindow() {
        // Setup runs when the window attaches rather than in onCreate, so all view lookups, the
        // cart-count request and the detail request start from here.
        super.onAttachedToWindow();
        initView();
    }
    
    
    /**
     * Returns the id taken from the launching Intent, or 0 when the extra was missing.
     */
    public int getBookId() {
        return _bookId;
    }
    
    public int getType() {
        return _type;
    }
    
    /**
     * Returns an empty string instead of null until the detail has loaded.
     */
    public String getBookName() {
        return _bookDetailBean == null ? "" : _bookDetailBean.getName();
    }
    
    private void initView() {
        
        _martCartBtn=(TitleRowView) findViewById(R.id.martCartBtn);
        _book_pic=(ImageView) findViewById(R.id.book_pic);
        _btn_bkdt_freerd=(TitleRowView) findViewById(R.id.btn_bkdt_freerd);
        _book_name=(TextView) findViewById(R.id.book_name);
        _likeBtn=(TextView) findViewById(R.id.likeBtn);
        _bookdet_flower=(TextView) findViewById(R.id.bookdet_flower);
        _book_readCount=(TextView) findViewById(R.id.book_readCount);
        _leaguetip=(TextView) findViewById(R.id.leaguetip);
        _leaguePrice=(TextView) findViewById(R.id.leaguePrice);
        _discountPrice=(TextView) findViewById(R.id.discountPrice);
        _originnalPrice=(OriginalPriceView) findViewById(R.id.originnalPrice);
        
        _discount=(TextView) findViewById(R.id.discount);
        _academic=(TextView) findViewById(R.id.academic);
        
        
        
        //TabBtn
        final TitleRowView bookdetail_brief=(TitleRowView) findViewById(R.id.bookdetail_brief);
        // The three pager tabs hide their icons and act as text tabs; clicking one selects page 0,
        // 1 or 2.
        bookdetail_brief.showIcon(false);
        final TitleRowView bookdetail_comment=(TitleRowView) findViewById(R.id.bookdetail_comment);
        bookdetail_comment.showIcon(false);
        final TitleRowView bookdetail_atritcle=(TitleRowView) findViewById(R.id.bookdetail_atritcle);
        bookdetail_atritcle.showIcon(false);
        viewpager=(ViewPager) findViewById(R.id.viewpager);
        _tab_collection=(TitleRowView) findViewById(R.id.tab_collection);
        _tab_thought=(TitleRowView) findViewById(R.id.tab_thought);
        _tab_quiz=(TitleRowView) findViewById(R.id.tab_quiz);
        _tab_homework=(TitleRowView) findViewById(R.id.tab_homework);
        TitleRowView tab_add=(TitleRowView) findViewById(R.id.tab_add);
        
        // One listener serves every button on the screen and switches on the view id. All cases
        // except back, cart and the three pager tabs need a loaded _bookDetailBean.
        View.OnClickListener listener=new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.backBtn:
                    finish();
                    break;
                    
                case R.id.martCartBtn:
                    Intent intentShopoingcart=new Intent(BookDetailActivity.this, FragmentShoppingCart.class);
                    startActivity(intentShopoingcart);
                    break;
                case R.id.bookdetail_brief:
                    viewpager.setCurrentItem(0);
                    break;
                case R.id.bookdetail_comment:
                    viewpager.setCurrentItem(1);
                    break;
                case R.id.bookdetail_atritcle:
                    viewpager.setCurrentItem(2);
                    break;

                // The book id is sent as a string extra, while the stock is passed as the bean
                // returns it.
                case R.id.btn_bkdt_freerd:
                    if (_bookDetailBean != null) {
                        Intent freerd=new Intent(BookDetailActivity.this, BookReadActivity.class);
                        freerd.putExtra("bookId",""+ _bookId);
                        freerd.putExtra("url",_bookDetailBean.getFilePath() );
                        freerd.putExtra("bookName",_bookDetailBean.getName());
                        freerd.putExtra("stock",_bookDetailBean.getStock());
                        startActivity(freerd);
                    }
                    break;
                case R.id.tab_collection:
                    if (_bookDetailBean != null) {
                        // Collecting a book whose detail id is 0 is refused with the off-shelf
                        // toast, but removing an existing collection is still allowed. The request
                        // asks for the opposite of the current state.
                        boolean hasCollection = _bookDetailBean.getIsCollect() > 0;
                        if (!hasCollection&&_bookDetailBean.getId()==0) {
                            T.showShort(BookDetailActivity.this, "对不起本书已经下架");
                        }else {
                            collcetionBtnClicked(!hasCollection, _bookId, _type);
                        }
                    }
                    break;
                case R.id.tab_thought://编辑读后感
                    if (_bookDetailBean != null) {
                        // A positive feelId means a thought already exists, so it is opened for
                        // reading instead of writing a new one.
                        if(_bookDetailBean.getFeelId()>0){
                            Intent bookDetailIntent=new Intent(BookDetailActivity.this, BookThoughtDetailActivity.class);
                            bookDetailIntent.putExtra("bookName", _bookDetailBean.getName());
                            bookDetailIntent.putExtra("feelId", _bookDetailBean.getFeelId());
                            startActivity(bookDetailIntent);
                        }else{
                            
                            if (_bookDetailBean.getId()==0) {
                                T.showShort(BookDetailActivity.this, "对不起本书已经下架");
                            }else {
                                // Outside a reading task, the writer gets sourceType 1000 and the
                                // book type as comeFrom. Inside a task, it gets 1001 and the task
                                // id instead.
                                if(_userreadtaskbookid<=0){//不是老师布置的任务
                                    Intent writeBookthoughtsIntent = new Intent(BookDetailActivity.this, WriteThoughtsActivity.class);
                                    writeBookthoughtsIntent.putExtra("sourceType", 1000);
                                    writeBookthoughtsIntent.putExtra("objId", _bookDetailBean.getId());
                                    writeBookthoughtsIntent.putExtra("comeFrom", _type);
                                    startActivity(writeBookthoughtsIntent);
                                }else{//是老师布置的任务
                                    Intent writeBookthoughtsIntent = new Intent(BookDetailActivity.this, WriteThoughtsActivity.class);
                                    writeBookthoughtsIntent.putExtra("objId",  _bookDetailBean.getId());
                                    writeBookthoughtsIntent.putExtra("comeFrom", _userreadtaskbookid);
                                    writeBookthoughtsIntent.putExtra("sourceType", 1001);
                                    startActivity(writeBookthoughtsIntent);
                                }
                            }
                        }
                    }
                    break;
                   
                case R.id.tab_add:
                    if (_bookDetailBean != null) {
                        showShopCarBuyPop(v);
                    }
                    break;
                case R.id.tab_quiz:
                    if (_bookDetailBean != null) {
                        // A positive exam id means a result exists, and its page is opened with
                        // the exam, share and image urls. Otherwise an off-shelf book gets the
                        // toast and any other book gets the error dialog.
                        if(_bookDetailBean.getMyexamId() > 0){
                            Intent readTestIntent = new Intent(BookDetailActivity.this, ReadTestResultActivity.class);
                            readTestIntent.putExtra("lookurl",_bookDetailBean.getExamUrl());
                            readTestIntent.putExtra("ReadTitle",_bookDetailBean.getName());
                            readTestIntent.putExtra("ShareUrl",_bookDetailBean.getShareUrl());
                            readTestIntent.putExtra("imageUrl",_bookDetailBean.getImg_url());
                            readTestIntent.putExtra("mytestId",_bookDetailBean.getMyexamId());
                            startActivity(readTestIntent);
                        }else{
                            if (_bookDetailBean.getId()==0) {
                                T.showShort(BookDetailActivity.this, "对不起本书已经下架");
                            }else {
                                DialogSupport.showAlertDialog(BookDetailActivity.this, "测评数据出错,请稍后重试!");
                            }
                        }
                    }
                    break;
                case R.id.tab_homework:
                    if (_bookDetailBean != null) {
                        if (_bookDetailBean.getId()==0) {
                            T.showShort(BookDetailActivity.this, "对不起本书已经下架");
                        }else {
                            // Homework needs the book passed in by the caller; without bookBean
                            // the tap does nothing. Blank or whitespace-only name, author and
                            // press are filled from the loaded detail.
                            if(bookBean!=null){
                                if (bookBean.getName()==null||"".equals(bookBean.getName().trim())) {
                                	bookBean.setName(_bookDetailBean.getName());
						}
                                if (bookBean.getAuthor()==null||"".equals(bookBean.getAuthor().trim())) {
                                	bookBean.setAuthor(_bookDetailBean.getAuthor());
						}
                                if (bookBean.getPress()==null||"".equals(bookBean.getPress().trim())) {
                                	bookBean.setPress(_bookDetailBean.getPress());
						}
                                // The event is posted sticky so PostAddActivity1, started right
                                // after, still receives it when it subscribes. A positive
                                // promoteBookId puts the book in the data list; otherwise it goes
                                // in the book list.
                                if(bookBean.getPromoteBookId() > 0){
                                    PostAddEvent event = new PostAddEvent();
                                    event.getDataList().add(bookBean);
                                    EventBus.getDefault().postSticky(event);
                                    startActivity(new Intent(BookDetailActivity.this,PostAddActivity1.class));
                                }else{
                                    PostAddEvent event = new PostAddEvent();
                                    event.getBookList().add(bookBean);
                                    EventBus.getDefault().postSticky(event);
                                    startActivity(new Intent(BookDetailActivity.this,PostAddActivity1.class));
                                }
                            }
                        }
                    }
                    
                    break;
                }
            }
        };
        
        _btn_bkdt_freerd.setOnClickListener(listener);
        _martCartBtn.setOnClickListener(listener);
        // Requests the current cart count and redraws the badge whether the request succeeds or
        // fails. On failure the badge shows whatever count GlobalContext already holds.
        GlobalContext.getInstance().getShpCarCount(new MyHandler() {
            
            @Override
            public void success(Message msg) {
                updateShopCarBtn();
                
            }
            
            @Override
            public void failed(Message msg) {
                updateShopCarBtn();
            }
        });
        
        findViewById(R.id.backBtn).setOnClickListener(listener);
        bookdetail_brief.setOnClickListener(listener);
        bookdetail_comment.setOnClickListener(listener);
        bookdetail_atritcle.setOnClickListener(listener);
        
        _tab_collection.setOnClickListener(listener);
        _tab_thought.setOnClickListener(listener);
        _tab_quiz.setOnClickListener(listener);
        _tab_homework.setOnClickListener(listener);
        tab_add.setOnClickListener(listener);
        // Keeps the tab highlight in step with swipes. The direct call after registration sets the
        // initial highlight on page 0 before any data arrives.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                setPageSelected(position,bookdetail_brief,bookdetail_comment,bookdetail_atritcle);
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
        setPageSelected(0,bookdetail_brief,bookdetail_comment,bookdetail_atritcle);
        
        
        
        
        // Extras are read after the listeners are set but before getData, which needs _bookId,
        // _type, comeFrom and noticeId. Missing int extras default to 0.
        Intent intent = getIntent();
        bookBean=(BookBean) intent.getSerializableExtra("bookBean");
        mode = intent.getIntExtra("Mode", 0);
        _bookId = intent.getIntExtra("bookId", 0);
        _type = intent.getIntExtra("type", 0);
        noticeId=intent.getIntExtra("noticeId", 0);
        comeFrom=intent.getIntExtra("comeFrom", 0);
        _userreadtaskbookid=intent.getIntExtra("userreadtaskbookid", 0);
        // Stores the logged-in user id from preferences in GlobalContext before the first request
        // is sent.
        GlobalContext.getInstance().setUserId(Utility.parseInt( new UserSP(BookDetailActivity.this).getUid()));
        getData(_bookId, _type);
        // Jumps to the comment page if the caller asked for it; handleRequestResult repeats this
        // once the pages exist.
        if (getIntent().hasExtra("isComment")) {
            viewpager.setCurrentItem(1);
        }
       
    }
    
    /**
     * Sends an add or remove collection request, passing the book type as comeFrom. On an ok reply
     * it stores the new state in the bean, redraws the tab, shows a toast and posts
     * MyCollectionChangedEvent with the negated flag, so true there means removed. An empty reply
     * gives the failure toast, a not-ok reply shows the server message, and a network failure
     * shows nothing.
     */
    private void collcetionBtnClicked(final boolean isCollection, int bookId, int comeFrom) {
        MyHandler imageListhandler = new MyHandler() {
            
            @Override
            public void success(Message msg) {
                Bundle data = msg.getData();
                CommentResult commentResult = null;
                String result = data.getString("info");
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<CommentResult>() {
                    }.getType();
                    commentResult = gson.fromJson(result, type);
                }
                if (commentResult == null) {
                    T.showShort(BookDetailActivity.this, isCollection ? "收藏失败" : "取消收藏失败");
                } else {
                    if (commentResult.isOk()) {
                        if (_tab_collection != null) {
                            _bookDetailBean.setIsCollect((isCollection ? 1 : 0));
                            updateCollectionTab(isCollection);
                        }
                        T.showShort(BookDetailActivity.this, isCollection ? "收藏成功" : "取消收藏成功");
                        
                        EventBus.getDefault().post(new MyCollectionChangedEvent(_bookDetailBean.getId(),isCollection ? false : true));
                        
                    } else {
                        T.showShort(BookDetailActivity.this, commentResult.getMsg());
                    }
                }
            }
            
            @Override
            public void failed(Message msg) {
                
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("bookId", String.valueOf(bookId));
        params.put("comeFrom", String.valueOf(comeFrom));
        if (isCollection) {
            // Constructing OkHttp3ClientMgr with the action, params and handler is all this method
            // does to send the request; the reply comes back through the handler.
            new OkHttp3ClientMgr(this, ServerAction.AddBookCollect, params, imageListhandler, 0);
        } else {
            new OkHttp3ClientMgr(this, ServerAction.DeleteBookCollect, params, imageListhandler, 0);
        }
    }

    /**
     * Highlights exactly one of the three tabs for page 0, 1 or 2; any other index leaves the
     * highlights as they were.
     */
    private void setPageSelected(int index,TitleRowView bookdetail_brief,TitleRowView bookdetail_comment,TitleRowView bookdetail_atritcle){
        
        if(index==0){
            bookdetail_brief.setBookStoreTitleRowItemSelected(true);
            bookdetail_comment.setBookStoreTitleRowItemSelected(false);
            bookdetail_atritcle.setBookStoreTitleRowItemSelected(false);
        }else if (index==1) {
            bookdetail_brief.setBookStoreTitleRowItemSelected(false);
            bookdetail_comment.setBookStoreTitleRowItemSelected(true);
            bookdetail_atritcle.setBookStoreTitleRowItemSelected(false);
            
        }else if (index==2) {
            bookdetail_brief.setBookStoreTitleRowItemSelected(false);
            bookdetail_comment.setBookStoreTitleRowItemSelected(false);
            bookdetail_atritcle.setBookStoreTitleRowItemSelected(true);
        }
        
    }
    
    /**
     * 获取书籍的详细信息
     * @param bookId
     * @param type
     */
    private void getData(int bookId,int type) {
        
        
        // Both paths go through handleRequestResult, the failure path with null, so the screen is
        // drawn from whatever bean is already held. Any exception thrown while filling views is
        // swallowed here, which can leave the screen partly filled.
        MyHandler imageListhandler = new MyHandler() {
            
            @Override
            public void success(Message msg) {
                Bundle data = msg.getData();
                try {
                    handleRequestResult(data.getString("info"));
                } catch (Throwable e) {
                    
                }
            }

            
            @Override
            public void failed(Message msg) {
                try {
                    handleRequestResult(null);
                } catch (Throwable e) {
                    
                }
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        // Only a comeFrom of 1 adds comeFrom and noticeId; every other value sends just bookId and
        // type.
        if(comeFrom==1){
            params.put("bookId", String.valueOf(bookId));
            params.put("type", String.valueOf(type));
            params.put("comeFrom", String.valueOf(comeFrom));
            params.put("noticeId", String.valueOf(noticeId));
        }else{
            params.put("bookId", String.valueOf(bookId));
            params.put("type", String.valueOf(type));
        }
        new OkHttp3ClientMgr(this, ServerAction.GetBookDetailShow, params, imageListhandler, 0);
    }

    

    /**
     * Works from the last good detail. A new reply replaces _bookDetailBean, then the header,
     * prices, tabs and pages are rebuilt from it and the fragments receive it.
     */
    private void handleRequestResult(String result) {
        // Replies that arrive after the activity started finishing are dropped, so no views or
        // fragments are touched.
        if (isFinishing()) {return;}
        if (!TextUtils.isEmpty(result)) {
            
            try {
                // The detail is the "book" member of the reply object. If the reply is not JSON or
                // has no "book", the exception is caught and _bookDetailBean keeps its previous
                // value, which is null on the first load.
                JSONObject json = new JSONObject(result);
                if (json != null && json.length() > 0) {
                    Gson gson = new Gson();
                    
                    String strbook = json.getString("book");
                    Type type = new TypeToken<BookDetailBean>() {}.getType();
                    _bookDetailBean = gson.fromJson(strbook, type);
                    
                }
            } catch (Throwable e) {
            }
        }
        
        if (_bookDetailBean != null) {
            Glide.with(this).load(_bookDetailBean.getImg_url()).placeholder(R.drawable.book_default).into(_book_pic);
                // Hides the free-read button when the book has no file path, so free reading is
                // offered only for books with a file.
                _btn_bkdt_freerd.setVisibility(TextUtils.isEmpty(_bookDetailBean.getFilePath()) ? View.GONE : View.VISIBLE);
                _book_name.setText(_bookDetailBean.getName());
                _likeBtn.setText(String.valueOf(_bookDetailBean.getGoodCount()));
                _bookdet_flower.setText(String.valueOf(_bookDetailBean.getFlower_number()));
                _book_readCount.setText(Utility.formatReaderCount(_bookDetailBean.getRead_number()));
                // The trimmed grade name is inserted into the book_readinggrade string, which is
                // then parsed as HTML for the text view.
                _academic.setText(Html.fromHtml(String.format(getString(R.string.book_readinggrade), _bookDetailBean.getGradeName().trim())));
                LinearLayout tabPanel=(LinearLayout) findViewById(R.id.tabPanel);
                
               
                // The brief page is always first and the comment page, when present, is second;
                // the casts near the end of this method depend on that order.
                ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
                FragmentBookBrief fragmentBookBrief1 = new FragmentBookBrief();
                fragmentBookBrief1.setSource(_type,_bookDetailBean.getCreateType());
                
                fragmentList.add(fragmentBookBrief1);

                // A detail with comeFrom 1 hides all prices and the add-to-cart tab. Only such
                // books with createType 0 get the like and flower counts, the pager tab panel, and
                // the comment and article pages; the rest show the brief page alone.
                if (_bookDetailBean.getComeFrom() == 1) {
                    _leaguetip.setVisibility(View.INVISIBLE);
                    _leaguePrice.setVisibility(View.INVISIBLE);
                    
                    _discountPrice.setVisibility(View.GONE);
                    
                    _discountPrice.setVisibility(View.GONE);
                    _originnalPrice.setVisibility(View.GONE);
                    _discount.setVisibility(View.GONE);
                    if (_bookDetailBean.getCreateType()==0) {
                        _likeBtn.setText(String.valueOf(_bookDetailBean.getGoodCount()));
                        _likeBtn.setVisibility(View.VISIBLE);
                        _bookdet_flower.setVisibility(View.VISIBLE);
                        tabPanel.setVisibility(View.VISIBLE);
                        
                        FragmentBookComment fragmentBookComment1 = new FragmentBookComment();
                        fragmentBookComment1.setSource(_bookId,_type);
                        fragmentList.add(fragmentBookComment1);
                        FragmentBookArticle acticleFragment = new FragmentBookArticle();
                        acticleFragment.setSource(_bookId,_type);
                        fragmentList.add(acticleFragment);
					}else {
						_likeBtn.setVisibility(View.GONE);
                        _bookdet_flower.setVisibility(View.GONE);
                        tabPanel.setVisibility(View.GONE);
					}
                    
                    findViewById(R.id.tab_add).setVisibility(View.GONE);
                    
                } else {
                    // Every other book shows the full pricing block, the cart tab, the tab panel
                    // and all three pages.
                    _likeBtn.setText(String.valueOf(_bookDetailBean.getGoodCount()));
                    
                    _likeBtn.setVisibility(View.VISIBLE);
                    _bookdet_flower.setVisibility(View.VISIBLE);
                    findViewById(R.id.tab_add).setVisibility(View.VISIBLE);
                    tabPanel.setVisibility(View.VISIBLE);
                    // The member price is shown only when it is above zero and the stored vip sign
                    // is "2". Otherwise the tip and price become INVISIBLE and keep their space.
                    if (_bookDetailBean.getVipPrice() > 0.00f && "2".equalsIgnoreCase(new UserSP(BookDetailActivity.this).getIsvipSign())) {
                        _leaguetip.setVisibility(View.VISIBLE);
                        _leaguePrice.setVisibility(View.VISIBLE);
                        _leaguePrice.setText(Utility.formatPrice(_bookDetailBean.getVipPrice()));
                    } else {
                        _leaguetip.setVisibility(View.INVISIBLE);
                        _leaguePrice.setVisibility(View.INVISIBLE);
                        
                    }
                    
                    _discountPrice.setText("折扣价" + Utility.formatPrice(_bookDetailBean.getDiscountPrice()));
                    _discountPrice.setVisibility(View.VISIBLE);
                    _originnalPrice.setVisibility(View.VISIBLE);
                    _discount.setVisibility(View.VISIBLE);
                    _originnalPrice.setPrice("原价", _bookDetailBean.getPrice());
                    _discount.setText(Utility.formatDiscount(_bookDetailBean.getDiscount()));
                    
                    FragmentBookComment fragmentBookComment = new FragmentBookComment();
                    fragmentBookComment.setSource(_bookId,_type);
                    fragmentList.add(fragmentBookComment);

                    FragmentBookArticle articleFragment = new FragmentBookArticle();
                    articleFragment.setSource(_bookId,_type);
                    fragmentList.add(articleFragment);
                    
                    
                }
                // A new adapter is created for each reply, replacing the pages built for any
                // earlier reply.
                viewpager=(ViewPager) findViewById(R.id.viewpager);
                _adapter = new MFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
                viewpager.setAdapter(_adapter);
                // Tab states come from the server flags: a positive isCollect marks the book
                // collected, and a positive feelId marks a thought written.
                updateCollectionTab(_bookDetailBean.getIsCollect() > 0);
                updateThoughtTab(_bookDetailBean.getFeelId() > 0);
                if(mode == 1){
                	_tab_quiz.setTitle(R.string.bookdetail_tab_quiteed);
					_tab_quiz.setIcon(R.drawable.btn_bkdt_quiz_finished);
                }
               
        }
        
        
        // The adapter is null only when no detail has loaded yet. With one page only the brief
        // fragment gets the bean; otherwise the second page is cast to FragmentBookComment and
        // gets it too.
        if(_adapter!=null){
            FragmentBookBrief fragmentBookBrief1 = (FragmentBookBrief) _adapter.getItem(0);
            fragmentBookBrief1.setData(_bookDetailBean);
            if(_adapter.getCount()>1){
                FragmentBookComment fragmentBookComment = (FragmentBookComment) _adapter.getItem(1);
                fragmentBookComment.setData(_bookDetailBean);
            }
        }
        
        
        // Applied again here because the pages only exist once the adapter is set above.
        if (getIntent().hasExtra("isComment")) {
            viewpager.setCurrentItem(1);
        }
    }

    /**
     * Sets the title and icon pair for the two collection states. It is called after each load and
     * after a successful collection change.
     */
    private void updateCollectionTab(boolean isCollection) {
        if (isCollection) {
            _tab_collection.setTitle(R.string.bookdetail_tab_collected);
            _tab_collection.setIcon(R.drawable.btn_bkdt_collect_finished);
        } else {
            _tab_collection.setTitle(R.string.bookdetail_tab_collection);
            _tab_collection.setIcon(R.drawable.btn_bkdt_collect);
        }
    }

    /**
     * Posts the change to the tab view's queue instead of applying it at once. Its one caller, the
     * test-changed event, passes true.
     */
    private void updateQuizTab(final boolean hasPass) {
        _tab_quiz.post(new Runnable() {
            @Override
            public void run() {
                if (hasPass) {
                    _tab_quiz.setTitle(R.string.bookdetail_tab_quiteed);
                    _tab_quiz.setIcon(R.drawable.btn_bkdt_quiz_finished);
                } else {
                    _tab_quiz.setTitle(R.string.bookdetail_tab_quit);
                    _tab_quiz.setIcon(R.drawable.btn_bkdt_quiz);
                }
            }
        });
    }

    /**
     * Sets the title and icon pair for whether a thought exists, after load and when a
     * WriteThoughtsEvent for this book arrives.
     */
    private void updateThoughtTab(boolean has) {
        if (has) {
            _tab_thought.setTitle(R.string.bookdetail_tab_thougthed);
            _tab_thought.setIcon(R.drawable.btn_bkdt_thought_finished);
        } else {
            _tab_thought.setTitle(R.string.bookdetail_tab_thougth);
            _tab_thought.setIcon(R.drawable.btn_bkdt_thought);
        }
    }
    
    /**
     * Adds count, which may be negative, to the like count and clamps at zero; for example, 1 plus
     * -3 gives 0, not -2. Nothing happens before the detail has loaded.
     */
    public void addGoodCount(int count) {
        if (_bookDetailBean != null) {
            int realCount = _bookDetailBean.getGoodCount() + count;
            if (realCount < 0) {
                realCount = 0;
            }
            _bookDetailBean.setGoodCount(realCount);
            _likeBtn.setText(String.valueOf(realCount));
        }
    }

    
    /**
     * Reads the count cached in GlobalContext and caps the badge at 99, so 150 shows "99". Zero or
     * a negative count clears the text and shows the plain cart icon.
     */
    public void updateShopCarBtn() {
        int shopCarCount = GlobalContext.getInstance().getShopCarCount();
        if (shopCarCount > 0) {
            if (shopCarCount > 99) {
                shopCarCount = 99;
            }
            _martCartBtn.setTitle(String.valueOf(shopCarCount));
            _martCartBtn.setIcon(R.drawable.btn_nav_mart_cart_new);
        } else {
            _martCartBtn.setTitle("");
            _martCartBtn.setIcon(R.drawable.btn_nav_mart_cart);
        }

    }

    
  //添加到购物车
    private void showShopCarBuyPop(final View view) {
        // Disabling the tab while a dialog or popup is open stops a second tap from opening
        // another. It is re-enabled by dismissing the stock dialog, dismissing the popup, or
        // confirming.
        if(_bookDetailBean==null||!view.isEnabled()){
            return;
        }
        if(_bookDetailBean.getId()==0){
            T.showShort(BookDetailActivity.this, "对不起本书已经下架");
            return;
        }
        view.setEnabled(false);
        // A stock of exactly 0 stops here with a warning dialog; the tab is re-enabled only when
        // that dialog is dismissed.
        if (_bookDetailBean.getStock()==0) {
            SweetAlertDialog sd2= new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            sd2.setTitleText("提示");
            sd2.setContentText("库存已为0");
            sd2.setConfirmText("确定");
          
            sd2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                
                @Override
                public void onDismiss(DialogInterface dialog) {
                    view.setEnabled(true);
                }
            });
            sd2.show();
            
            return;
        }
        final BottomPopupOption bottomPopupOption=new BottomPopupOption(BookDetailActivity.this);
        View conetnetVeiw=LayoutInflater.from(BookDetailActivity.this).inflate(R.layout.pop_bookdetail_addshopcar, null);
        ImageView book_pic=(ImageView) conetnetVeiw.findViewById(R.id.book_pic);
        TextView book_name=(TextView) conetnetVeiw.findViewById(R.id.book_name);
        TextView discountPrice=(TextView) conetnetVeiw.findViewById(R.id.discountPrice);
        TextView stock=(TextView) conetnetVeiw.findViewById(R.id.stock);
        final ImageView count_delete=(ImageView) conetnetVeiw.findViewById(R.id.count_delete);
        final TextView count=(TextView) conetnetVeiw.findViewById(R.id.count);
        final ImageView count_add=(ImageView) conetnetVeiw.findViewById(R.id.count_add);
        
        Glide.with(this).load(_bookDetailBean.getImg_url()).placeholder(R.drawable.book_default).centerCrop().into(book_pic);
        book_name.setText(_bookDetailBean.getName());
        discountPrice.setText(Utility.formatPrice(_bookDetailBean.getDiscountPrice()));
        stock.setText(String.format("库存：%d", _bookDetailBean.getStock()));
        // The quantity starts at 1 when more than one copy is in stock. Otherwise it starts at the
        // stock itself and cannot grow, so a stock of 1 gives 1, and a negative stock gives a
        // negative count that the confirm button rejects.
        if (_bookDetailBean.getStock()>1) {
            _currentGoodsGount=1;
            count_add.setEnabled(true);
        }else {
            _currentGoodsGount=_bookDetailBean.getStock();
            count_add.setEnabled(false);
        }
        count.setText(String.valueOf(_currentGoodsGount));
        // The minus button starts disabled because the count starts at 1 or below.
        count_delete.setEnabled(false);
        View.OnClickListener listener=new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.count_delete:
                    

                    // Steps stay between 1 and the stock. With stock 3, plus moves the count 1, 2,
                    // 3 and disables itself at 3; minus re-enables plus and disables itself again
                    // at 1.
                    if (_currentGoodsGount>1) {
                        --_currentGoodsGount;
                        count.setText(String.format("%d", _currentGoodsGount));
                        if (_currentGoodsGount==1) {
                            count_delete.setEnabled(false);
                        }
                        count_add.setEnabled(true);
                    }
                    break;

                case R.id.count_add:
                    if (_currentGoodsGount<_bookDetailBean.getStock()) {
                        ++_currentGoodsGount;
                        count.setText(String.format("%d", _currentGoodsGount));
                        if (_currentGoodsGount==_bookDetailBean.getStock()) {
                            count_add.setEnabled(false);
                        }
                       
                        if (_currentGoodsGount>1) {
                            count_delete.setEnabled(true);
                        }
                    }
                    break;
                case R.id.okBtn:
                    // Only a positive quantity is sent. The popup is closed first, then the chosen
                    // quantity goes to addItemToShoppCar.
                    if (_currentGoodsGount<=0) {
                        T.showShort(BookDetailActivity.this, "库存已为0");
                        return;
                        
                    }
                    bottomPopupOption.dismiss();
                    addItemToShoppCar(_bookDetailBean.getId(),_currentGoodsGount);
                    view.setEnabled(true);
                    break;

                default:
                    break;
                }
            }
        };
        count_delete.setOnClickListener(listener);
        count_add.setOnClickListener(listener);
        conetnetVeiw.findViewById(R.id.okBtn).setOnClickListener(listener);
        // Dismissing the popup by any means re-enables the cart tab.
        bottomPopupOption.showPopView(conetnetVeiw, new PopupWindow.OnDismissListener() {
            
            @Override
            public void onDismiss() {
                view.setEnabled(true);
                
            }
        });
    }
    
    
    //添加到购物车
    private void addItemToShoppCar(int bookId,int number) {
        // On an ok reply, the server's cart count replaces the cached count,
        // UpdateShoppingCartEvent is posted (also redrawing this screen's badge through its
        // subscriber), and a success dialog appears. Otherwise an error dialog shows the server
        // message, or empty text when the reply did not parse to a result. A network failure shows
        // nothing.
        MyHandler imageListhandler = new MyHandler() {

            @Override
            public void success(Message msg) {
                Bundle data = msg.getData();
                String info = data.getString("info");

                Gson gson=new Gson();
                Type type = new TypeToken<CommentResult>() {
                }.getType();
                CommentResult commentResult=gson.fromJson(info, type);
                if (commentResult!=null&&commentResult.isOk()) {

                    GlobalContext.getInstance().setShopCarCount(commentResult.getNumberCount());
                    
                    //购物车添加成功
                    EventBus.getDefault().post(new UpdateShoppingCartEvent(""));
                    SweetAlertDialog sd2= new SweetAlertDialog(BookDetailActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    sd2.setTitleText("提示");
                    sd2.setContentText("成功加入购物车");
                    sd2.setConfirmText("确定");
                    sd2.show();

                } else {
                    SweetAlertDialog sd2= new SweetAlertDialog(BookDetailActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sd2.setTitleText("提示");
                    sd2.setContentText(commentResult == null ? "" : commentResult.getMsg());
                    sd2.setConfirmText("确定");
                    sd2.show();
                }

            }

            @Override
            public void failed(Message msg) {
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("bookId", String.valueOf(bookId));
        params.put("number", String.valueOf(number));
        new OkHttp3ClientMgr(this, ServerAction.AddItemToShoppingCar, params, imageListhandler, 0);
    }
    
    @Override
	protected void onDestroy() {
		// Drops the adapter reference before the base class tears down.
		_adapter = null;
		super.onDestroy();
	}
    
    /**
     * Both cart events only redraw the badge from the count cached in GlobalContext.
     */
    @Subscribe
    public void onEventMainThread(UpdateShoppingCartEvent event) {
        updateShopCarBtn();
        
    }
    
    @Subscribe
    public void onEventMainThread(UpdateShoppingCartNumberEvent event) {
        updateShopCarBtn();
        
    }
    
    
    
    //修改读后感
    @Subscribe
    public void onEventMainThread(WriteThoughtsEvent event) {
        // Only a thought for the shown book, matched by detail id, updates the stored feelId and
        // the thought tab. After that, the next tap opens the thought rather than the writer.
        if (_bookDetailBean != null && event != null) {
            if(_bookDetailBean.getId() == event.getBookId()){
                _bookDetailBean.setFeelId(event.getFeelId());
                updateThoughtTab(event.getFeelId() > 0);
            }
        }
    }
    
    //修改书籍测评
    @Subscribe
    public void onEventMainThread(BookTestChangedEvent event) {
        // For the shown book, the exam id is set to a positive value so the next quiz tap takes
        // the result branch, using the urls carried by the event.
        if (_bookDetailBean != null && event != null) {
            if(_bookDetailBean.getId() == event.getBookId()){
                _bookDetailBean.setMyexamId(1000);
                _bookDetailBean.setExamUrl(event.getLookurl());
                _bookDetailBean.setShareUrl(event.getShareUrl());
                updateQuizTab(true);
            }
        }
    }
    
    
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page timing started in onCreate.
        TCAgent.onPageEnd(mContext, "书籍详情");
    }
}
