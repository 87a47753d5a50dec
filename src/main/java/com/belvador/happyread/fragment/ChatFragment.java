/*
 * Builds a ranking screen that draws one coloured bar per class, sized against the class with the
 * most flowers, plus a per-person average line. Three radio buttons set `type` to choose grade
 * (0), area (1) or city (2) scope. The first popup filter picks the school term and the second
 * picks the value for the current scope. Any change updates the matching field and calls
 * getChatList, which sends every field to Api.getReportList and rebuilds the bars in the success
 * callback. The term fields must be filled from the stored term before the first request, so
 * onCreateView runs getTermStr, then initPopupWindow, then getChatList.
 */
package com.belvador.happyread.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belvador.happyread.BaseActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.api.Api;
import com.belvador.happyread.bean.AreaBean;
import com.belvador.happyread.bean.AreaInfoBean;
import com.belvador.happyread.bean.CityBean;
import com.belvador.happyread.bean.CityInfoBean;
import com.belvador.happyread.bean.FilterBean;
import com.belvador.happyread.bean.FilterSortInfo;
import com.belvador.happyread.bean.ReportBean;
import com.belvador.happyread.bean.ReportClassBean;
import com.belvador.happyread.bean.YearBean;
import com.belvador.happyread.bean.YearInfoBean;
import com.belvador.happyread.utils.ClickInterface;
import com.belvador.happyread.utils.FilterDataUtil;
import com.belvador.happyread.utils.ListFilterOnItemClickListener;
import com.belvador.happyread.utils.Util;
import com.belvador.happyread.widget.ListFilterPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.tsz.afinal.http.AjaxCallBack;

public class ChatFragment extends BaseFragment implements View.OnClickListener{
    private TextView avg_text;
	/**
	 * Shared holder that turns string arrays into FilterBean lists for the second filter.
	 */
	private FilterSortInfo filterSortInfo;
	private ListFilterPopupWindow filter1;
	private ListFilterPopupWindow filter2;
	/**
	 * Seven bar colours; getChatList picks from them by index 0 to 6, so the list must keep at
	 * least seven entries.
	 */
	private ArrayList<String> colorsArray;

    /**
     * Year and term id of the selected term; both are sent with every report request and stay null
     * when no term is stored.
     */
    private String year;
    private String term;

	/**
	 * Stays 0 when the stored school id is empty or not numeric, and getChatList then sends no
	 * request at all.
	 */
	private int schoolId;
	/**
	 * Grade used in scope 0; radio1 resets it to 1 each time it is pressed.
	 */
	private int grade=1;
	private int cityId;
	private int areaId;
	/**
	 * Scope selector: 0 is grade, 1 is area, 2 is city. It decides which field the second filter's
	 * selection writes to.
	 */
	private int type;
	private LinearLayout pregress_lay;
	private LayoutInflater inflate;
	private YearBean firstYear;
	/**
	 * Name of the selected term; term selections are compared against it by name to skip reloading
	 * an unchanged term.
	 */
	private String termName;
	/**
	 * Anchor view that the term popup drops down from once the full term list arrives.
	 */
	private View filterFootLay;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat, null);
		filterFootLay = view.findViewById(R.id.team_head_line);
        avg_text =(TextView) view.findViewById(R.id.avg_text);
		pregress_lay=(LinearLayout) view.findViewById(R.id.pregress_lay);
		view.findViewById(R.id.radio1).setOnClickListener(this);
		view.findViewById(R.id.radio2).setOnClickListener(this);
		view.findViewById(R.id.radio3).setOnClickListener(this);
		inflate= LayoutInflater.from(getActivity());
		colorsArray =new ArrayList<String>();
		colorsArray.add("#E968A1");
		colorsArray.add("#EA531C");
		colorsArray.add("#4587C3");
		colorsArray.add("#E1A800");
		colorsArray.add("#6A63A6");
		colorsArray.add("#13AC5B");
		colorsArray.add("#B83D84");
		 // Must run before initPopupWindow, which reads firstYear to seed the term list and the
		 // year, term and termName fields.
		 getTermStr();
        initPopupWindow(view);
        // The school id is parsed before getChatList because that method sends nothing while
        // schoolId is 0.
        if (Util.isNotEmpty(mainApp.getSchoolId())) {
        	try {
        		schoolId=Integer.valueOf(mainApp.getSchoolId());
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        getChatList();
    	return view;
	}
	
	/**
	 * Restores the current term from the JSON text held by the application; firstYear stays null
	 * when nothing is stored.
	 */
	private void getTermStr() {
		String tString = mainApp.getTerm();
		if (Util.isNotEmpty(tString)) {
			firstYear = new Gson().fromJson(tString, YearBean.class);
		}
	}	
	
	/**
	 * Requests the class report for the current scope, grade, term, year, city and area. On
	 * success it clears the bars and rebuilds them. A non-1 result shows the server message, and
	 * an empty class list shows the no-more-data toast. It returns early if the fragment has been
	 * detached by the time the reply arrives.
	 */
	private void getChatList() {
	if(getActivity()!=null){
		Api api =new Api(getActivity(), new AjaxCallBack<String> () {
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (getActivity()!=null) {
					((BaseActivity)getActivity()).closeProgressDialog();
				}
			}
			public void onStart() {
				super.onStart();
				((BaseActivity)getActivity()).showProgressDialog("加载中...");
			}
			public void onSuccess(String t) {
				if (getActivity()==null) {
					return;
				}
				super.onSuccess(t);	
				((BaseActivity)getActivity()).closeProgressDialog();    	   
				try {
					ReportBean bean =new Gson().fromJson(t, ReportBean.class);
					if (bean!=null) {
						if (bean.result==1) {
							if (bean.classList!=null&&bean.classList.size()>0) {
								pregress_lay.removeAllViews();
								// The first pass finds the class with the highest AverageFlower.
								// With `<=`, the last of several tied classes wins, and the fresh
								// ReportClassBean only sets the starting value to compare against.
								int i=0;
								ReportClassBean maxBean=new ReportClassBean();
								for (i = 0; i < bean.classList.size(); i++) {
									ReportClassBean rcb = bean.classList.get(i);
									if (maxBean.AverageFlower<=rcb.AverageFlower) {
										maxBean =rcb;
									}
								}
								for(i = 0; i < bean.classList.size(); i++)
				    			{
									ReportClassBean rcbBean = bean.classList.get(i);
									View itemView=inflate.inflate(R.layout.progress_item,null);
									TextView class_name=(TextView) itemView.findViewById(R.id.class_name);
									TextView class_score=(TextView) itemView.findViewById(R.id.class_score);
									TextView class_progress=(TextView) itemView.findViewById(R.id.class_progress);
									LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) class_progress.getLayoutParams();
									// The bar width is this class's AverageFlower divided by the
									// largest one, times Util.getWidth, so the top class's bar
									// gets exactly that full width.
									params.width =Math.round(rcbBean.AverageFlower/maxBean.AverageFlower*Util.getWidth(getActivity()));
									class_progress.setLayoutParams(params);
									// A new random colour is picked for every bar on every load,
									// so neighbouring bars may share a colour and colours change
									// between loads.
									class_progress.setBackgroundColor(Color.parseColor(colorsArray.get(new Random().nextInt(7))));
									class_name.setText(rcbBean.Name);
									class_score.setText(rcbBean.AverageFlower+"");
									pregress_lay.addView(itemView);
								}    	
								avg_text.setText("人均获得\n"+bean.averageCount+"朵小红花");
							}else {
								((BaseActivity)getActivity()).showShortToast(R.string.no_more_data);
							}
						}else {
							((BaseActivity)getActivity()).showShortToast(bean.msg);
						}
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }	
		});
		// The Api object is built either way, but no request is sent until a positive school id is
		// known.
		if (schoolId>0) {
		  api.getReportList(type, schoolId, grade, term, year, cityId, areaId);
		}
	  }	
	}	

	/**
	 * Sets up both popup filters. The first lists terms and fetches the full list through
	 * getYearTeam when opened. The second lists grades, areas or cities, depending on which radio
	 * button last filled it. Each dismiss listener resets its own filter's title.
	 */
	private void initPopupWindow(View fragView) {
		filterSortInfo = FilterSortInfo.getInstance(getActivity());
		FilterDataUtil.getInstance(getActivity());
		filter1 = (ListFilterPopupWindow)fragView.findViewById(R.id.voucher_listfilter1);
		filter1.setAnimationStyle(R.style.popupwindow_anim_left_style);
		filter1.setNeedApi(true);
		List<FilterBean> yearList = new ArrayList<FilterBean>();
		// The stored term is the only entry until the user opens the list, which fetches the full
		// set. Without a stored term the list starts empty.
		if (firstYear != null) {
		FilterBean curBean = new FilterBean();
		curBean.setId(firstYear.Id+"");
		curBean.setName(firstYear.TermName);
		yearList.add(curBean);
		year =firstYear.Year;
		term =firstYear.Id;
		termName =firstYear.TermName;
		}
		filter1.setData(yearList);
		filter1.setonItemClickListener(new ListFilterOnItemClickListener() {
			@Override
			public void onItemClick(FilterBean selectBean) {
				String selTermName = selectBean.getName();
				// Selections are compared by term name, so picking the current term again does not
				// trigger a reload.
				if (!selTermName.equals(termName)) {
					term =selectBean.getId();
					year =selectBean.getYearName();
					termName =selectBean.getName();
					getChatList();
				}
			}
		});
		filter1.setClickInterface(new ClickInterface() {
			@Override
			public void clickInterface() {
				// Opening the term filter always refetches the term list, and getYearTeam shows
				// the popup only after that list arrives.
				getYearTeam();
			}
		});
		filter1.getPopupWindow().setOnDismissListener(
				new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						filter1.setUnSelectTitle();
					}
				});

		filter2 = (ListFilterPopupWindow)fragView.findViewById(R.id.voucher_listfilter2);
		// Starts with the grade options from R.array.class_sort, matching the default scope 0.
		filter2.setData(filterSortInfo.getFiltersByArray(getResources().getStringArray(R.array.class_sort),null,getActivity(),null));
		filter2.setAnimationStyle(R.style.popupwindow_anim_middle_style);
		filter2.setonItemClickListener(new ListFilterOnItemClickListener() {
			@Override
			public void onItemClick(FilterBean selectBean) {
				String allId = selectBean.getId();
				// FilterBean ids are kept as text, so this parse assumes a numeric id for every
				// entry put into this filter.
				int allIntId=Integer.valueOf(allId);
				// The chosen value goes to the field of the active scope. A reload happens only
				// when the value actually changes.
				if (type==0) {
					if (grade!=allIntId) {
						grade=allIntId;
						getChatList();
					}
				}else if (type==1) {
					if (areaId!=allIntId) {
						areaId=allIntId;
						getChatList();
					}
				}else if (type==2) {
					if (cityId!=allIntId) {
						cityId=allIntId;
						getChatList();
					}
				}
				
			}
		});
		filter2.setClickInterface(new ClickInterface() {
			@Override
			public void clickInterface() {
				// Opening the second filter clears the title highlight of the term filter.
				filter1.setUnSelectTitle();
			}
		});
		filter2.getPopupWindow().setOnDismissListener(	new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				filter2.setUnSelectTitle();
			}
		});
	}
	
	/** 获取学年学期列表 **/
	private void getYearTeam() {
		// On success, entries without a TermName are dropped and the rest become FilterBeans
		// carrying id, name and year. The current termName is passed along with the list, and the
		// popup is shown under filterFootLay. If the reply is empty or fails to parse, nothing is
		// shown.
		Api api = new Api(getActivity(), new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (getActivity()!=null) {
					((BaseActivity)getActivity()).closeProgressDialog();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				((BaseActivity)getActivity()).showProgressDialog("加载中...");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (getActivity()==null) {
					return;
				}
				((BaseActivity)getActivity()).closeProgressDialog();
				try {
					YearInfoBean bean = new Gson().fromJson(t, YearInfoBean.class);
					if (bean!=null&&bean.list!=null && bean.list.size()>0) {
						ArrayList<FilterBean> tempArrayList=new ArrayList<FilterBean>();
						for (int i = 0; i < bean.list.size(); i++) {
							YearBean yb =bean.list.get(i);
							if (Util.isNotEmpty(yb.TermName)) {
								FilterBean fb =new FilterBean();
								fb.setId(yb.Id);
								fb.setName(yb.TermName);
								fb.setYearName(yb.Year);
								tempArrayList.add(fb);
							}
						}
						filter1.setData(tempArrayList,termName,true);
						filter1.getPopupWindow().showAsDropDown(filterFootLay);
					}
				} catch (Exception e) {
				}
			}
		});
		api.getYearStr();
	}	
	
	/**
	 * Fetches the areas of the stored city and loads them into the second filter. The first area
	 * becomes areaId and triggers one report reload, so switching to area scope shows data right
	 * away. An empty area list leaves the filter empty and areaId unchanged, with no reload.
	 */
	private void getAreas() {
		Api api =new Api(getActivity(), new AjaxCallBack<String> () {
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (getActivity()!=null) {
					((BaseActivity)getActivity()).closeProgressDialog();
				}
			}
			public void onStart() {
				super.onStart();
				((BaseActivity)getActivity()).showProgressDialog("加载中...");		
			}
			public void onSuccess(String t) {
				super.onSuccess(t);	
				if (getActivity()==null) {
					return;
				}
				((BaseActivity)getActivity()).closeProgressDialog();    	   
				try {
					AreaInfoBean bean =new Gson().fromJson(t, AreaInfoBean.class);
					if (bean!=null) {
						if (bean.result==1&&bean.areaList!=null) {
							ArrayList<FilterBean> datas=new ArrayList<FilterBean>();
					    	for(int i = 0; i < bean.areaList.size(); i++)
					    	{
					    		AreaBean cb = bean.areaList.get(i);
					    		FilterBean fBean=new FilterBean();
						    	fBean.setId(cb.AreaId+"");
						    	fBean.setName(cb.AreaName);
						    	datas.add(fBean);
					    		if (i==0) {
									areaId=cb.AreaId;
					    			getChatList();
								}
					    	}		
					    	filter2.setData(datas);				
						}else {
							((BaseActivity)getActivity()).showShortToast(bean.msg);
						}
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }	
		});
		api.getAreas(mainApp.getCityId());	
	}
	
	
	/**
	 * Mirrors getAreas for the stored province's cities: the first city becomes cityId and
	 * triggers one reload, and the full list replaces the second filter's items.
	 */
	private void getCitys() {
		Api api =new Api(getActivity(), new AjaxCallBack<String> () {
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (getActivity()!=null) {
					((BaseActivity)getActivity()).closeProgressDialog();
				}
			}
			public void onStart() {
				super.onStart();
				((BaseActivity)getActivity()).showProgressDialog("加载中...");		
			}
			public void onSuccess(String t) {
				super.onSuccess(t);	
				if (getActivity()==null) {
					return;
				}
				((BaseActivity)getActivity()).closeProgressDialog();    	   
				try {
					CityInfoBean bean =new Gson().fromJson(t, CityInfoBean.class);
					if (bean!=null) {
						if (bean.result==1&&bean.cityList!=null) {
							ArrayList<FilterBean> datas=new ArrayList<FilterBean>();
					    	for(int i = 0; i < bean.cityList.size(); i++)
					    	{
					    		CityBean cb = bean.cityList.get(i);
					    		FilterBean fBean=new FilterBean();
						    	fBean.setId(cb.CityId+"");
						    	fBean.setName(cb.CityName);
						    	datas.add(fBean);
					    		if (i==0) {
									cityId=cb.CityId;
					    			getChatList();
								}
					    	}		
					    	filter2.setData(datas);				
						}else {
							((BaseActivity)getActivity()).showShortToast(bean.msg);
						}
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }	
		});
		api.getCitys(mainApp.getProvinceId());	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio1:
			type=0;
		    // Only grade scope refills the filter locally. Area and city scopes fill it once their
		    // lists arrive, and then reload through that first entry. The previous areaId and
		    // cityId are still sent with grade-scope requests.
		    filter2.setData(filterSortInfo.getFiltersByArray(getResources().getStringArray(R.array.class_sort),null,getActivity(),null));
		    grade=1;
			getChatList();
			break;
		case R.id.radio2:
			type=1;
			getAreas();
			break;
		case R.id.radio3:
			type=2;
			getCitys();
			break;
		default:
			break;
		}
	}
}
