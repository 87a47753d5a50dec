/*
 * A lazily created, process-wide singleton holding shared app state: the book sort conditions, the
 * shopping-cart count, the user id, the profile bean and the avatar bitmap. The two loaders query
 * the server only when nothing is cached. Otherwise they call the handler's success at once with a
 * null Message, so callers must accept null and then read the getters. The cart count uses -1 to
 * mean "unknown", which makes the next getShpCarCount query again.
 */
package com.belvador.happyread;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.beans.CommentResult;
import com.belvador.happyread.beans.MyInforBean;
import com.belvador.happyread.beans.SortConditionItem;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class GlobalContext {
	private static GlobalContext instance = null;

	
	private ArrayList<SortConditionItem> _sortConditonItems;
	
	private MyInforBean myInforBean = null;
	
	/**
	 * -1 means not loaded yet or last load failed; 0 or more is a cached value.
	 */
	private int _shopCarCount = -1;
	
	private int _userId;
	
	private Bitmap _avatarThumbnail = null;
	
	
	private GlobalContext ()
	{
		
	}

	/**
	 * The method is synchronized, so two threads calling it at the same moment still get one
	 * shared instance.
	 */
	public static synchronized GlobalContext getInstance() {
		if (instance == null) {
			instance = new GlobalContext();

		}
		return instance;
	}
	
	
	public void getBookStoreSortConditionData(final MyHandler listhandler) {
		if (_sortConditonItems != null && _sortConditonItems.size() > 0) {
			if (listhandler != null) {
				// With a non-empty cached list, the handler is answered right away and no request
				// is sent.
				listhandler.success(null);
			}
			
		} else {
			MyHandler currentListhandler = new MyHandler() {
				@Override
				public void success(Message msg) {
					String info = msg.getData().getString("info");
					Log.e("@@@", "info:" + info);
					try {
						JSONObject object = new JSONObject(info);
						if (object != null && object.length() > 0) {
							Gson gson = new Gson();
							Type type = new TypeToken<ArrayList<SortConditionItem>>() {}.getType();
							// "sortList" holds JSON array text, which Gson turns into the list
							// through the generic TypeToken. The handler runs only after the cache
							// is filled.
							_sortConditonItems = gson.fromJson(object.getString("sortList"), type);
							if (listhandler != null) {
								listhandler.success(msg);
							}
						}
					} catch (Throwable t) {
					}
				}

				@Override
				public void failed(Message msg) {
					// A failed request fills the cache with the built-in defaults, and the handler
					// is not called.
					_sortConditonItems = SortConditionItem.getSortConditionItems();
				}
			};

			new OkHttp3ClientMgrNonModel(ServerAction.GetBookSortTree, null, currentListhandler, 0);
		}
	}
	
	public void getShpCarCount(final MyHandler listhandler) {
		String accessToken = Application.getAccess_token();
		
		// Without an access token, the call returns without a request and leaves the cached count
		// as it is.
		if (Utility.isEmpty(accessToken)) {
			if (listhandler != null) {
				listhandler.success(null);
			}
		} else if (_shopCarCount >= 0) {
			if (listhandler != null) {
				listhandler.success(null);
			}
		} else {
			MyHandler currentListhandler = new MyHandler() {
				@Override
				public void success(Message msg) {
					String info = msg.getData().getString("info");
					try {
						if (!Utility.isEmpty(info)) {
							Gson gson = new Gson();
							Type type = new TypeToken<CommentResult>() {}.getType();
							CommentResult commentResult = gson.fromJson(info, type);
							// Only an ok result stores a count. A reply that is not ok keeps the
							// earlier value, which is -1 on this path.
							if (commentResult != null && commentResult.isOk()) {
								_shopCarCount = commentResult.getNumberCount();
							}
						} else {
							// An empty reply marks the count as unknown again, so the next call
							// re-queries.
							_shopCarCount = -1;
						}
						
						if (listhandler != null) {
							listhandler.success(msg);
						}
					} catch (Throwable t) {
					}
				}

				@Override
				public void failed(Message msg) {
					_shopCarCount = -1;
				}
			};

			new OkHttp3ClientMgrNonModel(ServerAction.GetMyShoppingCarCount, null, currentListhandler, 0);
		}
	}
	
	public int getShopCarCount() {
		return _shopCarCount;
	}
	
	public void setShopCarCount(int count) {
		_shopCarCount = count;
	}
	
	/**
	 * The result is clamped at 0. Examples: 2 minus 3 gives 0, and -1 minus 1 also gives 0, which
	 * from then on counts as a cached value.
	 */
	public void reduceShopCarCount(int num) {
		_shopCarCount -= num;
		if (_shopCarCount < 0) {
			_shopCarCount = 0;
		}
	}
	
	public void addShopCarCount(int num) {
		// There is no clamp here. Starting from -1, adding 1 gives 0, which stops the next
		// getShpCarCount from querying.
		_shopCarCount += num;
	}
	
	
	public ArrayList<SortConditionItem> getSortConditonItems() {
		// If the cache is empty, the built-in defaults are returned but not stored, so a later
		// load can still fill the cache.
		return (_sortConditonItems != null && _sortConditonItems.size() > 0) ? _sortConditonItems : SortConditionItem.getSortConditionItems();
	}


	public MyInforBean getMyInforBean() {
		return myInforBean;
	}

	public void setMyInforBean(MyInforBean myInforBean) {
		this.myInforBean = myInforBean;
	}
	
	public void setUserId(int userId) {
		_userId = userId;
	}
	
	public int getUserId() {
		return _userId;
	}
	
	public void setAvatarThumbnail(Bitmap avatarBmp) {
		_avatarThumbnail = avatarBmp;
	}
	
	public Bitmap getAvatarThumbnail() {
		return _avatarThumbnail;
	}
}
